/*
 * Builds and submits an internal rectification order held in one DefectInsertQ whose rectifyFrom
 * is "2". The order is filled from intent extras, a locally stored draft, values remembered in
 * BaseSpUtil, pickers that answer through onActivityResult or EventBus, and right-hand drawers for
 * project, house plan and construction drawing. Those drawers share one indicator helper and one
 * titles list. initData must create the order before initEvent reads it, and initView must create
 * the adapters that a draft fills. Save and submit both run initDefectInsertQ, which may upload
 * photos first and be re-entered by the upload observer, and then saveDefect writes to LitePal or
 * posts to the server.
 */
package com.ixvenor.sem.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.cache.Cache
import com.ixvenor.sem.event.ChooseEvent
import com.ixvenor.sem.event.DefectClose
import com.ixvenor.sem.event.ProblemPointsEvent
import com.ixvenor.sem.event.ProjectEvent
import com.ixvenor.sem.event.RectificationRefreshEvent
import com.ixvenor.sem.event.RoomEvent
import com.ixvenor.sem.event.SGEvent
import com.ixvenor.sem.fragment.DoorsFragment
import com.ixvenor.sem.fragment.ProjectsFragment
import com.ixvenor.sem.fragment.RoomsFragment
import com.ixvenor.sem.fragment.SGPicFragment
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.CheckItem
import com.ixvenor.sem.model.DefectCCQ
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.HXT
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.MatterIndex
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.ProblemDescribe
import com.ixvenor.sem.model.Project
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.model.Question
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.model.SGT
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.model.ZGGroup
import com.ixvenor.sem.model.ZGGroupTimeLimit
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.util.LogUtil
import com.ixvenor.sem.util.NetsUtil
import com.ixvenor.sem.util.PhotoUtil
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.BaseTitle
import com.ixvenor.sem.view.ZGEditTitle
import com.yanzhenjie.album.Album
import id.zelory.compressor.Compressor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.SortedMap
import kotlinx.android.synthetic.main.activity_nbzg.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 *    内部整改单
 */
