/*
 * Copies a draft fetched from the server into the activity's defectInsertQ form state, then has
 * the activity rebuild its screen from that state. The draft id given to the constructor becomes
 * rectifyId, which DeleteDraftClickListener later reads to delete the same record. The flags go
 * straight on to BaseObserver. initDraftOrOfflineData is called last, after every field has been
 * filled in.
 */
package com.ixvenor.sem.activity

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.model.DraftModel

// 草稿数据加载
class DraftObserver(private val activity: GFZGActivity, private val draftId: String, baseActivity: BaseActivity, flags: BooleanArray) : BaseObserver<DraftModel>(baseActivity, *flags)
{
    override fun doAfter(draftModel: DraftModel)
    {
        with(activity.defectInsertQ)
        {
            rectifyId = draftId
            rectifyStatus = draftModel.rectifyStatus
            this.rectifyTypeId = draftModel.rectifyTypeId
            this.checkTypeName = draftModel.checkTypeName
            this.projectId = draftModel.projectId
            this.projectName = draftModel.projectName
            this.auditor = draftModel.approve
            this.questionType = draftModel.questionType
            this.planTypeId = draftModel.planTypeId
            this.buildingId = draftModel.buildingId
            this.buildName = draftModel.buildingName
            this.unitId = draftModel.unitId
            this.unitName = draftModel.unitName
            this.floorId = draftModel.floorId
            this.floorName = draftModel.floorName
            this.doorId = draftModel.doorId
            this.doorName = draftModel.doorName
            this.planId = draftModel.planId
            // Plan type "3" fills the hx picture fields and "1" fills the sg fields. Both read
            // only the first pointDetail entry. Any other type leaves the picture path, name and
            // points as they were.
            if ("3" == draftModel.planTypeId)
            {
                this.hxPicName = draftModel.planName
                this.hxPicPath = draftModel.pointDetail[0].imgFile.filePath
                this.points = draftModel.pointDetail[0].localPointList
            } else if ("1" == draftModel.planTypeId)
            {
                this.sgPicPath = draftModel.pointDetail[0].imgFile.filePath
                this.sgPicName = draftModel.planName
                this.points = draftModel.pointDetail[0].localPointList
            }
            this.remark = draftModel.remark
            this.personcc = draftModel.person
            this.majorBean = draftModel.issueList
            this.itemBean = draftModel.itemList
            this.auditor = draftModel.approve
            this.supplierId = draftModel.supplierId
            this.supplierName = draftModel.supplierName
            this.contractBillId = draftModel.contractBillId
            this.userMessageId = draftModel.userMessageId
            this.userMessageName = draftModel.userMessageName
            this.userType = draftModel.userType
            this.checkName = draftModel.checkName
            this.checkProjectId = draftModel.checkProjectId
            this.questionId = draftModel.questionId
            this.questionDescription = draftModel.questionDescription
            // A timeLimit of 0 becomes an empty string, so the field shows blank; 7 becomes "7".
            this.timeLimit = if (draftModel.timeLimit == 0) "" else "" + draftModel.timeLimit
            this.files = draftModel.questionPicList
            // Only the first fine is copied, and fineMoney is turned into a string. With a null or
            // empty fineList, fineId and quota keep their earlier values.
            if (draftModel.fineList != null && draftModel.fineList.size > 0)
            {
                this.fineId = draftModel.fineList[0].id
                this.quota = "" + draftModel.fineList[0].fineMoney
            }
        }

        activity.initDraftOrOfflineData()
    }
}
