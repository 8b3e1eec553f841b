/*
 * Runs the engineer rectification form, which is held in one DefectInsertQ that every handler
 * reads and writes. The init methods wire the views, then fill the form from intent extras,
 * remembered preferences, or a draft loaded locally through LitePal or from the server. Choices
 * come back in three ways: chooser activities and drawer fragments post EventBus events,
 * ProblemPointActivity posts its own event, and onActivityResult handles the project and fine
 * screens. Each choice writes into defectInsertQ and the matching BaseInput. Submit and save both
 * go through initDefectInsertQ. It validates, uploads photos through uploadPics and returns early
 * while uploads are pending, may branch to the fine ticket screen, and ends in saveDefect. The
 * three drawers (project, room, drawing) share titles, mFragmentContainerHelper and the drawer_c
 * container, and the offLine flag decides between LitePal and network everywhere.
 */
package com.ixvenor.sem.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager.VERTICAL
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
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
import com.ixvenor.sem.model.Empty
import com.ixvenor.sem.model.HXT
import com.ixvenor.sem.model.IDQ
import com.ixvenor.sem.model.ItemBean
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.MatterIndex
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.ProblemDescribe
import com.ixvenor.sem.model.Project
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.model.Question
import com.ixvenor.sem.model.RectifyQ
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.model.SGT
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.model.ZGDW
import com.ixvenor.sem.model.ZGR
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.util.DialogFactory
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
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.Schedulers.io
import java.io.File
import java.util.SortedMap
import kotlinx.android.synthetic.main.activity_gfzg.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

