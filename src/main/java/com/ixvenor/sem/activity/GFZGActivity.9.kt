package com.ixvenor.sem.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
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
import com.ixvenor.sem.model.Project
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

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    private var offLine = false
    private var floorName: String? = null
    private var buildingName: String? = null
    private var roomName: String? = null

    private lateinit var titles: ArrayList<String>
    private var drawingFragment = SGPicFragment()

    internal var drawingLevelFragment: SortedMap<Int, SGPicFragment> = sortedMapOf()

    private lateinit var defectInsertQ: DefectInsertQ
    private lateinit var roomItems: List<RoomItem>

    internal var roomFragment = DoorsFragment()
    private var buildingChoose: Int = 0
    private var floorChoose: Int = 0
    private var roomChoose: Int = 0


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(roomEvent: RoomEvent) {
        // type 10 only closes the drawer
        when (roomEvent.type) {
            // Type 10 returns before a transaction is begun, so closing the drawer never commits a
            // fragment transaction.
            10 -> {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                return
            }
        }
        // One transaction serves every branch below and is committed once at the end. Only type 0
        // adds a replace, so the other types commit an empty transaction.
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        // type 0: building chosen, type 1: room chosen, anything else: back to the first page
        when (roomEvent.type) {
            0 -> {
                mFragmentContainerHelper.handlePageSelected(1)
                buildingChoose = roomEvent.choose
                // The chosen building index is kept in buildingChoose so that a later type 1 event
                // can walk the same tree. If no type 0 event came first, index 0 is used.
                val item = roomItems[buildingChoose]


                // This local shadows the field. It holds only the children of the chosen building,
                // which become the room page's content.
                val roomItems: List<RoomItem> = item.chirdren
                roomFragment.setChildren(roomItems)
                ft.replace(R.id.drawer_c, roomFragment)
                buildingName = item.getName()
                defectInsertQ.buildName = item.getName()
                // The chosen entry's parentId is stored as the building and its own id as the
                // unit.
                defectInsertQ.buildingId = item.parentId
                defectInsertQ.unitId = item.id

                // Without close, the drawer stays open on the room page and the part label is not
                // updated yet.
                if (roomEvent.close) {
                    findViewById<BaseInput>(R.id.part).setRightText(buildingName)
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                }
            }
            1 -> {
                roomChoose = roomEvent.choose
                floorChoose = roomEvent.floor
                // Path is building, then floor, then room. Each index must be in range of its
                // level's chirdren, or this throws.
                val floorItem = roomItems[buildingChoose].chirdren[floorChoose]
                val item = floorItem.chirdren[roomChoose]
                floorName = floorItem.getName()
                roomName = item.getName()

                defectInsertQ.floorId = floorItem.id
                defectInsertQ.doorId = item.id
                defectInsertQ.floorName = floorName
                defectInsertQ.doorName = roomName
                findViewById<BaseInput>(R.id.part).setRightText("$buildingName-$floorName-$roomName")
                // Picking a room selects loc_2 and clears the other two location options.
                findViewById<TextView>(R.id.loc_1).isSelected = false
                findViewById<TextView>(R.id.loc_2).isSelected = true
                findViewById<TextView>(R.id.loc_3).isSelected = false
                defectInsertQ.questionType = "0"
                defectInsertQ.planTypeId = "3"
                defectInsertQ.doorId = roomItems[buildingChoose].chirdren[floorChoose].chirdren[roomChoose].id

                // These are cleared so that plan and picture values from an earlier selection are
                // not sent on. planId is refilled from the response.
                defectInsertQ.planId = null
                defectInsertQ.sgPicPath = null
                defectInsertQ.sgPicName = null

                NetUtil.init()
                    .postHXPic(defectInsertQ.doorId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HXT>(this) {
                        override fun doAfter(t: HXT) {
                            // An empty or null list leaves the drawer open and only shows a toast.
                            // Otherwise the first plan is used.
                            if (t.value != null && t.value!!.isNotEmpty()) {
                                defectInsertQ.hxPicName = t.value?.get(0)?.planName
                                defectInsertQ.planId = t.value?.get(0)?.planId
                                defectInsertQ.hxPicPath = t.value?.get(0)?.filePath
                                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                                startActivity(
                                    ProblemPointActivity::class.java,
                                    defectInsertQ
                                )
                            } else {
                                toast("没有户型图")
                            }
                        }
                    })

            }
            else -> {
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            }
        }
        ft.commit()
    }

    private fun initDrawing() {
        initDrawingDrawer()
        initDrawingDrawerContent()
    }

    private fun initDrawingDrawer() {
        mFragmentContainerHelper = FragmentContainerHelper(findViewById(R.id.magic_indicator))
        titles = ArrayList()
        titles.add("请选择")
        // Rebuilding starts from a single level. A fresh fragment is placed at key 0, so stale
        // deeper levels are dropped.
        drawingLevelFragment.clear()

        drawingFragment = SGPicFragment()
        drawingLevelFragment[0] = drawingFragment

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.adapter = DrawingNavigatorAdapter(this)
        val indicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        indicator.navigator = commonNavigator
    }

    private fun initDrawingDrawerContent() {
        // Offline, drawings come from the local LitePal store, limited to rows flagged first for
        // this project. Online, they are fetched.
        if (offLine) {
            val sgps = LitePal
                .where("first = ? and proId = ?", "true", defectInsertQ.projectId)
                .find(SGT::class.java)
            // With no drawings, the drawer is never opened.
            if (sgps == null || sgps.isEmpty()) {
                toast("没有找到施工平面图")
                return
            } else {
                drawingFragment.setChildren(sgps)

                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
                val title = findViewById<BaseTitle>(R.id.drawer_title)
                title.getTitleText().text = "选择施工图"
                val fm = fragmentManager
                val ft = fm.beginTransaction()
                ft.replace(R.id.drawer_c, drawingFragment)
                ft.commit()
            }
        } else {
            val proT = Project()
            proT.projectId = defectInsertQ.projectId
            println("__________abc___11__________" + proT.projectId)
            showProcessDialog()

            NetUtil.init().postSGPiclist(defectInsertQ.projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserverList<SGT>(this, false) {
                    override fun doAfter(t: List<SGT>) {
                        // The dialog shown before the request is closed here, before the result is
                        // checked, so it also closes on an empty list.
                        closeProcessDialog()
                        if (t.isEmpty()) {
                            toast("没有找到施工平面图")
                        } else {
                            drawingFragment.setChildren(t)

                            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
                            val title = findViewById<BaseTitle>(R.id.drawer_title)
                            title.getTitleText().text = "选择施工图"
                            val fm = fragmentManager
                            val ft = fm.beginTransaction()
                            ft.replace(R.id.drawer_c, drawingFragment)
                            ft.commit()
                        }
                    }
                })
        }
    }

}
