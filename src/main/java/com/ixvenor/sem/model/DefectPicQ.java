/*
 * Carries six text fields of one uploaded picture with plain accessors. As a LitePal model it can
 * be stored with a local draft, and as Serializable it can travel inside DefectInsertQ.files
 * through an Intent.
 */
package com.ixvenor.sem.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * An uploaded picture of a rectification or fine (the record the upload returned).
 */
public class DefectPicQ extends LitePalSupport implements Serializable {

    private String fileName;
    private String fileOldName;
    private String filePath;
    /**
     * Text rather than a number, so a caller doing size arithmetic has to parse it, and an empty
     * or non-numeric value is not rejected here.
     */
    private String fileSize;
    private String fileType;
    private String fileDesc;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileOldName() {
        return fileOldName;
    }

    public void setFileOldName(String fileOldName) {
        this.fileOldName = fileOldName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }
}
