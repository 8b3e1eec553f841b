/*
 * A flat record with no logic that serves three roles at once: Gson fills it from JSON by field
 * name, LitePalSupport lets it be stored as a local database row, and Serializable lets Java
 * serialization write it out. Almost every field is a String, including dates, money and yes/no
 * flags, so callers parse or compare text themselves. Each accessor reads or writes exactly one
 * field with no checks, so null stays null and any string is accepted.
 */
package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * The class declares no serialVersionUID, so Java computes one from the class structure. Adding,
 * removing or retyping a field therefore makes earlier serialized copies unreadable. Because the
 * class extends LitePalSupport, its instance fields are also what LitePal persists, so a field
 * change alters the stored shape as well.
 */
public class ListBean extends LitePalSupport implements Serializable {

    /**
     * The JSON key "id" lands in cid rather than in a field named id. getId and setId expose it
     * under the JSON name, so code outside this class never refers to cid.
     */
    @SerializedName("id")
    private String cid;
    /**
     * Gson builds the object through the class's no-arg constructor, so this initializer runs
     * first. The value stays "1" whenever the incoming JSON has no rectifyFrom key, and a plain
     * new ListBean() also starts with "1". Every other field starts as null, or false or 0 for the
     * primitives.
     */
    private String rectifyFrom = "1";
    private String approveId;//审核流程id
    private String revertId;//退回流程id
    /**
     * This class has no setter for rectifyId, so code outside it cannot assign the value through
     * an accessor. It is filled only by field-level mapping such as Gson's.
     */
    private String rectifyId;//fine rows: the rectification the fine belongs to

    public String getIssuesName() {
        return issuesName;
    }

    public void setIssuesName(String issuesName) {
        this.issuesName = issuesName;
    }

    /**
     * Fields are declared between accessors in places. Only the field name matters for JSON and
     * persistence, not where the field sits in the file.
     */
    private String issuesName;
    private String rectifyTime;

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    private String picName;

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    /**
     * This is a primitive, so it defaults to false when the JSON omits it. Its accessor is named
     * isIsNewRecord, which differs from the usual bean name for a boolean property.
     */
    private boolean isNewRecord;
    private String isComplete;
    private String projectId;
    private String rectifyNo;
    private String rectifyTypeId;
    private String planTypeId;
    private String questionType;
    private String buildingId;
    private String unitId;
    private String floorId;
    private String doorId;
    private String planId;
    private String checkProjectId;
    private String questionId;
    private String remark;
    private String contractBillId;
    private String supplierId;
    private String supplierName;
    private String userMessageId;
    private String userMessageName;
    private String userType;
    private String timeLimit;
    private String inputPersonId;
    private String inputDate;
    private String readFlag;
    /**
     * The only int among the fields. A missing JSON key leaves it at 0, so 0 cannot be told apart
     * from "not sent".
     */
    private int rectifyStatus;
    private String buildingName;
    private String unitName;
    private String floorName;
    private String doorName;
    private String checkTypeName;
    private String checkName;
    private String rectifyLimit;
    private String timeEnd;
    private String isAssign;
    private String fineId;
    /**
     * The amount is kept as text exactly as received. Any arithmetic or comparison on it needs an
     * explicit parse, and that parse must handle null.
     */
    private String fineMoney;
    private String doStatus;
    private String payStatus;
    private String reginUnit;
    private String isBlindSpot;
    private String isEngineer;
    /**
     * This and the other is* fields are Strings, not booleans. Tests on them must use string
     * equality, and a null value is possible whenever the server omits the key.
     */
    private String isApprove;//是否审批过

    private String isSubmit;
    private String isReturn;//是否退回

    private String isDistribute;

    private String isDispatch;

    private String isRecheck;//是否待复核

    private String isInnerCancel;

    private String isInnerBlindSpot;

    private String isAppealShow;
    private String isUrgePay;
    private String isPay;
    private String path;

    /**
     * This accessor returns the server-side id held in cid. It is separate from any key LitePal
     * assigns when the row is stored locally.
     */
    public String getId() {
        return cid;
    }

    public void setId(String id) {
        cid = id;
    }

    /**
     * Returns the primitive, so the result is never null, unlike the String flags.
     */
    public boolean isIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    /**
     * This accessor returns a String despite its is-prefix, so callers must compare its text
     * rather than use it as a condition. Its setter is setComplete, so the two do not form a
     * matching bean pair by name.
     */
    public String isComplete() {
        return isComplete;
    }

