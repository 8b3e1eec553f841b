/*
 * A void request body. Because id is a list, one call can name several rectifications or fines,
 * each by its id string, and the pictures travel as FeedBackPicQ entries.
 */
package com.ixvenor.sem.model;

import java.util.List;

/**
 * Voids rectifications or fines: ids, reason and attached pictures.
 */
public class ZFQ {

    /**
     * Plural despite its name. setId stores the list it gets, so later changes to that list show
     * in the body.
     */
    private List<String> id;
    private String remark;
    private String userType;
    private String userId;
    /**
     * Null, not empty, until set.
     */
    private List<FeedBackPicQ> files;

    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<FeedBackPicQ> getFiles() {
        return files;
    }

    public void setFiles(List<FeedBackPicQ> files) {
        this.files = files;
    }
}
