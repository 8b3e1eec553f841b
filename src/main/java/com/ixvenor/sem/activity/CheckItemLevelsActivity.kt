/*
 * Shows check levels and their tags, then lets the user pick one question, which it posts on the
 * EventBus as a ChooseEvent before closing. initData fetches the levels for the DefectInsertQ's
 * rectifyTypeId on an IO thread and loads the first level into the three adapters on the main
 * thread. Clicking a level or a tag refills the lists below it. desDatas and the two temp ids hold
 * the current selection, which the adapters read when binding. Submitting a search re-runs
 * initData, which applies the search text through found.
 */
package com.ixvenor.sem.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.event.ChooseEvent
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.CheckLevel
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.Project
import com.ixvenor.sem.model.Question
import com.ixvenor.sem.model.Tag

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_check_item_levels.*

import org.greenrobot.eventbus.EventBus

class CheckItemLevelsActivity : BaseActivity() {

    /**
     * cid of the selected level; the level row whose cid matches it is drawn selected.
     */
    var tempCheckId: String? = null
    /**
     * cid of the selected tag, compared against each tag row's cid in the same way.
     */
    var tempTagId: String? = null

    private lateinit var itemsAdpt: BaseRvAdapter<CheckLevel>
    lateinit var tagsAdpt: BaseRvAdapter<Tag>
    lateinit var desAdpt: BaseRvAdapter<Question>
    /**
     * Questions of the selected level that pass the search text. Tag clicks filter from this list
     * and never replace it, so one tag pick does not narrow the next.
     */
    lateinit var desDatas: List<Question>

    override fun initLayout() {
        setContentView(R.layout.activity_check_item_levels)
    }

    override fun initView() {
        initItems()
        initTags()
        initDes()
    }

    private fun initItems() {
        itemsAdpt = object : BaseRvAdapter<CheckLevel>(this@CheckItemLevelsActivity) {
            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                holder.getView<TextView>(R.id.title).apply {
                    text = items[position].checkName
                    isSelected = tempCheckId == items[position].cid
                    // Selecting a level replaces the tags and questions below it, and a null
                    // tagList becomes an empty list. notifyDataSetChanged redraws every level row
                    // so only the new cid shows as selected.
                    setOnClickListener {
                        tempCheckId = items[position].cid
                        tagsAdpt.initItems(items[position].tagList ?: mutableListOf())
                        desDatas = found(items[position].questionList)
                        desAdpt.initItems(desDatas)
                        notifyDataSetChanged()
                    }
                }
            }

            override fun initLayout(type: Int): Int {
                return R.layout.item_check_level
            }
        }
        items.setAdapter(itemsAdpt)
        items.setLayoutManager(LinearLayoutManager(this@CheckItemLevelsActivity))
    }

    private fun initTags() {
        tagsAdpt = object : BaseRvAdapter<Tag>(this@CheckItemLevelsActivity) {
            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                holder.getView<TextView>(R.id.title).apply {
                    text = items[position].tagName
                    isSelected = tempTagId == items[position].cid
                    setOnClickListener {
                        tempTagId = items[position].cid
                        // Keeps the questions whose tagId equals the clicked tag's cid. For
                        // example, with five questions of which two carry tag t1, clicking t1
                        // shows two, and clicking another tag filters all five again.
                        desAdpt.initItems(desDatas.filter { it.tagId == items[position].cid })
                        notifyDataSetChanged()
                    }
                }
            }

            override fun initLayout(type: Int): Int {
                return R.layout.item_tag
            }
        }
        tags.setAdapter(tagsAdpt)
        tags.setLayoutManager(LinearLayoutManager(this@CheckItemLevelsActivity, LinearLayoutManager.HORIZONTAL, false))

    }

    private fun initDes() {
        desAdpt = object : BaseRvAdapter<Question>(this@CheckItemLevelsActivity) {
            override fun onBindViewHolder(holder: BaseHolder, position: Int) {
                holder.getView<RelativeLayout>(R.id.holder).apply {
                    holder.getView<TextView>(R.id.title).text = items[position].let {
                        it.questionDescription
                    }
                    holder.getView<TextView>(com.ixvenor.sem.prod.R.id.tel).apply {
                        visibility = View.VISIBLE
                        text = items[position].acceptStandard
                    }
                    // Picking a question hands it to any EventBus subscriber of ChooseEvent and
                    // closes this screen.
                    setOnClickListener {
                        val event = ChooseEvent(items[position])
                        EventBus.getDefault().post(event)
                        finish()
                    }
                }
                // The shared item layout's radio button and tips line are not used here, so both
                // are hidden.
                holder.getView<RadioButton>(R.id.check).visibility = View.GONE
                holder.getView<TextView>(R.id.tips).visibility = View.GONE
            }

            override fun initLayout(type: Int): Int {
                return R.layout.item_base_choose
            }
        }
        descriptions.setAdapter(desAdpt)
        descriptions.setLayoutManager(LinearLayoutManager(this@CheckItemLevelsActivity))
    }

    override fun initData() {
        // Expects the launching intent to carry a DefectInsertQ under "arg1"; any other value
        // makes the cast throw.
        var projectId = (intent.getSerializableExtra("arg1") as DefectInsertQ).rectifyTypeId
        val project = Project()
        project.id = projectId
        NetUtil.init().tagCheckAll(project)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserverList<CheckLevel>(this@CheckItemLevelsActivity, false) {
                    override fun doAfter(itemsLevels: List<CheckLevel>) {
                        // On a non-empty result the first level becomes selected and its tags and
                        // search-filtered questions are shown. An empty result leaves all three
                        // lists unchanged and only shows a toast.
                        if (itemsLevels.isNotEmpty()) {
                            tempCheckId = itemsLevels[0].cid
                            itemsAdpt.initItems(itemsLevels)
                            tagsAdpt.initItems(itemsLevels[0].tagList ?: mutableListOf())
                            desDatas = found(itemsLevels[0].questionList)
                            desAdpt.initItems(desDatas)
                        } else {
                            toast("没有找到想要的数据!")
                        }
                    }
                })

    }

    // The questions whose description holds the search text (all of them while it is empty)
    private fun found(list: List<Question>?) = list.orEmpty().filter { it.questionDescription.orEmpty().contains(search.text) }

    override fun initEvent() {
        search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId){
                // The search key reloads from the server instead of filtering locally. This also
                // resets the selection to the first level.
                EditorInfo.IME_ACTION_SEARCH -> {
                    initData()
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false
                }
                    else -> return false
                }
            }
        })
    }

}
