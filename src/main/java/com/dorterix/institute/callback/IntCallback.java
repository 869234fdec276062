/*
 * Callback interface that delivers one selected integer to its implementer.
 */
package com.dorterix.institute.callback;

public interface IntCallback {
    void onItemSelected(int selectedItem);
}
