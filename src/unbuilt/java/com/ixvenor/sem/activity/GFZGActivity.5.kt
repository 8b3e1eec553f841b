/*
 * Edits a DefectInsertQ record received through the intent: it fills in project and location
 * fields, collects fixed rectification items, gathers photos and submits the record. The same
 * defectInsertQ object is shared by init, the drawer callbacks, the fixed-item button and the
 * submit button, and each of them writes into it. onCreate sets the layout and registers on
 * EventBus before init, which reads the intent first so that everything after it has a record to
 * use. When online, initProject loads the member list before initRooms runs. Submitting runs
 * loutCacah, then canSubmit, and only then posts the record through jsonLouKu.
 */
package com.ixvenor.sem.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager.VERTICAL
import android.support.v7.widget.RecyclerView
import android.view.View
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
import com.ixvenor.sem.model.ItemBean
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.MatterIndex
import com.ixvenor.sem.model.Project
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.BaseTitle
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io
import kotlinx.android.synthetic.main.activity_gfzg.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback
import com.ixvenor.sem.prod.R as ProdR

@RequiresApi(Build.VERSION_CODES.O)
class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    /**
     * De-duplicated copy of defectInsertQ.fixItems, made each time btn_save_zdsx adds an item; the
     * record's own list still keeps any duplicates.
     */
    private lateinit var zdsxs: MutableList<DefectInsertQ.FixItems>

    private lateinit var roomItems: MutableList<RoomItem>

    private var kfjdAdpt: BaseRvAdapter<ItemBean>? = null



    /**
     * drawer
     */
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    lateinit var titles: ArrayList<String>

    /**
     * Installed into drawer_c by roomDrawerInterface.goto, with its type, children and callback
     * set just before.
     */
    internal var buildingFragment = RoomsFragment()
    internal var roomFragment = DoorsFragment()



    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        esb(R.bool.sbx, R.bool.sbd)
        Netlose()
        setContentView(ProdR.layout.activity_gfzg)
        Utils.getStage()
        EventBus.getDefault().register(this)
        init()
    }


    override fun init() {

        // The starting intent must carry a DefectInsertQ under DefectInsertQ.TAG; if it does not,
        // this cast throws. OFFLINE defaults to false, which selects the network path in
        // initProject.
        defectInsertQ = intent.getSerializableExtra(DefectInsertQ.TAG) as DefectInsertQ
        offLine = intent.getBooleanExtra("OFFLINE", false)
        initDrawer()
        initInput()
        initKFJDList()
        initYZCDList()
        initPhotos()
        defectInsertQ.rectifyStatus = 0
        btn_save.visibility = View.VISIBLE
        if (offLine) L.i("离线")
        // Type "2" selects the third location tab and clears every wall, storey, house-type,
        // space, room and part field. typeIntent "2" then skips the wall check and the
        // location-level rules in canSubmit. Any other type selects the first tab.
        if (defectInsertQ.type == "2") {
            selectionLocation(R.id.loc_3)
            defectInsertQ.pxWallId = null
            defectInsertQ.pxWall = null
            defectInsertQ.lpWallId = null
            defectInsertQ.lpWall = null
            defectInsertQ.storey = null
            defectInsertQ.storeyId = null
            defectInsertQ.belongHouseType = null
            defectInsertQ.belongHouseTypeId = null
            defectInsertQ.belongSpace = null
            defectInsertQ.belongSpaceId = null
            defectInsertQ.roomId = null
            defectInsertQ.room = null
            defectInsertQ.part = null
            defectInsertQ.partId = null
            typeIntent = "2"
            findViewById<BaseInput>(R.id.part).rightId = ""
            findViewById<BaseInput>(R.id.part).setRight("")

        } else {
            typeIntent = "1"
            selectionLocation(R.id.loc_1)
        }
        findViewById<BaseInput>(R.id.system).setRight("基建")
        // initProject comes last because it clears contract-bill fields and resets the CC and
        // auditor lists, overwriting anything set earlier.
        initYzcdAndKfjdData()
        initProject()
        findViewById<BaseTitle>(R.id.title).getLeftText().setOnClickListener{
            // Only a confirmed answer clears the activity stack and opens MainActivity; otherwise
            // the screen stays as it is.
            NoticeDialog(this, "离开后资料将会丢失，是否离开", "待审核") { it ->
                if (it) {
                    this.removeAllActivity()
                    startActivity(MainActivity::class.java)
                    L.i()

                }
            }.show()
        }
        zdsxAdpt =  ZdsxAdapter(this, this)
        zdsx.adapter = zdsxAdpt
        // Nested scrolling is turned off, so the three-column grid scrolls with its outer
        // container rather than on its own.
        zdsx.isNestedScrollingEnabled = false
        zdsx.layoutManager = GridLayoutManager(this,3,VERTICAL,false)
        btn_save_zdsx.setOnClickListener {
            var postData : DefectInsertQ.FixItems? = null
            // A fixed item is built only when at least one location text is set; the first
            // location whose isRight holds wins, checked in the order 1, 2, 3.
            if (!(input_loction_1.rightText.isNullOrEmpty() && input_loction_2.rightText.isNullOrEmpty() && input_loction_3.rightText.isNullOrEmpty())){
                if (input_loction_1.isRight){
                    postData = DefectInsertQ.FixItems(input_loction_1.hint.toString(),input_loction_1.rightId,input_loction_1.rightText)
                }else if(input_loction_2.isRight){
                    postData = DefectInsertQ.FixItems(input_loction_2.hint.toString(),input_loction_2.rightId,input_loction_2.rightText)

                }else{
                   postData = DefectInsertQ.FixItems(input_loction_3.hint.toString(),input_loction_3.rightId,input_loction_3.rightText)
                }
            }else{
                toast("请选择固定整改项位置")
                return@setOnClickListener
            }
            // A description held by the grid adapter is copied onto the new item; when the adapter
            // holds none, the item keeps the description it was built with.
            zdsxAdpt!!.postData?.let { postData?.rectifyDesc = it }
            // Appends to the existing list when there is one; otherwise it starts a fresh list.
            if (defectInsertQ.fixItems != null){
                defectInsertQ.fixItems?.add(postData!!)
            }else{
                defectInsertQ.fixItems = arrayListOf(postData!!)
            }
            zdsxs = defectInsertQ.fixItems?.distinct() as MutableList<DefectInsertQ.FixItems>
            getZdsxs()
            fix_desc_table.visibility = View.VISIBLE


        }


        btn_title_submit.visibility = View.VISIBLE


        btn_title_submit.setOnClickListener {
            loutCacah()
            if (!canSubmit()) return@setOnClickListener

            // The photo list is copied into the record only when it is non-empty, so an empty list
            // leaves the record's previous photos in place.
            if (photos.size>0){
                defectInsertQ.photos = photos
            }


            // The two branches differ only in what the ch lambda sets: with no fixed items the
            // record is posted with rectifyStatus 1 and IDsModel is then called with
            // checkProjectId, while with fixed items it is posted with rectifyStatus 0 and no
            // IDsModel call.
            if (defectInsertQ.fixItems == null || defectInsertQ.fixItems!!.size ==0){
                ch(
                    ze, "是否提交", "", "是", "否"
                ) {
                    L.i("")
                    defectInsertQ.rectifyStatus = 1
                    localClear()
                    jsonLouKu("post",defectInsertQ)
                    IDsModel(null, null, null, null, defectInsertQ.checkProjectId, null, null)


                }
            }else{
                ch(
                    ze, "是否保存并提交", "", "是", "否"
                ) {
                    L.i("")
                    defectInsertQ.rectifyStatus = 0
                    localClear()
                    jsonLouKu("post",defectInsertQ)

                }
            }








        }

    }




    /**
     * 对未填写的必要项进行提示
     */
    private fun canSubmit(): Boolean {
        // Checks run in a fixed order and the first failure returns false, so its message is the
        // only one shown. For example, with no project and no unit chosen, only "请选择项目" appears.
        if (!input_project.isRight){
            tip2settingDialog("请选择项目",R.layout.dialog_general)
            return false
        }

        if (!input_rectification_unit.isRight){
            tip2settingDialog("请选择整改单位",R.layout.dialog_general)
            return false

        }


        if (!input_repair_person.isRight){
            tip2settingDialog("请选择整改人",R.layout.dialog_general)
            return false

        }

        if (!cc_in.isRight){
            tip2settingDialog("请完善抄送人信息",R.layout.dialog_general)
            return false

        }
        if (!ssdw.isRight){
            tip2settingDialog("请完善设计单位",R.layout.dialog_general)
            return false

        }
        if (!shgcs.isRight){
            tip2settingDialog("审核工程师",R.layout.dialog_general)
            return false
        }

        // The wall is required only for typeIntent "1"; type "2" cleared the wall fields in init.
        if (typeIntent == "1"){
            if(!pxWall.isRight){
                tip2settingDialog("请完善未选择墙柱(体)",R.layout.dialog_general)
                return false
            }
        }


        if (!rv_photo.isRight){
            tip2settingDialog("请拍摄照片",R.layout.dialog_general)
            return false

        }

        if (!input_inspection_item.isRight){
            tip2settingDialog("请完善检查项目",R.layout.dialog_general)
            return false
        }

        if (!input_quality_problem.isRight){
            tip2settingDialog("请选择检查描述",R.layout.dialog_general)
            return false
        }

        // A missing deadline is not an error: it is filled with getData("yyyy-MM-dd") and also
        // written back to the input.
        if(!input_rectification_deadline.isRight){
            defectInsertQ.rectifyDeadline = getData("yyyy-MM-dd")
            input_rectification_deadline.rightText = defectInsertQ.rectifyDeadline.toString()
        }



        if (typeIntent == "1"){

            // When two location levels both have text, a lower level set to 不限 under a higher
            // level that is not 不限 is rejected. For example, loction_1 "3栋" with loction_2 "不限"
            // fails, while "不限" with "不限" passes.
            if (!input_loction_1.rightText.isNullOrEmpty() && !input_loction_2.rightText.isNullOrEmpty() ){
                if (!input_loction_1.rightText.equals("不限") && input_loction_2.rightText.equals("不限")){
                    tip2settingDialog("楼内固定整改项只能描述为不限",R.layout.dialog_general)
                    return false
                }
            }
            if (!input_loction_1.rightText.isNullOrEmpty() && !input_loction_2.rightText.isNullOrEmpty() && !input_loction_3.rightText.isNullOrEmpty()){
                if (!input_loction_1.rightText.equals("不限") && input_loction_2.rightText.equals("不限") &&  input_loction_3.rightText.equals("不限")){
                    tip2settingDialog("楼内固定整改项只能描述为不限",R.layout.dialog_general)
                    return false
                }
            }

            if (!input_loction_2.rightText.isNullOrEmpty() && !input_loction_3.rightText.isNullOrEmpty()){
                if (!input_loction_2.rightText.equals("不限") && input_loction_3.rightText.equals("不限") ){
                    tip2settingDialog("楼内固定整改项只能描述为不限",R.layout.dialog_general)
                    return false
                }
            }

            if (!input_loction_1.rightText.isNullOrEmpty() && !input_loction_3.rightText.isNullOrEmpty()){
                if (!input_loction_1.rightText.equals("不限") && input_loction_3.rightText.equals("不限") ){
                    tip2settingDialog("楼内固定整改项只能描述为不限",R.layout.dialog_general)
                    return false
                }
            }

            // At least one of the three location inputs must be set before any fixed-item checks
            // are made.
            if (!input_loction_1.isRight && !input_loction_2.isRight && !input_loction_3.isRight){
                tip2settingDialog("请完善固定整改项",R.layout.dialog_general)
                return false
            }

            // A null list passes, and so does a non-null list while gzs has entries. For an empty
            // list the result depends on whether any location input is set.
            if (defectInsertQ.fixItems == null) return true
            if (defectInsertQ.fixItems != null && !gzs.isEmpty()) return true
            if (defectInsertQ.fixItems?.size == 0){
                if (input_loction_1.isRight ||  input_loction_2.isRight ||  input_loction_3.isRight ){
                    return true
                }else {
                    tip2settingDialog("固定整改项未选择完全，请选择后添加",R.layout.dialog_general)
                    return false
                }

            }
            // Rejects the submit when any stored item has the same loc (the input's hint) and the
            // same loctext as one of the three current location inputs. As a result, after
            // btn_save_zdsx stores the current location, that location must change before
            // canSubmit returns true.
            for (i in 0 until defectInsertQ.fixItems!!.size ) {
                if( defectInsertQ.fixItems!!.get(i).loc.toString() == input_loction_1.hint.toString() && defectInsertQ.fixItems!!.get(i).loctext.toString() == input_loction_1.rightText){
                    toast("已添加过该整改项")
                    return false

                }
                if( defectInsertQ.fixItems!!.get(i).loc.toString() == input_loction_2.hint.toString() && defectInsertQ.fixItems!!.get(i).loctext.toString() == input_loction_2.rightText){
                    toast("已添加过该整改项")
                    return false

                }
                if( defectInsertQ.fixItems!!.get(i).loc.toString() == input_loction_3.hint.toString() && defectInsertQ.fixItems!!.get(i).loctext.toString() == input_loction_3.rightText){
                    toast("已添加过该整改项")
                    return false
                }


            }

        }


        return true
    }


    /**
     * 对项目的选择，延后重新加载部分内容
     */
    private fun initProject() {
        // The !! operators throw if PROJECT_NAME or PROJECT_ID is missing from BaseSpUtil. The
        // record's projectId is taken from the same stored value.
        input_project.rightText=BaseSpUtil.getString("PROJECT_NAME")!!
        input_project.rightId=BaseSpUtil.getString("PROJECT_ID")!!
        defectInsertQ.projectId = BaseSpUtil.getString("PROJECT_ID")!!
        input_repair_person.setLeft("整改人")
        input_repair_person.setIsTip(false)
        defectInsertQ.contractBillId = null
        defectInsertQ.contractBillUnit = null
        // Offline, rooms load at once. Online, initRooms runs only after the member request
        // returns a non-empty list, so an empty or null answer shows a toast and leaves rooms
        // unloaded.
        if (offLine)
            initRooms()
        else {
            val postProject = Project()
            postProject.projectId = BaseSpUtil.getString("PROJECT_ID")
            NetUtil.init().postProjectCC(postProject)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(object : BaseObserver<MutableList<Member>>(this) {

                    override fun doAfter(t: MutableList<Member>) {
                        if (t.isNullOrEmpty()) {
                            toast("没有数据")
                        } else {
                            // Every member is unchecked and the same list is stored as both the CC
                            // and the AUDITOR candidates. The chosen lists in BaseSpUtil and in
                            // the record start empty, which discards selections from an earlier
                            // project.
                            t.forEach {
                                it.isChecked = false
                            }
                            defectInsertQ.cc = arrayListOf()
                            defectInsertQ.auditors = arrayListOf()


                            BaseSpUtil.put("CC", BaseJson.json(t))
                            BaseSpUtil.put("CC_CHOOSED", BaseJson.json(arrayListOf<Member>()))
                            BaseSpUtil.put("AUDITOR_CHOOSED", BaseJson.json(arrayListOf<Member>()))
                            BaseSpUtil.put("AUDITOR", BaseJson.json(t))

                            initRooms()

                        }
                    }
                })
        }


    }

    lateinit var defectInsertQ: DefectInsertQ





    private var photoAdpt: BaseRvAdapter<String>? = null
    /**
     * Checked by canSubmit: while it holds entries, a non-null fixItems list passes without the
     * duplicate check.
     */
    private val gzs = arrayListOf<DefectInsertQ.FixItems>()

    private val photos = arrayListOf<String>()

    private var checkItemName: String? = null

    private lateinit var yzcds: List<MajorBean>

    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null

    /**
     * "1" or "2", set in init from the record's type. canSubmit reads it to decide whether the
     * wall and location-level rules apply.
     */
    private var typeIntent: String? = null

    /**
     * Read from the intent's OFFLINE extra in init; true makes initProject skip the member
     * request.
     */
    private var offLine = false


    private lateinit var kfjds: List<ItemBean>

    /**
     * Shared callback for the drawer's fragments. goto passes this object to buildingFragment, so
     * later callbacks come back here.
     */
    var roomDrawerInterface: RoomDrawerInterface = object : RoomDrawerInterface{
        // Resets the drawer titles and clears all three location tabs and the loction_1 to
        // loction_3 inputs, text and id alike, so no earlier room choice survives a page change.
        override fun onPage(p: Int) {
            titles = ArrayList()
            titles.add("楼栋单元")
            titles.add("户")

            findViewById<TextView>(R.id.loc_1).isSelected = false
            findViewById<TextView>(R.id.loc_2).isSelected = false
            findViewById<TextView>(R.id.loc_3).isSelected = false
            findViewById<BaseInput>(R.id.loction_1).rightText = ""
            findViewById<BaseInput>(R.id.loction_1).rightId = ""
            findViewById<BaseInput>(R.id.loction_2).rightText = ""
            findViewById<BaseInput>(R.id.loction_2).rightId = ""
            findViewById<BaseInput>(R.id.loction_3).rightText = ""
            findViewById<BaseInput>(R.id.loction_3).rightId = ""
        }

        // titles must already be set by onPage or goto, otherwise reading it throws. The label
        // joins titles[0], the activity's title and the room text; after goto it reads, for
        // example, "楼栋单元-选择楼栋单元-101". The three location inputs are hidden once a room is chosen.
        override fun comming(room: RoomItem) {
            defectInsertQ.roomId= room.id
            defectInsertQ.room = room.text
            input_loction_1.visibility = View.GONE
            input_loction_2.visibility = View.GONE
            input_loction_3.visibility = View.GONE
            findViewById<BaseInput>(R.id.loction_1).setRight(room.text)
            findViewById<BaseInput>(R.id.loction_1).rightId = room!!.id
            eventBus(SetConfirmResult(null, null,null,null,null, room!!.id, titles.get(0) + "-" + title + "-" + room.text))
            toast("选择成功")
            drawer_layout.closeDrawer(GravityCompat.END)
        }

        // Hands the room list m to buildingFragment with type 0 and this callback, replaces the
        // drawer_c content with it and sets the title that comming later puts into its label.
        // onBackPressed runs after the commit is queued.
        override fun goto(m: MutableList<RoomItem>) {
            titles = ArrayList()
            titles.add("楼栋单元")
            titles.add("房间号")
            buildingFragment.type= 0
            buildingFragment.children = m
            buildingFragment.setRoomDrawerInterface(roomDrawerInterface)
            val fm = fragmentManager
            val ft = fm.beginTransaction()
            setTitle("选择楼栋单元")
            ft.replace(R.id.drawer_c, buildingFragment)
            ft.commit()
            onBackPressed()
        }
    }




}
