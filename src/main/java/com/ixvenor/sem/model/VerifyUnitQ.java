/*
 * A paged search body. The page fields are ints that default to 0, while the string fields default
 * to null until set.
 */
package com.ixvenor.sem.model;

/**
 * Paged search for contracts (verify units) of a project.
 */
public class VerifyUnitQ {

    /**
     * An unset page field holds 0, not null, so it cannot be told apart from an explicit 0.
     */
    private int pageNum;
    private int pageSize;
    private String projectId;
    private String checkProjectId;
    /**
     * Stored as given. An empty string and null stay distinct here.
     */
    private String search;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCheckProjectId() {
        return checkProjectId;
    }

    public void setCheckProjectId(String checkProjectId) {
        this.checkProjectId = checkProjectId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