// The engineer rectification order form (工程师整改单): screen setup, the loading of a form from an
// intent or a saved draft, its choosers, drawers, photos, checks, saving and submitting.
class GFZGActivity : BaseActivity(),
    BaseInput.BaseInputClickListener {

    /**
     * The single form object behind the screen. It is created in initData, and initOffLine and the
     * fine ticket result (request 5566) replace it with another instance, so references to the old
     * one go stale.
     */
    lateinit var defectInsertQ: DefectInsertQ
    /**
     * The fine request attached to the form, copied from defectInsertQ.fineRequest when a draft or
     * the fine ticket result is loaded. initDefectInsertQ fills its location fields and cc list
     * from the form just before saving.
     */
    private var ticketQ: TicketQ? = null
    private var floorName: String? = null
    /**
     * Indexes into projectItems and its children, kept from ProjectEvent type 0 so that a later
     * type 1 event can find the project under the chosen company.
     */
    private var companyChoose = 0
    private var projectChoose = 0
    /**
     * Set by RoomEvent type 0 and read by type 1 to reach floors and rooms. SGEvent also
     * overwrites it with the drawing choice, so the room path must set it again before it is used.
     */
    private var buildingChoose = 0
    private var floorChoose = 0
    private var roomChoose = 0

    /**
     * True selects LitePal instead of the network in the room and drawing drawers and in
     * saveDefect, and it skips photo uploads. Save forces it to true, and submit or the fine box
     * recompute it from connectivity.
     */
    private var offLine = false
    private var draft = false

    override fun initLayout() {
        setContentView(R.layout.activity_gfzg)
    }


    /**
     * Creates photoAdpt, zdsxAdpt and kfjdAdpt. Loading a draft later dereferences photoAdpt with
     * !!, so the adapters must exist before any draft data arrives.
     */
    override fun initView() {
        initPhotos()
        initYZCDList()
        initKFJDList()
        initDrawer()

    }

    /**
     * The noteId extra goes into both the form and the title view. typeIntent is kept so the cc
     * chooser can receive it through defectInsertQ.type.
     */
    override fun initData() {
        defectInsertQ = DefectInsertQ()
        val noteId = intent.getStringExtra("noteId")
        typeIntent = intent.getStringExtra("type")
        if (noteId != null) {
            defectInsertQ.noteId = noteId
            findViewById<ZGEditTitle>(R.id.title)!!.noteId = noteId
        }
        mHandler = Handler()
    }

    /**
     * Order matters here. The EventBus is registered before anything that can post back. The lv_1
     * default is seeded before remembered or draft matters replace it, and the remembered project
     * is applied before a draft overwrites the view. initNewForm runs last because it may start
     * ProblemPointActivity straight away.
     */
    override fun initEvent() {
        initEventBus()
        initProblemLoction()
        initRemark()
        initFK()
        initPre()
        initYzcdAndKfjdData()
        initYzcdAndKfjdEvent()
        initRemember()
        initDraftOrOffLine()
        initSave()
        initSubmit()
        initCancel()
        initNewForm()
        PhotoUtil.choosePhoto(this, ArrayList())
    }

    /**
     * Prefills only the problem location from a previous form passed as extra "arg2". Points are
     * not copied, so the point screen is opened at once to place new ones on the same plan.
     * planTypeId "3" is a room plan, "1" is a construction drawing, and anything else falls back
     * to off-site. When the previous questionType is null, nothing is copied.
     */
    private fun initNewForm() {
        val lastQ = intent.getSerializableExtra("arg2")
        if (lastQ != null) {
            defectInsertQ.questionType = (lastQ as DefectInsertQ).questionType
            if (defectInsertQ.questionType == null) return
            defectInsertQ.planTypeId = (lastQ as DefectInsertQ).planTypeId
            if ("3" == (lastQ as DefectInsertQ).planTypeId) {
                defectInsertQ.buildingId = (lastQ as DefectInsertQ).buildingId
                defectInsertQ.unitId = (lastQ as DefectInsertQ).unitId
                defectInsertQ.floorId = (lastQ as DefectInsertQ).floorId
                defectInsertQ.doorId = (lastQ as DefectInsertQ).doorId
                defectInsertQ.buildName = (lastQ as DefectInsertQ).buildName
                defectInsertQ.unitName = (lastQ as DefectInsertQ).unitName
                defectInsertQ.floorName = (lastQ as DefectInsertQ).floorName
                defectInsertQ.doorName = (lastQ as DefectInsertQ).doorName
                defectInsertQ.planId = (lastQ as DefectInsertQ).planId
                defectInsertQ.hxPicName = (lastQ as DefectInsertQ).hxPicName
                defectInsertQ.hxPicPath = (lastQ as DefectInsertQ).hxPicPath
                // For example, buildName "A", floorName "2" and doorName "201" show as "A-2-201",
                // the same format RoomEvent type 1 produces.
                part.rightText =
                    defectInsertQ.buildName + "-" + defectInsertQ.floorName + "-" + defectInsertQ.doorName
                loc_2.isSelected = true
                startActivity(ProblemPointActivity::class.java, defectInsertQ)
            } else if ("1" == (lastQ as DefectInsertQ).planTypeId) {
                defectInsertQ.sgPicPath = (lastQ as DefectInsertQ).sgPicPath
                defectInsertQ.sgPicName = (lastQ as DefectInsertQ).sgPicName
                defectInsertQ.planId = (lastQ as DefectInsertQ).planId
                part.rightText = defectInsertQ.sgPicName
                loc_1.isSelected = true
                startActivity(ProblemPointActivity::class.java, defectInsertQ)
            } else {
                loc_3.performClick()
            }
        }
    }

    private fun initDraftOrOffLine() {
        val draftId = intent.getStringExtra("arg0")
        // "arg0" wins over "arg3". When both are present only "arg0" is loaded, and when neither
        // is present no draft is loaded. arg1 "OFFLINE" marks arg0 as the id of a local draft.
        if (!empty(draftId)) {
            if ("OFFLINE" == intent.getStringExtra("arg1")) initOffLine(draftId!!) else initDraft(draftId!!)
            return
        }
        val draftIdH5 = intent.getStringExtra("arg3")
        if (!empty(draftIdH5)) {
            initDraft(draftIdH5!!)
            return
        }
    }

    private fun initOffLine(draftId: String) {
        // The second argument asks LitePal to load associated records eagerly, so related lists
        // such as personcc come back with the row.
        val offLineQ: DefectInsertQ? = LitePal.where("id = ?", draftId).findFirst(
            DefectInsertQ::class.java, true
        )
        if (offLineQ == null) {
            toast("查不到该条数据")
            return
        }
        defectInsertQ = offLineQ
        // The auditor association can come back empty even though auditorId is stored, so it is
        // looked up again by the SHCSR cid column.
        if (defectInsertQ.auditor == null && defectInsertQ.auditorId != null)
            defectInsertQ.auditor =
                LitePal.where("cid = ?", defectInsertQ.auditorId).findFirst(SHCSR::class.java)
        // A reopened offline draft always starts with rectifyStatus "0". The validated submit path
        // later sets it to null.
        defectInsertQ.rectifyStatus = "0"
        // When a fine is attached, the form's quota is taken from the fine amount and the ticket
        // row is reloaded with its own associations.
        if (defectInsertQ.fineRequest != null) {
            defectInsertQ.quota = defectInsertQ.fineRequest.fineMoney
            val ticketQ = LitePal.where("id = ?", "" + defectInsertQ.fineRequest.id.toString()).findFirst(
                TicketQ::class.java, true
            )
            if (ticketQ == null) throw NullPointerException()
            ticketQ.personcc
            if (ticketQ.auditor == null && ticketQ.auditorId != null)
                ticketQ.auditor =
                    LitePal.where("cid = ?", ticketQ.auditorId).findFirst(SHCSR::class.java)
            // Saving stores cc people as personcc (DefectCCQ), but the screen works with person
            // (SHCSR). Each saved entry is therefore turned back into an SHCSR carrying its id and
            // user_message_name.
            if (ticketQ.personcc != null) {
                val cc = ArrayList<SHCSR>()
                ticketQ.personcc.forEach { c ->
                    val s = SHCSR()
                    s.id = c.id
                    s.name = c.user_message_name
                    cc.add(s)
                }
                ticketQ.person = cc
            }
            defectInsertQ.fineRequest = ticketQ
        }
        initDraftOrOfflineData()
    }

    private fun initNetType() {
        // Called just before each submit or fine attempt, so a change in connectivity since the
        // screen opened is taken into account.
        offLine = !NetsUtil.hasNetWorkConnection(this)
    }


    /**
     * Every photo shown in the grid. Draft photos are kept at the front of the list, and its size
     * is compared with backListZGD to decide whether uploading is still needed.
     */
    var pathListZGD = ArrayList<String>()
    /**
     * Photos that came with a draft, either server file URLs or local paths. The album result
     * replaces pathListZGD, and this list is put back in front of it.
     */
    val draftListZGD = ArrayList<String>()
    /**
     * Fine ticket photos, taken from the ticket screen's result and uploaded separately into
     * backListFKD.
     */
    private var pathListFKD = ArrayList<String>()

    /**
     * Upload results for the form photos. uploadPics clears it first, and initDefectInsertQ
     * uploads again whenever it holds fewer entries than pathListZGD.
     */
    private val backListZGD = ArrayList<Pic.BaseFilesBean>()
    private val backListFKD = ArrayList<Pic.BaseFilesBean>()
    private var photoAdpt: BaseRvAdapter<String>? = null

    /**
     * Company tree for the project drawer. ProjectEvent indexes it with companyChoose and then
     * projectChoose.
     */
    private lateinit var projectItems: List<ProjectItem>
    private var buildingName: String? = null
    /**
     * Tree of units, then floors, then rooms for the project, filled by initRooms and walked by
     * RoomEvent.
     */
    private lateinit var roomItems: MutableList<RoomItem>
    /**
     * Full stage and key-matter lists from postMatterIndex. They are lateinit, and
     * initDraftMatters checks isInitialized before matching draft ids against them.
     */
    private lateinit var kfjds: List<ItemBean>
    private lateinit var yzcds: List<MajorBean>
    private var roomName: String? = null
    private var kfjdAdpt: BaseRvAdapter<ItemBean>? = null
    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null
    /**
     * The chosen stages and key matters. They are validated on submit and turned into itemids and
     * majorids, and initDraftMatters, initRemember and the lv_1 handler all modify them in place.
     */
    val kfjdItems = ArrayList<ItemBean>()
    val zdsxItems = ArrayList<MajorBean>()
    /**
     * Tab titles and the helper that switches the indicator page. The project, room and drawing
     * drawer set-ups each replace both.
     */
    lateinit var titles: ArrayList<String>
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    var companyFragment = ProjectsFragment()
    var projectFragment = ProjectsFragment()

    var buildingFragment = RoomsFragment()
    var roomFragment = DoorsFragment()

    private var drawingFragment = SGPicFragment()
    private var drawingItems: ArrayList<SGT>? = null
    private var checkItemName: String? = null

    /**
     * Drawing fragments keyed by level. Deeper levels use event.level + 2, so keys run 0, 2, 4 and
     * so on, and the odd title slots hold blank separators.
     */
    var drawingLevelFragment = sortedMapOf<Int, SGPicFragment>()
    private var typeIntent: String? = null

    // Selects the remembered check type, otherwise falls back to the quality management type
    private fun initPre() {
        // Looks up top-level (flevel "0") check types for the form's rectifyFrom. If nothing is
        // found, nothing is preselected.
        val checkItems = LitePal.where("flevel=? and type = ?", "0", defectInsertQ.rectifyFrom).find<CheckItem>(CheckItem::class.java)
        if (checkItems != null && checkItems.size > 0) {
            for (c in checkItems) {
                // The remembered check type wins. This branch leaves CHECK_TYPE_LEVEL as already
                // stored, while the fallback below rewrites it from the template type.
                if (BaseSpUtil.getString("CHECK_TYPE") == c.checkName) {
                    val input = findViewById<BaseInput>(R.id.problem_type)!!
                    input.setRightText(c.checkName)
                    defectInsertQ.rectifyTypeId = c.id
                    defectInsertQ.checkTypeName = c.checkName
                    return
                }
            }
            for (c in checkItems) {
                if ("质量管理类" == c.checkName) {
                    val input = findViewById<BaseInput>(R.id.problem_type)!!
                    input.setRightText(c.checkName)
                    defectInsertQ.rectifyTypeId = c.id
                    defectInsertQ.checkTypeName = c.checkName
                    BaseSpUtil.put("CHECK_TYPE_LEVEL", c.templateType)
                    return
                }
            }
            // Reached only when the stored type and the fallback both fail to match. The cached
            // check chain is reset so that a stale chooser state is not reused.
            BaseSpUtil.put("cacheid", "")
            BaseSpUtil.put("LAST_CHECK", "")
            BaseSpUtil.put("CHECK_LEVEL", 0)
        }
    }

    private fun initRemark() {
        findViewById<EditText>(R.id.remark)!!.addTextChangedListener(RemarkWatcher(this))
    }

    private fun initFK() {
        // The fine box first checks the TICKET_QUANXIAN permission. Without it, a click on
        // ticket_no clears any fine instead.
        findViewById<CheckBox>(R.id.ticket)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if ("1" != BaseSpUtil.getString("TICKET_QUANXIAN")) {
                    this@GFZGActivity.toast("您没有罚款单权限!")
                    findViewById<CheckBox>(R.id.ticket_no)!!.performClick()
                    return
                }
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = true
                findViewById<CheckBox>(R.id.ticket_no)!!.isChecked = false
                initNetType()
                // Passing "goTicket" makes the vararg non-empty, so after validation and uploads
                // initDefectInsertQ opens TicketInsertActivity instead of saving. Every failed
                // check unchecks this box again.
                initDefectInsertQ(true, "goTicket")
            }
        })
        findViewById<CheckBox>(R.id.ticket_no)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                findViewById<CheckBox>(R.id.ticket_no)!!.isChecked = true
                // Clearing both fineId and fineRequest means saveDefect sends or stores no fine,
                // and initDraftOrOfflineData will not re-tick the box.
                defectInsertQ.fineId = null
                defectInsertQ.fineRequest = null
                findViewById<BaseInput>(R.id.quota)!!.visibility = View.GONE
            }
        })
    }

    private fun initYzcdAndKfjdEvent() {
        // lv_1 stands for the general matter. It replaces any chosen key matters with the single
        // MajorBean "0" named 一般事项 and hides the key-matter grid.
        findViewById<CheckBox>(R.id.lv_1)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                findViewById<CheckBox>(R.id.lv_1)!!.isChecked = true
                findViewById<CheckBox>(R.id.lv_2)!!.isChecked = false
                findViewById<RecyclerView>(R.id.zdsx)!!.visibility = View.GONE
                zdsxItems.clear()
                zdsxItems.add(MajorBean("0", "一般事项", "1"))
            }
        })
        // Clicking lv_1 here makes the general matter the default, so zdsxItems is never empty on
        // a new form.
        findViewById<CheckBox>(R.id.lv_1)!!.performClick()
        findViewById<CheckBox>(R.id.lv_2)!!.setOnClickListener(LevelTwoClickListener(this))
    }

    /**
     * Fills the form fields, lists and photo gallery from a saved draft or offline defect record.
     */
    internal fun initDraftOrOfflineData() {
        val problemType = findViewById< BaseInput>(R.id.problem_type)!!
        problemType.setRightText(defectInsertQ.checkTypeName)
        val project = findViewById< BaseInput>(R.id.project)!!
        project.setRightText(defectInsertQ.projectName)
        // planTypeId selects which location tab is marked: "3" is a room, shown as
        // building-floor-door, and "1" is a drawing name. Any other value clicks loc_3, which also
        // clears the location fields.
        if ("3" == defectInsertQ.planTypeId) {
            val part = findViewById< BaseInput>(R.id.part)!!
            part.setRightText(defectInsertQ.buildName + "-" + defectInsertQ.floorName + "-" + defectInsertQ.doorName)
            val loc2 = findViewById< TextView>(R.id.loc_2)!!
            loc2.isSelected = true
        } else if ("1" == defectInsertQ.planTypeId) {
            val part = findViewById< BaseInput>(R.id.part)!!
            part.setRightText(defectInsertQ.sgPicName)
            val loc1 = findViewById< TextView>(R.id.loc_1)!!
            loc1.isSelected = true
        } else {
            val loc3 = findViewById< TextView>(R.id.loc_3)!!
            loc3.performClick()
        }
        // Keeps ticketQ pointing at the loaded fine so that submit can update and save it together
        // with the form.
        if (defectInsertQ.fineRequest != null) ticketQ = defectInsertQ.fineRequest
        if (!empty(defectInsertQ.checkName)) {
            val problem = findViewById< BaseInput>(R.id.problem_description)!!
            problem.setRightText(defectInsertQ.checkName)
        }
        // When both are set, questionDescription replaces checkName in the same description field.
        if (!empty(defectInsertQ.questionDescription)) {
            val problem = findViewById< BaseInput>(R.id.problem_description)!!
            problem.setRightText(defectInsertQ.questionDescription)
        }
        if (!empty(defectInsertQ.timeLimit)) {
            val repairLimit = findViewById< BaseInput>(R.id.repair_limit)!!
            repairLimit.setRightText(defectInsertQ.timeLimit)
        }
        if (!empty(defectInsertQ.remark)) {
            val remark = findViewById< EditText>(R.id.remark)!!
            remark.setText(defectInsertQ.remark)
        }
        if (!empty(defectInsertQ.supplierName)) {
            val repairCompany = findViewById< BaseInput>(R.id.repair_company)!!
            repairCompany.setRightText(defectInsertQ.supplierName)
        }
        if (!empty(defectInsertQ.userMessageName)) {
            val repairPerson = findViewById< BaseInput>(R.id.repair_person)!!
            repairPerson.setRightText(defectInsertQ.userMessageName)
        }
        if (defectInsertQ.auditor != null) {
            val auditor = defectInsertQ.auditor
            // auditorId is derived from the loaded auditor object, so the two always agree after
            // loading.
            defectInsertQ.auditorId = auditor!!.id
            val fdshr = findViewById< BaseInput>(R.id.fdshr)!!
            fdshr.setRightText(auditor.name)
        }
        // Saved cc entries become the person list. The cc text shown here is replaced right below,
        // because person has just been set.
        if (defectInsertQ.personcc != null) {
            if (defectInsertQ.personcc!!.size > 0) {
                val ccList = ArrayList< SHCSR>()
                for (i in defectInsertQ.personcc!!) {
                    ccList.add(SHCSR().also {
                        it.id = i.id
                        it.name = i.user_message_name

                    })
                }
                defectInsertQ.setPerson(ccList)
                val cc = findViewById< BaseInput>(R.id.cc)!!
                cc.setRightText(defectInsertQ.personcc!![0].user_message_name + "等...")
            }
        }
        if (defectInsertQ.person != null) {
            if (defectInsertQ.person!!.size > 0) {
                // Joins the names with commas and removes the trailing one. For example, people A
                // and B give "A,B,", which becomes "A,B".
                val ccr = StringBuilder()
                for (i in defectInsertQ.person!!) {
                    ccr.append(i.name).append(",")
                }
                if (ccr.toString().endsWith(","))
                    ccr.deleteCharAt(ccr.lastIndexOf(","))
                val cc = findViewById< BaseInput>(R.id.cc)!!
                cc.setRightArr()
                cc.setRightText(ccr.toString())
            }
        }
        // Server files become show URLs built from each filePath. If there are none, the locally
        // stored paths of an offline draft are used. Either way they become the draft photos at
        // the front of the grid.
        if (defectInsertQ.files != null && defectInsertQ.files!!.size > 0) {
            for (i in defectInsertQ.files!!) {
                draftListZGD.add("http://files.example:8080/rest/api/sftp/show?path=" + i.filePath)
            }
            pathListZGD.addAll(0, draftListZGD)
            photoAdpt!!.initItems(pathListZGD)
        } else if (defectInsertQ.pathListZGD != null) {
            if (defectInsertQ.pathListZGD!!.size > 0) {
                draftListZGD.addAll(defectInsertQ.pathListZGD!!)
                pathListZGD.addAll(0, draftListZGD)
                photoAdpt!!.initItems(pathListZGD)
            }
        }
        initDraftMatters()
        // Either a fine id or a fine object re-ticks the fine box and shows the quota. For
        // example, a quota of 50 displays as "50元".
        if (defectInsertQ.fineId != null || defectInsertQ.fineRequest != null) {
            val ticketNo = findViewById< CheckBox>(R.id.ticket_no)!!
            ticketNo.isChecked = false
            val ticket = findViewById< CheckBox>(R.id.ticket)!!
            ticket.isChecked = true
            val quota = findViewById< BaseInput>(R.id.quota)!!
            quota.visibility = View.VISIBLE
            findViewById< BaseInput>(R.id.quota)!!.setRightText(defectInsertQ.quota.toString() + "元")
        }
        // A loaded draft has its rectifyId only now, so the cancel button is set up again to
        // offer 删除.
        initCancel()
    }

    /**
     * Selects the draft's key matters and stages. Needs the lists from postMatterIndex, so it runs
     * again when they arrive after the draft.
     */
    private fun initDraftMatters() {
        // Runs twice, once after a draft loads and once after postMatterIndex returns. It does
        // nothing until both lists exist, so the second arrival does the work.
        if (!::yzcds.isInitialized || !::kfjds.isInitialized) return
        if (defectInsertQ.majorBean != null) {
            if (defectInsertQ.majorBean!!.size > 0) {
                zdsxItems.clear()
                // Draft ids are matched against the full list, and the full list's bean is added,
                // so names come from the server list. A draft holding the same id twice adds that
                // bean twice.
                yzcds.forEach { bean ->
                    defectInsertQ.majorBean!!.forEach {
                        if (bean.id == it.id) {
                            MajorBean().also { mb ->
                                mb.id = bean.id
                                mb.issueName = bean.issueName
                            }
                            zdsxItems.add(bean)
                        }
                    }
                }
                when {
                    // A single general matter (一般事项 or 一般偏差) keeps the lv_1 state. Any other
                    // single matter, or several matters, switches to lv_2 through its click
                    // listener.
                    zdsxItems.size == 1 -> when {
                        // lv_1's click listener would swap the loaded matter for 一般事项 "0", so
                        // only the boxes and the grid are set here.
                        zdsxItems[0].issueName == "一般事项" || zdsxItems[0].issueName == "一般偏差" -> {
                            findViewById< CheckBox>(R.id.lv_1)!!.isChecked = true
                            findViewById< CheckBox>(R.id.lv_2)!!.isChecked = false
                            findViewById< RecyclerView>(R.id.zdsx)!!.visibility = View.GONE
                        }
                        else -> {
                            val lv2 = findViewById< CheckBox>(R.id.lv_2)!!
                            lv2.performClick()
                        }
                    }
                    else -> {
                        val lv2 = findViewById< CheckBox>(R.id.lv_2)!!
                        lv2.performClick()
                    }
                }
                zdsxAdpt?.notifyDataSetChanged()
            }
        }
        if (defectInsertQ.itemBean != null) {
            if (defectInsertQ.itemBean!!.size > 0) {
                kfjdItems.clear()
                // Stages are matched by id in the same way as key matters. They have no checkbox
                // state to restore, only the grid to refresh.
                kfjds.forEach { bean ->
                    defectInsertQ.itemBean!!.forEach {
                        if (bean.id == it.id) {
                            ItemBean().also { mb ->
                                mb.id = bean.id
                                mb.itemName = bean.itemName
                            }
                            kfjdItems.add(bean)
                        }
                    }
                }
                kfjdAdpt?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 问题地点初始化
     */
    private fun initProblemLoction() {
        //图纸
        findViewById<TextView>(R.id.loc_1)!!.setOnClickListener {
            // Drawing and room locations both need a project, because their plans are fetched by
            // projectId.
            if (empty(defectInsertQ.projectId)) toast("请先选择项目") else initDrawing()
        }
        //空间
        findViewById<TextView>(R.id.loc_2)!!.setOnClickListener {
            if (empty(defectInsertQ.projectId)) toast("请先选择项目") else initRooms()
        }
        //非现场(与图纸、空间互斥)
        findViewById<TextView>(R.id.loc_3)!!.setOnClickListener {
            // The three location tabs exclude each other. Off-site sets questionType "1", while
            // the drawing and room paths set "0". All plan, room and point fields are cleared, and
            // the part field stops being clickable.
            findViewById<TextView>(R.id.loc_1)!!.isSelected = false
            findViewById<TextView>(R.id.loc_2)!!.isSelected = false
            findViewById<TextView>(R.id.loc_3)!!.isSelected = true
            findViewById<BaseInput>(R.id.part)!!.rightText = "非现场"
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

    /**
     * 注册eventBus
     */
    private fun initEventBus() {
        EventBus.getDefault().register(this)
    }

    /**
     * 获取上次缓存的项目及选中项
     */
    private fun initRemember() {
        // Reapplies the project chosen last time, as written by the project chooser and
        // ProjectEvent type 1.
        val memoryProjectName = BaseSpUtil.getString("memoryProjectName")   //项目名称
        val memoryProjectId = BaseSpUtil.getString("memoryProjectId")       //项目id
        val assProId = BaseSpUtil.getString("assProId")                     //关联项目id
        if (!empty(memoryProjectName) && !empty(memoryProjectId)) {
            findViewById<BaseInput>(R.id.project)!!.rightText = memoryProjectName
            defectInsertQ.projectId = memoryProjectId
            defectInsertQ.associateProjectId = assProId
            defectInsertQ.projectName = memoryProjectName
        }
        // REM_KFJD holds a list's string form, written by saveDefect. For example, "[a1, b2]"
        // becomes "a1,b2" and then the ids a1 and b2.
        if (defectInsertQ.majorBean != null && kfjds != null) {
            val kfjdSt = BaseSpUtil.getString("REM_KFJD")
            // 缓存的是列表字符串,去掉括号和空格后按逗号拆分
            val kfjdIds = kfjdSt.replace("[", "").replace("]", "").replace(" ", "")
            val split = kfjdIds.split(",").dropLastWhile { it.isEmpty() }
            // contains is only a substring pre-check, and the inner loop requires an exact id
            // match. Items are added in the order of kfjds, not the order stored.
            for (k in kfjds) {
                if (kfjdIds.contains(k.id)) {
                    for (s in split) {
                        if (s == k.id) kfjdItems.add(k)
                    }
                }
            }
            kfjdAdpt?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are ignored, so the form keeps its previous values.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == PhotoUtil.CAMERA) {
            // A camera result is appended to the photos already shown.
            pathListZGD.addAll(Album.parseResult(data))
            LogUtil.d(pathListZGD.toString())
            photoAdpt!!.initItems(pathListZGD)
        } else if (requestCode == PhotoUtil.ALBUM) {
            // An album result replaces the list, and the draft photos are put back in front so
            // that they stay first.
            pathListZGD = Album.parseResult(data)
            LogUtil.d(pathListZGD.toString())
            pathListZGD.addAll(0, draftListZGD)
            photoAdpt!!.initItems(pathListZGD)
        } else if (requestCode == 5566) {
            // The fine ticket screen returns the whole form. It replaces defectInsertQ, and
            // ticketQ and the fine photos are taken from its fineRequest.
            defectInsertQ = data?.getSerializableExtra("defectInsertQ") as DefectInsertQ
            ticketQ = defectInsertQ.fineRequest
            pathListFKD = ticketQ!!.pathListFKD as ArrayList<String>
            if (ticketQ!!.fineMoney != null) {
                findViewById<BaseInput>(R.id.quota)!!.visibility = View.VISIBLE
                findViewById<BaseInput>(R.id.quota)!!.rightText = "${ticketQ!!.fineMoney}元"
            } else findViewById<BaseInput>(R.id.quota)!!.visibility = View.GONE
        } else if (requestCode == 1004) {
            // Result of ProjectFilterActivity, launched by initProject with request 1004. It does
            // the same work as the project drawer's type 1 event.
            val projectItem = data?.getSerializableExtra("project") as ProjectItem
            findViewById<BaseInput>(R.id.project)!!.rightText = projectItem.orgName
            defectInsertQ.projectName = projectItem.orgName
            defectInsertQ.projectId = projectItem.projectId
            defectInsertQ.associateProjectId = projectItem.associateProjectId
            defectInsertQ.zgGroupObjId = projectItem.parentIds
            BaseSpUtil.put("memoryProjectName", projectItem.orgName)
            BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
            BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
            BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)
            // The parent ids are only remembered in preferences and are not sent with this form.
            defectInsertQ.zgGroupObjId = null

            // A new project invalidates the location, rectification company and person, because
            // all of them depend on the project.
            findViewById<TextView>(R.id.loc_1)!!.isSelected = false
            findViewById<TextView>(R.id.loc_2)!!.isSelected = false
            findViewById<TextView>(R.id.loc_3)!!.isSelected = false
            findViewById<BaseInput>(R.id.part)!!.rightText = ""
            findViewById<BaseInput>(R.id.repair_person)!!.rightText = ""
            findViewById<BaseInput>(R.id.repair_company)!!.rightText = ""
            defectInsertQ.userMessageId = null
            defectInsertQ.supplierId = null
            defectInsertQ.userMessageName = null
            defectInsertQ.supplierName = null

            //项目有班组时使用项目班组,否则沿用当前班组
            if (!empty(projectItem.groupId)) {
                defectInsertQ.groupId = projectItem.groupId
                defectInsertQ.groupName = projectItem.groupName
                defectInsertQ.name = projectItem.name
                BaseSpUtil.put("groupId", defectInsertQ.groupId)
                BaseSpUtil.put("groupName", defectInsertQ.groupName)
                BaseSpUtil.put("repairName", defectInsertQ.name)
                BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
            } else {
                if (!empty(defectInsertQ.groupId)) {
                    BaseSpUtil.put("groupId", defectInsertQ.groupId)
                    BaseSpUtil.put("groupName", defectInsertQ.groupName)
                    BaseSpUtil.put("repairName", defectInsertQ.name)
                    BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
                } else {
                    BaseSpUtil.put("groupId", "")
                    BaseSpUtil.put("groupName", "")
                    BaseSpUtil.put("repairName", "")
                    BaseSpUtil.put("isEngineer", "")
                }
            }
            // isEngineer is overwritten from the project after the branches, so the value stored
            // last is always the project's.
            defectInsertQ.isEngineer = projectItem.isEngineer
            BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
        }
    }

    override fun onBackPressed() {
        // While the side drawer is open, Back only closes it.
        if (findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerOpen(GravityCompat.END)) findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.END) else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with initEventBus, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
    }

    private fun initDrawer() {
        drawer.setOnClickListener(DrawerClickListener)
        // Locked closed, the drawer cannot be swiped open. Only the openDrawer calls in the room,
        // project and drawing set-ups show it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_title.leftText.setBackgroundResource(R.drawable.ic_back)
        drawer_title.leftText.setOnClickListener{
            drawer_layout.closeDrawer(GravityCompat.END)
        }
    }

    @SuppressLint("CheckResult")
    private fun initRooms() {
        // Offline, the top-level rows (first = "true") for the project come from LitePal
        // asynchronously. Online, postRoomPiclist fetches them. Both paths open the drawer only
        // when the list is non-empty.
        if (offLine) {
            showProcessDialog()
            LitePal.where("first=? and proId = ? ", "true",defectInsertQ.projectId)
                .findAsync(RoomItem::class.java).listen(object : FindMultiCallback {
                override fun <T : Any?> onFinish(t: MutableList<T>) {
                    roomItems= t as MutableList<RoomItem>
                    closeProcessDialog()
                    if (roomItems == null || roomItems.size==0) {
                        roomItems.clear()
                        toast("没有找到户型图")

                    } else {
                        initRoomDrawer()
                        initRoomDrawerContent()
                    }
                }

            })
        }else {
            val postProject = Project()
            postProject.projectId = defectInsertQ.projectId
            System.out.println("__________dev_____________" +  postProject.projectId)
            showProcessDialog()
            NetUtil.init().postRoomPiclist(postProject)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(object : BaseObserverList<RoomItem>(this) {

                    override fun doAfter(t: MutableList<RoomItem>) {
                        closeProcessDialog()
                        roomItems = t
                        if (roomItems == null || roomItems.size ==0) {
                            roomItems .clear()
                            toast("没有找到户型图")

                        } else {
                            initRoomDrawer()
                            initRoomDrawerContent()
                        }
                    }
                })
        }
    }

    private fun initRoomDrawer() {
        // Two tabs: 楼栋单元 (building and unit) and 户 (room). Page 0 lists units, and RoomEvent type
        // 0 moves to the rooms page.
        mFragmentContainerHelper = FragmentContainerHelper(magic_indicator)
        titles = ArrayList()
        titles.add("楼栋单元")
        titles.add("户")

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.adapter = RoomDrawerAdapter(this)
        magic_indicator.navigator = commonNavigator
    }

    private fun initRoomDrawerContent() {
        drawer_layout.openDrawer(GravityCompat.END)
        // Type 0 and type 1 tell each fragment which RoomEvent type to post when an item is
        // chosen.
        buildingFragment.setType(0)
        roomFragment.setType(1)
        buildingFragment.setChildren(roomItems)
        mFragmentContainerHelper.handlePageSelected(0)
        drawer_title.titleText.text = "选择户型"
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.drawer_c, buildingFragment)
        ft.commit()
    }

    private fun initKFJDList() {
        // Stages and key matters each use a three-column grid with nested scrolling turned off, so
        // the list does not scroll by itself inside the form.
        kfjdAdpt = KfjdAdapter(this, this)
        kfjd.adapter = kfjdAdpt
        kfjd.isNestedScrollingEnabled = false
        kfjd.layoutManager = GridLayoutManager(this, 3, VERTICAL, false)
    }

    private fun initYZCDList() {
        zdsxAdpt =  MajorListAdapter(this, this)
        zdsx.adapter = zdsxAdpt
        zdsx.isNestedScrollingEnabled = false
        zdsx.layoutManager = GridLayoutManager(this,3,VERTICAL,false)



    }

    private fun initPhotos() {
        photoAdpt = PhotosAdapter(this, this)
        findViewById<RecyclerView>(R.id.photos)!!.adapter = photoAdpt
        findViewById<RecyclerView>(R.id.photos)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.photos)!!.layoutManager = GridLayoutManager(this, 3, VERTICAL, false)

    }

    @SuppressLint("CheckResult")
    private fun initYzcdAndKfjdData() {
            NetUtil.init().postMatterIndex()
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(object : BaseObserver<MatterIndex>(this) {
                    override fun doAfter(t: MatterIndex) {
                        yzcds = t.major
                        kfjds = t.item
                        // Items flagged isGeneralMatter "1" are left out of the key-matter grid,
                        // because the general matter is chosen through lv_1.
                        zdsxAdpt!!.initItems(yzcds.filter { it.isGeneralMatter != "1" })
                        kfjdAdpt!!.initItems(kfjds)
                        // A draft that arrived first gets its matters now.
                        initDraftMatters()
                    }
                })

    }

    override fun leftClick(id: Int) {

    }

    /**
     * Opens the chooser for the BaseInput whose right side was tapped. Most choosers report back
     * through ChooseEvent, carrying the id passed here.
     */
    override fun rightClick(id: Int) {
        when (id) {
            R.id.inspection_item -> {

                // Only a chosen check item has a description screen. Without one, the tap does
                // nothing.
                if(!empty(defectInsertQ.checkProjectId)){
                    startActivity(CheckItemDesActivity::class.java, defectInsertQ.checkProjectId, checkItemName)
                }

            }
            R.id.problem_type -> startActivity(ProblemTypeChooseActivity::class.java, id,defectInsertQ)
            R.id.problem_description -> {
                if (empty(defectInsertQ.rectifyTypeId)){
                    toast("请先选择问题类型")
                    return
                }


                // A CHECK_TYPE_LEVEL of 1 uses the multi-level check chooser. Other values use the
                // flat chooser, with JUMP reset to false first.
                if (BaseSpUtil.getInt("CHECK_TYPE_LEVEL") == 1) {
                    startActivity(CheckItemLevelsActivity::class.java, id, defectInsertQ)
                }else{
                    BaseSpUtil.put("JUMP", false)
                     startActivity(CheckItemChooseActivity::class.java, id, defectInsertQ)
                }

            }
            R.id.part -> {
                // If a location is already chosen, tapping reopens the point editor. If not, the
                // selected tab's click restarts the choice.
                if (loc_1.isSelected){
                    if (part.rightText.isNotEmpty())
                        startActivity(ProblemPointActivity::class.java, defectInsertQ)
                    else
                        loc_1.performClick()
                }else if (loc_2.isSelected){
                    if (part.rightText.isNotEmpty())
                        startActivity(ProblemPointActivity::class.java, defectInsertQ)
                    else
                        loc_2.performClick()
                }else if (loc_3.isSelected){
                    loc_3.performClick()
                }

            }
            R.id.cc -> {
                defectInsertQ.type = typeIntent
                 startActivity(CCChooseActivity::class.java, id, defectInsertQ)
            }
            R.id.repair_person -> {
                // The person chooser needs the contract bill set by the company choice, and
                // receives R.id.reorganizer as its id.
                if (empty(defectInsertQ.contractBillId)) {
                    toast("请先选择整改单位")
                    return
                } else
                    startActivity(ZGRChooseActivity::class.java, R.id.reorganizer, defectInsertQ)
            }
            R.id.repair_company -> {
                // Only null is checked here, unlike the location tabs, which use empty().
                if (defectInsertQ.projectId==null) {
                    toast("请先选择项目")
                    return
                }else
                    startActivity(VerifyUnitChooseActivity::class.java, R.id.rectification_unit, defectInsertQ)
            }
            R.id.project ->{
                initProject()
            }
            R.id.fdshr ->{
                startActivity(AuditorChooseActivity::class.java, id, defectInsertQ)
            }

        }
    }

    override fun centerClick(id: Int) {

    }

    // Copies the chosen value into the defect form and updates the matching input views.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ChooseEvent<*>) {
        // The type of the chosen value decides which field it fills. An SHCSR is additionally
        // routed by the id that was passed to the chooser.
        val o = event.a
        if (o is SHCSR) {
            when (event.id) {
                R.id.fdshr -> {
                    val b = findViewById<BaseInput>(R.id.fdshr)!!
                    b.setRightText(o.name)
                    defectInsertQ.auditorId = o.id
                    defectInsertQ.auditor = o
                    // An id of "-1" means no auditor: auditorId is cleared, while the auditor
                    // object and the displayed name stay as chosen.
                    if ("-1" == defectInsertQ.auditorId) {
                        defectInsertQ.auditorId = null
                    }
                }
                R.id.cc -> {
                    // A null or empty list means nobody is copied. The field then shows 不选, which
                    // still passes the non-empty check in initDefectInsertQ.
                    if (event.s != null) {
                        defectInsertQ.person = event.s as List<SHCSR>
                    } else {
                        defectInsertQ.person = emptyList()
                    }

                    if (event.s == null || event.s!!.size == 0) {
                        val b = findViewById<BaseInput>(R.id.cc)!!
                        b.setRightText("不选")
                    } else {

                        val builder = StringBuilder()
                        for (sC in defectInsertQ.person) {
                            builder.append(sC.name).append(",")
                        }
                        var ini = builder.toString();
                        if (ini?.endsWith(",") as Boolean) {
                            val i = builder.lastIndexOf(",")
                            builder.deleteCharAt(i)
                        }
                        val b = findViewById<BaseInput>(R.id.cc)!!
                        b.setRightArr()
                        b.setRightText(builder.toString())
                    }

                }
            }
        }


        // Choosing a company sets its contract bill and takes its manager as the default person.
        // Without a manager name, the person is cleared and the method returns.
        if (o is ZGDW) {
            val b = findViewById<BaseInput>(R.id.repair_company)!!
            b.setRightText(o.supplierName)
            defectInsertQ.supplierId = o.secondParty
            defectInsertQ.supplierName = o.supplierName
            defectInsertQ.contractBillId = o.fid

            if (empty(o.managerName)) {
                val bnnn = findViewById<BaseInput>(R.id.repair_person)!!
                bnnn.setRightText("")
                defectInsertQ.userMessageId = null
                defectInsertQ.userMessageName = null
                defectInsertQ.userType = null
                return
            } else {
                val bnnn = findViewById<BaseInput>(R.id.repair_person)!!
                bnnn.setRightText(o.managerName)
                defectInsertQ.userMessageId = o.managerId
                defectInsertQ.userMessageName = o.managerName
                defectInsertQ.userType = o.userType

            }

        }
        // A person picked directly replaces the company's default manager.
        if (o is ZGR) {
            val bn = findViewById<BaseInput>(R.id.repair_person)!!
            bn.setRightText(o.fcallname)
            defectInsertQ.userMessageId = o.id
            defectInsertQ.userMessageName = o.fcallname
            defectInsertQ.userType = o.userType
        }
        if (o is CheckItem) {
            // A check item from the problem type chooser resets the cached check chain and clears
            // the description, then opens the description chooser at once. A check item from that
            // chooser is stored and leads to DefectDesChooseActivity.
            if (event.id != R.id.problem_type) {
                defectInsertQ.checkName = o.checkName
                defectInsertQ.checkProjectId = o.id
                checkItemName = o.checkName
                startActivity(DefectDesChooseActivity::class.java, R.id.problem_description, defectInsertQ)
            } else {
                val b = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_type)!!
                b.setRightText(o.checkName)
                defectInsertQ.rectifyTypeId = o.id
                defectInsertQ.checkTypeName = o.checkName
                BaseSpUtil.put("cacheid", "")
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("CHECK_LEVEL", 0)
                BaseSpUtil.put("CHECK_TYPE", o.checkName)
                BaseSpUtil.put("CHECK_TYPE_LEVEL", o.templateType)
                val c = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)!!
                c.setRightText("")
                defectInsertQ.questionId = null
                findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)!!.performRightClick()
            }
        }
        // A description fills the description field and the limit. For example, timeLimit 3 shows
        // as "3" in the repair limit field, which submit later copies into the form.
        if (o is ProblemDescribe) {
            val b = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)!!
            b.setRightText(o.questionDescription)
            defectInsertQ.questionId = o.id
            defectInsertQ.questionDescription = o.questionDescription
            findViewById<BaseInput>(com.ixvenor.sem.R.id.repair_limit)!!.setRightText(o.timeLimit.toString() + "")
        }
        // A Question also replaces the check item with its own description and checkId, whereas a
        // ProblemDescribe keeps the chosen check item.
        if (o is Question) {
            val b = findViewById<BaseInput>(com.ixvenor.sem.R.id.problem_description)!!
            b.setRightText(o.questionDescription)
            findViewById<BaseInput>(com.ixvenor.sem.R.id.repair_limit)!!.setRightText(o.timeLimit.toString() + "")
            defectInsertQ.questionId = o.cid
            defectInsertQ.questionDescription = o.questionDescription
            defectInsertQ.checkName = o.questionDescription
            defectInsertQ.checkProjectId = o.checkId
        }
    }

    /**
     * Uploads every path in pathList, showing the progress dialog once, and hands the results to
     * UploadPhotosObserver on the main thread.
     */
    private fun uploadPics(defectInsertQ:DefectInsertQ,pathList:List<String>,backList:MutableList<Pic.BaseFilesBean>,notDraft:Boolean,vararg form:String?) {
        // Uses the passed-in defectInsertQ and backList rather than the fields
        backList.clear()
        showProcessDialog()
        // Each path is filtered on the main thread by UploadPicFilter against backList. It is then
        // compressed on the io scheduler to at most 1000 by 1000 JPEG at quality 50, turned into a
        // part, uploaded, and observed on the main thread.
        Observable.fromArray(*pathList.toTypedArray()).subscribeOn(
                Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).filter(UploadPicFilter(defectInsertQ, backList)).observeOn(Schedulers.io()).map(object:io.reactivex.functions.Function<String, File>{override fun apply(pic: String): File {
Log.d("DQ2020-pic",pic)
            return Compressor(this@GFZGActivity).setMaxWidth(1000).setMaxHeight(1000).setQuality(50)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(
                            File(pic))
        }}).map(FileToPartMapper).flatMap(
                PartToUploadMapper).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                UploadPhotosObserver(this, booleanArrayOf(false), this, backList, pathList,
                        defectInsertQ,
                        notDraft, form))


    }

    private fun initProject() {
        // The current projectId is passed so the filter can show it. The result comes back in
        // onActivityResult under request 1004.
        val intent = Intent(this, ProjectFilterActivity::class.java)
        intent.putExtra("arg0", 1004);
        intent.putExtra("arg1", defectInsertQ.projectId);
        startActivityForResult(intent, 1004)
    }

    /**
     * Project drawer with two tabs, 公司 (company) and 项目 (project). Page 0 lists companies from
     * projectItems.
     */
    private fun initProjectDrawer() {
        mFragmentContainerHelper = FragmentContainerHelper(
                findViewById<MagicIndicator>(R.id.magic_indicator)!!)
        titles = ArrayList()
        titles.add("公司")
        titles.add("项目")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.setAdapter(ProjectDrawerAdapter(this))
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)!!
        magicIndicator.navigator = commonNavigator
    }
    private fun initProjectDrawerContent(){
        val drawerLayout:DrawerLayout = findViewById(R.id.drawer_layout)!!
        drawerLayout.openDrawer(Gravity.END)
        val drawerTitle:BaseTitle = findViewById(R.id.drawer_title)!!
        drawerTitle.titleText.text="选择项目"

        companyFragment.setType(0)
        projectFragment.setType(1)
        companyFragment.setChildren(projectItems)
        mFragmentContainerHelper.handlePageSelected(0)
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.drawer_c, companyFragment)
        ft.commit()
    }

    // Handles the drawer's project events: type 0 picks a company, type 1 picks a
    // project of that company, type 10 only closes the drawer.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProjectEvent) {
        if(event.type == 10) {
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
            return
        }
        var fm = fragmentManager
        val ft = fm.beginTransaction()
        val item: ProjectItem
        when (event.type) {
            0 -> {
                mFragmentContainerHelper.handlePageSelected(1)
                companyChoose = event.choose
                // Type 0 opens the company's projects. The group comes from the company, else from
                // the first company, and is cleared when neither has one.
                item = projectItems[companyChoose] as ProjectItem
                projectFragment.setChildren(item.getChirdren() as List<ProjectItem>)
                ft.replace(R.id.drawer_c, projectFragment)
                if (item.getGroupId() != null) {
                    defectInsertQ.setGroupId(item.getGroupId())
                    defectInsertQ.setGroupName(item.getGroupName())
                    defectInsertQ.setName(item.getName())
                    defectInsertQ.isEngineer = item.getIsEngineer()
                }else{
                    if(projectItems.size>0) {
                        if (projectItems[0].getGroupId() != null) {
                            defectInsertQ.setGroupId(projectItems[0].getGroupId())
                            defectInsertQ.setGroupName(projectItems[0].getGroupName())
                            defectInsertQ.setName(projectItems[0].getName())
                            defectInsertQ.setIsEngineer(projectItems[0].getIsEngineer())
                        }else{
                            defectInsertQ.setGroupId(null)
                            defectInsertQ.setGroupName(null)
                            defectInsertQ.setName(null)
                            defectInsertQ.setIsEngineer(null)
                        }
                    }else{
                        defectInsertQ.setGroupId(null)
                        defectInsertQ.setGroupName(null)
                        defectInsertQ.setName(null)
                        defectInsertQ.setIsEngineer(null)
                    }
                }
                // With close set, the company itself is taken as the project and the drawer shuts
                // without the type 1 resets.
                if(event.close) {
                    findViewById<BaseInput>(R.id.project)!!.setRightText(item.getOrgName())
                    defectInsertQ.projectName = item.orgName
                    defectInsertQ.setProjectId(item.getProjectId())
                    defectInsertQ.setAssociateProjectId(item.getAssociateProjectId())
                    findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
                }
            }
            1 -> {
                    mFragmentContainerHelper.handlePageSelected(1)
                    projectChoose = event.choose
                    // The project is found under the company chosen by the preceding type 0 event,
                    // so the two events must come in that order.
                    item = projectItems[companyChoose].getChirdren()[projectChoose] as ProjectItem
                    findViewById<BaseInput>(R.id.project)!!.setRightText(item.getOrgName())
                    defectInsertQ.setProjectName(item.getOrgName())
                    defectInsertQ.setProjectId(item.getProjectId())
                    defectInsertQ.setAssociateProjectId(item.getAssociateProjectId())
                    defectInsertQ.setZgGroupObjId(item.getParentIds())
                BaseSpUtil.put("memoryProjectName", item.orgName)
                BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
                BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
                BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)
                defectInsertQ.setZgGroupObjId(null)
                // As in the 1004 result, a new project clears the location, company and person.
                findViewById<TextView>(R.id.loc_1)!!.isSelected = false
                findViewById<TextView>(R.id.loc_2)!!.isSelected = false
                findViewById<TextView>(R.id.loc_3)!!.isSelected = false
                findViewById<BaseInput>(R.id.part)!!.setRightText("")
                findViewById<BaseInput>(R.id.repair_person)!!.setRightText("")
                findViewById<BaseInput>(R.id.repair_company)!!.setRightText("")
                defectInsertQ.setUserMessageId(null)
                defectInsertQ.setSupplierId(null)
                defectInsertQ.setUserMessageName(null)
                defectInsertQ.setSupplierName(null)
                if (!empty(item.getGroupId())) {
                    defectInsertQ.setGroupId(item.getGroupId())
                    defectInsertQ.setGroupName(item.getGroupName())
                    defectInsertQ.setName(item.getName())
                    BaseSpUtil.put("groupId", defectInsertQ.getGroupId())
                    BaseSpUtil.put("groupName", defectInsertQ.getGroupName())
                    BaseSpUtil.put("repairName", defectInsertQ.getName())
                    BaseSpUtil.put("isEngineer", defectInsertQ.getIsEngineer())
                }else {
                    if (!empty(defectInsertQ.getGroupId())) {
                        BaseSpUtil.put("groupId", defectInsertQ.getGroupId())
                        BaseSpUtil.put("groupName", defectInsertQ.getGroupName())
                        BaseSpUtil.put("repairName", defectInsertQ.getName())
                        BaseSpUtil.put("isEngineer", defectInsertQ.getIsEngineer())
                    } else {
                        BaseSpUtil.put("groupId", "")
                        BaseSpUtil.put("groupName", "")
                        BaseSpUtil.put("repairName", "")
                        BaseSpUtil.put("isEngineer", "")
                    }
                }
                    findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
            }
            else -> {
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
            }
        }


        // Commits the fragment replaced in type 0. For the other types the transaction is empty.
        ft.commit()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(roomEvent: RoomEvent) {
        // type 10 only closes the drawer
        when (roomEvent.type) {
            10 -> {
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
                return
            }
        }
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        // type 0: building chosen, type 1: room chosen, anything else: back to the first page
        when (roomEvent.type) {
            0 -> {
                mFragmentContainerHelper.handlePageSelected(1)
                buildingChoose = roomEvent.choose
                // Level-0 room items are units: parentId is stored as the building and id as the
                // unit.
                val item = roomItems[buildingChoose]


                val roomItems: List<RoomItem> = item.chirdren
                roomFragment.setChildren(roomItems)
                ft.replace(R.id.drawer_c, roomFragment)
                buildingName = item.getName()
                defectInsertQ.buildName = item.getName()
                defectInsertQ.buildingId = item.parentId
                defectInsertQ.unitId = item.id

                // With close set, the building alone becomes the shown location and the drawer
                // shuts.
                if (roomEvent.close) {
                    findViewById<BaseInput>(R.id.part)!!.setRightText(buildingName)
                    findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
                }
            }
            1 -> {
                roomChoose = roomEvent.choose
                floorChoose = roomEvent.floor
                // roomEvent.floor picks the floor under the chosen unit, and choose picks the room
                // on that floor.
                val floorItem = roomItems[buildingChoose].chirdren[floorChoose]
                val item = floorItem.chirdren[roomChoose]
                floorName = floorItem.getName()
                roomName = item.getName()

                defectInsertQ.floorId = floorItem.id
                defectInsertQ.doorId = item.id
                defectInsertQ.floorName = floorName
                defectInsertQ.doorName = roomName
                findViewById<BaseInput>(R.id.part)!!.setRightText("$buildingName-$floorName-$roomName")
                findViewById<TextView>(R.id.loc_1)!!.isSelected = false
                findViewById<TextView>(R.id.loc_2)!!.isSelected = true
                findViewById<TextView>(R.id.loc_3)!!.isSelected = false
                // A room location sets planTypeId "3" and questionType "0" and clears the drawing
                // fields, the reverse of the leaf branch of the drawing event.
                defectInsertQ.questionType = "0"
                defectInsertQ.planTypeId = "3"
                defectInsertQ.doorId = roomItems[buildingChoose].chirdren[floorChoose].chirdren[roomChoose].id

                defectInsertQ.planId = null
                defectInsertQ.sgPicPath = null
                defectInsertQ.sgPicName = null

                NetUtil.init()
                    .postHXPic(defectInsertQ.doorId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HXT>(this) {
                        override fun doAfter(t: HXT) {
                            // The room's first plan is used. Only when one exists does the drawer
                            // close and the point editor open, otherwise a toast says there is no
                            // plan.
                            if (t.value != null && t.value!!.isNotEmpty()) {
                                defectInsertQ.hxPicName = t.value?.get(0)?.planName
                                defectInsertQ.planId = t.value?.get(0)?.planId
                                defectInsertQ.hxPicPath = t.value?.get(0)?.filePath
                                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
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
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
            }
        }
        ft.commit()
    }

    private fun initDrawing() {
        initDrawingDrawer()
        initDrawingDrawerContent()
    }

    private fun initDrawingDrawer() {
        mFragmentContainerHelper = FragmentContainerHelper(findViewById(R.id.magic_indicator)!!)
        titles = ArrayList()
        titles.add("请选择")
        // Every opening starts again at level 0 with a fresh fragment and a single 请选择 (please
        // choose) tab.
        drawingLevelFragment.clear()

        drawingFragment = SGPicFragment()
        drawingLevelFragment[0] = drawingFragment

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setPadding(20, 20, 20, 20)
        commonNavigator.adapter = DrawingNavigatorAdapter(this)
        val indicator = findViewById<MagicIndicator>(R.id.magic_indicator)!!
        indicator.navigator = commonNavigator
    }

    private fun initDrawingDrawerContent() {
        // Offline, LitePal supplies the top-level drawings (first = "true") of the project.
        // Online, postSGPiclist does. An empty result only shows a toast.
        if (offLine) {
            val sgps = LitePal
                .where("first = ? and proId = ?", "true", defectInsertQ.projectId)
                .find(SGT::class.java)
            if (sgps == null || sgps.isEmpty()) {
                toast("没有找到施工平面图")
                return
            } else {
                drawingFragment.children = sgps

                findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(Gravity.END)
                val title = findViewById<BaseTitle>(R.id.drawer_title)!!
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
                        closeProcessDialog()
                        if (t.isEmpty()) {
                            toast("没有找到施工平面图")
                        } else {
                            drawingFragment.children = t

                            findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(Gravity.END)
                            val title = findViewById<BaseTitle>(R.id.drawer_title)!!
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


    // Opens the next drawing level when the chosen item has children,
    // otherwise takes the chosen drawing as the location and opens the problem point screen.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: SGEvent) {
        if (event.close) {
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
        } else {
            // Replaces the tab title at this level with the chosen name.
            titles[event.level] = event.name

            findViewById<MagicIndicator>(R.id.magic_indicator)!!.navigator.notifyDataSetChanged()
            // For example, choosing at level 0 an item that has children gives titles [name, "",
            // "请选择"] and a new fragment at key 2. If level 2 already exists, no titles are added
            // and its fragment is replaced.
            if (drawingLevelFragment[event.level]?.children!![event.choose].children != null &&
                    drawingLevelFragment[event.level]?.children!![event.choose].children!!.isNotEmpty()) {
                if (drawingLevelFragment[event.level + 2] == null) {
                    titles.add("")
                    titles.add("请选择")
                }
                findViewById<MagicIndicator>(R.id.magic_indicator)!!.navigator.notifyDataSetChanged()
                val dragDet = SGPicFragment()
                dragDet.level = event.level + 2
                dragDet.children = drawingLevelFragment[event.level]?.children!![event.choose].children
                drawingLevelFragment[event.level + 2] = dragDet
                mFragmentContainerHelper.handlePageSelected(event.level + 2)
                val fm = fragmentManager
                val ft = fm.beginTransaction()
                buildingChoose = event.choose
                ft.replace(R.id.drawer_c, dragDet)
                ft.commit()
            } else {
                // A leaf drawing becomes the location: planTypeId "1" and questionType "0", with
                // all room fields cleared before the point editor opens.
                findViewById<BaseInput>(R.id.part)!!.rightText = event.name
                findViewById<TextView>(R.id.loc_1)!!.isSelected = true
                findViewById<TextView>(R.id.loc_2)!!.isSelected = false
                findViewById<TextView>(R.id.loc_3)!!.isSelected = false
                defectInsertQ.planId = event.id
                defectInsertQ.sgPicPath = event.picPath
                defectInsertQ.sgPicName = event.name
                defectInsertQ.questionType = "0"
                defectInsertQ.planTypeId = "1"
                defectInsertQ.hxPicPath = null
                defectInsertQ.hxPicName = null
                defectInsertQ.buildingId = null
                defectInsertQ.unitId = null
                defectInsertQ.floorId = null
                defectInsertQ.doorId = null
                findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.END)
                startActivity(ProblemPointActivity::class.java,defectInsertQ)
            }
        }
    }

    fun initCancel() {
        // A form without a rectifyId only closes. A draft with one offers 删除 (delete) behind a
        // confirm dialog.
        if(empty(defectInsertQ.rectifyId)) {
            findViewById<TextView>(R.id.cancel)!!.text = "取消"
            findViewById<TextView>(R.id.cancel)!!.setOnClickListener { finish() }
        } else {
            findViewById<TextView>(R.id.cancel)!!.text = "删除"
            findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
                DialogFactory.showDialog(this, "提示"
                        , "确定删除吗?","确定", "取消"
                        , runnableOk = { initDialogDelete() }
                        , runnableCancel = {})
            }
        }
    }

    /**
     * 删除草稿: deletes this draft on the server, then refreshes the lists and closes the form.
     */
    private fun initDialogDelete() {
        // Deletes by rectifyId on the server. After success, a refresh event lets the lists drop
        // the entry before this screen closes.
        NetUtil.init().deleteRectify(IDQ(defectInsertQ.rectifyId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Empty>(this) {
                override fun doAfter(empty: Empty) {
                    toast("删除成功")
                    EventBus.getDefault().post(RectificationRefreshEvent())
                    finish()
                }
            })
    }

    fun initSave() {
        findViewById<TextView>(R.id.save)!!.setOnClickListener {
            // Save skips validation (itemCheck false) and forces local storage. offLine stays true
            // until the next submit or fine click recomputes it.
            offLine = true
            initDefectInsertQ(false)
        }
    }

    fun initSubmit() {
        findViewById<TextView>(R.id.submit)!!.setOnClickListener {
            // Submit validates everything and stores locally or posts to the server depending on
            // the connectivity found now.
            initNetType()
            initDefectInsertQ(true)
        }
    }

    /**
     * Shared path for save, submit and the fine box. goTicket is non-empty only for the fine box.
     * Each failed check shows a toast and, except for the lv_2 case, unchecks the fine box.
     */
    fun initDefectInsertQ(itemCheck: Boolean, vararg goTicket: String?) {
        if (itemCheck) {
            val part: BaseInput = findViewById(R.id.part)!!
            if (empty(part.rightText)) {
                toast("请选择具体部位")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            if (empty(defectInsertQ.rectifyTypeId)) {
                toast("请选择问题类型")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            if (empty(defectInsertQ.questionId)) {
                toast("请选择问题描述")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            if (pathListZGD.size == 0) {
                toast("请选择问题图片")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            if (empty(defectInsertQ.supplierId)) {
                toast("请选择整改单位")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            if (empty(defectInsertQ.userMessageId)) {
                toast("请选择整改人")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            val repairLimit: BaseInput = findViewById(R.id.repair_limit)!!
            if (empty(repairLimit.rightText)) {
                toast("请填写整改期限")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            val issuePerson = findViewById<View>(R.id.fdshr) as BaseInput
            if (empty(issuePerson.rightText)) {
                toast("请选择发单报审人")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            val cc = findViewById<View>(R.id.cc) as BaseInput
            if (empty(cc.rightText)) {
                toast("请选择抄送人")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            if (zdsxItems.isEmpty()) {
                toast("请选择重点事项")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            val lv2: CheckBox = findViewById(R.id.lv_2)!!
            // With lv_2 checked, a list that still holds only the general matter does not count as
            // a key matter.
            if (lv2.isChecked) {
                if (zdsxItems.size == 1) {
                    val majorBean = zdsxItems.get(0)
                    if (majorBean.issueName == "一般事项") {
                        toast("请选择重点事项")
                        return
                    }
                }
            }
            if (kfjdItems.isEmpty()) {
                toast("请选择开发阶段")
                findViewById<CheckBox>(R.id.ticket)!!.isChecked = false
                return
            }
            // Validated submissions clear rectifyStatus on both the form and the fine.
            defectInsertQ.rectifyStatus = null
            ticketQ?.rectifyStatus = null
        }
        val repairLimit: BaseInput = findViewById(R.id.repair_limit)!!
        defectInsertQ.timeLimit = repairLimit.rightText

        //上传照片
        if (!offLine && backListZGD.size < pathListZGD.size) {
            uploadPics(
                defectInsertQ,
                pathListZGD,
                backListZGD,
                itemCheck,
                *goTicket
            )
            return
        }

        // The fine screen receives the form and its photo paths, and its result comes back under
        // request 5566.
        if (goTicket.isNotEmpty()) {
            //跳罚单页面
            val it = Intent(this, TicketInsertActivity::class.java)
            it.putExtra("arg0", defectInsertQ)
            it.putExtra("arg1", pathListZGD)
            startActivityForResult(it, 5566)
            return
        }

        // The chosen matters and stages are stored as id lists and as beans. saveDefect later
        // remembers the id lists for the next form.
        val list = ArrayList<String>()
        for (majorBean in zdsxItems) {
            list.add(majorBean.id)
        }
        defectInsertQ.majorids = list

        val list2 = ArrayList<String>()
        for (itemBean in kfjdItems) {
            list2.add(itemBean.id)
        }
        defectInsertQ.itemids = list2

        defectInsertQ.pathListZGD = pathListZGD
        defectInsertQ.majorBean = zdsxItems
        defectInsertQ.itemBean = kfjdItems

        if (defectInsertQ.fineRequest != null) {
            if (!offLine) {
                //上传照片
                if (defectInsertQ.fineRequest != null && backListFKD.size < pathListFKD.size) {
                    // Fine photos are uploaded the same way, with the fine passed as the form. No
                    // goTicket flag is passed on this call.
                    uploadPics(
                        ticketQ as DefectInsertQ,
                        pathListFKD,
                        backListFKD,
                        itemCheck
                    )
                    return
                }
            }

            // The fine carries a copy of the form's location, description and type fields.
            ticketQ!!.apply {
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

        // cc people are converted into DefectCCQ entries, which is the form initOffLine and
        // initDraftOrOfflineData read back.
        defectInsertQ.person?.let {
            val list3 = ArrayList<DefectCCQ>()
            for (a in it) {
                list3.add(DefectCCQ(a.id, a.name))
            }
            defectInsertQ.personcc = list3
        }

        if (defectInsertQ.fineRequest != null) {
            val list4 = ArrayList<DefectCCQ>()
            ticketQ!!.person?.run {
                for (a in this) {
                    list4.add(DefectCCQ(a.id, a.name))
                }
            }
            ticketQ!!.personcc = list4
            ticketQ!!.initCCID()
        }
        saveDefect()
    }

    /**
     * 保存工程师整改单
     */
    private fun saveDefect() {
        // Sets the global Cache.ZG1_FK2_NB3 marker to 1001 before either branch runs.
        Cache.ZG1_FK2_NB3 = 1001
        val ticketQ = defectInsertQ.fineRequest
        if (offLine) { //离线保存
            Log.d("2020", "SHCSR      ${LitePal.count("SHCSR")}")
            Log.d("2020", "DefectCCQ  ${LitePal.count("DefectCCQ")}")
            Log.d("2020", "MajorBean  ${LitePal.count("MajorBean")}")
            Log.d("2020", "ItemBean   ${LitePal.count("ItemBean")}")

            // 删除离线 罚款单
            val d4 = LitePal.deleteAll("TicketQ",
                "localRectifyId =${defectInsertQ.id}"
            )
            Log.d("2020", "离线罚款单删除：$d4")

            // 删除离线 工程师整改单
            val delete = LitePal.deleteAll("DefectInsertQ", "id =${defectInsertQ.id}")
            Log.d("2020", "离线整改单删除：$delete")

            defectInsertQ.clearSavedState()
            val save = defectInsertQ.save()
            Log.d("2020", if (save) "整改单保存成功" else "整改单保存失败")
            // 保存离线罚款单
            ticketQ?.run {
                this.clearSavedState()
                // The fine is linked to the form through the new form's local id, which is the key
                // deleted again at the next offline save.
                localRectifyId = defectInsertQ.id.toString() + ""
                userId = BaseSpUtil.getString("USERID")
                this.save()
            }
            if (save) {
                toast("离线数据保存成功")

                EventBus.getDefault().post(DefectClose())
                EventBus.getDefault().post(RectificationRefreshEvent())

                //正常结束，清掉保存的数据
                BaseSpUtil.put("LAST_CHECK", "")
                // Remembers the chosen matter and stage ids. initRemember reads REM_KFJD back for
                // the next form.
                BaseSpUtil.put("REM_ZDSX", defectInsertQ.majorids)
                BaseSpUtil.put("REM_KFJD", defectInsertQ.itemids)

                Log.d("2020", "SHCSR      ${LitePal.count("SHCSR")}")
                Log.d("2020", "DefectCCQ  ${LitePal.count("DefectCCQ")}")
                Log.d("2020", "MajorBean  ${LitePal.count("MajorBean")}")
                Log.d("2020", "ItemBean   ${LitePal.count("ItemBean")}")
                // Opens a fresh form with the saved one as a later argument, from which
                // initNewForm can copy the location, then closes this one.
                startActivity(
                    GFZGActivity::class.java,
                    "",
                    "", defectInsertQ
                )
                finish()
            } else {
                toast("离线数据保存失败")
            }
        } else {
            // Online, the form is posted and SaveRectifyObserver receives the fine and the result.
            NetUtil.init().postSaveEngineerRectify(defectInsertQ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveRectifyObserver(this, ticketQ, this, booleanArrayOf()))
        }
    }


    /**
     * 读取草稿
     */
    private fun initDraft(draftId: String) {
        // Requests the server draft for the current user. DraftObserver receives it with the draft
        // id.
        val rectifyQ = RectifyQ()
        rectifyQ.rectifyId = draftId
        rectifyQ.userId = BaseSpUtil.getString("USERID")

        NetUtil.init().getRectifyDetail(rectifyQ)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DraftObserver(this, draftId, this, booleanArrayOf()))
    }


    /**
     * 返回录入整点结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ProblemPointsEvent) {
        // 没选择问题点
        if (event.defectInsertQ?.points == null) {
            // If no points came back, the location text is cleared, so submit asks for a location
            // again.
            findViewById<BaseInput>(R.id.part)!!.setRightText("")
            return
        }

        // Copies the points and the plan fields back from the point editor's copy of the form.
        defectInsertQ.points = event.defectInsertQ?.points
        defectInsertQ.planId = event.defectInsertQ?.planId
        defectInsertQ.hxPicPath = event.defectInsertQ?.hxPicPath
        defectInsertQ.sgPicPath = event.defectInsertQ?.sgPicPath
        defectInsertQ.hxPicName = event.defectInsertQ?.hxPicName
        defectInsertQ.sgPicName = event.defectInsertQ?.sgPicName
    }

}
