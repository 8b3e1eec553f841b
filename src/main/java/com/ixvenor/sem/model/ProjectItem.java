package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

import java.io.Serializable;
import java.util.List;

import org.litepal.LitePal;

/**
 * A node of the org/project tree (group, area, company, project, ...), children in chirdren.
 * List rows of the BaseModelList envelope; offline only the roots are LitePal rows (first =
 * "true"), each keeping its subtree. Serializable so the chosen item can be returned in an
 * Intent.
 */
public class ProjectItem extends BaseModelList<ProjectItem> implements Serializable {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String parentId;
    // Ancestor ids, comma separated; used as the rectification group path
    private String parentIds;
    private String orgName;
    private String projectId;
    private String associateProjectId;
    private String groupId;
    private String groupName;
    private String name;
    // "1" = engineering group
    private String isEngineer;
    // true when the node is a project, which ends the choice
    private boolean project;
    // "true" on root rows of the offline copy
    private String first;
    private List<ProjectItem> chirdren;
    // Filled on the client by ProjectFilterActivity: row kind (1 = header), group index, and the
    // child count before its "全部项目" entry was added
    private int type;
    private int group;
    private int childrenIdSize;

    public ProjectItem() {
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

    public String getParentId() {
        return parentId;
    }

    public String getParentIds() {
        return parentIds;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getAssociateProjectId() {
        return associateProjectId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsEngineer() {
        return isEngineer;
    }

    public void setIsEngineer(String isEngineer) {
        this.isEngineer = isEngineer;
    }

    public boolean isProject() {
        return project;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * A stored row read without eager loading has no subtree yet; it is read from the row then.
     */
    public List<ProjectItem> getChirdren() {
        if (chirdren == null && isSaved()) {
            ProjectItem row = LitePal.find(ProjectItem.class, getBaseObjId(), true);
            if (row != null) {
                chirdren = row.chirdren;
            }
        }
        return chirdren;
    }

    public void setChirdren(List<ProjectItem> chirdren) {
        this.chirdren = chirdren;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getChildrenIdSize() {
        return childrenIdSize;
    }

    public void setChildrenIdSize(int childrenIdSize) {
        this.childrenIdSize = childrenIdSize;
    }
}
