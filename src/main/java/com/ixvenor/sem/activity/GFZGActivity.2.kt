package com.ixvenor.sem.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.model.CheckItem
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import org.litepal.LitePal

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    private lateinit var defectInsertQ: DefectInsertQ

    private val zdsxItems = ArrayList<MajorBean>()

    // Selects the remembered check type, otherwise falls back to the quality management type
    private fun initPre() {
        // defectInsertQ must be assigned before this runs, since rectifyFrom is read to filter
        // rows with flevel 0.
        val checkItems = LitePal.where("flevel=? and type = ?", "0", defectInsertQ.rectifyFrom).find<CheckItem>(CheckItem::class.java)
        // An empty or null result leaves the type unset and the stored keys untouched.
        if (checkItems != null && checkItems.size > 0) {
            for (c in checkItems) {
                if (BaseSpUtil.getString("CHECK_TYPE") == c.checkName) {
                    val input = findViewById<BaseInput>(R.id_2.problem_type)
                    input.setRightText(c.checkName)
                    defectInsertQ.rectifyTypeId = c.id
                    defectInsertQ.checkTypeName = c.checkName
                    return
                }
            }
            // This runs only when no row matches the remembered CHECK_TYPE. Only this path stores
            // CHECK_TYPE_LEVEL.
            for (c in checkItems) {
                if ("质量管理类" == c.checkName) {
                    val input = findViewById<BaseInput>(R.id_2.problem_type)
                    input.setRightText(c.checkName)
                    defectInsertQ.rectifyTypeId = c.id
                    defectInsertQ.checkTypeName = c.checkName
                    BaseSpUtil.put("CHECK_TYPE_LEVEL", c.templateType)
                    return
                }
            }
            // When neither match is found, the cached check keys are cleared so stale values are
            // not reused.
            BaseSpUtil.put("cacheid", "")
            BaseSpUtil.put("LAST_CHECK", "")
            BaseSpUtil.put("CHECK_LEVEL", 0)
        }
    }

    private fun initRemark() {
        findViewById<EditText>(R.id_2.remark).addTextChangedListener(RemarkWatcher(this))
    }

    private fun initFK() {
        findViewById<CheckBox>(R.id_2.ticket).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Without permission, the no-ticket click runs instead, which unchecks ticket and
                // clears the fine fields.
                if ("1" != BaseSpUtil.getString("TICKET_QUANXIAN")) {
                    this@GFZGActivity.toast("您没有罚款单权限!")
                    findViewById<CheckBox>(R.id_2.ticket_no).performClick()
                    return
                }
                // Both boxes are set by hand so the two act as an exclusive pair.
                findViewById<CheckBox>(R.id_2.ticket).isChecked = true
                findViewById<CheckBox>(R.id_2.ticket_no).isChecked = false
                initNetType()
                initDefectInsertQ(true, "goTicket")
            }
        })
        findViewById<CheckBox>(R.id_2.ticket_no).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                findViewById<CheckBox>(R.id_2.ticket).isChecked = false
                findViewById<CheckBox>(R.id_2.ticket_no).isChecked = true
                defectInsertQ.fineId = null
                defectInsertQ.fineRequest = null
                findViewById<BaseInput>(R.id_2.quota)!!.visibility = View.GONE
            }
        })
    }

    private fun initYzcdAndKfjdEvent() {
        findViewById<CheckBox>(R.id_2.lv_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                findViewById<CheckBox>(R.id_2.lv_1).isChecked = true
                findViewById<CheckBox>(R.id_2.lv_2).isChecked = false
                findViewById<RecyclerView>(R.id_2.zdsx).visibility = View.GONE
                zdsxItems.clear()
                zdsxItems.add(MajorBean("0", "一般事项", "1"))
            }
        })
        // Makes level one the default, so zdsxItems starts with exactly one entry.
        findViewById<CheckBox>(R.id_2.lv_1).performClick()
        findViewById<CheckBox>(R.id_2.lv_2).setOnClickListener(LevelTwoClickListener(this))
    }

}
