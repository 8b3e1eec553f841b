package com.ixvenor.sem.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ItemBean
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.view.BaseInput

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    private var ticketQ: TicketQ? = null
    private var photoAdpt: BaseRvAdapter<String>? = null
    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null
    private var kfjdAdpt: BaseRvAdapter<ItemBean>? = null
    internal val zdsxItems: ArrayList<MajorBean> = ArrayList()
    internal val kfjdItems: ArrayList<ItemBean> = ArrayList()
    private lateinit var yzcds: MutableList<MajorBean>
    private lateinit var kfjds: MutableList<ItemBean>
    internal val draftListZGD = ArrayList< String >()
    internal var pathListZGD: ArrayList< String > = ArrayList<String>()
    internal lateinit var defectInsertQ: DefectInsertQ

    /**
     * Fills the form fields, lists and photo gallery from a saved draft or offline defect record.
     */
    internal fun initDraftOrOfflineData() {
        // defectInsertQ, yzcds and kfjds are lateinit and must be assigned before this is called.
        val problemType = findViewById< BaseInput>(R.id.problem_type)
        problemType.setRightText(defectInsertQ.checkTypeName)
        val project = findViewById< BaseInput>(R.id.project)
        project.setRightText(defectInsertQ.projectName)
        // For plan type 3 the part reads building-floor-door, e.g. "A-3-301". Type 1 shows the
        // picture name instead.
        if ("3" == defectInsertQ.planTypeId) {
            val part = findViewById< BaseInput>(R.id.part)
            part.setRightText(defectInsertQ.buildName + "-" + defectInsertQ.floorName + "-" + defectInsertQ.doorName)
            val loc2 = findViewById< TextView>(R.id.loc_2)
            loc2.isSelected = true
        } else if ("1" == defectInsertQ.planTypeId) {
            val part = findViewById< BaseInput>(R.id.part)
            part.setRightText(defectInsertQ.sgPicName)
            val loc1 = findViewById< TextView>(R.id.loc_1)
            loc1.isSelected = true
        } else {
            val loc3 = findViewById< TextView>(R.id.loc_3)
            // performClick runs loc_3's click handler, whereas loc_1 and loc_2 are only marked
            // selected and their handlers do not run.
            loc3.performClick()
        }
        if (defectInsertQ.fineRequest != null) ticketQ = defectInsertQ.fineRequest
        if (!empty(defectInsertQ.checkName)) {
            val problem = findViewById< BaseInput>(R.id.problem_description)
            problem.setRightText(defectInsertQ.checkName)
        }
        // questionDescription is written to the same problem_description field after checkName, so
        // when both are non-empty the description wins.
        if (!empty(defectInsertQ.questionDescription)) {
            val problem = findViewById< BaseInput>(R.id.problem_description)
            problem.setRightText(defectInsertQ.questionDescription)
        }
        if (!empty(defectInsertQ.timeLimit)) {
            val repairLimit = findViewById< BaseInput>(R.id.repair_limit)
            repairLimit.setRightText(defectInsertQ.timeLimit)
        }
        if (!empty(defectInsertQ.remark)) {
            val remark = findViewById< EditText>(R.id.remark)
            remark.setText(defectInsertQ.remark)
        }
        if (!empty(defectInsertQ.supplierName)) {
            val repairCompany = findViewById< BaseInput>(R.id.repair_company)
            repairCompany.setRightText(defectInsertQ.supplierName)
        }
        if (!empty(defectInsertQ.userMessageName)) {
            val repairPerson = findViewById< BaseInput>(R.id.repair_person)
            repairPerson.setRightText(defectInsertQ.userMessageName)
        }
        if (defectInsertQ.auditor != null) {
            val auditor = defectInsertQ.auditor
            // auditorId is refreshed from the embedded auditor object so the two stay consistent.
            defectInsertQ.auditorId = auditor!!.id
            val fdshr = findViewById< BaseInput>(R.id.fdshr)
            fdshr.setRightText(auditor.name)
        }
        if (defectInsertQ.personcc != null) {
            if (defectInsertQ.personcc!!.size > 0) {
                val ccList = ArrayList< SHCSR>()
                for (i in defectInsertQ.personcc!!) {
                    ccList.add(SHCSR().also {
                        it.id = i.id
                        it.name = i.user_message_name

                    })
                }
                defectInsertQ.setPerson(ccList)
                val cc = findViewById< BaseInput>(R.id.cc)
                // Shows only the first copied person's name followed by 等... as a summary.
                cc.setRightText(defectInsertQ.personcc!![0].user_message_name + "等...")
            }
        }
        // When person is non-empty, this replaces the cc text set above with the full comma-joined
        // name list.
        if (defectInsertQ.person != null) {
            if (defectInsertQ.person!!.size > 0) {
                val ccr = StringBuilder()
                for (i in defectInsertQ.person!!) {
                    ccr.append(i.name).append(",")
                }
                // Drops the trailing separator, so names A and B give "A,B" instead of "A,B,".
                if (ccr.toString().endsWith(","))
                    ccr.deleteCharAt(ccr.lastIndexOf(","))
                val cc = findViewById< BaseInput>(R.id.cc)
                cc.setRightArr()
                cc.setRightText(ccr.toString())
            }
        }
        // Server file records take precedence. Locally kept pathListZGD is used only when files is
        // null or empty.
        if (defectInsertQ.files != null && defectInsertQ.files!!.size > 0) {
            for (i in defectInsertQ.files!!) {
                draftListZGD.add("http://files.example:8080/rest/api/sftp/show?path=" + i.filePath)
            }
            // Inserting at index 0 puts draft photos ahead of any entries already in pathListZGD.
            pathListZGD.addAll(0, draftListZGD)
            // photoAdpt must be created before this runs, or the !! throws.
            photoAdpt!!.initItems(pathListZGD)
        } else if (defectInsertQ.pathListZGD != null) {
            if (defectInsertQ.pathListZGD!!.size > 0) {
                draftListZGD.addAll(defectInsertQ.pathListZGD!!)
                pathListZGD.addAll(0, draftListZGD)
                photoAdpt!!.initItems(pathListZGD)
            }
        }
        if (defectInsertQ.majorBean != null) {
            if (defectInsertQ.majorBean!!.size > 0) {
                zdsxItems.clear()
                // Matches are collected in yzcds order, not saved order. A saved ID listed twice
                // adds the same bean twice.
                yzcds.forEach { bean ->
                    defectInsertQ.majorBean!!.forEach {
                        if (bean.id == it.id) {
                            MajorBean().also { mb ->
                                mb.id = bean.id
                                mb.issueName = bean.issueName
                            }
                            zdsxItems.add(bean)
                        }
                    }
                }
                when {
                    // Only a single match named 一般事项 or 一般偏差 selects lv_1. Several matches, any
                    // other name, or no matching IDs at all (size 0) select lv_2.
                    zdsxItems.size == 1 -> when {
                        zdsxItems[0].issueName == "一般事项" -> {
                            val lv1 = findViewById< CheckBox>(R.id.lv_1)
                            lv1.performClick()
                        }
                        zdsxItems[0].issueName == "一般偏差" -> {
                            val lv1 = findViewById< CheckBox>(R.id.lv_1)
                            lv1.performClick()
                        }
                        else -> {
                            val lv2 = findViewById< CheckBox>(R.id.lv_2)
                            lv2.performClick()
                        }
                    }
                    else -> {
                        val lv2 = findViewById< CheckBox>(R.id.lv_2)
                        lv2.performClick()
                    }
                }
                zdsxAdpt?.notifyDataSetChanged()
            }
        }
        if (defectInsertQ.itemBean != null) {
            if (defectInsertQ.itemBean!!.size > 0) {
                kfjdItems.clear()
                kfjds.forEach { bean ->
                    defectInsertQ.itemBean!!.forEach {
                        if (bean.id == it.id) {
                            ItemBean().also { mb ->
                                mb.id = bean.id
                                mb.itemName = bean.itemName
                            }
                            kfjdItems.add(bean)
                        }
                    }
                }
                kfjdAdpt?.notifyDataSetChanged()
            }
        }
        // Either a stored fineId or a pending fineRequest switches the form to the ticket option
        // and shows the quota in yuan.
        if (defectInsertQ.fineId != null || defectInsertQ.fineRequest != null) {
            val ticketNo = findViewById< CheckBox>(R.id.ticket_no)
            ticketNo.isChecked = false
            val ticket = findViewById< CheckBox>(R.id.ticket)
            ticket.isChecked = true
            val quota = findViewById< BaseInput>(R.id.quota)
            quota.visibility = View.VISIBLE
            findViewById< BaseInput>(R.id.quota).setRightText(defectInsertQ.quota.toString() + "元")
        }
    }

}