class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    //只能根据当前整改类型传递下一页面对象 再对应传递值
    lateinit var defectInsertQ: DefectInsertQ
    /**
     * Fine ticket attached to the order. It is set from defectInsertQ.fineRequest when a draft is
     * shown, and initDefectInsertQ fills it with the order's location, description and cc list
     * before saving.
     */
    private var ticketQ: TicketQ? = null

    /**
     * Name of the check item last chosen through a ChooseEvent; the inspection_item row passes it
     * with checkProjectId to CheckItemDesActivity.
     */
    private var checkItemName: String? = null

    /**
     * Room, floor and building names kept from the room drawer, so a later RoomEvent can build the
     * part label from all three.
     */
    private var roomName: String? = null

    private var floorName: String? = null

    private var buildingName: String? = null

    /**
     * The "type" intent extra, copied into defectInsertQ.type just before the cc picker opens.
     */
    private var typeIntent: String? = null

    /**
     * Grid adapter for key matters; it receives the server list with general matters filtered out.
     */
    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null

    /**
     * Chooses local storage over the network in the room and drawing drawers, the photo upload and
     * saveDefect. It starts false; initNetType sets it on submit and the save button forces it to
     * true. Drawers opened before either press therefore use the network, and after a save it
     * stays true for this screen.
     */
    private var offLine = false

    private var photoAdpt: BaseRvAdapter<String>? = null

    /**
     * Company-level list in the project drawer. companyChoose keeps the index picked there, and a
     * later project-level ProjectEvent uses it to reach projectItems[companyChoose].chirdren.
     */
    var companyFragment: ProjectsFragment = ProjectsFragment()
    private var companyChoose: Int = 0// 用于记录选择

    var projectFragment: ProjectsFragment = ProjectsFragment()
    private var projectChoose: Int = 0

    /**
     * Unit list in the room drawer. buildingChoose indexes roomItems, and floorChoose with
     * roomChoose pick the floor and room below it in a RoomEvent of type 1. The drawing drawer
     * also writes buildingChoose when it drills down.
     */
    var buildingFragment: RoomsFragment = RoomsFragment()
    private var buildingChoose: Int = 0

    private var floorChoose: Int = 0

    var roomFragment: DoorsFragment = DoorsFragment()
    private var roomChoose: Int = 0

    //图纸fragment
    private var drawingFragment = SGPicFragment()

    //图纸fragment
    var drawingLevelFragment: SortedMap<Int, SGPicFragment> = sortedMapOf()

    /**
     * Every photo shown in the grid: draft or server photos first, then local paths from the
     * camera or album. Its size, compared with backListZGD, decides whether an upload is still
     * pending.
     */
    var pathListZGD = ArrayList<String>()
    /**
     * The draft's own photos, kept apart so that an album result, which replaces pathListZGD, can
     * put them back in front.
     */
    val draftListZGD = ArrayList<String>()

    /**
     * Photo paths for the fine ticket; they are uploaded before saving only while there are more
     * paths than backListFKD entries.
     */
    private var pathListFKD = ArrayList<String>()

    /**
     * File records returned by uploads; uploadPics clears the list before each run and the upload
     * observer fills it.
     */
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()
    private val backListFKD = ArrayList<Pic.BaseFilesBean>()

    /**
     * Indicator helper and tab titles shared by the project, room and drawing drawers. Each drawer
     * setup replaces both, so events read whichever drawer was built last.
     */
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    lateinit var titles: ArrayList<String>

    /**检查事项 */
    private lateinit var projectItems: List<ProjectItem>

    /**单元信息 */
    private lateinit var roomItems: MutableList<RoomItem>

    /**重大事项 */
    val zdsxItems = ArrayList<MajorBean>()

    /**
     * Full key-matter list from the server, general matters included; initDraftMatters checks
     * whether it is initialized before matching a draft against it.
     */
    private lateinit var yzcds: List<MajorBean>

    override fun initLayout() {
        setContentView(R.layout.activity_nbzg)
    }

    /**
     * The adapters are created here because a draft loaded during initEvent calls
     * photoAdpt!!.initItems, and the drawer lock has to be in place before any drawer is opened in
     * code.
     */
    override fun initView() {
        initPhotos()
        initYZCDList()
        initDrawer()
    }

    /**
     * Creates the order object that every initEvent step writes into; a draft loaded later
     * replaces it as a whole. A noteId extra is set on both the order and the title view.
     */
    override fun initData() {
        defectInsertQ = DefectInsertQ()
        val noteId = intent.getStringExtra("noteId")
        typeIntent = intent.getStringExtra("type")
        if (noteId != null) {
            defectInsertQ.noteId = noteId
            findViewById<ZGEditTitle>(R.id.title)!!.noteId = noteId
        }
        // The same value is the CheckItem type that initPre filters by.
        defectInsertQ.rectifyFrom = "2"// 内部整改单来源为2

        mHandler = Handler()
    }

    /**
     * 判断当前是否离线
     */
    private fun initNetType() {
        // Read once per submit press; the save button does not call it.
        offLine = !NetsUtil.hasNetWorkConnection(this)
    }

    override fun initEvent() {

        // EventBus is registered first so that picker results can arrive. initPre and initRemember
        // write onto the fresh order, and then a draft, if any, replaces the whole object, so only
        // their labels survive where the draft sets nothing. initZGTimeLimit afterwards replaces
        // the draft's time limit label when a stored limit exists, and initNewForm runs last so
        // its location wins.
        initEventBus()
        initProblemLoction()
        initRemark()
        initPre()
        // The server request starts here; its result may arrive after a draft is shown, and the
        // draft's key matters are then matched again.
        initYzcdAndKfjdData()
        // Puts the form in the general-matter state before a draft may switch it.
        initYzcdAndKfjdEvent()
        initRemember()
        // 草稿进来
        initDraftOrOffLine()
        initSave()
        initSubmit()
        // Runs after the draft load, so a stored rectifyId can turn the button into delete.
        initCancel()
        initZGTimeLimit()
        initNewForm()

        PhotoUtil.choosePhoto(this, arrayListOf())

    }

    private fun initZGTimeLimit() {

        // Only the first stored ZGGroupTimeLimit row is read. When it has a time limit, that text
        // becomes the repair_limit value and replaces what a draft showed.
        var limit = LitePal.findFirst(ZGGroupTimeLimit::class.java)

        if (limit!=null&&limit.timeLimit!=null){

            repair_limit.setRightText(limit.timeLimit)
        }
    }

    private fun initNewForm() {

        // arg2 carries a DefectInsertQ prefilled by the caller; without it the form stays as
        // initialized.
        val arg2 = intent.getSerializableExtra("arg2")as Serializable?

        if (arg2!=null){
            defectInsertQ.questionType = ( arg2 as DefectInsertQ).questionType
            defectInsertQ.planTypeId =( arg2 as DefectInsertQ).planTypeId

            // "3" is the house-plan type and "1" the construction-drawing type, as in
            // initDraftOrOfflineData. Both copy the plan and place, mark the matching location tab
            // and go straight on to ProblemPointActivity to place points.
            if ("3"==(arg2 as DefectInsertQ).planTypeId){

                defectInsertQ.buildingId = (arg2 as DefectInsertQ).buildingId
                defectInsertQ.unitId=(arg2 as DefectInsertQ).unitId
                defectInsertQ.floorId = (arg2 as DefectInsertQ).floorId
                defectInsertQ.doorId =(arg2 as DefectInsertQ).doorId
                defectInsertQ.buildName = (arg2 as DefectInsertQ).buildName
                defectInsertQ.unitName =(arg2 as DefectInsertQ).unitName
                defectInsertQ.floorName = (arg2 as DefectInsertQ).floorName
                defectInsertQ.doorName =(arg2 as DefectInsertQ).doorName

                defectInsertQ.planId = (arg2 as DefectInsertQ).planId
                defectInsertQ.hxPicName = (arg2 as DefectInsertQ).hxPicName
                defectInsertQ.hxPicPath = (arg2 as DefectInsertQ).hxPicPath

                part.setRightText("${defectInsertQ.buildName}-${defectInsertQ.floorName}-${defectInsertQ.doorName}")

                loc_2.isSelected = true
                //这里具体信息待确认
                startActivity(ProblemPointActivity::class.java, defectInsertQ)

            }else if ("1"==(arg2 as DefectInsertQ).planTypeId){
                defectInsertQ.sgPicPath = (arg2 as DefectInsertQ).sgPicPath
                defectInsertQ.sgPicName =(arg2 as DefectInsertQ).sgPicName

                defectInsertQ.planId = (arg2 as DefectInsertQ).planId
                part.setRightText(defectInsertQ.sgPicName)

                loc_1.isSelected = true
                startActivity(ProblemPointActivity::class.java, defectInsertQ)
             }else{
               // Any other plan type becomes the non-site location, which sets questionType to "1"
               // and planTypeId to null, discarding the values copied above.
               loc_3.performClick()
             }

        }
    }

    private fun initDraftOrOffLine() {

        // arg0 holds the local id of a stored order; an empty or missing value means a new form.
        var draftId = intent.getStringExtra("arg0")

        if (!empty(draftId)) {
                initOffLine(draftId!!)
        }
    }

    /**
     * 草稿or离线
     */
    private fun initOffLine(draftId: String) {

        // The second argument loads associated rows eagerly, so the draft's lists such as files
        // and majorBean come with it.
        val draft: DefectInsertQ? = LitePal.where("id = ?", draftId).findFirst(DefectInsertQ::class.java, true)
        if (draft == null) {
            toast("查不到该条数据")
            return
        }
        defectInsertQ = draft

        // A stored auditor is restored from its id by looking up the SHCSR row whose cid matches.
        if (defectInsertQ.auditor == null && defectInsertQ.auditorId != null) {
            defectInsertQ.auditor = LitePal.where("cid = ?", defectInsertQ.auditorId).findFirst(SHCSR::class.java)
        }

        // A loaded draft gets status "0"; submit later sets it to null, while save keeps it.
        defectInsertQ.rectifyStatus = "0"

        // This local ticketQ hides the field of the same name. The field is set later, in
        // initDraftOrOfflineData, from the reloaded fineRequest.
        var ticketQ: TicketQ? = defectInsertQ.fineRequest
        if (ticketQ != null) {

            // The ticket's fine amount becomes the order's quota before the ticket is reloaded
            // with its own associations.
            defectInsertQ.quota = ticketQ.fineMoney

            ticketQ = LitePal.where("id = ?", "${ticketQ.id}").findFirst(TicketQ::class.java, true)

            if (ticketQ == null) {
                throw NullPointerException()
            }
            if (ticketQ.personcc != null) {

            }
            if (ticketQ.auditor == null && ticketQ.auditorId != null) {

                ticketQ.auditor = LitePal.where("cid = ?", ticketQ.auditorId).findFirst(SHCSR::class.java)

            }
            // The screen works with person lists of SHCSR, while stored copies hold personcc. Each
            // stored cc entry is therefore turned into an SHCSR with its id and name.
            if (ticketQ.personcc != null) {
                val list = ArrayList<SHCSR>()
                ticketQ.personcc?.forEach {
                    val dao = SHCSR()
                    dao.id = it.id
                    dao.name = it.user_message_name
                    list.add(dao)
                }
                ticketQ.person = list
            }

            defectInsertQ.fineRequest = ticketQ
        }

        // The restored object is then written into the views.
        initDraftOrOfflineData()

    }

    /**
     * 构建上一次检查的Item
     */
    private fun initPre() {
        // Reads top-level items (flevel "0") of this order's source type, and the first match
        // wins. The name saved as CHECK_TYPE is tried first, without touching CHECK_TYPE_LEVEL.
        // Failing that, "质量管理类" is chosen and its templateType stored. Failing both, the cached
        // check path is reset and nothing is selected. An empty result changes nothing.
        val itemList = LitePal.where("flevel=? and type = ?", "0", defectInsertQ.rectifyFrom)
                .find(CheckItem::class.java)
        if (itemList != null && itemList.size>0) {
            for (item in itemList) {
                val checkType = BaseSpUtil.getString("CHECK_TYPE")
                if (checkType == item.checkName) {
                    val problemType = findViewById<BaseInput>(R.id.problem_type)!!
                    problemType.setRightText(item.checkName)
                    defectInsertQ.rectifyTypeId = item.id
                    defectInsertQ.checkTypeName = item.checkName
                    return
                }
            }
            // 没有匹配上次的检查类型时，默认选择质量管理类
            for (item in itemList) {
                if ("质量管理类" == item.checkName) {
                    val problemType = findViewById<BaseInput>(R.id.problem_type)!!
                    problemType.setRightText(item.checkName)
                    defectInsertQ.rectifyTypeId = item.id
                    defectInsertQ.checkTypeName = item.checkName
                    BaseSpUtil.put("CHECK_TYPE_LEVEL", item.templateType)
                    return
                }
            }
            // Reached only when neither name matched; it clears the remembered check path and
            // level so that later pickers start from the top.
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
        // Text changes go to RemarkTextWatcher; the remark also counts as a problem description in
        // the submit checks.
        val remark = findViewById<EditText>(R.id.remark)!!
        remark.addTextChangedListener(RemarkTextWatcher(this))
    }

    private fun initYzcdAndKfjdEvent() {
        val majorLv1 = findViewById<CheckBox>(R.id.lv_1)!!
        // lv_1 works as a radio button paired with lv_2. It forces its own check on, clears lv_2,
        // hides the matter grid and replaces the selection with one general matter whose id is
        // "0".
        majorLv1.setOnClickListener {
            findViewById<CheckBox>(R.id.lv_1)!!.isChecked = true
            findViewById<CheckBox>(R.id.lv_2)!!.isChecked = false
            findViewById<RecyclerView>(R.id.zdsx)!!.visibility = View.GONE
            zdsxItems.clear()
            zdsxItems.add(MajorBean("0", "一般事项", "1"))
        }
        val majorLv2 = findViewById<CheckBox>(R.id.lv_2)!!
        // Clicked before lv_2 gets its listener, so a new form starts in the general-matter state
        // with zdsxItems holding that one entry.
        majorLv1.performClick()
        majorLv2.setOnClickListener(YzcdKfjdClickListener(this@NBZGActivity))
    }

    /**
     * Restores the views from the order. Each optional field changes its view only when the draft
     * has a value, so labels set earlier stay otherwise.
     */
    private fun initDraftOrOfflineData() {
        findViewById<BaseInput>(R.id.problem_type)!!
                .setRightText(defectInsertQ.checkTypeName)
        findViewById<BaseInput>(R.id.project)!!
                .setRightText(defectInsertQ.projectName)
        if ("3" == defectInsertQ.planTypeId) {//户型图
            findViewById<BaseInput>(R.id.part)!!
                    .setRightText(defectInsertQ.buildName + "-" + defectInsertQ.floorName + "-" + defectInsertQ.doorName)
            findViewById<TextView>(R.id.loc_2)!!.isSelected = true
        } else if ("1" == defectInsertQ.planTypeId) {//施工图纸
            findViewById<BaseInput>(R.id.part)!!.setRightText(defectInsertQ.sgPicName)
            findViewById<TextView>(R.id.loc_1)!!.isSelected = true
        } else {
            findViewById<TextView>(R.id.loc_3)!!.performClick()
        }
        if (defectInsertQ.fineRequest != null)
            ticketQ = defectInsertQ.fineRequest//单据类型
        if (!empty(defectInsertQ.checkName))//问题原因
            findViewById<BaseInput>(R.id.problem_description)!!.setRightText(defectInsertQ.checkName)
        // When both checkName and questionDescription are set, the description wins because it is
        // written second.
        if (!empty(defectInsertQ.questionDescription))//问题原因
            findViewById<BaseInput>(R.id.problem_description)!!.setRightText(defectInsertQ.questionDescription)
        if (!empty(defectInsertQ.timeLimit))//整改期限
            findViewById<BaseInput>(R.id.repair_limit)!!.setRightText(defectInsertQ.timeLimit)
        if (!empty(defectInsertQ.remark))//备注
            findViewById<EditText>(R.id.remark)!!.setText(defectInsertQ.remark)
        if (!empty(defectInsertQ.groupName))//整改单位
            findViewById<BaseInput>(R.id.repair_company)!!.setRightText(defectInsertQ.groupName)
        if (!empty(defectInsertQ.name))//整改人
            findViewById<BaseInput>(R.id.repair_person)!!.setRightText(defectInsertQ.name)
        if ("1" == defectInsertQ.isEngineer) {//工程师
            findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.VISIBLE
        }
        // Stored cc entries are turned into person entries. Whenever that list has entries, the
        // next block overwrites the "等..." label set here with the joined names.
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
                findViewById<BaseInput>(R.id.cc)!!.setRightText(defectInsertQ.personcc[0].user_message_name + "等...")
            }
        }
        if (defectInsertQ.person != null) {
            if (defectInsertQ.person.size > 0) {
                // Names are joined with commas and the last comma removed; for example, A and B
                // give "A,B".
                val sb = StringBuilder()
                for (p in defectInsertQ.person)
                    sb.append(p.name).append(",")
                if (sb.endsWith(","))
                    sb.deleteCharAt(sb.lastIndexOf(","))
                findViewById<BaseInput>(R.id.cc)!!.setRightArr()
                findViewById<BaseInput>(R.id.cc)!!.setRightText(sb.toString())
            }
        }
        // Photos already on the server are shown from a download address built from each filePath;
        // otherwise the draft's local paths are used. Either set goes into draftListZGD and in
        // front of pathListZGD.
        if (defectInsertQ.files != null && defectInsertQ.files.size > 0) {
            for (pic in defectInsertQ.files)
                draftListZGD.add("http://files.example:8080/rest/api/sftp/show?path=${pic.filePath}")
            pathListZGD.addAll(0, draftListZGD)
            photoAdpt!!.initItems(pathListZGD)
        } else if (defectInsertQ.pathListZGD != null) {
            if (defectInsertQ.pathListZGD.size > 0) {
                draftListZGD.addAll(defectInsertQ.pathListZGD)
                pathListZGD.addAll(0, draftListZGD)
                photoAdpt!!.initItems(pathListZGD)
            }
        }
        // Runs now with whatever key-matter list is available, and again when the server list
        // arrives.
        initDraftMatters()
    }

    /**
     * Selects the draft's key matters. yzcds comes from the server asynchronously
     * (initYzcdAndKfjdData, whose doAfter calls this again); until then, or offline, the draft's
     * own entries stand.
     */
    private fun initDraftMatters() {
        if (defectInsertQ.majorBean != null) {
            if (defectInsertQ.majorBean.size > 0) {//重点事项
                val all = if (::yzcds.isInitialized) yzcds else ArrayList(defectInsertQ.majorBean)
                zdsxItems.clear()
                // The result follows yzcds order, not the draft order. An id repeated in majorBean
                // is added once per repeat.
                for (y in all)
                    for (d in defectInsertQ.majorBean)
                        if (y.id == d.id) {
                            val xm = MajorBean()
                            xm.id = y.id
                            xm.issueName = y.issueName
                            zdsxItems.add(y)
                        }
                // Example: a draft holding only {id "0", "一般事项"}, opened before yzcds arrives,
                // matches itself once. lv_1 is then clicked, which refills the list with a new
                // general entry, and the draft's own entry is put back.
                if (zdsxItems.size == 1) {
                    val general = zdsxItems[0]
                    if (general.issueName == "一般事项" || general.issueName == "一般偏差") {
                        findViewById<CheckBox>(R.id.lv_1)!!.performClick()
                        // The lv_1 click puts a plain "一般事项" in; the draft's own matter stays.
                        zdsxItems.clear()
                        zdsxItems.add(general)
                    } else {
                        findViewById<CheckBox>(R.id.lv_2)!!.performClick()
                    }
                } else {
                    findViewById<CheckBox>(R.id.lv_2)!!.performClick()
                }
                zdsxAdpt?.notifyDataSetChanged()
            }
        }
    }

    private fun initProblemLoction() {
        // Drawing and house-plan locations both need a project, because their lists are looked up
        // by projectId.
        findViewById<TextView>(R.id.loc_1)!!.setOnClickListener {
            if (empty(defectInsertQ.projectId)) {
                toast("请先选择项目")
                return@setOnClickListener
            }
            initDrawing()
        }
        findViewById<TextView>(R.id.loc_2)!!.setOnClickListener {
            if (empty(defectInsertQ.projectId)) {
                toast("请先选择项目")
                return@setOnClickListener
            }
            initRooms()
        }
        // The non-site choice marks only loc_3, sets questionType "1" and drops every plan, place
        // and point, so nothing from an earlier location is saved.
        findViewById<TextView>(R.id.loc_3)!!.setOnClickListener {
            findViewById<TextView>(R.id.loc_1)!!.isSelected = false
            findViewById<TextView>(R.id.loc_2)!!.isSelected = false
            findViewById<TextView>(R.id.loc_3)!!.isSelected = true
            findViewById<BaseInput>(R.id.part)!!.setRightText("非现场")
            findViewById<BaseInput>(R.id.part)!!.setRightClick(false)
            defectInsertQ.questionType = "1"
            defectInsertQ.planTypeId = null
            defectInsertQ.planId = null
            defectInsertQ.buildingId = null
            defectInsertQ.unitId = null
            defectInsertQ.floorId = null
            defectInsertQ.doorId = null
            defectInsertQ.sgPicName = null
            defectInsertQ.hxPicName = null
            defectInsertQ.sgPicPath = null
            defectInsertQ.hxPicPath = null
            defectInsertQ.points = null
        }
    }

    private fun initEventBus() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun initRemember() {
        // Restores the last project and rectification group from the keys written by the project
        // picker. Nothing is applied unless both the project name and id were stored, and a group
        // is applied only when its name was stored.
        val memoryProjectName = BaseSpUtil.getString("memoryProjectName")
        val memoryProjectId = BaseSpUtil.getString("memoryProjectId")
        val assProId = BaseSpUtil.getString("assProId")
        val memoryZgGroupId = BaseSpUtil.getString("memoryZgGroupId")
        val groupName = BaseSpUtil.getString("groupName")
        val repairName = BaseSpUtil.getString("repairName")
        val groupId = BaseSpUtil.getString("groupId")

        val isEngineer = BaseSpUtil.getString("isEngineer")

        if (!empty(memoryProjectName) && !empty(memoryProjectId)) {
            findViewById<BaseInput>(R.id.project)!!.setRightText(memoryProjectName)
            defectInsertQ.projectId = memoryProjectId
            defectInsertQ.associateProjectId = assProId
            defectInsertQ.projectName = memoryProjectName
            defectInsertQ.zgGroupObjId = memoryZgGroupId
            defectInsertQ.isEngineer = isEngineer
            if (!empty(groupName)) {
                findViewById<BaseInput>(R.id.repair_company)!!.setRightText(groupName)
                defectInsertQ.groupName = groupName
                defectInsertQ.groupId = groupId
            }
            if (!empty(repairName)) {
                findViewById<BaseInput>(R.id.repair_person)!!.setRightText(repairName)
                defectInsertQ.name = repairName
            }

            // md_show, which holds the md switch, is shown only for engineer groups; its state
            // decides isBlindSpot when saving.
            if ("1" == isEngineer) {
                findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.GONE
            }

        }

    }

    /**
     * Camera results are appended to the photo list. An album result replaces the list, keeping
     * the draft photos in front and then only the paths the album returned, so earlier camera
     * photos drop out unless the album returns them too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) run {
            if (requestCode == PhotoUtil.CAMERA) {
                pathListZGD.addAll(Album.parseResult(data))
                LogUtil.d(pathListZGD.toString())
                photoAdpt!!.initItems(pathListZGD)
            } else if (requestCode == PhotoUtil.ALBUM) {
                pathListZGD = Album.parseResult(data)
                LogUtil.d(pathListZGD.toString())
                pathListZGD.addAll(0, draftListZGD)
                photoAdpt!!.initItems(pathListZGD)
            } else if (requestCode == 1005) {
                val projectItem =
                    data?.getSerializableExtra("project") as ProjectItem

                // A "全部" item keeps the previous project name, id and group object id, yet its
                // associateProjectId is still taken.
                if ("全部" != projectItem.orgName) {
                    defectInsertQ.projectName = projectItem.orgName
                    // A project id of "-1" falls back to the item's own id
                    when (projectItem.projectId) {
                        "-1" -> defectInsertQ.projectId = projectItem.id
                        else -> defectInsertQ.projectId = projectItem.projectId
                    }
                    defectInsertQ.zgGroupObjId = projectItem.parentIds
                }
                findViewById<BaseInput>(R.id.project)!!.setRightText(defectInsertQ.projectName)
              defectInsertQ.associateProjectId =projectItem.associateProjectId

                // Remembered so that initRemember preselects this project on the next new form.
                BaseSpUtil.put("memoryProjectName", defectInsertQ.projectName)
                BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
                BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
                BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)

                // A new project invalidates the location and the group, so views and fields are
                // cleared before the item's own group is applied.
                findViewById<TextView>(R.id.loc_1)!!.isSelected = false
                findViewById<TextView>(R.id.loc_2)!!.isSelected = false
                findViewById<TextView>(R.id.loc_3)!!.isSelected = false
                findViewById<BaseInput>(R.id.part)!!.setRightText("")
                findViewById<BaseInput>(R.id.repair_person)!!.setRightText("")
                findViewById<BaseInput>(R.id.repair_company)!!.setRightText("")

                defectInsertQ.planId = null
               defectInsertQ.sgPicPath = null
               defectInsertQ.sgPicName = null
               defectInsertQ.questionType = null
               defectInsertQ.planTypeId = null

                defectInsertQ.hxPicName = null
                defectInsertQ.hxPicPath = null

                defectInsertQ.buildingId = null
                defectInsertQ.unitId = null
                defectInsertQ.floorId = null
                defectInsertQ.doorId = null
                defectInsertQ.isEngineer = null

                defectInsertQ.groupId = null
                defectInsertQ.groupName = null
                defectInsertQ.name = null
                if (!empty(projectItem.groupId)) {
                    defectInsertQ.groupId = projectItem.groupId
                    defectInsertQ.groupName = projectItem.groupName
                    defectInsertQ.name = projectItem.name
                    findViewById<BaseInput>(R.id.repair_company)!!.setRightText(defectInsertQ.groupName)
                    findViewById<BaseInput>(R.id.repair_person)!!.setRightText(defectInsertQ.name)

                    // isEngineer was cleared above, so this stores null; the item's real value is
                    // stored a few lines further down.
                    BaseSpUtil.put("groupId",defectInsertQ.groupId)
                    BaseSpUtil.put("groupName",defectInsertQ.groupName)
                    BaseSpUtil.put("repairName",defectInsertQ.name)
                    BaseSpUtil.put("isEngineer",defectInsertQ.isEngineer)
                }else{
                    BaseSpUtil.put("groupId","")
                    BaseSpUtil.put("groupName","")
                    BaseSpUtil.put("repairName","")
                    BaseSpUtil.put("isEngineer","")

                    findViewById<BaseInput>(R.id.repair_company)!!.setRightText("")
                    findViewById<BaseInput>(R.id.repair_person)!!.setRightText("")
                }

                // Taken from the item whether or not it carries a group, and it alone decides
                // whether md_show appears.
                defectInsertQ.isEngineer = projectItem.isEngineer

                BaseSpUtil.put("isEngineer",defectInsertQ.isEngineer)

                if ("1" == defectInsertQ.isEngineer) {
                    findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.GONE
                }

            }

        }
    }

    override fun onBackPressed() {
        // Back first closes the right drawer when it is open; the screen finishes only when the
        // drawer is closed.
        if (!findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerOpen(Gravity.END)) {
            super.onBackPressed()
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initRooms() {
        // Offline, the plan tree comes from local RoomItem rows marked first = "true" for the
        // project; online, it comes from the server. In both cases an empty list gives a toast;
        // otherwise the tabs are built before the content that selects them.
        if (offLine) {
            showProcessDialog()
            LitePal.where("first=? and proId = ? ", "true", defectInsertQ.projectId).findAsync(RoomItem::class.java).listen(object : FindMultiCallback{
                override fun <T: Any?> onFinish(t: MutableList<T>) {
                    @Suppress("UNCHECKED_CAST")
                    roomItems = t as MutableList<RoomItem>
                    closeProcessDialog()
                    if(roomItems == null || roomItems.size == 0) {
                        roomItems.clear()
                        toast("没有找到户型图")
                    } else {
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
        // Two tabs, unit and room; titles is filled before RoomIndicatorAdapter is attached.
        mFragmentContainerHelper = FragmentContainerHelper(find(R.id.magic_indicator))
        titles = ArrayList()
        titles.add("楼栋单元")
        titles.add("户")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.adapter = RoomIndicatorAdapter(this)
        find<MagicIndicator>(R.id.magic_indicator).setNavigator(commonNavigator)
    }

    private fun initRoomDrawerContent() {
        // The drawer is locked closed, so it is opened here in code. The unit fragment gets the
        // whole tree, and the room fragment receives its children when a unit is chosen.
        find<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
        buildingFragment.setType(0)
        roomFragment.setType(1)
        buildingFragment.setChildren(roomItems)
        mFragmentContainerHelper.handlePageSelected(0)
        val title = find<BaseTitle>(R.id.drawer_title)
        with(title.titleText) { text = "选择户型" }
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.drawer_c, buildingFragment)
        ft.commit()
    }

    /**
     * Both photo and key-matter grids use three columns and leave nested scrolling off.
     */
    private fun initYZCDList() {
        zdsxAdpt = YzcdListAdapter(this, this)
        find<RecyclerView>(R.id.zdsx).adapter = zdsxAdpt
        find<RecyclerView>(R.id.zdsx).isNestedScrollingEnabled = false
        find<RecyclerView>(R.id.zdsx).layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
    }

    private fun initPhotos() {
        // Filled later, through initItems, by draft loading and by photo results.
        photoAdpt = PhotoAdapter(this, this)
        find<RecyclerView>(R.id.photos).adapter = photoAdpt
        find<RecyclerView>(R.id.photos).isNestedScrollingEnabled = false
        find<RecyclerView>(R.id.photos).layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
    }

    private fun initYzcdAndKfjdData() {
        // The full list is kept in yzcds so that drafts can match general matters too, while the
        // grid offers only matters whose isGeneralMatter is not "1".
        NetUtil.init().postMatterIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MatterIndex>(this) {
                    override fun doAfter(t: MatterIndex) {
                        yzcds = t.major
                        // 只显示非通用事项
                        zdsxAdpt!!.initItems(yzcds.filter { x -> x.isGeneralMatter != "1" })
                        // A draft opened before the list arrived gets its matters now.
                        initDraftMatters()
                    }
                })
    }

    private fun initDrawer() {
        // 拦截点击，避免穿透到下层
        find<FrameLayout>(R.id.drawer).setOnClickListener { }
        // Locked closed, the drawer cannot be swiped open; every drawer here is opened through
        // openDrawer.
        find<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        find<BaseTitle>(R.id.drawer_title).leftText.setBackgroundResource(R.drawable.ic_back)
        // The title's back arrow closes the drawer without choosing anything.
        find<BaseTitle>(R.id.drawer_title).leftText.setOnClickListener {
            find<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        }
    }

    override fun leftClick(id: Int) {
    }

    override fun rightClick(id: Int) {

        // Dispatches taps on the BaseInput rows by view id. Answers come back through the event
        // handlers below, or through onActivityResult for the project.
        when (id) {

            R.id.repair_company -> {
                // The group picker is given R.id.rectification_unit as its id rather than this
                // row's id.
                startActivity(ZGGroupChooseActivity::class.java, R.id.rectification_unit, defectInsertQ)
            }

            R.id.project -> {
                initProject()
            }

            R.id.part -> {
                // With a plan already chosen, the tap reopens point placement; with an empty label
                // it reopens the matching picker. For the non-site choice it reapplies the reset.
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
                if (empty(defectInsertQ.rectifyTypeId)) {
                    toast("请先选择问题类型")
                } else {
                    // A template type of 1, stored when the problem type was chosen, selects the
                    // multi-level picker; otherwise the flat picker opens with JUMP cleared.
                    if (BaseSpUtil.getInt("CHECK_TYPE_LEVEL") == 1) {
                        startActivity(
                                CheckItemLevelsActivity::class.java,
                                id,
                                defectInsertQ
                        )
                    } else {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ChooseEvent<*>) {

        // Handlers are chosen by the class of event.a, and for CheckItem also by event.id, so one
        // event type serves every picker.
        if (event.a is SHCSR) {
            if (R.id.cc == event.id) {
                // An empty or missing selection still replaces the earlier list.
                defectInsertQ.person = if (event.s != null) event.s as List<SHCSR> else emptyList()
                // Example: A and B give "A,B". An empty choice shows "不选", which is not empty, so
                // the cc check on submit still passes.
                if (null != event.s && event.s.size != 0) {
                    val stringBuilder = StringBuilder()
                    for (x in defectInsertQ.person) {
                        stringBuilder.append(x.name).append(",")
                    }
                    val s = stringBuilder.toString()
                    if (s.endsWith(",")) stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","))
                    findViewById<BaseInput>(R.id.cc)!!.setRightArr()
                    findViewById<BaseInput>(R.id.cc)!!.setRightText(stringBuilder.toString())
                } else {
                    findViewById<BaseInput>(R.id.cc)!!.setRightText("不选")
                }
            }
        }

        // A group choice sets the group, the person and the engineer flag together, and md_show
        // follows the flag.
        if (event.a is ZGGroup) {
            findViewById<BaseInput>(R.id.repair_company)!!.setRightText((event.a as ZGGroup).groupName)
            findViewById<BaseInput>(R.id.repair_person)!!.setRightText((event.a as ZGGroup).name)
            defectInsertQ.groupId = (event.a as ZGGroup).cid
            defectInsertQ.groupName = (event.a as ZGGroup).groupName
            defectInsertQ.name = (event.a as ZGGroup).name
            defectInsertQ.isEngineer = (event.a as ZGGroup).isEngineer
            findViewById<RelativeLayout>(R.id.md_show)!!.visibility = if ((event.a as ZGGroup).isEngineer == "1") View.VISIBLE else View.GONE
        }
        if (event.a is CheckItem) {

            //检查类型
            if (R.id.problem_type != event.id) {
                // An id other than problem_type means a check item was picked, so the order keeps
                // it and the description picker opens next.
                defectInsertQ.checkName = (event.a as CheckItem).checkName
                defectInsertQ.checkProjectId = (event.a as CheckItem).id
                checkItemName = (event.a as CheckItem).checkName
                startActivity(DefectDesChooseActivity::class.java, R.id.problem_description, defectInsertQ)
            } else {
                // A new problem type resets the cached check path and remembers the type and
                // template level for the next form. It also clears the chosen description id and
                // label.
                findViewById<BaseInput>(R.id.problem_type)!!.setRightText((event.a as CheckItem).checkName)
                defectInsertQ.rectifyTypeId = (event.a as CheckItem).id
                defectInsertQ.checkTypeName = (event.a as CheckItem).checkName
                BaseSpUtil.put("cacheid", "")
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("CHECK_LEVEL", 0)
                BaseSpUtil.put("CHECK_TYPE", (event.a as CheckItem).checkName)
                BaseSpUtil.put("CHECK_TYPE_LEVEL", (event.a as CheckItem).templateType)

                findViewById<BaseInput>(R.id.problem_description)!!.setRightText("")
                defectInsertQ.questionId = null //问题描述的ID
            }
        }

        if (event.a is ProblemDescribe) {
            // A chosen description also sets the time limit shown in repair_limit, which submit
            // later copies into timeLimit.
            findViewById<BaseInput>(R.id.problem_description)!!.setRightText((event.a as ProblemDescribe).questionDescription)
            defectInsertQ.questionId = (event.a as ProblemDescribe).id
            defectInsertQ.questionDescription = (event.a as ProblemDescribe).questionDescription
            findViewById<BaseInput>(R.id.repair_limit)!!.setRightText("${(event.a as ProblemDescribe).timeLimit}"+"")
        }
        if (event.a is Question) {
            // A Question sets the description, takes its id from cid and uses its checkId as the
            // check project, so no separate check-item step follows.
            findViewById<BaseInput>(R.id.problem_description)!!.setRightText((event.a as Question).questionDescription)
            findViewById<BaseInput>(R.id.repair_limit)!!.setRightText((event.a as Question).timeLimit.toString()+"")
            //问题
            defectInsertQ.questionId = (event.a as Question).cid
            defectInsertQ.questionDescription = (event.a as Question).questionDescription
            //检查项目
            defectInsertQ.checkName = (event.a as Question).questionDescription
            defectInsertQ.checkProjectId = (event.a as Question).checkId
        }
    }

    /**
     * Uploads the photos not yet on the server; UploadPicsObserver then stores the files on the
     * order and calls initDefectInsertQ again.
     */
    private fun uploadPics(defectInsertQ: DefectInsertQ, pathList: List<String>, backList: List<Pic.BaseFilesBean>, notDraft: Boolean, vararg form: String) {
        // The NBZG upload helpers keep the files in an untyped list.
        @Suppress("UNCHECKED_CAST")
        val files = backList as MutableList<Any?>
        // Starts from nothing, so a second run does not count earlier results twice.
        files.clear()
        // Shown once here and closed once by UploadPicsObserver.
        showProcessDialog()
        // Each path is a separate item, so each picture is filtered, compressed on the io
        // scheduler and sent on its own, with results delivered on the main thread. form and
        // notDraft are handed to the observer.
        Observable.fromArray(*pathList.toTypedArray())
                //跳过已上传过的图片
                .filter(UploadPicFilter(defectInsertQ, files))
                .observeOn(Schedulers.io())
                .map {
                    // Every picture is re-encoded as JPEG at quality 50, bounded to 1000 by 1000.
                    Compressor(this)
                            .setMaxWidth(1000)
                            .setMaxHeight(1000)
                            .setQuality(50)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(File(it))
                }
                .map(FileToPartMapper)
                .flatMap(PostUploadMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadPicsObserver(this, files, pathList, defectInsertQ, notDraft, form,
                        this, booleanArrayOf(false)))
    }

    private fun initProject() {
        // Request code 1005 both launches the screen and identifies the answer in
        // onActivityResult; the current project id goes along as arg1.
        val intent = Intent(this, ProjectFilterActivity::class.java)
        intent.putExtra("arg0", 1005)
        intent.putExtra("arg1", defectInsertQ.projectId)
        startActivityForResult(intent, 1005)
    }

    private fun initProjectDrawer() {
        // Builds two tabs, company and project; a tab click selects that tab and swaps the drawer
        // content to the matching fragment.
        mFragmentContainerHelper = FragmentContainerHelper(findViewById<MagicIndicator>(R.id.magic_indicator)!!)
        titles = ArrayList()
        titles.add("公司")
        titles.add("项目")
        val commonNavigator = CommonNavigator(this).apply {
            setPadding(20, 20, 20, 20)
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                        SimplePagerTitleView(context).apply {
                            text = titles[index]
                            normalColor = Color.GRAY
                            selectedColor = Color.BLACK
                            setOnClickListener {
                                mFragmentContainerHelper.handlePageSelected(index)
                                val ft = fragmentManager.beginTransaction()
                                ft.replace(R.id.drawer_c, if (index == 0) companyFragment else projectFragment)
                                ft.commit()
                            }
                        }

                override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context)
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator)!!.navigator = commonNavigator
    }

    private fun initProjectDrawerContent() {
        // The company fragment gets the whole tree; the project fragment is filled when a company
        // is chosen.
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(Gravity.END)
        findViewById<BaseTitle>(R.id.drawer_title)!!.titleText.setText("选择项目")
        companyFragment.setType(0)
        projectFragment.setType(1)
        companyFragment.setChildren(projectItems)
        mFragmentContainerHelper.handlePageSelected(0)
        val fr = fragmentManager.beginTransaction()
        fr.replace(R.id.drawer_c, companyFragment)
        fr.commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProjectEvent) {
        // Type 10 only closes the drawer. Type 0 is a company choice and type 1 a project choice;
        // anything else returns to the first tab and closes.
        if (event.type==10){
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
            return
        }
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        when (event.type) {
            0 -> {
                //0是选择集团时候的回调
                findViewById<BaseInput>(R.id.project)!!.rightText = ""
                mFragmentContainerHelper.handlePageSelected(1)
                companyChoose = event.choose
                val projectItem = projectItems[companyChoose]
                if ("全部" == projectItem.orgName) {
                    defectInsertQ.projectName = "集团"
                } else {
                    defectInsertQ.projectName = projectItem.orgName
                }
                defectInsertQ.projectId = projectItem.id
                defectInsertQ.zgGroupObjId = projectItem.parentIds

                // The project tab opens with the company's children when it has any.
                if (projectItem.chirdren != null) {
                    val chirdren = projectItem.chirdren
                    projectFragment.setChildren(chirdren)
                    ft.replace(R.id.drawer_c, projectFragment)
                }
                // The group comes from the chosen company, else from the first company in the
                // list, and is otherwise cleared.
                if (projectItem.groupId != null) {
                    defectInsertQ.groupId = projectItem.groupId
                    defectInsertQ.groupName = projectItem.groupName
                    defectInsertQ.name = projectItem.name
                    defectInsertQ.isEngineer = projectItem.isEngineer
                } else {
                    //判断第一个里面有没有责任.
                    if (projectItems.size > 0) {
                        // 如果第一个下面的有,有group那么就活动第一个的对象
                        if (projectItems[0].groupId != null) {
                            defectInsertQ.groupId = projectItems[0].groupId
                            defectInsertQ.groupName = projectItems[0].groupName
                            defectInsertQ.name = projectItems[0].name
                            defectInsertQ.isEngineer = projectItems[0].isEngineer
                            // This early return skips the commit at the end of the method, so the
                            // pending fragment swap is committed here.
                            ft.commit()
                            return
                        }
                    }
                    defectInsertQ.groupId = null
                    defectInsertQ.groupName = null
                    defectInsertQ.name = null
                    defectInsertQ.isEngineer = null
                }
            }
            1 -> {
                projectChoose = event.choose
                // Reaches the project through the company picked earlier; if no company was
                // picked, index 0 is used.
                val projectItem = projectItems[companyChoose].chirdren[projectChoose]
                // A "全部" project keeps the company values set by the previous event but still
                // takes its associateProjectId.
                if ("全部" != projectItem.orgName) {
                    defectInsertQ.projectName = projectItem.orgName
                    defectInsertQ.projectId = projectItem.projectId
                    defectInsertQ.zgGroupObjId = projectItem.parentIds

                }
                findViewById<BaseInput>(R.id.project)!!.rightText = defectInsertQ.projectName
                //处理关联项目id
                //无论哪个项目 关联项目发生变化
                defectInsertQ.associateProjectId = projectItem.associateProjectId
                BaseSpUtil.put("memoryProjectName", defectInsertQ.projectName)
                BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
                BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
                BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)

                //全部清空
                findViewById<TextView>(R.id.loc_1)!!.isSelected = false
                findViewById<TextView>(R.id.loc_2)!!.isSelected = false
                findViewById<TextView>(R.id.loc_3)!!.isSelected = false
                findViewById<BaseInput>(R.id.part)!!.rightText = ""
                findViewById<BaseInput>(R.id.repair_person)!!.rightText = ""
                findViewById<BaseInput>(R.id.repair_company)!!.rightText = ""

                // Location data belongs to the old project, so every plan and place field is
                // dropped.
                defectInsertQ.planId = null
                defectInsertQ.sgPicPath = null
                defectInsertQ.sgPicName = null
                defectInsertQ.questionType = null
                defectInsertQ.planTypeId = null
                defectInsertQ.hxPicName = null
                defectInsertQ.hxPicPath = null
                defectInsertQ.buildingId = null
                defectInsertQ.unitId = null
                defectInsertQ.floorId = null
                defectInsertQ.doorId = null

                // Three cases: the project's own group, else a group kept from the company choice,
                // else the remembered group is wiped. Each case updates the views and the stored
                // keys, and the first two also set md_show.
                if (!empty(projectItem.groupId)) {
                    defectInsertQ.groupId = projectItem.groupId
                    defectInsertQ.groupName = projectItem.groupName
                    defectInsertQ.name = projectItem.name
                    defectInsertQ.isEngineer = projectItem.isEngineer
                    findViewById<BaseInput>(R.id.repair_company)!!.rightText = defectInsertQ.groupName
                    findViewById<BaseInput>(R.id.repair_person)!!.rightText = defectInsertQ.name
                    BaseSpUtil.put("groupId", defectInsertQ.groupId)
                    BaseSpUtil.put("groupName", defectInsertQ.groupName)
                    BaseSpUtil.put("repairName", defectInsertQ.name)
                    BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
                    if ("1" == defectInsertQ.isEngineer) {
                        findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.GONE
                    }
                } else {
                    if (!empty(defectInsertQ.groupId)) {
                        findViewById<BaseInput>(R.id.repair_company)!!.rightText = defectInsertQ.groupName
                        findViewById<BaseInput>(R.id.repair_person)!!.rightText = defectInsertQ.name
                        BaseSpUtil.put("groupId", defectInsertQ.groupId)
                        BaseSpUtil.put("groupName", defectInsertQ.groupName)
                        BaseSpUtil.put("repairName", defectInsertQ.name)
                        BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
                        if ("1" == defectInsertQ.isEngineer) {
                            findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.VISIBLE
                        } else {
                            findViewById<RelativeLayout>(R.id.md_show)!!.visibility = View.GONE
                        }
                    } else {
                        BaseSpUtil.put("groupId", "")
                        BaseSpUtil.put("groupName", "")
                        BaseSpUtil.put("repairName", "")
                        BaseSpUtil.put("isEngineer", "")
                        findViewById<BaseInput>(R.id.repair_company)!!.rightText = ""
                        findViewById<BaseInput>(R.id.repair_person)!!.rightText = ""
                    }
                }
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
            }
            else -> {
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
            }
        }
        ft.commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RoomEvent) {
        // Type 10 closes the drawer, 0 picks a unit, 1 picks a room within a floor, and anything
        // else returns to the first tab and closes.
        if (event.type == 10) {
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
            return
        }
        val ft = fragmentManager.beginTransaction()
        when (event.type) {
            0 -> {
                mFragmentContainerHelper.handlePageSelected(1)
                buildingChoose = event.choose
                // A top-level item is a unit: its id becomes unitId and its parentId the
                // buildingId. With event.close the unit alone becomes the location and the drawer
                // closes.
                val roomItem: RoomItem = roomItems[event.choose]
                roomFragment.setChildren(roomItem.chirdren)
                ft.replace(R.id.drawer_c, roomFragment)
                buildingName = roomItem.name
                defectInsertQ.buildName = roomItem.name
                defectInsertQ.buildingId = roomItem.parentId
                defectInsertQ.unitId = roomItem.id
                if (event.close) {
                    findViewById<BaseInput>(R.id.part)!!.setRightText(buildingName)
                    findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
                }
            }
            1 -> {
                roomChoose = event.choose
                floorChoose = event.floor
                // The room is found as roomItems[unit].chirdren[floor].chirdren[room], using the
                // unit index kept from the type-0 event.
                val item: RoomItem = roomItems[buildingChoose].chirdren[floorChoose].chirdren[roomChoose]
                floorName = roomItems[buildingChoose].chirdren[floorChoose].name
                roomName = item.name
                defectInsertQ.floorId = roomItems[buildingChoose].chirdren[floorChoose].id
                defectInsertQ.doorId = item.id
                defectInsertQ.floorName = floorName
                defectInsertQ.doorName = roomName
                // The label joins building, floor and room with hyphens, e.g. "A-3-301", as drafts do.
                findViewById<BaseInput>(R.id.part)!!.setRightText("$buildingName-$floorName-$roomName")
                findViewById<TextView>(R.id.loc_1)!!.isSelected = false
                findViewById<TextView>(R.id.loc_2)!!.isSelected = true
                findViewById<TextView>(R.id.loc_3)!!.isSelected = false
                // A room location is on-site (questionType "0") with plan type "3". The
                // construction-drawing fields are cleared so that only the house plan remains.
                defectInsertQ.questionType = "0"
                defectInsertQ.planTypeId = "3"
                defectInsertQ.doorId = roomItems[buildingChoose].chirdren[floorChoose].chirdren[roomChoose].id

                //清除上次的平面图数据
                defectInsertQ.planId = null
                defectInsertQ.sgPicPath = null
                defectInsertQ.sgPicName = null

                // The door's house plans are fetched and the first one is used; its name, id and
                // file path are stored before point placement opens.
                NetUtil.init()
                        .postHXPic(defectInsertQ.doorId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                                BaseObserver<HXT>(this@NBZGActivity) {
                            override fun doAfter(t: HXT) {
                                // A door without a plan only shows a toast and the drawer stays open.
                                if (t.value == null || t.value.isEmpty()) {
                                    toast("没有户型图")
                                    return
                                }
                                defectInsertQ.hxPicName = t.value[0].planName
                                defectInsertQ.planId = t.value[0].planId
                                defectInsertQ.hxPicPath = t.value[0].filePath

                                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
                                startActivity(ProblemPointActivity::class.java, defectInsertQ)
                            }
                        })
            }
            else -> {
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END)
            }
        }
        ft.commit()
    }

    private fun initDrawing() {
        // The tabs are reset before the content, because the selection handlers index titles and
        // drawingLevelFragment.
        initDrawingDrawer()
        initDrawingDrawerContent()
    }

    private fun initDrawingDrawer() {
        // Each opening starts over with a single "请选择" tab and a new root fragment at level 0.
        mFragmentContainerHelper =
                FragmentContainerHelper(findViewById<View>(R.id.magic_indicator) as MagicIndicator)
        titles = ArrayList()
        titles.add("请选择")
        drawingLevelFragment.clear()
        drawingFragment = SGPicFragment()
        drawingLevelFragment[0] = drawingFragment

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        val commonNavigatorAdapter = DrawingIndicatorAdapter(this)
        commonNavigator.setAdapter(commonNavigatorAdapter)
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)!!
        magicIndicator.setNavigator(commonNavigator)
    }

    private fun initDrawingDrawerContent() {
        if (offLine) {
            // Offline, the drawings come from local SGT rows marked first = "true" for the
            // project, and an empty result stops with a toast. Online, the server list is shown as
            // returned.
            val s = LitePal.where("first = ? and proId = ?", "true", defectInsertQ.projectId).find(SGT::class.java)
            if (null == s || s.isEmpty()) {
                toast("没有找到施工平面图")
                return
            }
            drawingFragment.children = s
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.END)
            findViewById<BaseTitle>(R.id.drawer_title)!!.titleText!!.text = "选择施工图"
            val ft = fragmentManager.beginTransaction()
            ft.replace(R.id.drawer_c, drawingFragment)
            ft.commit()
            return
        }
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
                                drawingFragment.children = t
                                findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(
                                        GravityCompat.END
                                )
                                findViewById<BaseTitle>(R.id.drawer_title)!!.titleText!!.text =
                                        "选择施工图"
                                val ft = fragmentManager.beginTransaction()
                                ft.replace(R.id.drawer_c, drawingFragment)
                                ft.commit()
                            }
                        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: SGEvent) {
        // close only shuts the drawer.
        if (event.close) {
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
            return
        }
        // Levels use even indices: each drill-down appends "" and "请选择". Choosing at level 0 thus
        // gives titles [name, "", "请选择"], and the next page is level 2. Choosing again at a level
        // that already has a page two steps further reuses those titles and replaces that page.
        titles[event.level] = event.name
        findViewById<MagicIndicator>(R.id.magic_indicator)!!.navigator.notifyDataSetChanged()
        // Drill down to the next drawing level when the chosen item has children
        if (drawingLevelFragment[event.level]?.children!![event.choose].children != null
                && drawingLevelFragment[event.level]?.children!![event.choose].children.size > 0) {
            if (drawingLevelFragment[event.level + 2] == null) {
                titles.add("")
                titles.add("请选择")
            }
            findViewById<MagicIndicator>(R.id.magic_indicator)!!.navigator.notifyDataSetChanged()
            val fragment = SGPicFragment()
            fragment.level = event.level + 2
            fragment.children = drawingLevelFragment[event.level]?.children!![event.choose].children
            drawingLevelFragment[event.level + 2] = fragment
            // The new page is selected in the indicator and shown in the drawer.
            mFragmentContainerHelper.handlePageSelected(event.level + 2)
            val fm = fragmentManager
            val ft = fm.beginTransaction()
            // buildingChoose, shared with the room drawer, also records this choice.
            buildingChoose = event.choose
            ft.replace(R.id.drawer_c, fragment)
            ft.commit()
            return
        }
        // A drawing without children becomes the location. It is on-site with plan type "1", the
        // house-plan and place fields are cleared, and point placement opens at once.
        findViewById<BaseInput>(R.id.part)!!.rightText = event.name
        findViewById<TextView>(R.id.loc_1)!!.isSelected = true
        findViewById<TextView>(R.id.loc_2)!!.isSelected = false
        findViewById<TextView>(R.id.loc_3)!!.isSelected = false
        defectInsertQ.planId = event.id
        defectInsertQ.sgPicPath = event.picPath
        defectInsertQ.sgPicName = event.name
        defectInsertQ.questionType = "0"
        defectInsertQ.planTypeId = "1"
        defectInsertQ.hxPicName = null
        defectInsertQ.hxPicPath = null
        defectInsertQ.buildingId = null
        defectInsertQ.unitId = null
        defectInsertQ.floorId = null
        defectInsertQ.doorId = null
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
        startActivity(ProblemPointActivity::class.java, defectInsertQ)
    }

    private fun initCancel() {
        // Decided once at start-up, after any draft was loaded, so only a draft's rectifyId can
        // make this a delete button.
        if (empty(defectInsertQ.rectifyId)) {
            findViewById<TextView>(R.id.cancel)!!.text = "取消"
            findViewById<TextView>(R.id.cancel)!!.setOnClickListener(CancelClickListener(this))
        } else {
            findViewById<TextView>(R.id.cancel)!!.text = "删除"
            findViewById<TextView>(R.id.cancel)!!.setOnClickListener(DeleteClickListener(this))
        }
    }

    private fun initSave() {
        // Save skips all checks and forces offline mode, so no upload happens and saveDefect
        // writes to the local database; offLine stays true afterwards.
        findViewById<TextView>(R.id.save)!!.setOnClickListener {
            offLine = true
            initDefectInsertQ(false)
        }
    }

    private fun initSubmit() {
        // Submit reads the network state first and then runs every check.
        findViewById<TextView>(R.id.submit)!!.setOnClickListener {
            initNetType()
            initDefectInsertQ(true)
        }
    }

    /**
     * Checks the form (when [itemCheck] is set), fills in the defect and ticket data,
     * uploads pending pictures first and then saves the defect or opens the ticket form.
     */
    internal fun initDefectInsertQ(itemCheck: Boolean, vararg goTicket: String) {
        // Checks run in order, and the first failure shows its toast and stops. The order is
        // project, problem type, a location tab, some description (a chosen question, a photo or
        // remark text), group, time limit, cc and key matters.
        if (itemCheck) {
            if (empty(defectInsertQ.projectId)) {
                toast("请选择项目")
                return
            }
            if (empty(defectInsertQ.rectifyTypeId)) {
                toast("请选择问题类型")
                return
            }
            if (!(findViewById<TextView>(R.id.loc_1)!!.isSelected
                        || findViewById<TextView>(R.id.loc_2)!!.isSelected
                        || findViewById<TextView>(R.id.loc_3)!!.isSelected)) {
                toast("请选择一个问题定位")
                return
            }
            if (empty(defectInsertQ.questionId) && pathListZGD.size == 0
                && empty(text(findViewById<EditText>(R.id.remark)!!))) {
                toast("请描述一个整改问题")
                return
            }
            if (empty(defectInsertQ.groupId)) {
                toast("请选择整改组")
                return
            }
            if (empty(findViewById<BaseInput>(R.id.repair_limit)!!.rightText)) {
                toast("请填写整改期限")
                return
            }
            if (empty(findViewById<BaseInput>(R.id.cc)!!.rightText)) {
                toast("请选择抄送人")
                return
            }
            if (zdsxItems.isEmpty()) {
                toast("请选择重点事项")
                return
            }
            // lv_2 chosen while only the general placeholder is selected counts as no key matter.
            if (findViewById<CheckBox>(R.id.lv_2)!!.isChecked && zdsxItems.size == 1 && zdsxItems[0].issueName == "一般事项") {
                toast("请选择重点事项")
                return
            }
            // Submitted orders carry no status, while loaded drafts keep "0".
            defectInsertQ.rectifyStatus = null
            ticketQ?.rectifyStatus = null
        }
        defectInsertQ.timeLimit = findViewById<BaseInput>(R.id.repair_limit)!!.rightText
        val cofrmData = defectInsertQ
        // isBlindSpot is "1" or "0" from the md switch when md_show is visible, and null
        // otherwise.
        cofrmData.isBlindSpot = when {
            findViewById<RelativeLayout>(R.id.md_show)!!.visibility == View.VISIBLE && findViewById<Switch>(R.id.md)!!.isChecked -> "1"
            findViewById<RelativeLayout>(R.id.md_show)!!.visibility == View.VISIBLE && !findViewById<Switch>(R.id.md)!!.isChecked -> "0"
            findViewById<RelativeLayout>(R.id.md_show)!!.visibility == View.GONE -> null
            else -> null
        }
        if (!offLine) {
            // Example: three paths and no uploaded records start an upload and return. The upload
            // observer calls back here, and once the counts match the flow goes on.
            if (backListZGD.size < pathListZGD.size) {
                uploadPics(defectInsertQ, pathListZGD, backListZGD, itemCheck, *goTicket)
                return
            }
        }
        // A non-empty goTicket opens the ticket form with the order and all photo paths instead of
        // saving.
        if (goTicket.isNotEmpty()) {
            // 5566: request code of the ticket form
            startActivityForResult(Intent(this, TicketInsertActivity::class.java)
                .apply {
                    putExtra("arg0", defectInsertQ)
                    putExtra("arg1", pathListZGD)
            }, 5566)
            return
        }
        defectInsertQ.apply {
            // Key-matter ids and objects, and the photo paths, are stored on the order so that a
            // local copy can restore them; itemids starts empty.
            majorids = zdsxItems.map { it.id }

            itemids = ArrayList()
            this.pathListZGD = this@NBZGActivity.pathListZGD
            majorBean = zdsxItems
        }
        // The ticket photos upload first, the same way as the order photos, and then the ticket
        // copies location, description and type from the order.
        if (defectInsertQ.fineRequest != null) {
            if (!offLine) {
                if (defectInsertQ.fineRequest != null && backListFKD.size < pathListFKD.size) {
                    uploadPics(ticketQ as DefectInsertQ, pathListFKD, backListFKD, itemCheck)
                    return
                }
            }
            ticketQ!!.run {
                projectName = defectInsertQ.projectName
                buildName = defectInsertQ.buildName
                unitName = defectInsertQ.unitName
                floorName = defectInsertQ.floorName
                doorName = defectInsertQ.doorName
                doorId = defectInsertQ.doorId
                questionDescription = defectInsertQ.questionDescription
                checkTypeName = defectInsertQ.checkTypeName
                questionType = defectInsertQ.questionType
                planTypeId = defectInsertQ.planTypeId
                sgPicName = defectInsertQ.sgPicName
            }
        }
        // person holds SHCSR entries; they become DefectCCQ pairs of id and name in personcc,
        // which is the list the order stores.
        defectInsertQ.person?.let {
            val arrayList = ArrayList<DefectCCQ>()
            (it as List<SHCSR>).forEach { item ->
                arrayList.add(DefectCCQ(item.id, item.name))
            }
            defectInsertQ.personcc = arrayList
        }
        // The ticket's cc list is rebuilt the same way, then initCCID is called on it.
        if (defectInsertQ.fineRequest != null) {
            val arrayList = ArrayList<DefectCCQ>()
            ticketQ!!.person?.forEach { item ->
                arrayList.add(DefectCCQ(item.id, item.name))
            }
            ticketQ!!.personcc = arrayList
            ticketQ!!.initCCID()
        }
        saveDefect()
    }

    // Saves the rectification: offline into the local database, otherwise through the network.
    private fun saveDefect() {
        Cache.ZG1_FK2_NB3 = 1003
        val ticketQ = defectInsertQ.fineRequest
        // Offline, the old local rows for this id are deleted and the order is saved again as a
        // new row, because clearSavedState makes save insert. The ticket is then linked to the new
        // id through localRectifyId.
        if (offLine) {
            Log.d("2020", "SHCSR      " + LitePal.count("SHCSR"))
            Log.d("2020", "DefectCCQ  " + LitePal.count("DefectCCQ"))
            Log.d("2020", "MajorBean  " + LitePal.count("MajorBean"))
            Log.d("2020", "ItemBean   " + LitePal.count("ItemBean"))
            var d = LitePal.deleteAll("TicketQ", "localRectifyId =" + defectInsertQ.id)
            Log.d("2020", "离线罚款单删除：" + d)
            var delete = LitePal.deleteAll("DefectInsertQ", "id =" + defectInsertQ.id)
            Log.d("2020", "离线整改单删除：" + delete)
            defectInsertQ.clearSavedState()
            var save = defectInsertQ.save()
            Log.d("2020", if (save)  "整改单保存成功" else "整改单保存失败" )
            ticketQ?.clearSavedState()
            ticketQ?.localRectifyId = defectInsertQ.id.toString() + ""
            ticketQ?.userId = BaseSpUtil.getString("USERID")
            ticketQ?.save()
            // On success the list screens are told to close and refresh, the cached check path is
            // reset and the key-matter ids are remembered. A fresh form then opens in place of
            // this one.
            if (save) {
                toast("离线数据保存成功")
                EventBus.getDefault().post(DefectClose())
                EventBus.getDefault().post(RectificationRefreshEvent())
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("REM_ZDSX", defectInsertQ.majorids)
                BaseSpUtil.put("REM_KFJD", defectInsertQ.itemids)
                Log.d("2020", "SHCSR      " + LitePal.count("SHCSR"))
                Log.d("2020", "DefectCCQ  " + LitePal.count("DefectCCQ"))
                Log.d("2020", "MajorBean  " + LitePal.count("MajorBean"))
                Log.d("2020", "ItemBean   " + LitePal.count("ItemBean"))
                startActivity(NBZGActivity::class.java, "", "", defectInsertQ)
                finish()
            } else {
                toast("离线数据保存失败")
            }

        } else {
            // Online, the order is posted together with its ticket, and SaveDefectObserver handles
            // the answer.
            NetUtil.init()
                .postSaveEngineerRectify(defectInsertQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Success: notify, drop the offline copies, then 继续开单 / 返回主页.
                .subscribe(SaveDefectObserver(this, ticketQ, this, booleanArrayOf(false)))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ProblemPointsEvent) {
        // If point placement returns without points, the location label is cleared; the plan
        // fields stay as they were set when the location was chosen.
        if (event.defectInsertQ?.points == null) {
            findViewById<BaseInput>(R.id.part)!!.setRightText("")
            return
        }
        // Otherwise the points and plan identifiers from the point screen replace those on the
        // order.
        defectInsertQ.run {
            points = event.defectInsertQ?.points
            planId = event.defectInsertQ?.planId
            hxPicPath = event.defectInsertQ?.hxPicPath
            sgPicPath = event.defectInsertQ?.sgPicPath
            hxPicName = event.defectInsertQ?.hxPicName
            sgPicName = event.defectInsertQ?.sgPicName
        }
    }
}
