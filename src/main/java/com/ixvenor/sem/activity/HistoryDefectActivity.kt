/*
 * Shows a read-only list of earlier defect records for one location and plan. initData builds a
 * query from the intent extras and posts it on the io scheduler, then delivers the result on the
 * main thread. The result replaces formData and is handed to the adapter. The adapter built in
 * initView reads formData by position, so formData and the adapter's items must stay in step.
 * Tapping a row opens the record in the web view activity.
 */
package com.ixvenor.sem.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.field.Web
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.Form
import com.ixvenor.sem.model.FormQ
import com.ixvenor.sem.model.ListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryDefectActivity : BaseActivity() {
    var adapter: BaseRvAdapter<ListBean>? = null
    var formData: List<ListBean> = ArrayList()
    /**
     * Display labels indexed directly by rectifyStatus, so a status of 0 shows the first label and
     * 8 the last; any value outside 0 to 8 makes the list lookup throw.
     */
    var status: List<String> = listOf("草稿", "甲方内部待审核", "待整改", "重新派单",
            "施工方项目经理待审核", "已整改待复核", "复验通过", "已作废", "待上传")

    override fun initLayout() {
        setContentView(R.layout.activity_history_defect)
        initTitleBar("历史问题")
    }

    override fun initView() {
        adapter = object : BaseRvAdapter<ListBean>(this@HistoryDefectActivity) {
            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                // Reads from formData rather than the adapter's own items, which is why initData
                // assigns formData before calling initItems.
                val bean = formData[position]
                val read = holder?.getView<ImageView>(R.id.read)
                read?.visibility = View.VISIBLE
                // Only the exact string "1" counts as read; null or any other value shows the
                // unread icon.
                if ("1" == bean.readFlag) {
                    read?.setImageResource(R.drawable.ic_read)
                } else read?.setImageResource(R.drawable.ic_read_no)
                val check = holder?.getView<RadioButton>(R.id.check)
                check?.visibility = View.GONE
                val company = holder?.getView<TextView>(com.ixvenor.sem.prod.R.id.company)
                company?.text = bean.rectifyNo
                val type = holder?.getView<TextView>(R.id.type)
                type?.text = bean.checkTypeName
                val state = holder?.getView<TextView>(R.id.status)
                val rectifyStatus = bean.rectifyStatus
                state?.text = status[rectifyStatus]
                val location = holder?.getView<TextView>(R.id.location)
                // Off-site records get a fixed label. For the rest, building, unit and door names
                // are joined only when a door name exists and the plan type is "3"; otherwise the
                // picture name is used. When neither applies the text is left unset, so a recycled
                // row keeps its previous location.
                if ("1" == bean.questionType) {
                    location?.text = "非现场"
                } else {
                    val doorName = bean.doorName
                    if (!empty(doorName) && "3" == bean.planTypeId) {
                        location?.text = bean.buildingName + bean.unitName + doorName
                    } else if (!empty(bean.picName)) {
                        location?.text = bean.picName
                    }
                }
                val problem = holder?.getView<TextView>(R.id.problem)
                problem?.text = bean.checkName
                val limit = holder?.getView<TextView>(R.id.limit)
                limit?.text = bean.rectifyTime
                val issuesName = holder?.getView<TextView>(R.id.issuesName)
                issuesName?.text = bean.issuesName
                val h = holder?.getView<LinearLayout>(R.id.holder)
                h?.setOnClickListener(View.OnClickListener {
                     // Stores the record's page address, built from bean.id, in the shared Web
                     // field before starting the activity, so the web view can read it when it
                     // opens.
                     Web.webUrl = "http://app.example/app/#/rectify/" + bean.id
                     startActivity(WebViewActivity::class.java)
                })
            }

            override fun initLayout(type: Int): Int {
                return R.layout.item_form
            }
        }
        val view = findViewById<RecyclerView>(R.id.history)!!
        view.adapter = adapter
        val view1 = findViewById<RecyclerView>(R.id.history)!!
        view1.layoutManager = LinearLayoutManager(this@HistoryDefectActivity)
    }

    override fun initData() {
        val formQ = FormQ()
        // Requests a single page of up to 1000 records, so everything is fetched in one call and
        // there is no paging.
        formQ.pageSize = 1000
        formQ.pageNum = 1
        formQ.isHistory = "0"
        // The six extras arg0 to arg5 fill project, building, floor, unit, door and plan in that
        // order; a missing extra leaves its field null.
        formQ.projectId = intent.getStringExtra("arg0")
        formQ.buildingId = intent.getStringExtra("arg1")
        formQ.floorId = intent.getStringExtra("arg2")
        formQ.unitId = intent.getStringExtra("arg3")
        formQ.doorId = intent.getStringExtra("arg4")
        formQ.planId = intent.getStringExtra("arg5")
        formQ.planType = listOf("3")
        NetUtil.init().postMyFormList(formQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Form>(this@HistoryDefectActivity) {
                    override fun doAfter(t: Form?) {
                        // A reply without a list throws here instead of clearing the screen, and
                        // the rows already shown stay in place.
                        val list: List<ListBean> = t?.list ?: throw NullPointerException()
                        formData = list
                        adapter?.initItems(formData)
                    }
                })
    }

    override fun initEvent() {
    }
}
