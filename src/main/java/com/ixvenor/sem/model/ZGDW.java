package com.ixvenor.sem.model;

import org.litepal.crud.LitePalSupport;

/**
 * A contract (整改单位, rectification unit) of a project: supplier and its manager. Rows of
 * VerifyUnit.list; offline copies are LitePal rows queried by projectId, fname and supplierName.
 */
public class ZGDW extends LitePalSupport {

    // Contract bill id
    private String fid;
    private String fname;
    private String supplierName;
    // Supplier id
    private String secondParty;
    private String managerId;
    private String managerName;
    private String userType;
    private String projectId;

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSecondParty() {
        return secondParty;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getUserType() {
        return userType;
    }

    public String getProjectId() {
        return projectId;
    }
}
