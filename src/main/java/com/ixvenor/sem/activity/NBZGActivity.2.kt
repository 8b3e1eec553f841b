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

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    /**
     * Must be assigned before initPre runs, or access throws.
     */
    lateinit var defectInsertQ: DefectInsertQ

    /**
     * 构建上一次检查的Item
     */
    private fun initPre() {
        val itemList = LitePal.where("flevel=? and type = ?", "0", defectInsertQ.rectifyFrom)
                .find(CheckItem::class.java)
        if (itemList != null && itemList.size>0) {
            for (item in itemList) {
                val checkType = BaseSpUtil.getString("CHECK_TYPE")
                if (checkType == item.checkName) {
                    val problemType = findViewById<BaseInput>(R.id.problem_type)
                    problemType.setRightText(item.checkName)
                    // A saved match keeps the stored CHECK_TYPE_LEVEL; only the fallback below
                    // rewrites it.
                    defectInsertQ.rectifyTypeId = item.id
                    defectInsertQ.checkTypeName = item.checkName
                    return
                }
            }
            // 没有匹配上次的检查类型时，默认选择质量管理类
            for (item in itemList) {
                if ("质量管理类" == item.checkName) {
                    val problemType = findViewById<BaseInput>(R.id.problem_type)
                    problemType.setRightText(item.checkName)
                    defectInsertQ.rectifyTypeId = item.id
                    defectInsertQ.checkTypeName = item.checkName
                    BaseSpUtil.put("CHECK_TYPE_LEVEL", item.templateType)
                    return
                }
            }
            // Reached only when rows exist but none matches; an empty query leaves these values
            // unchanged.
            BaseSpUtil.put("cacheid", "")
            BaseSpUtil.put("LAST_CHECK", "")
            BaseSpUtil.put("CHECK_LEVEL", 0)
        }
    }

    /***********************模块初始化***************************************************/
    /**
     * 问题描述初始化
     */
    private fun initRemark() {
        val remark = findViewById<EditText>(R.id.remark)
        remark.addTextChangedListener(RemarkTextWatcher(this))
    }

    /**
     * 一般事项和危大事项
     */
    internal val zdsxItems = ArrayList<MajorBean>()

    private fun initYzcdAndKfjdEvent() {
        val majorLv1 = findViewById<CheckBox>(R.id.lv_1)
        majorLv1.setOnClickListener {
            // A checkbox toggles on click, so lv_1 is forced back on and lv_2 off, making the pair
            // act like radio buttons.
            findViewById<CheckBox>(R.id.lv_1).isChecked = true
            findViewById<CheckBox>(R.id.lv_2).isChecked = false
            findViewById<RecyclerView>(R.id.zdsx).visibility = View.GONE
            // Clearing first keeps exactly one entry, however often lv_1 is clicked.
            zdsxItems.clear()
            zdsxItems.add(MajorBean("0", "一般事项", "1"))
        }
        val majorLv2 = findViewById<CheckBox>(R.id.lv_2)
        // Clicking lv_1 before lv_2 has a listener sets the default: lv_1 checked, zdsx hidden,
        // and zdsxItems holding one entry.
        majorLv1.performClick()
        majorLv2.setOnClickListener(YzcdKfjdClickListener(this@NBZGActivity))
    }

}
