package com.ixvenor.sem.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.view.BaseInput

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private lateinit var defectInsertQ: DefectInsertQ
    private var photoAdpt: BaseRvAdapter<String>? = null
    private var ticketQ: TicketQ? = null
    private lateinit var yzcds: List<MajorBean>
    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null
    var pathListZGD = ArrayList<String>()//内部整改单
    val draftListZGD = ArrayList<String>()//草稿内部整改单
    val zdsxItems = ArrayList<MajorBean>()

    private fun initDraftOrOfflineData() {
        findViewById<BaseInput>(R.id.problem_type)
                .setRightText(defectInsertQ.checkTypeName)
        findViewById<BaseInput>(R.id.project)
                .setRightText(defectInsertQ.projectName)
        if ("3" == defectInsertQ.planTypeId) {//户型图
            findViewById<BaseInput>(R.id.part)
                    .setRightText(defectInsertQ.buildName + "-" + defectInsertQ.floorName + "-" + defectInsertQ.doorName)
            findViewById<TextView>(R.id.loc_2).isSelected = true
        } else if ("1" == defectInsertQ.planTypeId) {//施工图纸
            findViewById<BaseInput>(R.id.part).setRightText(defectInsertQ.sgPicName)
            findViewById<TextView>(R.id.loc_1).isSelected = true
        } else {
            // Any planTypeId other than "3" or "1", including null, falls back to off-site.
            // performClick only runs the loc_3 listener if initProblemLoction has already been
            // called.
            findViewById<TextView>(R.id.loc_3).performClick()
        }
        if (defectInsertQ.fineRequest != null)
            ticketQ = defectInsertQ.fineRequest//单据类型
        if (!empty(defectInsertQ.checkName))//问题原因
            findViewById<BaseInput>(R.id.problem_description).setRightText(defectInsertQ.checkName)
        // When both are set, questionDescription overwrites checkName in the same field.
        if (!empty(defectInsertQ.questionDescription))//问题原因
            findViewById<BaseInput>(R.id.problem_description).setRightText(defectInsertQ.questionDescription)
        if (!empty(defectInsertQ.timeLimit))//整改期限
            findViewById<BaseInput>(R.id.repair_limit).setRightText(defectInsertQ.timeLimit)
        if (!empty(defectInsertQ.remark))//备注
            findViewById<EditText>(R.id.remark).setText(defectInsertQ.remark)
        if (!empty(defectInsertQ.groupName))//整改单位
            findViewById<BaseInput>(R.id.repair_company).setRightText(defectInsertQ.groupName)
        if (!empty(defectInsertQ.name))//整改人
            findViewById<BaseInput>(R.id.repair_person).setRightText(defectInsertQ.name)
        if ("1" == defectInsertQ.isEngineer) {//工程师
            findViewById<RelativeLayout>(R.id.md_show).visibility = View.VISIBLE
        }
        // personcc is copied into person, so the next block replaces the "等..." text with the full
        // list of names.
        if (defectInsertQ.personcc != null) {
            if (defectInsertQ.personcc.size > 0) {//抄送人
                var ccList = ArrayList<SHCSR>()
                for (c in defectInsertQ.personcc) {
                    var s = SHCSR()
                    s.id = c.id
                    s.name = c.user_message_name
                    ccList.add(s)
                }
                defectInsertQ.person = ccList
                findViewById<BaseInput>(R.id.cc).setRightText(defectInsertQ.personcc[0].user_message_name + "等...")
            }
        }
        if (defectInsertQ.person != null) {
            if (defectInsertQ.person.size > 0) {
                val sb = StringBuilder()
                for (p in defectInsertQ.person)
                    sb.append(p.name).append(",")
                // Drops the trailing separator, e.g. "A,B," becomes "A,B".
                if (sb.endsWith(","))
                    sb.deleteCharAt(sb.lastIndexOf(","))
                findViewById<BaseInput>(R.id.cc).setRightArr()
                findViewById<BaseInput>(R.id.cc).setRightText(sb.toString())
            }
        }
        // Server files take priority; local draft paths are used only when files is null or empty.
        if (defectInsertQ.files != null && defectInsertQ.files.size > 0) {
            for (pic in defectInsertQ.files)
                draftListZGD.add("http://server.example:8080/rest/api/sftp/show?path=${pic.filePath}")
            // Inserts the draft photos at index 0, ahead of any paths already in pathListZGD.
            // photoAdpt must be created before this runs, or !! throws.
            pathListZGD.addAll(0, draftListZGD)
            photoAdpt!!.initItems(pathListZGD)
        } else if (defectInsertQ.pathListZGD != null) {
            if (defectInsertQ.pathListZGD.size > 0) {
                draftListZGD.addAll(defectInsertQ.pathListZGD)
                pathListZGD.addAll(0, draftListZGD)
                photoAdpt!!.initItems(pathListZGD)
            }
        }
        if (defectInsertQ.majorBean != null) {
            if (defectInsertQ.majorBean.size > 0) {//重点事项
                zdsxItems.clear()
                // The result follows yzcds order, not the draft order. An id repeated in majorBean
                // is added once per repeat. yzcds must be initialised before this runs.
                for (y in yzcds)
                    for (d in defectInsertQ.majorBean)
                        if (y.id == d.id) {
                            val xm = MajorBean()
                            xm.id = y.id
                            xm.issueName = y.issueName
                            zdsxItems.add(y)
                        }
                // Only a single item named "一般事项" or "一般偏差" selects lv_1. Any other single item,
                // or two or more items, selects lv_2.
                if (zdsxItems.size == 1) {
                    if (zdsxItems[0].issueName == "一般事项") {
                        findViewById<CheckBox>(R.id.lv_1).performClick()
                    } else if (zdsxItems[0].issueName == "一般偏差") {
                        findViewById<CheckBox>(R.id.lv_1).performClick()
                    } else {
                        findViewById<CheckBox>(R.id.lv_2).performClick()
                    }
                } else {
                    findViewById<CheckBox>(R.id.lv_2).performClick()
                }
                zdsxAdpt?.notifyDataSetChanged()
            }
        }
    }

    private fun initProblemLoction() {
        findViewById<TextView>(R.id.loc_1).setOnClickListener {
            // A project must be chosen before a drawing or room can be picked.
            if (empty(defectInsertQ.projectId)) {
                toast("请先选择项目")
                return@setOnClickListener
            }
            initDrawing()
        }
        findViewById<TextView>(R.id.loc_2).setOnClickListener {
            if (empty(defectInsertQ.projectId)) {
                toast("请先选择项目")
                return@setOnClickListener
            }
            initRooms()
        }
        findViewById<TextView>(R.id.loc_3).setOnClickListener {
            findViewById<TextView>(R.id.loc_1).isSelected = false
            findViewById<TextView>(R.id.loc_2).isSelected = false
            findViewById<TextView>(R.id.loc_3).isSelected = true
            findViewById<BaseInput>(R.id.part).setRightText("非现场")
            // The part picker is disabled while the location is off-site.
            findViewById<BaseInput>(R.id.part).setRightClick(false)
            defectInsertQ.questionType = "1"
            // Clears every plan, door and point field, so no data from an earlier drawing or room
            // choice remains.
            defectInsertQ.planTypeId = null
            defectInsertQ.doorId = null
            defectInsertQ.sgPicName = null
            defectInsertQ.hxPicName = null
            defectInsertQ.sgPicPath = null
            defectInsertQ.hxPicPath = null
            defectInsertQ.points = null
        }
    }

}
