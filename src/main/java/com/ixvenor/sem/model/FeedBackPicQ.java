/*
 * Holds the details of one uploaded picture as plain strings, each with a getter and setter.
 * Because it extends LitePalSupport, an instance can be stored as a local database row, and
 * FeedBackQ keeps a list of these in files.
 */
package com.ixvenor.sem.model;

import org.litepal.crud.LitePalSupport;

/**
 * An uploaded picture of a completion report or a void request. Note the lower-case n of
 * fileOldname.
 */
public class FeedBackPicQ extends LitePalSupport {

    private String fileName;
    private String fileOldname;
    private String filePath;
    /**
     * The size is kept as text exactly as received, and this class does no arithmetic on it.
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

    public String getFileOldname() {
        return fileOldname;
    }

    public void setFileOldname(String fileOldname) {
        this.fileOldname = fileOldname;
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
