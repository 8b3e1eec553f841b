package com.ixvenor.sem.activity

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.event.ChooseEvent
import com.ixvenor.sem.model.CheckItem
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ProblemDescribe
import com.ixvenor.sem.model.Question
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.ZGDW
import com.ixvenor.sem.model.ZGR
import com.ixvenor.sem.prod.R
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    lateinit var defectInsertQ: DefectInsertQ
    private var checkItemName: String? = null

    // Copies the chosen value into the defect form and updates the matching input views.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ChooseEvent<*>) {
        val o = event.a
        if (o is SHCSR) {
            when (event.id) {
                R.id.fdshr -> {
                    val b = findViewById<BaseInput>(R.id.fdshr)
                    b.setRightText(o.name)
                    defectInsertQ.auditorId = o.id
                    defectInsertQ.auditor = o
                    // An id of "-1" means no auditor was picked, so the id is cleared, but the
                    // chosen object is still kept in auditor.
                    if ("-1" == defectInsertQ.auditorId) {
                        defectInsertQ.auditorId = null
                    }
                }
                R.id.cc -> {
                    if (event.s != null) {
                        defectInsertQ.person = event.s as List<SHCSR>
                    } else {
                        defectInsertQ.person = emptyList()
                    }

                    // A null or empty selection shows the fixed placeholder text instead of names.
                    if (event.s == null || event.s!!.size == 0) {
                        val b = findViewById<BaseInput>(R.id.cc)
                        b.setRightText("不选")
                    } else {

                        val builder = StringBuilder()
                        for (sC in defectInsertQ.person) {
                            builder.append(sC.name).append(",")
                        }
                        var ini = builder.toString();
                        // Every name is followed by a comma, so the last comma is removed: names A
                        // and B give "A,B".
                        if (ini?.endsWith(",") as Boolean) {
                            val i = builder.lastIndexOf(",")
                            builder.deleteCharAt(i)
                        }
                        val b = findViewById<BaseInput>(R.id.cc)
                        b.setRightArr()
                        b.setRightText(builder.toString())
                    }

                }
            }
        }


        if (o is ZGDW) {
            val b = findViewById<BaseInput>(R.id.repair_company)
            b.setRightText(o.supplierName)
            defectInsertQ.supplierId = o.secondParty
            defectInsertQ.supplierName = o.supplierName
            defectInsertQ.contractBillId = o.fid

            if (empty(o.managerName)) {
                val bnnn = findViewById<BaseInput>(R.id.repair_person)
                bnnn.setRightText("")
                defectInsertQ.userMessageId = null
                defectInsertQ.userMessageName = null
                defectInsertQ.userType = null
                // With no manager, the person left over from the previous company is cleared
                // rather than kept. Returning here only ends the handler, since a ZGDW matches
                // none of the later checks.
                return
            } else {
                val bnnn = findViewById<BaseInput>(R.id.repair_person)
                bnnn.setRightText(o.managerName)
                defectInsertQ.userMessageId = o.managerId
                defectInsertQ.userMessageName = o.managerName
                defectInsertQ.userType = o.userType

            }

        }
        if (o is ZGR) {
            val bn = findViewById<BaseInput>(R.id.repair_person)
            bn.setRightText(o.fcallname)
            defectInsertQ.userMessageId = o.id
            defectInsertQ.userMessageName = o.fcallname
            defectInsertQ.userType = o.userType
        }
        if (o is CheckItem) {
            // A CheckItem from any input other than problem_type is a check project. Choosing it
            // opens the description chooser for the defect.
            if (event.id != R.id.problem_type) {
                defectInsertQ.checkName = o.checkName
                defectInsertQ.checkProjectId = o.id
                checkItemName = o.checkName
                startActivity(DefectDesChooseActivity::class.java, R.id.problem_description, defectInsertQ)
            } else {
                val b = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_type)
                b.setRightText(o.checkName)
                defectInsertQ.rectifyTypeId = o.id
                defectInsertQ.checkTypeName = o.checkName
                // A new problem type resets the cached check state, with CHECK_LEVEL back to 0, so
                // the description chooser starts from this type.
                BaseSpUtil.put("cacheid", "")
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("CHECK_LEVEL", 0)
                BaseSpUtil.put("CHECK_TYPE", o.checkName)
                BaseSpUtil.put("CHECK_TYPE_LEVEL", o.templateType)
                // The description depends on the type, so the old one and its questionId are
                // cleared before the description chooser is opened again.
                val c = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)
                c.setRightText("")
                defectInsertQ.questionId = null
                findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description).performRightClick()
            }
        }
        if (o is ProblemDescribe) {
            val b = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)
            b.setRightText(o.questionDescription)
            defectInsertQ.questionId = o.id
            defectInsertQ.questionDescription = o.questionDescription
            findViewById<BaseInput>(com.ixvenor.sem.R.id.repair_limit).setRightText(o.timeLimit.toString() + "")
        }
        if (o is Question) {
            val b = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)
            b.setRightText(o.questionDescription)
            findViewById<BaseInput>(com.ixvenor.sem.R.id.repair_limit).setRightText(o.timeLimit.toString() + "")
            defectInsertQ.questionId = o.cid
            defectInsertQ.questionDescription = o.questionDescription
            // For a Question, checkName takes the description text and questionId comes from cid.
            defectInsertQ.checkName = o.questionDescription
            defectInsertQ.checkProjectId = o.checkId
        }
    }
}
