/*
 * Plain holder for one study-material entry. id and materialId are separate integers, and every
 * field stays public and mutable after construction.
 */
package com.dorterix.institute.model;

/**
 * One Material row in column order: title is the topic column, filePath the path of the local
 * PDF.
 */
public final class StudyMaterial {
    public int id, materialId;
    public String batch, subject, title, filePath;

    public StudyMaterial(int id, int materialId, String batch, String subject, String title, String filePath) {
        this.id = id;
        this.materialId = materialId;
        this.batch = batch;
        this.subject = subject;
        this.title = title;
        this.filePath = filePath;
    }
}
