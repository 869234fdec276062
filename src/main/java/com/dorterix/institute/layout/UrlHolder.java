/*
 * Mutable wrapper holding one URL string, set by the constructor.
 */
package com.dorterix.institute.layout;

public final class UrlHolder {
    public String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}
