/*
 * Mutable progress record for one file; its count fields and lastModified start at zero.
 */
package com.dorterix.institute.model;

public final class DownloadProgress {
    public String fileName;
    public int completed, total;
    public long lastModified;
    public DownloadProgress(String fileName) {
        this.fileName = fileName;
        this.completed = 0;
        this.total = 0;
        this.lastModified = 0;
    }

}
