/*
 * Holds the filter and paging state sent with list requests. Single-choice filters and flags are
 * strings, and multi-choice filters are string lists, several of which come in id and name pairs
 * by their names. Every field has a plain getter and setter. clone() produces an independent
 * working copy: super.clone copies all fields shallowly, then each list is replaced by a fresh
 * ArrayList, so editing the copy's lists cannot reach this filter.
 */
package com.ixvenor.sem.model;

import java.util.ArrayList;
import java.util.List;

/**
 * List filter and paging of the rectification and fine lists. Also cached as fastjson text, so it
 * keeps a public no-arg constructor and get/set pairs.
 */
public class FormQ implements Cloneable {

    /**
     * Both are primitive ints, so a new FormQ has 0 for each until they are set, and a field
     * missing from the cached text also stays 0.
     */
    private int pageSize;
    private int pageNum;
    /**
     * Flags such as isHistory, isMy and isInnerRectify are strings rather than booleans, so null
     * (unset) stays distinct from any sent value.
     */
    private String isHistory;
    private String projectId;
    private String orgId;
    private String buildingId;
    private String unitId;
    private String floorId;
    private String doorId;
    private String planId;
    private String no;
    private String isMy;
    private String isInnerRectify;
    private String userId;
    private String userType;
    private String name;
    /**
     * Keep the spelling constractId: the getter and setter names derive from it, and the cached
     * text uses that property name.
     */
    private String constractId;
    private String doStatus;
    private String payStatus;
    /**
     * The start and end times are plain strings; nothing here parses or checks their order.
     */
    private String starTime;
    private String endTime;
    private String questionType;
    /**
     * The lists start as null rather than empty, and clone keeps a null list null, so readers must
     * check for null.
     */
    private List<String> planType;
    private List<String> status;
    private List<String> statusNames;
    private List<String> projectNames;
    private List<String> orgIds;
    private List<String> projectIds;
    private List<String> ids;
    private List<String> rectifyTypeIds;
    private List<String> rectifyTypeNames;
    private List<String> majors;
    private List<String> majorsNames;
    private List<String> items;
    private List<String> itemsNames;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getIsMy() {
        return isMy;
    }

    public void setIsMy(String isMy) {
        this.isMy = isMy;
    }

    public String getIsInnerRectify() {
        return isInnerRectify;
    }

    public void setIsInnerRectify(String isInnerRectify) {
        this.isInnerRectify = isInnerRectify;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConstractId() {
        return constractId;
    }

    public void setConstractId(String constractId) {
        this.constractId = constractId;
    }

    public String getDoStatus() {
        return doStatus;
    }

    public void setDoStatus(String doStatus) {
        this.doStatus = doStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getStarTime() {
        return starTime;
    }

    public void setStarTime(String starTime) {
        this.starTime = starTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<String> getPlanType() {
        return planType;
    }

    public void setPlanType(List<String> planType) {
        this.planType = planType;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public List<String> getStatusNames() {
        return statusNames;
    }

    public void setStatusNames(List<String> statusNames) {
        this.statusNames = statusNames;
    }

    public List<String> getProjectNames() {
        return projectNames;
    }

    public void setProjectNames(List<String> projectNames) {
        this.projectNames = projectNames;
    }

    public List<String> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }

    public List<String> getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(List<String> projectIds) {
        this.projectIds = projectIds;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getRectifyTypeIds() {
        return rectifyTypeIds;
    }

    public void setRectifyTypeIds(List<String> rectifyTypeIds) {
        this.rectifyTypeIds = rectifyTypeIds;
    }

    public List<String> getRectifyTypeNames() {
        return rectifyTypeNames;
    }

    public void setRectifyTypeNames(List<String> rectifyTypeNames) {
        this.rectifyTypeNames = rectifyTypeNames;
    }

    public List<String> getMajors() {
        return majors;
    }

    public void setMajors(List<String> majors) {
        this.majors = majors;
    }

    public List<String> getMajorsNames() {
        return majorsNames;
    }

    public void setMajorsNames(List<String> majorsNames) {
        this.majorsNames = majorsNames;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getItemsNames() {
        return itemsNames;
    }

    public void setItemsNames(List<String> itemsNames) {
        this.itemsNames = itemsNames;
    }

    /**
     * Copies the lists too, so removing entries from the copy leaves this filter unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field by reference. Sharing the strings causes no problem
        // because String is immutable, but the lists would be the same objects in both filters.
        // Since FormQ implements Cloneable, this call does not throw.
        FormQ q = (FormQ) super.clone();
        // Each list field must be replaced here. A list field added to the class but not listed
        // here would stay shared between the original and the copy.
        q.planType = copy(planType);
        // Example: if the original's status is [1, 2] and "2" is removed from the copy's status,
        // the copy holds [1] while the original still holds [1, 2].
        q.status = copy(status);
        q.statusNames = copy(statusNames);
        q.projectNames = copy(projectNames);
        q.orgIds = copy(orgIds);
        q.projectIds = copy(projectIds);
        q.ids = copy(ids);
        q.rectifyTypeIds = copy(rectifyTypeIds);
        q.rectifyTypeNames = copy(rectifyTypeNames);
        q.majors = copy(majors);
        q.majorsNames = copy(majorsNames);
        q.items = copy(items);
        q.itemsNames = copy(itemsNames);
        // The return type is Object, as in Object.clone, so callers cast the result back to FormQ.
        return q;
    }

    /**
     * Returns a new, resizable ArrayList even when the source is fixed-size; the element strings
     * themselves are shared. A null input stays null, so the copy keeps the unset state instead of
     * becoming an empty list.
     */
    private static List<String> copy(List<String> list) {
        return list == null ? null : new ArrayList<>(list);
    }
}
