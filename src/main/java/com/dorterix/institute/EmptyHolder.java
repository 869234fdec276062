/*
 * An empty final class with no fields or methods, so it holds no state.
 */
package com.dorterix.institute;

public final class EmptyHolder {
}
