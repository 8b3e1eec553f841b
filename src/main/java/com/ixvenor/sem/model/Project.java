package com.ixvenor.sem.model;

/**
 * Body naming a project, a check type (id) or an org object (objectId).
 */
public class Project {

    private String id;
    private String projectId;
    // set directly by ZGGroupChooseActivity
    public String objectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
