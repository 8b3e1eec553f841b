/*
 * This activity lets the user pick projects from two linked lists: a left RecyclerView of
 * organisation headers (`projects`) and a right one (`valueslist`) that lists each header followed
 * by its children. `initData` chooses one of two network calls from the "arg0" source code and
 * adds synthetic entries whose `projectId` is "-1" to each organisation. It then calls
 * `notifyDataSetChanged`, whose `transform` builds `valueslist`, records each group's start index
 * in `kvMap` and preselects entries from cached form data or the "arg1" extra. Selections live in
 * `projectSelected`, keyed by index in `valueslist`. Tapping a key scrolls the right list to that
 * group, and scrolling the right list moves the highlighted key. On confirm, sources 1004 and 1005
 * return one item as the activity result, while the other sources post a `DrawerEvent`.
 */
package com.ixvenor.sem.activity

import android.app.Activity
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.event.DrawerEvent
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.FormQ
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseTitle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_project_filter.*

import org.greenrobot.eventbus.EventBus

class ProjectFilterActivity : BaseActivity() {
    private var projectsAll: MutableList<ProjectItem> = ArrayList()
    /**
     * Left-hand key list, one entry per organisation; after loading it is the same list object as
     * `projectsAll`, so removals in `transform` show in both.
     */
    var projects: MutableList<ProjectItem> = ArrayList()
    /**
     * Right-hand list: each header (type 1) followed by its children; its indices are the keys
     * used by `projectSelected` and the values stored in `kvMap`.
     */
    var valueslist: MutableList<ProjectItem>  = ArrayList()
    /**
     * Maps a key index (group number) to the `valueslist` index of that group's header, e.g.
     * groups with two and three children give {0:0, 1:3}.
     */
    var kvMap: HashMap<Int,Int> = HashMap()
    /**
     * Keyed by position in `valueslist`, so a key only names the same item while `valueslist`
     * keeps its current order.
     */
    var projectSelected:  HashMap<Int, ProjectItem> = HashMap()
    private var keyAdapter: BaseRvAdapter<ProjectItem>? = null
    private var valueAdapter: BaseRvAdapter<ProjectItem>? = null

    /**
     * Read from "arg0", -1 when absent; it picks the network call, single or multiple selection,
     * the cache key and the result path.
     */
    var source = -1
    var keySelected = 0
    /**
     * True while a key tap drives the right list, so the scroll listener does not move the
     * highlighted key back mid-animation.
     */
    var disableScroll = false

    /**
     * A pending target for `smoothMoveToPosition` when the target lay below the visible rows; the
     * scroll listener finishes the move once scrolling stops.
     */
    var mToPosition = 0
    var mShouldScroll = false

    /**
     * Parsed from shared preferences in `syncCache`; `transform` reads it to preselect children.
     */
    var cacheformQ:FormQ? = null

    override fun initLayout() {
        setContentView(R.layout.activity_project_filter)
    }

    override fun initView() {
        tt.titleText.text = "选择项目"
        val keysRecyclerView = findViewById<RecyclerView>(R.id.pro_keys)!!
        keysRecyclerView.layoutManager = LinearLayoutManager(this)
        keyAdapter = object : BaseRvAdapter<ProjectItem>(this){
            override fun initLayout(type: Int): Int {
                return R.layout.item_project_filter_key
            }

            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                holder?.getView<TextView>(R.id.title)?.apply {
                    text = projects[position]?.orgName
                }
                holder?.getView<TextView>(R.id.title)?.apply {
                    isSelected = position == keySelected
                }
                // A key tap highlights the key, copies its text to `smallLabel` and scrolls the
                // right list so the group's header reaches the top; the `!!` requires `transform`
                // to have recorded this key in `kvMap`.
                holder?.getView<TextView>(R.id.title)?.apply {
                    setOnClickListener{
                        disableScroll = true
                        keySelected = holder!!.adapterPosition
                        Log.d("DQ2020","scroll to index ${kvMap[position]!!}")
                        smoothMoveToPosition(pro_values, kvMap[position]!!)
                        smallLabel.text = (it as TextView).text
                        notifyDataSetChanged()

                        // re-enable scroll syncing once the smooth scroll has settled
                        it.postDelayed({
                            disableScroll = false
                        },1000)
                    }
                }
            }

            override fun getItemCount(): Int {
                return projects.size
            }

        }
        keysRecyclerView.adapter  = keyAdapter

