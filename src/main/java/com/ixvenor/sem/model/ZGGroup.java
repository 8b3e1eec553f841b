package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * A rectification group (整改组) and its person. List rows of the BaseModelList envelope.
 */
public class ZGGroup extends BaseModelList<ZGGroup> {

    private String cid;
    private String groupName;
    private String name;
    // "1" = engineering group
    private String isEngineer;

    public String getCid() {
        return cid;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getIsEngineer() {
        return isEngineer;
    }
}
