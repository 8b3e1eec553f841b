/*
 * A mutable request body whose fields are all strings, so any field left unset stays null. The
 * three constructors fill nothing, the user, or the user and project, and the setters fill the
 * rest.
 */
package com.ixvenor.sem.model;

/**
 * Request for offline data: base data, one project, or all projects (type "5").
 */
public class OffLineQ {

    private String userId;
    private String projectId;
    /**
     * Kept as a string, so a kind such as "5" goes out as text, not as a number.
     */
    private String type;
    private String id;
    private String search;

    public OffLineQ() {
    }

    /**
     * Leaves projectId, type, id and search null.
     */
    public OffLineQ(String userId) {
        this.userId = userId;
    }

    public OffLineQ(String userId, String projectId) {
        this.userId = userId;
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
