package com.ixvenor.sem.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.model.DefectCCQ
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.view.BaseInput

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    lateinit var defectInsertQ: DefectInsertQ
    private var offLine: Boolean = false
    private var ticketQ: TicketQ? = null

    var pathListZGD: ArrayList<String> = ArrayList()
    private var pathListFKD: ArrayList<String> = ArrayList()
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()
    private val backListFKD = ArrayList<Pic.BaseFilesBean>()
    val zdsxItems = ArrayList<MajorBean>()

    /**
     * Checks the form (when [itemCheck] is set), fills in the defect and ticket data,
     * uploads pending pictures first and then saves the defect or opens the ticket form.
     */
    internal fun initDefectInsertQ(itemCheck: Boolean, vararg goTicket: String) {
        // Checks stop at the first failure with a toast. Without itemCheck nothing is checked and
        // rectifyStatus keeps its value.
        if (itemCheck) {
            if (empty(defectInsertQ.projectId)) {
                toast("请选择项目")
                return
            }
            if (empty(defectInsertQ.rectifyTypeId)) {
                toast("请选择问题类型")
                return
            }
            if (!(findViewById<TextView>(R.id.loc_1).isSelected
                        || findViewById<TextView>(R.id.loc_2).isSelected
                        || findViewById<TextView>(R.id.loc_3).isSelected)) {
                toast("请选择一个问题定位")
                return
            }
            // A question id, one picture or remark text is enough to describe the problem.
            if (empty(defectInsertQ.questionId) && pathListZGD.size == 0
                && empty(text(findViewById<EditText>(R.id.remark)))) {
                toast("请描述一个整改问题")
                return
            }
            if (empty(defectInsertQ.groupId)) {
                toast("请选择整改组")
                return
            }
            if (empty(findViewById<BaseInput>(R.id.repair_limit).rightText)) {
                toast("请填写整改期限")
                return
            }
            if (empty(findViewById<BaseInput>(R.id.cc).rightText)) {
                toast("请选择抄送人")
                return
            }
            if (zdsxItems.isEmpty()) {
                toast("请选择重点事项")
                return
            }
            // With lv_2 checked, a lone "一般事项" entry does not count as a key item.
            if (findViewById<CheckBox>(R.id.lv_2).isChecked && zdsxItems.size == 1 && zdsxItems[0].issueName == "一般事项") {
                toast("请选择重点事项")
                return
            }
            // Reached only after every check passes.
            defectInsertQ.rectifyStatus = null
            ticketQ?.rectifyStatus = null
        }
        defectInsertQ.timeLimit = findViewById<BaseInput>(R.id.repair_limit).rightText
        val cofrmData = defectInsertQ
        // "1" or "0" only when the md_show row is visible, otherwise null.
        cofrmData.isBlindSpot = when {
            findViewById<RelativeLayout>(R.id.md_show).visibility == View.VISIBLE && findViewById<Switch>(R.id.md).isChecked -> "1"
            findViewById<RelativeLayout>(R.id.md_show).visibility == View.VISIBLE && !findViewById<Switch>(R.id.md).isChecked -> "0"
            findViewById<RelativeLayout>(R.id.md_show).visibility == View.GONE -> null
            else -> null
        }
        // Online, nothing below runs while fewer pictures are uploaded than picked (e.g. 3 paths,
        // 2 uploaded). The call gets itemCheck and goTicket, and this pass returns. Offline skips
        // uploading.
        if (!offLine) {
            if (backListZGD.size < pathListZGD.size) {
                uploadPics(defectInsertQ, pathListZGD, backListZGD, itemCheck, *goTicket)
                return
            }
        }
        // Passing any goTicket value opens the ticket form instead of saving. Only its presence
        // matters, not its content.
        if (goTicket.isNotEmpty()) {
            // 5566: request code of the ticket form
            startActivityForResult(Intent(this, TicketInsertActivity::class.java)
                .apply {
                    putExtra("arg0", defectInsertQ)
                    putExtra("arg1", pathListZGD)
            }, 5566)
            return
        }
        // majorids keeps the order of zdsxItems, and itemids is reset to empty.
        defectInsertQ.apply {
            majorids = zdsxItems.map { it.id }

            itemids = ArrayList()
            this.pathListZGD = this@NBZGActivity.pathListZGD
            majorBean = zdsxItems
        }
        if (defectInsertQ.fineRequest != null) {
            if (!offLine) {
                if (defectInsertQ.fineRequest != null && backListFKD.size < pathListFKD.size) {
                    uploadPics(ticketQ as DefectInsertQ, pathListFKD, backListFKD, itemCheck)
                    return
                }
            }
            // Precondition: ticketQ must be set whenever fineRequest is set, or this throws.
            ticketQ!!.run {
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
        defectInsertQ.person?.let {
            val arrayList = ArrayList<DefectCCQ>()
            (it as List<SHCSR>).forEach { item ->
                arrayList.add(DefectCCQ(item.id, item.name))
            }
            defectInsertQ.personcc = arrayList
        }
        // The ticket's copy list is rebuilt on every save and is empty when it has no person list.
        if (defectInsertQ.fineRequest != null) {
            val arrayList = ArrayList<DefectCCQ>()
            ticketQ!!.person?.forEach { item ->
                arrayList.add(DefectCCQ(item.id, item.name))
            }
            ticketQ!!.personcc = arrayList
            ticketQ!!.initCCID()
        }
        saveDefect()
    }

}
