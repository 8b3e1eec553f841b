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
import com.ixvenor.sem.model.MajorBean
import com.ixvenor.sem.model.Pic
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.model.RoomItem
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.model.ZGGroupTimeLimit
import com.ixvenor.sem.util.NetsUtil
import com.ixvenor.sem.util.PhotoUtil
import com.ixvenor.sem.view.BaseInput
import com.ixvenor.sem.view.ZGEditTitle
import java.io.Serializable
import java.util.SortedMap
import kotlinx.android.synthetic.main.activity_nbzg.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import org.litepal.LitePal

/**
 *    内部整改单
 */
class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    //只能根据当前整改类型传递下一页面对象 再对应传递值
    lateinit var defectInsertQ: DefectInsertQ
    private var ticketQ: TicketQ? = null

    private var checkItemName: String? = null

    private var roomName: String? = null

    private var floorName: String? = null

    private var buildingName: String? = null

    private var typeIntent: String? = null


    private var zdsxAdpt: BaseRvAdapter<MajorBean>? = null


    private var offLine = false


    private var photoAdpt: BaseRvAdapter<String>? = null

    var companyFragment: ProjectsFragment = ProjectsFragment()
    private var companyChoose: Int = 0// 用于记录选择

    var projectFragment: ProjectsFragment = ProjectsFragment()
    private var projectChoose: Int = 0

    var buildingFragment: RoomsFragment = RoomsFragment()
    private var buildingChoose: Int = 0

    private var floorChoose: Int = 0

    var roomFragment: DoorsFragment = DoorsFragment()
    private var roomChoose: Int = 0

    //图纸fragment
    private var drawingFragment = SGPicFragment()

    //图纸fragment
    var drawingLevelFragment: SortedMap<Int, SGPicFragment> = sortedMapOf()


    private var pathListZGD = ArrayList<String>()
    private val draftListZGD = ArrayList<String>()

    private var pathListFKD = ArrayList<String>()

    private val backListZGD = ArrayList<Pic.BaseFilesBean>()
    private val backListFKD = ArrayList<Pic.BaseFilesBean>()


    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    lateinit var titles: ArrayList<String>

    /**检查事项 */
    private var projectItems: List<ProjectItem>? = null

    /**单元信息 */
    private lateinit var roomItems: List<RoomItem>

    /**重大事项 */
    private val zdsxItems = ArrayList<MajorBean>()

    private lateinit var yzcds: List<MajorBean>

    override fun initLayout() {
        setContentView(R.layout.activity_nbzg)
    }

    override fun initView() {
        initPhotos()
        initYZCDList()
        initDrawer()
    }

    override fun initData() {
        defectInsertQ = DefectInsertQ()
        val noteId = intent.getStringExtra("noteId")
        typeIntent = intent.getStringExtra("type")
        if (noteId != null) {
            defectInsertQ.noteId = noteId
            findViewById<ZGEditTitle>(R.id.title).setNoteId(noteId)
        }
        defectInsertQ.rectifyFrom = "2"// 内部整改单来源为2

        mHandler = Handler()
    }

    /**
     * 判断当前是否离线
     */
    private fun initNetType() {
        offLine = !NetsUtil.hasNetWorkConnection(this)
    }


    override fun initEvent() {


        initEventBus()
        initProblemLoction()
        initRemark()
        initPre()
        initYzcdAndKfjdData()
        initYzcdAndKfjdEvent()
        initRemember()
        // 草稿进来
        initDraftOrOffLine()
        initSave()
        initSubmit()
        initCancel()
        initZGTimeLimit()
        initNewForm()



        PhotoUtil.choosePhoto(this, arrayListOf())

    }

    private fun initZGTimeLimit() {

        // The limit is shown only when a stored row exists and its value is not null; otherwise
        // the layout's default text stays.
        var limit = LitePal.findFirst(ZGGroupTimeLimit::class.java)

        if (limit!=null&&limit.timeLimit!=null){


            repair_limit.setRightText(limit.timeLimit)
        }
    }

    private fun initNewForm() {

        // arg2 is optional. Plan type "3" copies the building, unit, floor and door plus the
        // house-type drawing, "1" copies the construction drawing, and any other value falls back
        // to clicking loc_3.
        val arg2 = intent.getSerializableExtra("arg2")as Serializable?

        if (arg2!=null){
            defectInsertQ.questionType = ( arg2 as DefectInsertQ).questionType
            defectInsertQ.planTypeId =( arg2 as DefectInsertQ).planTypeId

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



                // For example "A-3-301". A null field shows as "null" in the string template.
                part.setRightText("${defectInsertQ.buildName}-${defectInsertQ.floorName}-${defectInsertQ.doorName}")

                loc_2.isSelected = true
                //这里具体信息待确认
                startActivity(ProblemPointActivity::class.java, defectInsertQ)

            }else if ("1"==(arg2 as DefectInsertQ).planTypeId){
                defectInsertQ.sgPicPath = (arg2 as DefectInsertQ).sgPicPath
                //这里定义不规范
                defectInsertQ.sgPicName =(arg2 as DefectInsertQ).hxPicName



                defectInsertQ.planId = (arg2 as DefectInsertQ).planId
                part.setRightText(defectInsertQ.sgPicName)

                loc_1.isSelected = true
                startActivity(ProblemPointActivity::class.java, defectInsertQ)
             }else{
               loc_3.performClick()
             }

        }
    }

    private fun initDraftOrOffLine() {

        var draftId = intent.getStringExtra("arg0")

        // Without a draft id the form opens empty.
        if (!empty(draftId)) {
                initOffLine(draftId)
        }
    }


    /**
     * 草稿or离线
     */
    private fun initOffLine(draftId: String) {

        // The stored draft replaces the whole form object, so noteId and rectifyFrom set earlier
        // in initData are not carried over. The second argument makes LitePal load associated
        // records eagerly.
        val draft = LitePal.where("id = ?", draftId).findFirst(DefectInsertQ::class.java, true)
        defectInsertQ = draft


        // Only the auditor's id may be stored with the draft; the full SHCSR record is looked up
        // by cid so the form can show it.
        if (defectInsertQ.auditor == null && defectInsertQ.auditorId != null) {
            defectInsertQ.auditor = LitePal.where("cid = ?", defectInsertQ.auditorId).findFirst(SHCSR::class.java)
        }

        // A reopened draft always restarts with rectify status "0", whatever status it was saved
        // with.
        defectInsertQ.rectifyStatus = "0"

        var ticketQ: TicketQ? = defectInsertQ.fineRequest
        if (ticketQ != null) {

            // The quota is copied from the attached ticket before the ticket is reloaded by its id
            // with its associations.
            defectInsertQ.quota = ticketQ.fineMoney

            ticketQ = LitePal.where("id = ?", "${ticketQ.id}").findFirst(TicketQ::class.java, true)

            // A draft that points to a ticket row that no longer exists fails here instead of
            // continuing with a half-loaded fine.
            if (ticketQ == null) {
                throw NullPointerException()
            }
            if (ticketQ.personcc != null) {

            }
            if (ticketQ.auditor == null && ticketQ.auditorId != null) {

                ticketQ.auditor = LitePal.where("cid = ?", ticketQ.auditorId).findFirst(SHCSR::class.java)

            }
            // personcc entries are converted to SHCSR with only id and name (taken from
            // user_message_name), and they replace any existing person list.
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

        // Runs last so it sees the auditor and the reloaded ticket already in place.
        initDraftOrOfflineData()

    }


}
