/*
 * Builds a fine ticket for a defect record and hands it back to the screen that opened it. The
 * record arrives as a DefectInsertQ under "arg0". initData fills the form in one of three ways:
 * from a server draft when fineId is set, from an earlier fineRequest, or from scratch, with
 * photos from "arg1" and a default auditor taken from the local database. Auditor and cc choices
 * come back from chooser screens as EventBus ChooseEvents keyed by view id, and photos come back
 * through onActivityResult. next() validates the form, copies it into ticketQ, attaches that to
 * defectInsertQ.fineRequest and finishes with RESULT_OK.
 */
package com.ixvenor.sem.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.event.ChooseEvent
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.DFDSHR
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.DefectPicQ
import com.ixvenor.sem.model.DraftModel
import com.ixvenor.sem.model.FineDetailQ
import com.ixvenor.sem.model.SHCSR
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.util.LogUtil
import com.ixvenor.sem.util.PhotoUtil
import com.ixvenor.sem.view.BaseInput
import com.yanzhenjie.album.Album
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ticket_insert.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class TicketInsertActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    /**
     * Photo paths shown by photoAdpt, and null until initData assigns it. Camera results are
     * appended to it, album results replace it, and initTickets requires at least one entry.
     */
    private var pathList: ArrayList<String>? = null
    /**
     * Auditor list from the postAuditor response; it is only read inside that callback to find the
     * default entry.
     */
    private var dataUsers: List<SHCSR>? = null
    private var photoAdpt: BaseRvAdapter<String>? = null
    /**
     * Fine being edited. initData may replace the whole object with a stored fineRequest, so the
     * chooser screens receive whichever instance is current when they are opened.
     */
    private var ticketQ: TicketQ = TicketQ()
    /**
     * Record read from "arg0" in initData; the same object is returned as the "defectInsertQ"
     * result extra.
     */
    private var defectInsertQ: DefectInsertQ? = null
    /**
     * Server URLs built from draft photos. They are kept apart so an album pick, which replaces
     * pathList, can put them back in front.
     */
    var draftPathList = ArrayList<String>()

    /**
     * Layout click handler that reuses leftClick, so the tips view and the left-click path open
     * the same description screen.
     */
    fun remark_tips(v: View){
        leftClick(R.id.remark_tips)
    }
    /**
     * Each of the three ids opens TextDesActivity with its own argument; any other id does
     * nothing.
     */
    override fun leftClick(id: Int) {
        if (id==R.id.remark_tips){
            startActivity(TextDesActivity::class.java, "2", "")
        }
        if (id==R.id.shr_next){
            startActivity(TextDesActivity::class.java, "3", "")
        }
        if (id==R.id.c_c){
            startActivity(TextDesActivity::class.java, "4", "")
        }
    }

    override fun rightClick(id: Int) {
    }

    override fun centerClick(id: Int) {
    }

    /**
     * rectifyStatus is cleared on both the ticket and its carrier before the validating save, so
     * neither object returns with a status set.
     */
    fun next(v: View?) {
        ticketQ.rectifyStatus = null
        defectInsertQ?.rectifyStatus = null
        initTickets(true)
    }

    /**
     * With isCheck the fields are checked in screen order, and the first empty one shows a toast
     * and aborts. A pathList that initData has not set yet counts as no photos.
     */
    private fun initTickets(isCheck: Boolean) {
        // Fields are checked in screen order: remark, amount, auditor, cc, then photos. Because of
        // the returns, only the first missing field produces a toast.
        if (isCheck) {
            val text = remark.text
            if (empty(text.toString())) {
                toast("请填写罚款依据");return
            }
            val input = findViewById<BaseInput>(R.id.quota)!!
            if( empty(input.rightText)) {
                toast("请填写罚款金额") ;return}

            val input1 = findViewById<BaseInput>(R.id.shr_next)!!
            if( empty(input1.rightText)) {
                toast("请选择发单报审人") ;return}

            val input2 = findViewById<BaseInput>(R.id.c_c)!!
            if( empty(input2.rightText)) {
                toast("请选择抄送人") ;return}

            if (pathList == null || pathList!!.size == 0) {
                toast("请选择问题图片")
                return
            }
        }
        // Remark, amount and photo list are copied in only at save time; auditor and cc were
        // already written into ticketQ when they were chosen.
        ticketQ.fineRemark = text(remark)
        val input = findViewById<BaseInput>(R.id.quota)!!
        ticketQ.fineMoney =input. rightText
        ticketQ.pathListFKD = pathList
        // projectId is cleared on the ticket before it is attached. The fineRequest branch of
        // initData restores it from defectInsertQ when the screen is reopened.
        ticketQ.projectId = null
        defectInsertQ?.fineRequest = ticketQ
        saveTicket()
    }

    private fun saveTicket() {
        // The result reuses the launching intent, so it still carries arg0 and arg1 next to
        // "defectInsertQ". A resultCode of -1 is Activity.RESULT_OK.
        intent.putExtra("defectInsertQ", defectInsertQ)
        setResult(-1, intent)
        finish()
    }

    fun shr_next(v: View) {
        // R.id.shr_next is the id the chooser sends back in its ChooseEvent, and onEventMainThread
        // branches on it.
        startActivity(AuditorChooseActivity::class.java, R.id.shr_next, ticketQ)
    }

    fun cc(v: View) {
        // R.id.c_c plays the same role for the cc chooser, and the current ticketQ is passed along
        // with it.
        startActivity(CCChooseActivity::class.java, R.id.c_c, ticketQ)
    }

    fun cancel(v: View) {
        finish()
    }

    override fun initLayout() {
        setContentView(R.layout.activity_ticket_insert)
    }

    override fun initView() {
        initTitleBar("生成罚款单")
        // The adapter is created here. The initItems calls in initData use ?. and are skipped if
        // it does not exist yet.
        initPhotos()
    }

    /**
     * Falls back to the local database for a default auditor. It first looks for a default SHCSR
     * whose projectId contains the ticket's projectId; with LIKE, an id of "12" also matches
     * "112". If none is found, it takes the first DFDSHR with an exactly equal projectId and wraps
     * its name and manageId in a new SHCSR.
     */
    private fun initDefaultFDBSR() {
        val find = LitePal.where("projectId like ? and isDefault = 1", "%" + ticketQ.projectId + "%").find(SHCSR::class.java)
        if (find != null && find.size > 0) {
            val input = findViewById<BaseInput>(R.id.shr_next)!!
            input. rightText = find[0].name
            ticketQ.auditor = find!![0]
            ticketQ.auditorId = find!![0]!!.id
        } else {
            val find = LitePal.where("projectId = ?", ticketQ.projectId).find(DFDSHR::class.java)
            if (find != null && find.size > 0) {
                val input = findViewById<BaseInput>(R.id.shr_next)!!
                input. rightText = find[0]!!.name
                ticketQ.auditorId = find!![0]!!.manageId
                ticketQ.auditor = SHCSR().apply {
                    name = find[0]!!.name
                    cid = find[0]!!.manageId
                }
            }
        }
    }

    /**
     * Branch order matters: a draft fineId wins over a stored fineRequest, which wins over a fresh
     * start. The auditor request below is sent in every case.
     */
    override fun initData() {
        defectInsertQ = intent.getSerializableExtra("arg0") as DefectInsertQ

        NetUtil.init().postAuditor(defectInsertQ?.projectId, BaseSpUtil.getString(
                "USERID"),"").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserverList<SHCSR>(this) {
                    // The callback runs later on the main thread. If it finds a default, it
                    // overwrites whatever auditor a branch below has already set.
                    override fun doAfter(t: List<SHCSR>?) {
                        var indexTemp = -1
                        dataUsers = t
                        // The last entry marked default wins. For [a "1", b "0", c "1"], indexTemp
                        // ends as 2, so c is chosen.
                        dataUsers!!.forEachIndexed{i,item ->
                            if (item?.isDefault == "1"){
                                indexTemp = i
                            }
                        }
                        if (indexTemp!=-1){
                            val input = findViewById<BaseInput>(R.id.shr_next)!!
                            input. rightText = dataUsers!![indexTemp]!!.name
                            ticketQ.auditor = dataUsers!![indexTemp]
                            ticketQ.auditorId = dataUsers!![indexTemp]!!.id
                            // An auditor id of "-1" is stored as null, meaning no auditor id.
                            if ("-1" == ticketQ.auditorId) {
                                ticketQ.auditorId = null
                            }
                        }
                    }
                })
        //草稿跳转
        if(defectInsertQ?.fineId!=null){
            NetUtil.init().getEngineerFineDetail(FineDetailQ(defectInsertQ?.fineId
                    ?: null, BaseSpUtil.getString("USERID")))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :BaseObserver<DraftModel>(this){
                        override fun doAfter(t: DraftModel?) {
                            // The draft id moves from the carrier onto the ticket, so the returned
                            // defectInsertQ carries it only inside fineRequest.
                            ticketQ.fineId = defectInsertQ?.fineId
                            defectInsertQ?.fineId = null
                            ticketQ.projectId = defectInsertQ!!.projectId
                            ticketQ.files = t?.questionPicList
                            pathList = ArrayList()
                            var questionPicList: List<DefectPicQ>? = t?.questionPicList
                            for ( pic in questionPicList!!){
                                // Each draft picture's filePath is turned into a viewable URL by
                                // appending it to a fixed server prefix; the same prefix is
                                // matched when a photo is deleted.
                                draftPathList.add("http://files.example:8080/rest/api/sftp/show?path="+pic.filePath)
                            }
                            pathList!!.addAll(draftPathList)
                            photoAdpt?.initItems(pathList)
                            val input = findViewById<BaseInput>(R.id.quota)!!
                            input.rightText= t!!.fineMoney
                            remark.setText(t.fineRemark)
                            ticketQ.auditor = t.approve
                            if(t.approve!=null){
                                ticketQ.auditorId = t.approve!!.id
                                val input = findViewById<BaseInput>(R.id.shr_next)!!
                                input. rightText = t.approve!!.name
                            }
                            // Draft cc people are converted into SHCSR entries, keeping only id
                            // and name. The label shows the first name plus a suffix; with no
                            // people, person is cleared and the no-selection text is shown.
                            if(t.person!=null&&t.person!!.size!=0){
                                val cc = ArrayList<SHCSR>()
                                t.person!!.forEach {
                                    val p = SHCSR()
                                    p.id = it.id
                                    p.name = it.user_message_name
                                    cc.add(p)
                                }
                                ticketQ.person = cc
                                val input = findViewById<BaseInput>(R.id.c_c)!!
                                input.rightText = t.person!![0]!!.user_message_name+"等..."
                            }else{
                                ticketQ.person = null
                                val input = findViewById<BaseInput>(R.id.c_c)!!
                                input. rightText = "不选"
                            }
                        }

                    })
        }else if(defectInsertQ?.fineRequest!=null){
            // Reopening an unsaved ticket restores all earlier choices; projectId is put back
            // because initTickets cleared it.
            ticketQ = defectInsertQ!!.fineRequest!!
            ticketQ.projectId =  defectInsertQ!!.projectId
            // pathList becomes the ticket's own stored list, so photo edits made here change that
            // list directly.
            pathList = ticketQ.pathListFKD as ArrayList<String>?
            photoAdpt?.initItems(pathList)
            val input = findViewById<BaseInput>(R.id.quota)!!
            input.rightText = ticketQ.fineMoney
            remark.setText(ticketQ.fineRemark)
            // A missing auditor makes the !! throw; the catch shows a placeholder text instead.
            try {
                val input = findViewById<BaseInput>(R.id.shr_next)!!
                input. rightText = ticketQ.auditor!!.name
            }
            catch (e :Exception){
                val input = findViewById<BaseInput>(R.id.shr_next)!!
                input. rightText = "无"
            }
            try {
                // Names are joined with commas and the trailing comma is removed, so [A, B]
                // becomes "A,B". A null person list throws and the catch shows the placeholder.
                val cc = StringBuilder()
                for (s in ticketQ.person!!) {
                    cc.append(s.name)
                    cc.append(",")
                }
                val string = cc.toString()
                if (string.endsWith(",")) {
                    cc.deleteCharAt(cc.lastIndexOf(","))
                }
                findViewById<BaseInput>(R.id.c_c)!!.setRightArr()
                val input = findViewById<BaseInput>(R.id.c_c)!!
                input.rightText = cc.toString()
            }
            catch (e :Exception){
                val input = findViewById<BaseInput>(R.id.c_c)!!
                input. rightText = "无"
            }
        }else
        {
            ticketQ.projectId =  defectInsertQ!!.projectId
            // Fresh start: photos come from "arg1". If that extra is absent, pathList stays null
            // and the adapter is left untouched.
            pathList = intent.getSerializableExtra("arg1") as ArrayList<String>
            if (pathList != null) photoAdpt?.initItems(pathList)
            ticketQ.files = defectInsertQ?.files?: null
            initDefaultFDBSR()
        }
    }

    override fun initEvent() {
        // Registers for ChooseEvent; onDestroy unregisters, so the two calls stay paired.
        EventBus.getDefault().register(this)
        remark.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Caps the remark at 999 characters. Pasting 1200 characters leaves the first 999
                // and moves the cursor to the end. The setText call fires this watcher again, but
                // the length is then 999, so it does not loop.
                if (s.toString().length>999){
                    toast("超出字数限制！")
                    remark.setText(s.toString().substring(0,999))
                    remark.setSelection(remark.text.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initPhotos() {
        photoAdpt = object :BaseRvAdapter<String>(this){
            override fun getItemCount(): Int {
                // Adds one extra tile for adding photos while there are fewer than MAX_NUM items.
                // Below the limit, n photos give n+1 tiles; at the limit, no add tile is shown.
                return if (super.getItemCount() < PhotoUtil.MAX_NUM) super.getItemCount() + 1 else super.getItemCount()
            }

            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                val img = holder.getView<ImageView>(R.id.photo)
                val del = holder.getView<TextView>(R.id.del)
                val num = holder.getView<View>(R.id.holder)
                // The position just past the last photo is the add tile. It has no delete button
                // and opens the picker with the current items.
                if (position == items.size) {
                    del.visibility = View.GONE

                    Glide.with(context)
                        .load(R.drawable.ic_add)
                        .into(img)
                    num.setOnClickListener {
                        PhotoUtil.choosePhoto(this@TicketInsertActivity, items as ArrayList<String>)
                    }
                    del.setOnClickListener(null)

                } else {
                    del.visibility = View.VISIBLE
                    Glide.with(context)
                        .load(items[position])
                        .into(img)
                    num.setOnClickListener {
                        PhotoUtil.gallery(this@TicketInsertActivity, items as ArrayList<String>, position)
                    }
                    del.setOnClickListener {
                        // Deleting a server draft photo also removes it from draftPathList, so the
                        // next album pick does not bring it back.
                        if (items[position]!!.contains("http://files.example:8080/rest/api/sftp/show?path=")){
                            draftPathList.remove(items[position])
                        }
                        // A full refresh is used because each listener captured its position, and
                        // those positions shift after a removal.
                        items.removeAt(position)
                        notifyDataSetChanged()}
                }
            }

            override fun initLayout(type: Int): Int {
                return R.layout.item_photo
            }
        }
        findViewById<RecyclerView>(R.id.photos)?.adapter = photoAdpt
        findViewById<RecyclerView>(R.id.photos)?.layoutManager = GridLayoutManager(this, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is RESULT_OK; cancelled picks change nothing.
        if (resultCode == -1) {
            if (requestCode == PhotoUtil.CAMERA) {
                // Camera shots are appended to the existing list. If pathList is still null, the
                // shot is dropped.
                pathList?.addAll(Album.parseResult(data))
                LogUtil.d(pathList.toString())
                photoAdpt?.initItems(pathList)
            }
            else if (requestCode == PhotoUtil.ALBUM) {
                // An album pick replaces the list, then puts the draft URLs back in front. Drafts
                // [u1] and picks [p1, p2] give [u1, p1, p2].
                pathList = Album.parseResult(data)
                pathList?.addAll(0,draftPathList)
                LogUtil.d(pathList.toString())
                photoAdpt?.initItems(pathList)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChooseEvent<*>) {
        // Only SHCSR payloads are handled, and the view id in the event decides whether they fill
        // the auditor or the cc list.
        if (event.a is SHCSR){
            if (event.id == R.id.shr_next){
                val input = findViewById<BaseInput>(R.id.shr_next)!!
                input. rightText = (event.a as SHCSR)!!.name
                ticketQ.auditor = event.a as SHCSR
                ticketQ.auditorId = (event.a as SHCSR)!!.id
                if ("-1" == ticketQ.auditorId) {
                    ticketQ.auditorId = null
                }
            }else if (event.id == R.id.c_c){
                // An empty or null selection means no cc: person is cleared and the no-selection
                // text is shown.
                if (event.s == null || event.s!!.size == 0) {
                    ticketQ.person = null
                    val input = findViewById<BaseInput>(R.id.c_c)!!
                    input. rightText = "不选"
                    return
                }
                ticketQ.person = event.s as List<SHCSR>?
                val cc = StringBuilder()
                // Builds the same comma-joined label as the fineRequest branch of initData.
                for (s in ticketQ.person!!) {
                    cc.append(s.name)
                    cc.append(",")
                }
                val string = cc.toString()
                if (string.endsWith(",")) {
                    cc.deleteCharAt(cc.lastIndexOf(","))
                }
                findViewById<BaseInput>(R.id.c_c)!!.setRightArr()
                val input = findViewById<BaseInput>(R.id.c_c)!!
                input. rightText = cc.toString()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