    public void setComplete(String complete) {
        isComplete = complete;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getRectifyNo() {
        return rectifyNo;
    }

    public void setRectifyNo(String rectifyNo) {
        this.rectifyNo = rectifyNo;
    }

    public String getRectifyTypeId() {
        return rectifyTypeId;
    }

    public void setRectifyTypeId(String rectifyTypeId) {
        this.rectifyTypeId = rectifyTypeId;
    }

    public String getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(String planTypeId) {
        this.planTypeId = planTypeId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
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

    public String getCheckProjectId() {
        return checkProjectId;
    }

    public void setCheckProjectId(String checkProjectId) {
        this.checkProjectId = checkProjectId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContractBillId() {
        return contractBillId;
    }

    public void setContractBillId(String contractBillId) {
        this.contractBillId = contractBillId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getUserMessageId() {
        return userMessageId;
    }

    public void setUserMessageId(String userMessageId) {
        this.userMessageId = userMessageId;
    }

    public String getUserMessageName() {
        return userMessageName;
    }

    public void setUserMessageName(String userMessageName) {
        this.userMessageName = userMessageName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getInputPersonId() {
        return inputPersonId;
    }

    public void setInputPersonId(String inputPersonId) {
        this.inputPersonId = inputPersonId;
    }

    public String getInputDate() {
        return inputDate;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public int getRectifyStatus() {
        return rectifyStatus;
    }

    public void setRectifyStatus(int rectifyStatus) {
        this.rectifyStatus = rectifyStatus;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getCheckTypeName() {
        return checkTypeName;
    }

    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getRectifyLimit() {
        return rectifyLimit;
    }

    public void setRectifyLimit(String rectifyLimit) {
        this.rectifyLimit = rectifyLimit;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    /**
     * This accessor pair is declared before its field, which sits below. The value is a String
     * like timeEnd, so no date parsing or comparison happens here.
     */
    public String getPayTimeEnd() {
        return payTimeEnd;
    }

    public void setPayTimeEnd(String payTimeEnd) {
        this.payTimeEnd = payTimeEnd;
    }

    private String payTimeEnd;

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getIsAssign() {
        return isAssign;
    }

    public void setIsAssign(String isAssign) {
        this.isAssign = isAssign;
    }

    public String getFineId() {
        return fineId;
    }

    public void setFineId(String fineId) {
        this.fineId = fineId;
    }

    public String getFineMoney() {
        return fineMoney;
    }

    public void setFineMoney(String fineMoney) {
        this.fineMoney = fineMoney;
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

    public String getReginUnit() {
        return reginUnit;
    }

    public void setReginUnit(String reginUnit) {
        this.reginUnit = reginUnit;
    }

    public String getIsBlindSpot() {
        return isBlindSpot;
    }

    public void setIsBlindSpot(String isBlindSpot) {
        this.isBlindSpot = isBlindSpot;
    }

    public String getIsEngineer() {
        return isEngineer;
    }

    public void setIsEngineer(String isEngineer) {
        this.isEngineer = isEngineer;
    }

    /**
     * Returns "1" unless JSON or setRectifyFrom has supplied another value, because of the field
     * initializer.
     */
    public String getRectifyFrom() {
        return rectifyFrom;
    }

    public void setRectifyFrom(String rectifyFrom) {
        this.rectifyFrom = rectifyFrom;
    }

    public String getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(String isApprove) {
        this.isApprove = isApprove;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(String isReturn) {
        this.isReturn = isReturn;
    }

    public String getIsDistribute() {
        return isDistribute;
    }

    public void setIsDistribute(String isDistribute) {
        this.isDistribute = isDistribute;
    }

    public String getIsDispatch() {
        return isDispatch;
    }

    public void setIsDispatch(String isDispatch) {
        this.isDispatch = isDispatch;
    }

    public String getIsRecheck() {
        return isRecheck;
    }

    public void setIsRecheck(String isRecheck) {
        this.isRecheck = isRecheck;
    }

    public String getIsInnerCancel() {
        return isInnerCancel;
    }

    public void setIsInnerCancel(String isInnerCancel) {
        this.isInnerCancel = isInnerCancel;
    }

    public String getIsInnerBlindSpot() {
        return isInnerBlindSpot;
    }

    public void setIsInnerBlindSpot(String isInnerBlindSpot) {
        this.isInnerBlindSpot = isInnerBlindSpot;
    }

    /**
     * Returns the stored text unchanged, and null when it was never set or not sent.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIsAppealShow() {
        return isAppealShow;
    }

    public void setIsAppealShow(String isAppealShow) {
        this.isAppealShow = isAppealShow;
    }

    public String getIsUrgePay() {
        return isUrgePay;
    }

    public void setIsUrgePay(String isUrgePay) {
        this.isUrgePay = isUrgePay;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    /**
     * Holds the text of approveId as received. No check here ties it to isApprove, so the two can
     * disagree.
     */
    public String getApproveId() {
        return approveId;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    public String getRevertId() {
        return revertId;
    }

    public void setRevertId(String revertId) {
        this.revertId = revertId;
    }

    /**
     * Returns null unless the JSON carried rectifyId, since nothing in this class assigns the
     * field.
     */
    public String getRectifyId() {
        return rectifyId;
    }
}
