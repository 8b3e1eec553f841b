package com.ixvenor.sem.model;

/**
 * One remembered offline download (project, picture type, picture id, version), kept as fastjson
 * text under the "cache" key.
 */
public class AutoUpdateCache {

    private String projectId;
    private String flag;
    private String id;
    private String version;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
