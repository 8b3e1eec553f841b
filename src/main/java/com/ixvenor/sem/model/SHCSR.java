package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

import java.io.Serializable;

/**
 * A reviewer (审核人) or cc person. List rows of the BaseModelList envelope; offline copies are
 * LitePal rows queried by cid, projectId, name, isDefault and sort. Serializable because a
 * DefectInsertQ holds them.
 */
public class SHCSR extends BaseModelList<SHCSR> implements Serializable {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String name;
    private String phone;
    // "1": show companyName after the name
    private String isRename;
    private String companyName;
    // "1": preselected reviewer
    private String isDefault;
    // Project ids the person serves; matched with "like"
    private String projectId;
    // Offline order of the cc list, highest first; set by CCChooseActivity
    private int sort;

    public SHCSR() {
    }

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsRename() {
        return isRename;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
