package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * Completion report of a rectification. Saved locally when offline and submitted later.
 */
public class FeedBackQ extends LitePalSupport {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String remark;
    private String userType;
    private String userId;
    // local picture paths still to upload
    private List<String> pathListZGWC;
    private List<FeedBackPicQ> files;

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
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

    public List<String> getPathListZGWC() {
        return pathListZGWC;
    }

    public void setPathListZGWC(List<String> pathListZGWC) {
        this.pathListZGWC = pathListZGWC;
    }

    public List<FeedBackPicQ> getFiles() {
        return files;
    }

    public void setFiles(List<FeedBackPicQ> files) {
        this.files = files;
    }
}
