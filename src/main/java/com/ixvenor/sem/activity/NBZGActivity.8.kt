package com.ixvenor.sem.activity

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.event.RoomEvent
import com.ixvenor.sem.fragment.DoorsFragment
import com.ixvenor.sem.fragment.SGPicFragment
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.HXT
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.model.SGT
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.BaseTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.SortedMap
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    private lateinit var roomItems: List<RoomItem>
    var roomFragment: DoorsFragment = DoorsFragment()

    private var buildingChoose = 0
    private var roomChoose = 0
    private var floorChoose = 0
    private lateinit var defectInsertQ: DefectInsertQ
    lateinit var titles: ArrayList<String>
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    private var buildingName: String? = null
    private var floorName: String? = null
    private var roomName: String? = null
    private var drawingFragment = SGPicFragment()
    /**
     * Keyed by drawing level; key 0 is the top level set in initDrawingDrawer.
     */
    var drawingLevelFragment: SortedMap<Int, SGPicFragment> = sortedMapOf()
    private var offLine = false

    /**
     * Runs on the main thread because every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RoomEvent) {
        // Type 10 only closes the drawer and returns before any transaction is begun.
        if (event.type == 10) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            return
        }
        // One transaction covers every type except 10 and is committed once at the end; type 1
        // adds no fragment change, so its commit is empty.
        val ft = fragmentManager.beginTransaction()
        when (event.type) {
            0 -> {
                mFragmentContainerHelper.handlePageSelected(1)
                buildingChoose = event.choose
                // event.choose indexes roomItems directly, so roomItems must be loaded before this
                // event arrives.
                val roomItem: RoomItem = roomItems[event.choose]
                roomFragment.setChildren(roomItem.chirdren)
                ft.replace(R.id.drawer_c, roomFragment)
                buildingName = roomItem.name
                defectInsertQ.buildName = roomItem.name
                defectInsertQ.buildingId = roomItem.parentId
                defectInsertQ.unitId = roomItem.id
                if (event.close) {
                    // When close is set, the building alone is the final choice, so the label
                    // shows only its name.
                    findViewById<BaseInput>(R.id.part).setRightText(buildingName)
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
                }
            }
            1 -> {
                roomChoose = event.choose
                floorChoose = event.floor
                // Type 1 reads buildingChoose, saved by an earlier type 0 event, so a room can
                // only be resolved after a building was picked; the path is building, floor, room.
                val item: RoomItem = roomItems[buildingChoose].chirdren[floorChoose].chirdren[roomChoose]
                floorName = roomItems[buildingChoose].chirdren[floorChoose].name
                roomName = item.name
                defectInsertQ.floorId = roomItems[buildingChoose].chirdren[floorChoose].id
                defectInsertQ.doorId = item.id
                defectInsertQ.floorName = floorName
                defectInsertQ.doorName = roomName
                // The label joins building, floor and room with single spaces, e.g. "A 3 301".
                findViewById<BaseInput>(R.id.part).setRightText("$buildingName $floorName $roomName")
                findViewById<TextView>(R.id.loc_1).isSelected = false
                findViewById<TextView>(R.id.loc_2).isSelected = true
                findViewById<TextView>(R.id.loc_3).isSelected = false
                defectInsertQ.questionType = "0"
                defectInsertQ.planTypeId = "3"
                defectInsertQ.doorId = roomItems[buildingChoose].chirdren[floorChoose].chirdren[roomChoose].id

                //清除上次的平面图数据
                defectInsertQ.planId = null
                defectInsertQ.sgPicPath = null
                defectInsertQ.sgPicName = null

                NetUtil.init()
                        .postHXPic(defectInsertQ.doorId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                                BaseObserver<HXT>(this@NBZGActivity) {
                            override fun doAfter(t: HXT) {
                                // Only the first plan in the response is used for the request
                                // passed on.
                                defectInsertQ.hxPicName = t.value[0].planName
                                defectInsertQ.planId = t.value[0].planId
                                defectInsertQ.hxPicPath = t.value[0].filePath

                                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
                                // The drawer closes and the next screen opens only when the plan
                                // lookup succeeds; otherwise the plan fields stay cleared.
                                startActivity(ProblemPointActivity::class.java, defectInsertQ)
                            }
                        })
            }
            else -> {
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            }
        }
        ft.commit()
    }

    /**
     * initDrawingDrawer must run first; it sets mFragmentContainerHelper, which the event handler
     * uses for types 0 and the else branch.
     */
    private fun initDrawing() {
        initDrawingDrawer()
        initDrawingDrawerContent()
    }

    private fun initDrawingDrawer() {
        mFragmentContainerHelper =
                FragmentContainerHelper(findViewById<View>(R.id.magic_indicator) as MagicIndicator)
        titles = ArrayList()
        titles.add("请选择")
        // Each call resets the level map and titles, so level 0 always holds a fresh SGPicFragment
        // under the single "请选择" title.
        drawingLevelFragment.clear()
        drawingFragment = SGPicFragment()
        drawingLevelFragment[0] = drawingFragment

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        val commonNavigatorAdapter = DrawingDrawerAdapter(this)
        commonNavigator.setAdapter(commonNavigatorAdapter)
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        magicIndicator.setNavigator(commonNavigator)
    }

    private fun initDrawingDrawerContent() {
        if (offLine) {
            // Offline, drawings come from LitePal rows marked first = "true" for this project;
            // with none found the drawer is not opened.
            val s = LitePal.where("first = ? and proId = ?", "true", defectInsertQ.projectId).find(SGT::class.java)
            if (null == s || s.isEmpty()) {
                toast("没有找到施工平面图")
                return
            }
            drawingFragment.setChildren(s)
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END)
            findViewById<BaseTitle>(R.id.drawer_title).titleText!!.text = "选择施工图"
            val ft = fragmentManager.beginTransaction()
            ft.replace(R.id.drawer_c, drawingFragment)
            ft.commit()
            return
        }
        // The progress dialog is closed in doAfter, and the drawer opens only after the list
        // arrives.
        showProcessDialog()
        NetUtil.init()
                .postSGPiclist(defectInsertQ.projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object :
                                BaseObserverList<SGT>(
                                        this@NBZGActivity,
                                        false
                                ) {
                            override fun doAfter(t: List<SGT>) {
                                closeProcessDialog()
                                drawingFragment.setChildren(t)
                                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(
                                        GravityCompat.END
                                )
                                findViewById<BaseTitle>(R.id.drawer_title).titleText!!.text =
                                        "选择施工图"
                                val ft = fragmentManager.beginTransaction()
                                ft.replace(R.id.drawer_c, drawingFragment)
                                ft.commit()
                            }
                        })
    }
}
