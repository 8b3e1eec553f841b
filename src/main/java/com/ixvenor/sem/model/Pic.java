/*
 * Holds the file records an upload returns. Every field is a string with a getter and setter, so
 * the size too arrives as text.
 */
package com.ixvenor.sem.model;

import java.util.List;

/**
 * Upload result. Not an envelope: basefiles is a top-level key and only its first entry is used.
 */
public class Pic {

    /**
     * Null when the key is absent. Because only the first entry is taken, an empty or null list
     * leaves nothing to read, and callers must check it first.
     */
    private List<BaseFilesBean> basefiles;

    public List<BaseFilesBean> getBasefiles() {
        return basefiles;
    }

    public void setBasefiles(List<BaseFilesBean> basefiles) {
        this.basefiles = basefiles;
    }

    /**
     * Stored file record; filepath is what /rest/api/sftp/show?path= serves.
     */
    public static class BaseFilesBean {

        private String filename;
        private String fileoldname;
        private String filepath;
        /**
         * Kept as text, so it must be parsed before any arithmetic or comparison by size.
         */
        private String filesize;
        private String filetype;
        private String filedesc;

        public String getFilename() {
            return filename;
        }

        /**
         * Each setter stores the value as given, with no check or trimming, and the same holds for
         * the other fields.
         */
        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFileoldname() {
            return fileoldname;
        }

        public void setFileoldname(String fileoldname) {
            this.fileoldname = fileoldname;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getFiledesc() {
            return filedesc;
        }

        public void setFiledesc(String filedesc) {
            this.filedesc = filedesc;
        }
    }
}
