package com.ixvenor.sem.model;

import org.litepal.crud.LitePalSupport;

/**
 * Offline default fine reviewer of a project; LitePal rows queried by projectId.
 */
public class DFDSHR extends LitePalSupport {

    private String name;
    // The reviewer's person id
    private String manageId;
    private String projectId;

    public String getName() {
        return name;
    }

    public String getManageId() {
        return manageId;
    }

    public String getProjectId() {
        return projectId;
    }
}
