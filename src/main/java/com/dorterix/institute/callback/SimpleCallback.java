/*
 * Callback interface for a single notification with no arguments.
 */
package com.dorterix.institute.callback;

public interface SimpleCallback {
    void onComplete();
}
