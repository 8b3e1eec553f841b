package com.ixvenor.sem.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.model.DefectCCQ
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ItemBean
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.view.BaseInput

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private lateinit var defectInsertQ: DefectInsertQ
    private var offLine = false
    private var ticketQ: TicketQ? = null
    private var pathListZGD = ArrayList<String>()
    private var pathListFKD = ArrayList<String>()
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()
    private val backListFKD = ArrayList<Pic.BaseFilesBean>()
    private val kfjdItems = ArrayList<ItemBean>()
    private val zdsxItems = ArrayList<MajorBean>()

    fun initDefectInsertQ(itemCheck: Boolean, vararg goTicket: String?) {
        // Each failed check shows its prompt and unchecks the ticket box, so the user can retry.
        if (itemCheck) {
            val part: BaseInput = findViewById(R.id.part)
            if (empty(part.rightText)) {
                toast("请选择具体部位")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            if (empty(defectInsertQ.rectifyTypeId)) {
                toast("请选择问题类型")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            if (empty(defectInsertQ.questionId)) {
                toast("请选择问题描述")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            if (pathListZGD.size == 0) {
                toast("请选择问题图片")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            if (empty(defectInsertQ.supplierId)) {
                toast("请选择整改单位")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            if (empty(defectInsertQ.userMessageId)) {
                toast("请选择整改人")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            val repairLimit: BaseInput = findViewById(R.id.repair_limit)
            if (empty(repairLimit.rightText)) {
                toast("请填写整改期限")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            val issuePerson = findViewById<View>(com.ixvenor.sem.prod.R.id.repair_person) as BaseInput
            if (empty(issuePerson.rightText)) {
                toast("请选择发单报审人")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            val cc = findViewById<View>(com.ixvenor.sem.prod.R.id.cc) as BaseInput
            if (empty(cc.rightText)) {
                toast("请选择抄送人")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            if (zdsxItems.isEmpty()) {
                toast("请选择重点事项")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            val lv2: CheckBox = findViewById(R.id.lv_2)
            // With lv_2 checked, a lone "一般事项" entry does not count as a key item. This branch
            // returns without unchecking the ticket box.
            if (lv2.isChecked) {
                if (zdsxItems.size == 1) {
                    val majorBean = zdsxItems.get(0)
                    if (majorBean.issueName == "一般事项") {
                        toast("请选择重点事项")
                        return
                    }
                }
            }
            if (kfjdItems.isEmpty()) {
                toast("请选择开发阶段")
                findViewById<CheckBox>(R.id.ticket).isChecked = false
                return
            }
            // Status is cleared only after a passing item check.
            defectInsertQ.rectifyStatus = null
            ticketQ?.rectifyStatus = null
        }
        // Set on both paths and before the upload check, so uploadPics receives the time limit
        // too.
        val repairLimit: BaseInput = findViewById(R.id.repair_limit)
        defectInsertQ.timeLimit = repairLimit.rightText

        //上传照片
        if (!offLine && backListZGD.size < pathListZGD.size) {
            uploadPics(
                defectInsertQ,
                pathListZGD,
                backListZGD,
                itemCheck,
                *goTicket
            )
            return
        }

        // Any goTicket argument, even null, routes to the ticket screen. This happens before the
        // key-item, stage and cc lists are built onto defectInsertQ.
        if (goTicket.isNotEmpty()) {
            //跳罚单页面
            val it = Intent(this, TicketInsertActivity::class.java)
            it.putExtra("arg0", defectInsertQ)
            it.putExtra("arg1", pathListZGD)
            startActivityForResult(it, 5566)
            return
        }

        val list = ArrayList<String>()
        for (majorBean in zdsxItems) {
            list.add(majorBean.id)
        }
        defectInsertQ.majorids = list

        val list2 = ArrayList<String>()
        for (itemBean in kfjdItems) {
            list2.add(itemBean.id)
        }
        defectInsertQ.itemids = list2

        defectInsertQ.pathListZGD = pathListZGD
        defectInsertQ.majorBean = zdsxItems
        defectInsertQ.itemBean = kfjdItems

        if (defectInsertQ.fineRequest != null) {
            if (!offLine) {
                //上传照片
                if (defectInsertQ.fineRequest != null && backListFKD.size < pathListFKD.size) {
                    uploadPics(
                        ticketQ as DefectInsertQ,
                        pathListFKD,
                        backListFKD,
                        itemCheck
                    )
                    return
                }
            }

            // Copies the location and question fields so the ticket describes the same defect. The
            // !! throws if fineRequest is set while ticketQ is null.
            ticketQ!!.apply {
                projectName = defectInsertQ.projectName
                buildName = defectInsertQ.buildName
                unitName = defectInsertQ.unitName
                floorName = defectInsertQ.floorName
                doorName = defectInsertQ.doorName
                doorId = defectInsertQ.doorId
                questionDescription = defectInsertQ.questionDescription
                checkTypeName = defectInsertQ.checkTypeName
                questionType = defectInsertQ.questionType
                planTypeId = defectInsertQ.planTypeId
                sgPicName = defectInsertQ.sgPicName
            }
        }

        // When person is null, the existing personcc is left as it is.
        defectInsertQ.person?.let {
            val list3 = ArrayList<DefectCCQ>()
            for (a in it) {
                list3.add(DefectCCQ(a.id, a.name))
            }
            defectInsertQ.personcc = list3
        }

        // The ticket's cc list is always replaced and is left empty when ticketQ.person is null.
        // initCCID runs after personcc is set.
        if (defectInsertQ.fineRequest != null) {
            val list4 = ArrayList<DefectCCQ>()
            ticketQ!!.person?.run {
                for (a in this) {
                    list4.add(DefectCCQ(a.id, a.name))
                }
            }
            ticketQ!!.personcc = list4
            ticketQ!!.initCCID()
        }
        saveDefect()
    }

}
