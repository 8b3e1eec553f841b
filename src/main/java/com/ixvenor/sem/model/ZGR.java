package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

/**
 * A supplier person (整改人, rectifier) of a contract. List rows of the BaseModelList envelope;
 * offline copies are LitePal rows queried by contractId and projectId.
 */
public class ZGR extends BaseModelList<ZGR> {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String fcallname;
    private String fphone;
    // "1": show companyName after the name
    private String isRename;
    private String companyName;
    // "0" supplier leader ... "4" team member
    private String userType;
    private String contractId;
    private String projectId;

    public String getId() {
        return cid;
    }

    public String getFcallname() {
        return fcallname;
    }

    public String getFphone() {
        return fphone;
    }

    public String getIsRename() {
        return isRename;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserType() {
        return userType;
    }

    public String getContractId() {
        return contractId;
    }

    public String getProjectId() {
        return projectId;
    }
}
