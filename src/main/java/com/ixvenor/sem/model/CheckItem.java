package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

import java.io.Serializable;

/**
 * A check item: flevel 0 is a rectification type, 1 to 6 the check item levels below it. The
 * server answers lists of it in the BaseModelList envelope; the offline copies are LitePal rows
 * queried by parentId, parentIds, flevel and type. Serializable so one level can be passed on to
 * the next chooser.
 */
public class CheckItem extends BaseModelList<CheckItem> implements Serializable {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String checkName;
    private String parentId;
    // Ancestor ids from the root down, "a,b,c"
    private String parentIds;
    private int flevel;
    // Order kind the type belongs to, matched with rectifyFrom: "1" engineering, "2" internal
    private String type;
    // 1: the description is picked level by level (CheckItemLevelsActivity)
    private int templateType;
    // Above 0 when the item has a description page
    private int checkCount;

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentIds() {
        return parentIds;
    }

    public int getFlevel() {
        return flevel;
    }

    public String getType() {
        return type;
    }

    public int getTemplateType() {
        return templateType;
    }

    public int getCheckCount() {
        return checkCount;
    }
}
