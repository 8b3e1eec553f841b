/*
 * Shape of a rectification or fine as the server returns it; Gson fills it, and nothing here
 * validates or converts a value. It extends BaseModel<DraftModel>, so both the envelope and the
 * record inside its value are DraftModel objects; the record's own status, result and message are
 * simply left as parsed. Its fields mirror DefectInsertQ's, but several use other names or types,
 * so moving data between the two must map them one by one. Every field is text or a list except
 * timeLimit, and the nested classes hold the linked fines and the plan picture with its points.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * A rectification or fine as stored on the server, used to reopen a draft or a fine.
 */
public class DraftModel extends BaseModel<DraftModel> {

    /**
     * Same kind of value as DefectInsertQ.rectifyStatus, where "0" marks a draft.
     */
    private String rectifyStatus;
    private String rectifyTypeId;
    private String checkTypeName;
    private String projectId;
    private String projectName;
    private String questionType;
    private String planTypeId;
    private String buildingId;
    /**
     * Called buildName in DefectInsertQ, so copying fields by matching names would miss it.
     */
    private String buildingName;
    private String unitId;
    private String unitName;
    private String floorId;
    private String floorName;
    private String doorId;
    private String doorName;
    private String planId;
    /**
     * DefectInsertQ has planId but no field for a plan name, so this value has nowhere to go
     * there.
     */
    private String planName;
    private String remark;
    private String supplierId;
    private String supplierName;
    private String contractBillId;
    private String userMessageId;
    private String userMessageName;
    private String userType;
    private String checkName;
    private String checkProjectId;
    private String questionId;
    private String questionDescription;
    /**
     * fineMoney and fineRemark are flat text here, while DefectInsertQ carries a fine only as its
     * fineRequest object.
     */
    private String fineMoney;
    private String fineRemark;
    // 0 means none
    private int timeLimit;
    /**
     * Counterpart of DefectInsertQ.auditor under another name.
     */
    private SHCSR approve;
    /**
     * Already DefectCCQ, the element type of DefectInsertQ.personcc; DefectInsertQ.person holds
     * SHCSR instead, so the same name means different types in the two classes.
     */
    private List<DefectCCQ> person;
    /**
     * issueList and itemList match DefectInsertQ's majorBean and itemBean in element type, under
     * other names.
     */
    private List<MajorBean> issueList;
    private List<ItemBean> itemList;
    /**
     * Same element type as DefectInsertQ.files, so the list can be handed over without conversion;
     * passing it as is shares the list rather than copying it.
     */
    private List<DefectPicQ> questionPicList;
    private List<FineListBean> fineList;
    // for plan types "1"/"3" the first entry holds the plan image and points
    private List<PointDetailBean> pointDetail;

    public String getRectifyStatus() {
        return rectifyStatus;
    }

    public void setRectifyStatus(String rectifyStatus) {
        this.rectifyStatus = rectifyStatus;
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

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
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

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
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

    public String getFineMoney() {
        return fineMoney;
    }

    public void setFineMoney(String fineMoney) {
        this.fineMoney = fineMoney;
    }

    public String getFineRemark() {
        return fineRemark;
    }

    public void setFineRemark(String fineRemark) {
        this.fineRemark = fineRemark;
    }

    /**
     * Gson leaves this int at 0 when the key is missing or null, so such a response reads as none.
     * A quoted number such as "5" still parses to 5, but non-numeric text fails the whole parse.
     */
    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public SHCSR getApprove() {
        return approve;
    }

    public void setApprove(SHCSR approve) {
        this.approve = approve;
    }

    public List<DefectCCQ> getPerson() {
        return person;
    }

    public void setPerson(List<DefectCCQ> person) {
        this.person = person;
    }

    public List<MajorBean> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<MajorBean> issueList) {
        this.issueList = issueList;
    }

    public List<ItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemBean> itemList) {
        this.itemList = itemList;
    }

    public List<DefectPicQ> getQuestionPicList() {
        return questionPicList;
    }

    public void setQuestionPicList(List<DefectPicQ> questionPicList) {
        this.questionPicList = questionPicList;
    }

    public List<FineListBean> getFineList() {
        return fineList;
    }

    public void setFineList(List<FineListBean> fineList) {
        this.fineList = fineList;
    }

    public List<PointDetailBean> getPointDetail() {
        return pointDetail;
    }

    public void setPointDetail(List<PointDetailBean> pointDetail) {
        this.pointDetail = pointDetail;
    }

    /**
     * A fine linked to the rectification.
     */
    public static class FineListBean {

        /**
         * A plain id field works here because this class does not extend LitePalSupport and so
         * needs no cid mapping like DefectCCQ.
         */
        private String id;
        /**
         * Text like the outer fineMoney; summing fines means parsing each amount, and a blank
         * amount is kept as is.
         */
        private String fineMoney;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFineMoney() {
            return fineMoney;
        }

        public void setFineMoney(String fineMoney) {
            this.fineMoney = fineMoney;
        }
    }

    /**
     * Plan image and the points marked on it.
     */
    public static class PointDetailBean {

        /**
         * Null when the response omits it, so code taking the plan image from the first entry must
         * check both the list and this field.
         */
        private ImgFileBean imgFile;
        /**
         * Same element type as DefectInsertQ.points, so the marks can move over without
         * conversion.
         */
        private List<DefectPointQ> localPointList;

        public ImgFileBean getImgFile() {
            return imgFile;
        }

        public void setImgFile(ImgFileBean imgFile) {
            this.imgFile = imgFile;
        }

        public List<DefectPointQ> getLocalPointList() {
            return localPointList;
        }

        public void setLocalPointList(List<DefectPointQ> localPointList) {
            this.localPointList = localPointList;
        }
    }

    /**
     * Holds only a name and a path, fewer fields than DefectPicQ, so putting it into a files list
     * needs a DefectPicQ built from it.
     */
    public static class ImgFileBean {

        private String fileName;
        private String filePath;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