        val valuesRecyclerView = findViewById<RecyclerView>(R.id.pro_values)!!
        valuesRecyclerView.layoutManager = LinearLayoutManager(this)

        valueAdapter = object : BaseRvAdapter<ProjectItem>(this){
            // The item's own `type` field selects the layout: 1 for a header and anything else for
            // a child row.
            override fun getItemViewType(position: Int): Int {
                return valueslist[position].type
            }

            override fun initLayout(type: Int): Int {
                return if(type == 1)R.layout.item_project_filter_value1
                else  R.layout.item_project_filter_value2
            }

            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                when (getItemViewType(position)) {
                    // Headers are drawn as an always-checked radio button with no click handler,
                    // so they can never enter `projectSelected`.
                    1 -> {
                        holder?.getView<AppCompatRadioButton>(R.id.title)?.apply {
                            text = valueslist[position]?.orgName
                        }
                        holder?.getView<AppCompatRadioButton>(R.id.title)?.apply {
                            isChecked = true
                        }
                    }
                    else -> {
                        holder?.getView<TextView>(R.id.title)?.apply {
                            text = valueslist[position]?.orgName
                        }
                        holder?.getView<RadioButton>(R.id.check)?.apply {
                            isChecked = projectSelected.containsKey(position)
                        }
                        holder?.getView<TextView>(R.id.title)?.apply {
                            // Tapping a selected child removes it; tapping an unselected one
                            // applies the exclusion rules below before it is added.
                            setOnClickListener{
                                if(projectSelected.containsKey(position)){
                                    projectSelected.remove(position)
                                }else{

                                    // Sources 1004 and 1005 allow a single choice, so any earlier
                                    // pick is dropped first.
                                    if((source == 1004 || source == 1005) && projectSelected.size >= 1){
                                        projectSelected.clear()
                                    }

                                    // In the default flow, index 1 is the "全部项目" child of the
                                    // inserted "集团" header, so choosing it clears every other
                                    // pick, and choosing anything else drops it.
                                    if(position == 1){
                                        projectSelected.clear()
                                    }
                                    if(projectSelected.containsKey(1)){
                                        projectSelected.remove(1)
                                    }
                                    // A "-1" entry replaces every selected item whose `parentId`
                                    // equals its `cid` or whose `cid` equals its `parentId`. The
                                    // keys are gathered first so the map is not changed while it
                                    // is being iterated.
                                    if (valueslist[position].projectId =="-1"){
                                        val removekey = arrayListOf<Int>()
                                        projectSelected.forEach{
                                            if (it.value.parentId == valueslist[position].cid || it.value.cid == valueslist[position].parentId){
                                                removekey.add(it.key)
                                            }
                                        }
                                        removekey.forEach {
                                            projectSelected.remove(it)
                                        }
                                        removekey.clear()
                                        projectSelected[position] = valueslist[position]
                                    }else{
                                        projectSelected[position] = valueslist[position]
                                        cancelAll(valueslist[position].group)
                                        everyOneToAll()
                                    }
                                }
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            override fun getItemCount(): Int {
                return valueslist.size
            }

        }
        valuesRecyclerView.adapter = valueAdapter

    }

    override fun initData() {

        // `syncCache` runs here, before any list has loaded, so its loop over `valueslist` finds
        // nothing and this call only sets `cacheformQ`.
        source = intent.getIntExtra("arg0",-1)

        //cache
        syncCache()

        // Sources 1004 and 1005 load the organisation list for the user id stored under "USERID".
        if(source == 1004 || source == 1005){
            NetUtil.init().getEnterOrgUnitList(BaseSpUtil.getString("USERID")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserverList<ProjectItem>(this){
                override fun doAfter(t: List<ProjectItem>?) {
                    if(!t.isNullOrEmpty()){
                        projectsAll = t as MutableList<ProjectItem>
                        projects = t as MutableList<ProjectItem>
                        var indexTemp = -1
                        for((i,pro) in projects.withIndex()) {
                            // The organisation named "集团" gets an empty child list, and in source
                            // 1004 it is then removed by the index remembered here.
                            if(pro.orgName == "集团"){
                                pro.chirdren = ArrayList()
                                indexTemp = i
                            }
                            // In source 1005, each organisation gets a synthetic first child with
                            // `projectId` "-1" that copies its ids. `childrenIdSize` keeps the
                            // real child count before that insert, and the `!!` requires a
                            // non-null children list.
                            if(source == 1005){
                                val selectALl = ProjectItem()
                                selectALl.projectId ="-1"
                                selectALl.orgName = "${pro.orgName}全部项目"
                                selectALl.id = pro.id
                                selectALl.groupId = pro.groupId
                                selectALl.groupName = pro.groupName
                                selectALl.name = pro.name
                                selectALl.isEngineer = pro.isEngineer
                                selectALl.parentIds = pro.parentIds
                                pro.childrenIdSize = pro.chirdren?.size!!
                                pro.chirdren?.add(0,selectALl)
                            }

                        }
                        // The removal waits until after the loop so that the indices stay valid
                        // while the loop runs.
                        if(source == 1004 && indexTemp >= 0){
                            projects.removeAt(indexTemp)
                        }
                        notifyDataSetChanged()
                    }else{
                        toast("没有找到项目")
                    }
                }
            })
        }else{
            // Every other source loads organisations from `getRectifyOrg` with "isNeedRole" set to
            // "1".
            var json = JsonObject()
            json.addProperty("isNeedRole","1")
            NetUtil.init().getRectifyOrg(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserverList<ProjectItem>(this){
                override fun doAfter(t: List<ProjectItem>?) {
                    if(!t.isNullOrEmpty()){
                        projectsAll = t as MutableList<ProjectItem>
                        projects = t as MutableList<ProjectItem>
                        // A synthetic "集团" header with id "0" and no children is put first; the
                        // loop below then gives it exactly one child.
                        val selectALl = ProjectItem()
                        selectALl.orgName = "集团"
                        selectALl.id = "0"
                        selectALl.projectId = "-1"
                        selectALl.chirdren = ArrayList()
                        projects.add(0,selectALl)
                        // Every organisation, including the inserted one, gets `projectId` "-1"
                        // and a "全部项目" child at index 0 that carries its id. For example, A with
                        // two children and B with one give a `valueslist` of [集团, 集团全部项目, A,
                        // A全部项目, a1, a2, B, B全部项目, b1].
                        projects.forEach {
                            it.projectId = "-1"
                            val selectProALl = ProjectItem()
                            selectProALl.projectId = "-1"
                            selectProALl.orgName = "${it.orgName}全部项目"
                            selectProALl.id = it.id
                            it.childrenIdSize = it.chirdren?.size!!
                            it.chirdren?.add(0,selectProALl)
                        }
                        notifyDataSetChanged()
                    }else{
                        toast("没有找到项目")
                    }
                }
            })

        }
    }

    override fun initEvent() {
        cancel.setOnClickListener{
            finish()
        }
        // Reset clears only the selection; the lists and the scroll position stay as they are.
        reset.setOnClickListener{
            projectSelected.clear()
            valueAdapter?.notifyDataSetChanged()
        }
        next.setOnClickListener{
            // Sources 1004 and 1005 need exactly one pick, which goes back as the "project" extra
            // on the launching intent with `RESULT_OK`.
            if(source == 1004 || source == 1005) {
                if(projectSelected.size ==0){
                    toast("请选择一个项目")
                    return@setOnClickListener
                }
                if(projectSelected.size >1){
                    toast("只能选择一个项目")
                    return@setOnClickListener
                }
                intent.putExtra("project", (projectSelected.values.first()  as Serializable)!!)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{
                // This builds three parallel lists with one slot per pick, where "-2" fills the id
                // kind that is not used. A "-1" item puts its id in `orgcids`, a null `projectId`
                // puts its id in `orgids`, and any other item puts its `projectId` in `orgids`;
                // the order follows the map's iteration order.
                val orgcids = arrayListOf<String>()
                val orgids = arrayListOf<String>()
                val orgNames = arrayListOf<String>()
                projectSelected.forEach{
                    if(it.value.projectId == "-1"){
                        orgcids.add(it.value.id!!)
                        orgids.add("-2")
                    }else{
                        if(it.value.projectId == null){
                            orgcids.add("-2")
                            orgids.add(it.value.id!!)
                        }else{
                            orgcids.add("-2")
                            orgids.add(it.value.projectId!!)
                        }
                    }
                    orgNames.add(it.value.orgName!!)
                }
                EventBus.getDefault().post(DrawerEvent(0,2,1,orgcids,orgids,orgNames))
                finish()
            }
        }

        pro_values.addOnScrollListener(object :RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This finishes the third case of `smoothMoveToPosition`: once the first scroll
                // settles, the target is visible and the second call aligns it with the top.
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false
                    smoothMoveToPosition(pro_values,mToPosition);
                }
                // This finds the first visible row and highlights the key whose group holds it: an
                // exact header match, or the key before the first header past it. With `kvMap`
                // {0:0, 1:2, 2:6} and a first row of 4, key 2 (6 > 4) selects key 1. The walk
                // expects keys in ascending order.
                if(!disableScroll && newState == RecyclerView.SCROLL_STATE_IDLE){
                    var firstItem: Int? = null
                    if(recyclerView != null){
                        firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    }
                    Log.d("DQ2020","firstItem::: $firstItem -->>$newState")
                    kvMap.forEach{
                        if(it.value==firstItem){
                            smallLabel.text = valueslist[kvMap[it.key]!!]?.orgName
                            keySelected = it.key
                            Log.d("DQ2020","key scroll to ::: ${it.key}")
                            pro_keys.scrollToPosition(it.key)
                            keyAdapter?.notifyDataSetChanged()
                            // This `return` leaves `onScrollStateChanged` itself, since `forEach`
                            // is inline; if the row lies past every header, no key changes.
                            return
                        }
                        if(it.value > firstItem!!){
                            smallLabel.text = valueslist[kvMap[it.key-1]!!]?.orgName
                            keySelected = it.key-1
                            Log.d("DQ2020","key scroll to ::: ${it.key-1}")
                            pro_keys.scrollToPosition(it.key-1)
                            keyAdapter?.notifyDataSetChanged()
                            return
                        }
                    }
                }
            }
        })
    }

    /**
     * This rebuilds `valueslist` and the preselection through `transform`, then redraws both
     * lists; the network callbacks call it after loading.
     */
    fun notifyDataSetChanged(){
        transform()

        keyAdapter?.notifyDataSetChanged()
        valueAdapter?.notifyDataSetChanged()
        smallLabel.visibility = View.VISIBLE
    }

    /**
     * Flattens projects into valueslist: each header (type 1) followed by its children, all tagged
     * with the same group number. In 1004, projects without children are dropped first.
     */
    private fun transform(){
        // 1004 leaves out groups without projects from the key list as well, so that a key's
        // index stays its group number in kvMap
        if (source == 1004) projects.removeAll { it.chirdren.isNullOrEmpty() }
        // `key` counts the groups and `value` tracks the index of the next header. In the
        // default-flow example above, `kvMap` becomes {0:0, 1:2, 2:6}.
        var key = 0
        var value = 0
        projects.forEach{
            if(source == 1004 && it.chirdren?.isEmpty()!!){
                return@forEach
            }else{
                it.type =1
                it.group = key
                valueslist.add(it)
                // Children keep their own type; `toMutableList` copies only the list, so the
                // `group` assigned to each child still sticks on the shared items.
                val children = it.chirdren?: arrayListOf()
                children.toMutableList().forEach{
                    it.group = key
                }
                valueslist.addAll(children)
                kvMap[key]=value
                value+=children.size+1
                Log.d("DQ2020","add kv $key -- $value")
                key++
            }
        }
        // This preselects children, never headers, but only when both `projectIds` and `ids` are
        // cached. A child matches if `orgIds` holds its id or `projectIds` holds its `projectId`
        // or `cid`.
        if(cacheformQ != null){
            valueslist.forEachIndexed{
                i,t->
                if(t.type == 1){
                    return@forEachIndexed
                }
                if(cacheformQ?.projectIds == null || cacheformQ?.ids == null){
                    return@forEachIndexed
                }
                if(cacheformQ?.orgIds?.contains(t.id) != true &&
                        !cacheformQ?.projectIds?.contains(t.projectId)!! &&
                        !cacheformQ?.projectIds?.contains(t.cid)!!
                ){
                    return@forEachIndexed
                }
                projectSelected.put(i,t)
            }
        }
        // For sources 1004 and 1005, "arg1" preselects items by `projectId` (added) or by id
        // (which replaces the whole selection, so the last id match wins).
        val projectIdZG = intent.getStringExtra("arg1")
        if(source == 1004 || source == 1005){
            projectIdZG?.let {
                valueslist.forEachIndexed{
                    i,t->
                    if(it == t.projectId) {
                        projectSelected.put(i,t)
                    }
                    if(it == t.id) {
                        projectSelected.clear()
                        projectSelected.put(i,t)
                    }
                }
            }
        }
    }

    /**
     * This scrolls so that `position` ends at the top of the list, in three cases based on the
     * first and last attached rows.
     */
    fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem =
            mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            // For example, with first row 5 and target 8, child 3 is scrolled by its `top` offset
            // so that it lands at the top edge.
            if (movePosition in 0 until mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position)
            // `smoothScrollToPosition` only brings a lower target into view at the bottom, so the
            // target is stored for the scroll listener to realign.
            mToPosition = position
            mShouldScroll = true
        }
    }

    /**
     * Sources 1001, 1002 and 1003 each read their own preferences key into `FormQ` with fastjson;
     * source -1 returns at once and other sources leave `cacheformQ` as it is. The loop then
     * preselects like `transform`, without the `cid` match.
     */
    fun syncCache() {
        if (source == -1) {
            return
        }
        when (source) {
            1001 -> {
                if(!empty(BaseSpUtil.getString("cacheForm"))){
                    cacheformQ = JSON.parseObject(BaseSpUtil.getString("cacheForm"),FormQ::class.java)
                }
            }
            1002 -> {
                if(!empty(BaseSpUtil.getString("cacheTicket"))){
                    cacheformQ = JSON.parseObject(BaseSpUtil.getString("cacheTicket"),FormQ::class.java)
                }
            }
            1003 -> {
                if(!empty(BaseSpUtil.getString("cacheNB"))){
                    cacheformQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"),FormQ::class.java)
                }
            }
        }
        if(valueslist.isNotEmpty()){
            valueslist.forEachIndexed{
                i,t->
                if(t.type == 1){
                    return@forEachIndexed
                }
                if(cacheformQ?.projectIds == null || cacheformQ?.ids == null){
                    return@forEachIndexed
                }
                if(cacheformQ?.orgIds?.contains(t.id) != true &&
                    !cacheformQ?.projectIds?.contains(t.projectId)!! ){
                    return@forEachIndexed
                }
                projectSelected.put(i,t)
            }
        }
    }
    /**
     * This removes the selected "-1" entries of one group. Keys are collected first so that
     * `projectSelected` is not changed during its own iteration.
     */
    fun cancelAll(group:Int){
        var tempObj = arrayListOf<Int>()
        projectSelected.forEach {
            if(it.value.projectId == "-1" && group == it.value.group){
                tempObj.add(it.key)
            }
        }
        tempObj.forEach {
            projectSelected.remove(it)
        }
    }

    /**
     * This counts the picked non-"-1" items per group against every non-"-1" item of that group in
     * `valueslist`, headers included. Where the two counts are equal, the group's picks are
     * swapped for its "全部项目" entry.
     */
    fun everyOneToAll(){
        var groups = HashMap<Int?,Int>()
        var groups2 = HashMap<Int?,Int>()
        projectSelected.forEach {
            if(it.value.projectId != "-1"){
                groups[it.value.group] = (groups[it.value.group] ?: 0)+1
            }
        }
        valueslist.forEach {
            if(it.projectId != "-1"){
                groups2[it.group] = (groups2[it.group] ?: 0)+1
            }
        }
        groups.keys.forEach {
            if(groups.get(it) == groups2.get(it)){
                var tempObj = arrayListOf<Int>()
                projectSelected.forEach {obj->
                    var group = obj.value.group
                    if(it == group){
                        tempObj.add(obj.key)
                    }
                }
                tempObj.forEach {
                    projectSelected.remove(it)
                }
                selectAllByGroup(it!!)
            }
        }
    }

    /**
     * This selects each "-1" item of the group whose name contains "全部项目"; the name check leaves
     * out the default-flow header, which also has `projectId` "-1".
     */
    private fun selectAllByGroup(group:Int){
        valueslist.forEachIndexed { index, projectItem ->
            if(projectItem.group == group && projectItem.projectId == "-1" && projectItem.orgName.contains("全部项目")){
                projectSelected[index] = projectItem
            }
        }
    }
}
