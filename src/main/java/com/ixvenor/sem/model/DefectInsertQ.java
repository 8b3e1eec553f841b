/*
 * Mutable bean with no logic of its own: every value is a String, a list or a nested object, set
 * and read through plain accessors. Because it extends LitePalSupport, its row id comes from
 * LitePal through getId, while the server's ids sit in rectifyId and idNew. Gson uses the field
 * names as JSON keys when the body is posted, and LitePal uses them as column names, so renaming a
 * field changes both. Serializing it for an Intent also serializes every non-null nested object,
 * so each of those types must be Serializable or the write throws NotSerializableException.
 */
package com.ixvenor.sem.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * A rectification being written: kept as a local draft (LitePal), passed between the steps in
 * Intents, and posted as the body of saveEngineerRectify.
 */
public class DefectInsertQ extends LitePalSupport implements Serializable {

    // server id when editing a server draft
    private String rectifyId;
    // server id used when assigning
    private String idNew;
    // "0" saves a draft, null submits
    private String rectifyStatus;
    // "1" engineer (default), "2" internal
    private String rectifyFrom = "1";
    private String rectifyTypeId;
    private String checkTypeName;
    /**
     * Many ids here have a separate name field (projectId with projectName, buildingId with
     * buildName, unitId with unitName, floorId, doorId, supplierId, userMessageId, groupId and so
     * on). Each pair is set independently, so changing an id without its name leaves the draft
     * showing the old label.
     */
    private String projectId;
    private String projectName;
    /**
     * Held apart from projectId; nothing here ties the two together.
     */
    private String associateProjectId;
    // "0" on a drawing, "1" off-site
    private String questionType;
    // "1" construction drawing, "3" house plan
    private String planTypeId;
    /**
     * DefectPointQ holds only x and y, so the points list depends on this plan; changing planId
     * without clearing points leaves the old marks on the new plan.
     */
    private String planId;
    /**
     * Building, unit, floor and door are four loose levels; nothing checks that the door belongs
     * to the floor, unit and building given.
     */
    private String buildingId;
    private String buildName;
    private String unitId;
    private String unitName;
    private String floorId;
    private String floorName;
    private String doorId;
    private String doorName;
    /**
     * The sg and hx fields each keep a picture name and path; both pairs may be filled at once,
     * and setting planTypeId clears neither.
     */
    private String sgPicName;
    private String sgPicPath;
    private String hxPicName;
    private String hxPicPath;
    private String checkName;
    private String checkProjectId;
    /**
     * questionId and questionDescription are independent strings, so a description can be changed
     * without a matching id.
     */
    private String questionId;
    private String questionDescription;
    /**
     * Text here, while DraftModel keeps timeLimit as an int where 0 means none, so moving a server
     * value over needs a conversion such as 3 becoming "3".
     */
    private String timeLimit;
    private String remark;
    private String supplierId;
    private String supplierName;
    private String contractBillId;
    private String userMessageId;
    private String userMessageName;
    private String userType;
    /**
     * This id and the auditor object below are stored apart; nothing here keeps them in step.
     */
    private String auditorId;
    private String fineId;
    /**
     * Kept as text with no parsing, so an empty or non-numeric value is stored and posted exactly
     * as given.
     */
    private String quota;
    private String noteId;
    private String zgGroupObjId;
    private String groupId;
    private String groupName;
    private String name;
    /**
     * isEngineer and isBlindSpot are Strings, not booleans, so any text passes through; compare
     * them with equals, not ==.
     */
    private String isEngineer;
    private String isBlindSpot;
    private String type;
    private SHCSR auditor;
    // chosen cc people, turned into personcc before saving
    private List<SHCSR> person;
    /**
     * Nothing here rebuilds this list when person changes, so any edit to person after that step
     * must be carried over again.
     */
    private List<DefectCCQ> personcc;
    private List<MajorBean> majorBean;
    private List<ItemBean> itemBean;
    /**
     * These id lists and the bean lists above are separate fields; nothing here derives majorids
     * from majorBean or itemids from itemBean, so the two must be updated together.
     */
    private List<String> majorids;
    private List<String> itemids;
    // local picture paths still to upload
    private List<String> pathListZGD;
    /**
     * Upload results, unlike pathListZGD, which holds local paths; nothing here removes a path
     * from pathListZGD once its upload lands here.
     */
    private List<DefectPicQ> files;
    private List<DefectPointQ> points;
    // optional fine filed together with the rectification
    private TicketQ fineRequest;

    /**
     * LitePal's own row id (0 while not saved), not a server id.
     */
    public long getId() {
        return getBaseObjId();
    }

    public String getRectifyId() {
        return rectifyId;
    }

