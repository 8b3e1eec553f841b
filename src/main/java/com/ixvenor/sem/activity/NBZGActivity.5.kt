package com.ixvenor.sem.activity

import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.fragment.DoorsFragment
import com.ixvenor.sem.fragment.RoomsFragment
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.MatterIndex
import com.ixvenor.sem.model.Project
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.BaseTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.jetbrains.anko.find
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    lateinit var mFragmentContainerHelper: FragmentContainerHelper

    lateinit var defectInsertQ: DefectInsertQ

    lateinit var titles: ArrayList<String>

    var buildingFragment: RoomsFragment = RoomsFragment()
    var roomFragment: DoorsFragment = DoorsFragment()

    private var photoAdpt: BaseRvAdapter<String>? = null
    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null

    private var offLine = false

    private lateinit var roomItems: MutableList<RoomItem>
    private lateinit var yzcds: List<MajorBean>
    private var typeIntent: String? = null
    private var checkItemName: String? = null

    /**
     * Offline reads cached rows flagged first="true" for this project from LitePal; online asks
     * the server. In both paths an empty list only shows a toast and the drawer stays closed.
     */
    private fun initRooms() {
        if (offLine) {
            showProcessDialog()
            LitePal.where("first=? and proId = ? ", "true", defectInsertQ.projectId).findAsync(RoomItem::class.java).listen(object : FindMultiCallback{
                // LitePal returns a generic list, so the cast to RoomItem relies on the query
                // having named RoomItem::class.java.
                override fun <T: Any?> onFinish(t: MutableList<T>) {
                    @Suppress("UNCHECKED_CAST")
                    roomItems = t as MutableList<RoomItem>
                    closeProcessDialog()
                    if(roomItems == null || roomItems.size == 0) {
                        roomItems.clear()
                        toast("没有找到户型图")
                    } else {
                        // initRoomDrawer must run first: it assigns the lateinit
                        // mFragmentContainerHelper that initRoomDrawerContent calls.
                        initRoomDrawer()
                        initRoomDrawerContent()
                    }
                }
            })
        } else {
            val project = Project()
            project.projectId = defectInsertQ.projectId
            showProcessDialog()
            NetUtil.init().postRoomPiclist(project)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            object : BaseObserverList<RoomItem>(this, false) {

                                override fun doAfter(t: MutableList<RoomItem>) {
                                    closeProcessDialog()
                                    roomItems = t
                                    closeProcessDialog()
                                    if(roomItems == null || roomItems.size == 0) {
                                        roomItems.clear()
                                        toast("没有找到户型图")
                                    } else {
                                        initRoomDrawer()
                                        initRoomDrawerContent()
                                    }
                                }
                            }
                    )
        }
    }

    private fun initRoomDrawer() {
        // Rebuilt on every successful load, so the indicator and titles are reset each time the
        // drawer is opened.
        mFragmentContainerHelper = FragmentContainerHelper(find(R.id.magic_indicator))
        titles = ArrayList()
        // Title order matches the fragment types set below: index 0 is the building/unit level,
        // index 1 the household level.
        titles.add("楼栋单元")
        titles.add("户")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.adapter = RoomTitleAdapter(this)
        find<MagicIndicator>(R.id.magic_indicator).setNavigator(commonNavigator)
    }

    private fun initRoomDrawerContent() {
        // Opening in code still works while the drawer is locked closed; the lock only blocks user
        // swipes.
        find<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
        buildingFragment.type = 0
        roomFragment.type = 1
        // Only the building level receives the loaded list; the drawer always starts on it, at
        // page 0.
        buildingFragment.children = roomItems
        mFragmentContainerHelper.handlePageSelected(0)
        val title = find<BaseTitle>(R.id.drawer_title)
        with(title.titleText) { text = "选择户型" }
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.drawer_c, buildingFragment)
        ft.commit()
    }

    private fun initYZCDList() {
        zdsxAdpt = YzcdListAdapter(this, this)
        find<RecyclerView>(R.id.zdsx).adapter = zdsxAdpt
        // Nested scrolling is off so the three-column grid scrolls with its parent instead of by
        // itself.
        find<RecyclerView>(R.id.zdsx).isNestedScrollingEnabled = false
        find<RecyclerView>(R.id.zdsx).layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
    }

    private fun initPhotos() {
        photoAdpt = PhotoListAdapter(this, this)
        find<RecyclerView>(R.id.photos).adapter = photoAdpt
        find<RecyclerView>(R.id.photos).isNestedScrollingEnabled = false
        find<RecyclerView>(R.id.photos).layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
    }

    private fun initYzcdAndKfjdData() {
        NetUtil.init().postMatterIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MatterIndex>(this) {
                    override fun doAfter(t: MatterIndex) {
                        // yzcds keeps the full list, general matters included; only the adapter
                        // gets the filtered list.
                        yzcds = t.major
                        // 只显示非通用事项
                        zdsxAdpt!!.initItems(yzcds.filter { x -> x.isGeneralMatter != "1" })
                    }
                })
    }

    private fun initDrawer() {
        // 拦截点击，避免穿透到下层
        find<FrameLayout>(R.id.drawer).setOnClickListener { }
        // Users cannot swipe the drawer open; it opens only via openDrawer and closes via the back
        // button below.
        find<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        find<BaseTitle>(R.id.drawer_title).leftText.setBackgroundResource(R.drawable.ic_back)
        find<BaseTitle>(R.id.drawer_title).leftText.setOnClickListener {
            find<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        }
    }

    override fun leftClick(id: Int) {
    }

    override fun rightClick(id: Int) {

        when (id) {

            R.id.repair_company -> {
                // Passes R.id.rectification_unit rather than the clicked id to the chooser.
                startActivity(ZGGroupChooseActivity::class.java, R.id.rectification_unit, defectInsertQ)
            }

            R.id.project -> {
                initProject()
            }

            R.id.part -> {
                // With location 1 or 2 selected and a part already filled in, go on to the problem
                // point; with no part, the location tab is clicked again. Location 3 always
                // re-clicks its tab, and with no tab selected nothing happens.
                if (true == find<TextView>(R.id.loc_1).isSelected) {
                    if (find<BaseInput>(id).rightText.isNotEmpty()) {
                        startActivity(ProblemPointActivity::class.java, defectInsertQ)
                    } else {
                        find<TextView>(R.id.loc_1).performClick()
                    }
                } else if (true == find<TextView>(R.id.loc_2).isSelected) {
                    if (find<BaseInput>(id).rightText.isNotEmpty()) {
                        startActivity(ProblemPointActivity::class.java, defectInsertQ)
                    } else {
                        find<TextView>(R.id.loc_2).performClick()
                    }
                } else if (true == find<TextView>(R.id.loc_3).isSelected) {
                    find<TextView>(R.id.loc_3).performClick()
                }
            }

            R.id.inspection_item -> {
                // 若存在检查项目
                if(!empty(defectInsertQ.checkProjectId)){
                    startActivity(CheckItemDesActivity::class.java, defectInsertQ.checkProjectId, checkItemName)
                }
            }

            R.id.problem_type -> {
                startActivity(ProblemTypeChooseActivity::class.java, id, defectInsertQ)
            }

            R.id.problem_description -> {
                // A problem type must be chosen before a description.
                if (empty(defectInsertQ.rectifyTypeId)) {
                    toast("请先选择问题类型")
                } else {
                    // A stored CHECK_TYPE_LEVEL of 1 selects the level-by-level screen; any other
                    // value uses the flat chooser.
                    if (BaseSpUtil.getInt("CHECK_TYPE_LEVEL") == 1) {
                        startActivity(
                                CheckItemLevelsActivity::class.java,
                                id,
                                defectInsertQ
                        )
                    } else {
                        // JUMP is reset to false before each flat chooser launch.
                        BaseSpUtil.put("JUMP", false)
                        startActivity(
                                CheckItemChooseActivity::class.java,
                                id,
                                defectInsertQ
                        )
                    }
                }
            }

            R.id.cc -> {

                // The type is copied in just before launch and may be null when typeIntent was
                // never set.
                defectInsertQ.type = typeIntent

                startActivity(
                        CCChooseActivity::class.java,
                        id,
                        defectInsertQ
                )
            }

            else -> {
            }
        }
    }

    override fun centerClick(id: Int) {
    }
}
