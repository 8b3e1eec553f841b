package com.ixvenor.sem.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.event.SGEvent
import com.ixvenor.sem.fragment.SGPicFragment
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.view.BaseInput
import java.util.SortedMap
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private var buildingChoose: Int = 0

    lateinit var defectInsertQ: DefectInsertQ

    lateinit var mFragmentContainerHelper: FragmentContainerHelper

    private var offLine: Boolean = false

    lateinit var titles: ArrayList<String>

    var drawingLevelFragment: SortedMap<Int, SGPicFragment> = sortedMapOf()

    /**
     * Runs on the main thread because the handler updates views and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: SGEvent) {
        // A close event only shuts the drawer and changes no selection.
        if (event.close) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            return
        }
        // The tab for event.level must already exist. Its placeholder title is replaced by the
        // chosen name.
        titles[event.level] = event.name
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator.notifyDataSetChanged()
        // Drill down to the next drawing level when the chosen item has children
        if (drawingLevelFragment[event.level]?.children!![event.choose].children != null
                && drawingLevelFragment[event.level]?.children!![event.choose].children.size > 0) {
            // Titles grow by two per new level: a blank entry at level+1 and a placeholder at
            // level+2. Skip adding them when that level already exists, so re-drilling does not
            // repeat tabs.
            if (drawingLevelFragment[event.level + 2] == null) {
                titles.add("")
                titles.add("请选择")
            }
            findViewById<MagicIndicator>(R.id.magic_indicator).navigator.notifyDataSetChanged()
            val fragment = SGPicFragment()
            fragment.level = event.level + 2
            fragment.children = drawingLevelFragment[event.level]?.children!![event.choose].children
            drawingLevelFragment[event.level + 2] = fragment
            // Move the indicator to the new tab at level+2.
            mFragmentContainerHelper.handlePageSelected(event.level + 2)
            val fm = fragmentManager
            val ft = fm.beginTransaction()
            buildingChoose = event.choose
            ft.replace(R.id.drawer_c, fragment)
            ft.commit()
            return
        }
        findViewById<BaseInput>(R.id.part).rightText = event.name
        findViewById<TextView>(R.id.loc_1).isSelected = true
        findViewById<TextView>(R.id.loc_2).isSelected = false
        findViewById<TextView>(R.id.loc_3).isSelected = false
        defectInsertQ.planId = event.id
        defectInsertQ.sgPicPath = event.picPath
        defectInsertQ.sgPicName = event.name
        defectInsertQ.questionType = "0"
        defectInsertQ.planTypeId = "1"
        // Clear the hx picture and building/unit/floor/door fields so a previous location choice
        // does not carry into ProblemPointActivity.
        defectInsertQ.hxPicName = null
        defectInsertQ.hxPicPath = null
        defectInsertQ.buildingId = null
        defectInsertQ.unitId = null
        defectInsertQ.floorId = null
        defectInsertQ.doorId = null
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        startActivity(ProblemPointActivity::class.java, defectInsertQ)
    }

    private fun initCancel() {
        // An empty rectifyId means a new record, which can only be cancelled. Otherwise the button
        // deletes it.
        if (empty(defectInsertQ.rectifyId)) {
            findViewById<TextView>(R.id.cancel).text = "取消"
            findViewById<TextView>(R.id.cancel).setOnClickListener(CancelListener(this))
        } else {
            findViewById<TextView>(R.id.cancel).text = "删除"
            findViewById<TextView>(R.id.cancel).setOnClickListener(DeleteListener(this))
        }
    }

    private fun initSave() {
        findViewById<TextView>(R.id.save).setOnClickListener {
            // Save marks the record offLine before building it. Submit calls initNetType instead.
            offLine = true
            initDefectInsertQ(false)
        }
    }

    private fun initSubmit() {
        findViewById<TextView>(R.id.submit).setOnClickListener {
            initNetType()
            initDefectInsertQ(true)
        }
    }
}