    public void setRectifyId(String rectifyId) {
        this.rectifyId = rectifyId;
    }

    public String getIdNew() {
        return idNew;
    }

    public void setIdNew(String idNew) {
        this.idNew = idNew;
    }

    public String getRectifyStatus() {
        return rectifyStatus;
    }

    public void setRectifyStatus(String rectifyStatus) {
        this.rectifyStatus = rectifyStatus;
    }

    public String getRectifyFrom() {
        return rectifyFrom;
    }

    /**
     * The "1" default comes from the field initializer, so it holds for any instance made with new
     * until this is called; passing null clears it rather than restoring "1".
     */
    public void setRectifyFrom(String rectifyFrom) {
        this.rectifyFrom = rectifyFrom;
    }

    public String getRectifyTypeId() {
        return rectifyTypeId;
    }

    public void setRectifyTypeId(String rectifyTypeId) {
        this.rectifyTypeId = rectifyTypeId;
    }

    public String getCheckTypeName() {
        return checkTypeName;
    }

    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAssociateProjectId() {
        return associateProjectId;
    }

    public void setAssociateProjectId(String associateProjectId) {
        this.associateProjectId = associateProjectId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(String planTypeId) {
        this.planTypeId = planTypeId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getSgPicName() {
        return sgPicName;
    }

    public void setSgPicName(String sgPicName) {
        this.sgPicName = sgPicName;
    }

    public String getSgPicPath() {
        return sgPicPath;
    }

    public void setSgPicPath(String sgPicPath) {
        this.sgPicPath = sgPicPath;
    }

    public String getHxPicName() {
        return hxPicName;
    }

    public void setHxPicName(String hxPicName) {
        this.hxPicName = hxPicName;
    }

    public String getHxPicPath() {
        return hxPicPath;
    }

    public void setHxPicPath(String hxPicPath) {
        this.hxPicPath = hxPicPath;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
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

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getContractBillId() {
        return contractBillId;
    }

    public void setContractBillId(String contractBillId) {
        this.contractBillId = contractBillId;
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

    public String getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }

    public String getFineId() {
        return fineId;
    }

    public void setFineId(String fineId) {
        this.fineId = fineId;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getZgGroupObjId() {
        return zgGroupObjId;
    }

    public void setZgGroupObjId(String zgGroupObjId) {
        this.zgGroupObjId = zgGroupObjId;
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

    public String getIsBlindSpot() {
        return isBlindSpot;
    }

    public void setIsBlindSpot(String isBlindSpot) {
        this.isBlindSpot = isBlindSpot;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SHCSR getAuditor() {
        return auditor;
    }

    public void setAuditor(SHCSR auditor) {
        this.auditor = auditor;
    }

    public List<SHCSR> getPerson() {
        return person;
    }

    /**
     * Keeps the caller's list itself, not a copy, as every list setter here does; later changes to
     * that list show up in the draft.
     */
    public void setPerson(List<SHCSR> person) {
        this.person = person;
    }

    public List<DefectCCQ> getPersoncc() {
        return personcc;
    }

    public void setPersoncc(List<DefectCCQ> personcc) {
        this.personcc = personcc;
    }

    public List<MajorBean> getMajorBean() {
        return majorBean;
    }

    public void setMajorBean(List<MajorBean> majorBean) {
        this.majorBean = majorBean;
    }

    public List<ItemBean> getItemBean() {
        return itemBean;
    }

    public void setItemBean(List<ItemBean> itemBean) {
        this.itemBean = itemBean;
    }

    public List<String> getMajorids() {
        return majorids;
    }

    public void setMajorids(List<String> majorids) {
        this.majorids = majorids;
    }

    public List<String> getItemids() {
        return itemids;
    }

    public void setItemids(List<String> itemids) {
        this.itemids = itemids;
    }

    public List<String> getPathListZGD() {
        return pathListZGD;
    }

    public void setPathListZGD(List<String> pathListZGD) {
        this.pathListZGD = pathListZGD;
    }

    public List<DefectPicQ> getFiles() {
        return files;
    }

    public void setFiles(List<DefectPicQ> files) {
        this.files = files;
    }

    public List<DefectPointQ> getPoints() {
        return points;
    }

    /**
     * Point order is kept as given; nothing sorts the points or drops duplicates.
     */
    public void setPoints(List<DefectPointQ> points) {
        this.points = points;
    }

    public TicketQ getFineRequest() {
        return fineRequest;
    }

    /**
     * null is accepted; when set, the TicketQ object lives inside this one, so it is serialized,
     * stored and posted together with it.
     */
    public void setFineRequest(TicketQ fineRequest) {
        this.fineRequest = fineRequest;
    }
}
