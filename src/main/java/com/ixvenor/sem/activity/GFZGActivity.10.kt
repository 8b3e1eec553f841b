package com.ixvenor.sem.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.event.SGEvent
import com.ixvenor.sem.fragment.SGPicFragment
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.util.DialogFactory
import com.ixvenor.sem.view.BaseInput
import java.util.SortedMap
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private var buildingChoose: Int = 0
    lateinit var defectInsertQ: DefectInsertQ
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    private var offLine: Boolean = false
    lateinit var titles: ArrayList<String>
    var drawingLevelFragment: SortedMap<Int, SGPicFragment> = sortedMapOf()

    // Opens the next drawing level when the chosen item has children,
    // otherwise takes the chosen drawing as the location and opens the problem point screen.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: SGEvent) {
        // A close event only shuts the drawer and leaves the selection alone.
        if (event.close) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else {
            titles[event.level] = event.name

            findViewById<MagicIndicator>(R.id.magic_indicator).navigator.notifyDataSetChanged()
            // Fragments and title slots step by two per level, and the title index equals the
            // level. There must be a fragment at event.level, or the !! here throws.
            if (drawingLevelFragment[event.level]?.children!![event.choose].children != null &&
                    drawingLevelFragment[event.level]?.children!![event.choose].children!!.isNotEmpty()) {
                // Two title slots, a blank one and a prompt, are added only when this level is
                // opened the first time. Choosing again at the same level reuses them.
                if (drawingLevelFragment[event.level + 2] == null) {
                    titles.add("")
                    titles.add("请选择")
                }
                findViewById<MagicIndicator>(R.id.magic_indicator).navigator.notifyDataSetChanged()
                val dragDet = SGPicFragment()
                dragDet.level = event.level + 2
                dragDet.children = drawingLevelFragment[event.level]?.children!![event.choose].children
                // Any fragment already held at level + 2 is replaced.
                drawingLevelFragment[event.level + 2] = dragDet
                mFragmentContainerHelper.handlePageSelected(event.level + 2)
                val fm = fragmentManager
                val ft = fm.beginTransaction()
                buildingChoose = event.choose
                ft.replace(R.id.drawer_c, dragDet)
                ft.commit()
            } else {
                // A leaf was chosen, so the drawing itself becomes the location and the first
                // location option is marked.
                findViewById<BaseInput>(R.id.part).rightText = event.name
                findViewById<TextView>(R.id.loc_1).isSelected = true
                findViewById<TextView>(R.id.loc_2).isSelected = false
                findViewById<TextView>(R.id.loc_3).isSelected = false
                defectInsertQ.planId = event.id
                defectInsertQ.sgPicPath = event.picPath
                defectInsertQ.sgPicName = event.name
                defectInsertQ.questionType = "0"
                defectInsertQ.planTypeId = "1"
                // Fields from the other location kinds are cleared, so only the drawing location
                // goes with this record.
                defectInsertQ.hxPicPath = null
                defectInsertQ.hxPicName = null
                defectInsertQ.buildingId = null
                defectInsertQ.unitId = null
                defectInsertQ.floorId = null
                defectInsertQ.doorId = null
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                startActivity(ProblemPointActivity::class.java,defectInsertQ)
            }
        }
    }

    fun initCancel() {
        // Without a rectifyId the button cancels and finishes. With one it deletes, after
        // confirmation.
        if(empty(defectInsertQ.rectifyId)) {
            findViewById<TextView>(R.id.cancel).text = "取消"
            findViewById<TextView>(R.id.cancel).setOnClickListener { finish() }
        } else {
            findViewById<TextView>(R.id.cancel).text = "删除"
            findViewById<TextView>(R.id.cancel).setOnClickListener {
                DialogFactory.showDialog(this, "提示"
                        , "确定删除吗?","确定", "取消"
                        , runnableOk = { initDialogDelete() }
                        , runnableCancel = {})
            }
        }
    }

    fun initSave() {
        findViewById<TextView>(R.id.save).setOnClickListener {
            // Save sets offLine before building the record with false. Submit checks the network
            // type first and passes true.
            offLine = true
            initDefectInsertQ(false)
        }
    }

    fun initSubmit() {
        findViewById<TextView>(R.id.submit).setOnClickListener {
            initNetType()
            initDefectInsertQ(true)
        }
    }
}
