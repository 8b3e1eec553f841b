package com.ixvenor.sem.activity

import android.os.Handler
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.fragment.DoorsFragment
import com.ixvenor.sem.fragment.ProjectsFragment
import com.ixvenor.sem.fragment.RoomsFragment
import com.ixvenor.sem.fragment.SGPicFragment
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ItemBean
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.model.SGT
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.util.NetsUtil
import com.ixvenor.sem.util.PhotoUtil
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.ZGEditTitle
import kotlinx.android.synthetic.main.activity_gfzg.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import org.litepal.LitePal

// This file holds one section of the GFZGActivity class: its screen setup, the
// loading of a form from an intent or a saved draft, and the filling of its fields.
// Members declared in other sections that this part calls:
//   private fun initPre()
//   private fun initRemark()
//   private fun initFK()
//   private fun initYzcdAndKfjdEvent()
//   fun initDraftOrOfflineData()
//   private fun initProblemLoction()
//   private fun initEventBus()
//   private fun initRemember()
//   private fun initKFJDList()
//   private fun initYZCDList()
//   private fun initPhotos()
//   private fun initYzcdAndKfjdData()
//   private fun initDrawer()
//   fun initCancel()
//   fun initSave()
//   fun initSubmit()
//   private fun initDraft(draftId: String)
class GFZGActivity : BaseActivity(),
    BaseInput.BaseInputClickListener {

    lateinit var defectInsertQ: DefectInsertQ
    private var ticketQ: TicketQ? = null
    private var floorName: String? = null
    private var companyChoose = 0
    private var projectChoose = 0
    private var buildingChoose = 0
    private var floorChoose = 0
    private var roomChoose = 0

    private var offLine = false
    private var draft = false

    override fun initLayout() {
        setContentView(R.layout.activity_gfzg)
    }


    override fun initView() {
        initPhotos()
        initYZCDList()
        initKFJDList()
        initDrawer()

    }

    override fun initData() {
        defectInsertQ = DefectInsertQ()
        val noteId = intent.getStringExtra("noteId")
        typeIntent = intent.getStringExtra("type")
        if (noteId != null) {
            defectInsertQ.noteId = noteId
            findViewById<ZGEditTitle>(R.id.title).noteId = noteId
        }
        // Handler() binds to the looper of the thread running initData.
        mHandler = Handler()
    }

    override fun initEvent() {
        initEventBus()
        initProblemLoction()
        initRemark()
        initFK()
        initPre()
        initYzcdAndKfjdData()
        initYzcdAndKfjdEvent()
        initRemember()
        // This runs before initNewForm, so fields copied from "arg2" are written onto whatever
        // defectInsertQ holds at that point.
        initDraftOrOffLine()
        initSave()
        initSubmit()
        initCancel()
        initNewForm()
        PhotoUtil.choosePhoto(this, ArrayList())
    }

    private fun initNewForm() {
        val lastQ = intent.getSerializableExtra("arg2")
        if (lastQ != null) {
            defectInsertQ.questionType = (lastQ as DefectInsertQ).questionType
            // Without a question type nothing else is copied from "arg2" and no location option is
            // preselected.
            if (defectInsertQ.questionType == null) return
            defectInsertQ.planTypeId = (lastQ as DefectInsertQ).planTypeId
            // Plan type "3" copies the building, unit, floor and door together with the layout
            // picture. The part label leaves out the unit: building "A", floor "3", door "301"
            // shows as "A-3-301".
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
                part.rightText =
                    defectInsertQ.buildName + "-" + defectInsertQ.floorName + "-" + defectInsertQ.doorName
                loc_2.isSelected = true
                // The partly filled form goes straight to ProblemPointActivity, so the point is
                // picked against the drawing copied above.
                startActivity(ProblemPointActivity::class.java, defectInsertQ)
            } else if ("1" == (lastQ as DefectInsertQ).planTypeId) {
                defectInsertQ.sgPicPath = (lastQ as DefectInsertQ).sgPicPath
                defectInsertQ.sgPicName = (lastQ as DefectInsertQ).sgPicName
                defectInsertQ.planId = (lastQ as DefectInsertQ).planId
                part.rightText = defectInsertQ.sgPicName
                loc_1.isSelected = true
                startActivity(ProblemPointActivity::class.java, defectInsertQ)
            } else {
                // Any other plan type goes through the loc_3 click handler, the same path as a
                // user tap.
                loc_3.performClick()
            }
        }
    }

    private fun initDraftOrOffLine() {
        val draftId = intent.getStringExtra("arg0")
        // "arg0" wins over "arg3". When both are present only "arg0" is loaded, and when neither
        // is present no draft is loaded.
        if (!empty(draftId)) {
            initDraft(draftId)
            return
        }
        val draftIdH5 = intent.getStringExtra("arg3")
        if (!empty(draftIdH5)) {
            initDraft(draftIdH5)
            return
        }
    }

    private fun initOffLine(draftId: String) {
        // Passing true asks LitePal to load associated records eagerly.
        val offLineQ: DefectInsertQ? = LitePal.where("id = ?", draftId).findFirst(
            DefectInsertQ::class.java, true
        )
        if (offLineQ == null) {
            toast("查不到该条数据")
            return
        }
        // The stored record replaces the whole form, so the noteId set in initData is kept only if
        // the record has one.
        defectInsertQ = offLineQ
        // The auditor is looked up by cid only when the record has an id but no loaded auditor.
        if (defectInsertQ.auditor == null && defectInsertQ.auditorId != null)
            defectInsertQ.auditor =
                LitePal.where("cid = ?", defectInsertQ.auditorId).findFirst(SHCSR::class.java)
        // Every record loaded here starts again with rectify status "0".
        defectInsertQ.rectifyStatus = "0"
        if (defectInsertQ.fineRequest != null) {
            defectInsertQ.quota = defectInsertQ.fineRequest.fineMoney
            // The ticket is found by the fine request's id. If no ticket exists, loading stops
            // with an exception.
            val ticketQ = LitePal.where("id = ?", "" + defectInsertQ.fineRequest.id.toString()).findFirst(
                TicketQ::class.java, true
            )
            if (ticketQ == null) throw NullPointerException()
            ticketQ.personcc
            if (ticketQ.auditor == null && ticketQ.auditorId != null)
                ticketQ.auditor =
                    LitePal.where("cid = ?", ticketQ.auditorId).findFirst(SHCSR::class.java)
            if (ticketQ.personcc != null) {
                // Each cc entry becomes an SHCSR carrying only its id, with user_message_name as
                // the name. This list replaces the ticket's person list.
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
        // The fields are filled only after the auditor and the ticket are resolved.
        initDraftOrOfflineData()
    }

    private fun initNetType() {
        offLine = !NetsUtil.hasNetWorkConnection(this)
        offLine = false
    }


    var pathListZGD = ArrayList<String>()
    val draftListZGD = ArrayList<String>()
    private var pathListFKD = ArrayList<String>()

    private val backListZGD = ArrayList<Pic.BaseFilesBean>()
    private val backListFKD = ArrayList<Pic.BaseFilesBean>()
    private var photoAdpt: BaseRvAdapter<String>? = null

    private var projectItems: List<ProjectItem>? = null
    private var buildingName: String? = null
    private lateinit var roomItems: List<RoomItem>
    private lateinit var kfjds: List<ItemBean>
    private lateinit var yzcds: List<MajorBean>
    private var roomName: String? = null
    private var kfjdAdpt: BaseRvAdapter<ItemBean>? = null
    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null
    val kfjdItems = ArrayList<ItemBean>()
    val zdsxItems = ArrayList<MajorBean>()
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
     * A sorted map keeps the fragments in ascending order of their Int key when iterated.
     */
    var drawingLevelFragment = sortedMapOf<Int, SGPicFragment>()
    private var typeIntent: String? = null
}
