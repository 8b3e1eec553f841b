/*
 * Shows a one-column list of ProjectItem entries through a ProjectChooseRecycleViewAdapter. Its
 * cancel button posts ProjectEvent type 10, which ProjectFragment treats as a request to close the
 * drawer. Both type and children are read only once, when the adapter is built during init.
 */
package com.ixvenor.sem.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixvenor.sem.BaseFragment
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.ProjectChooseRecycleViewAdapter
import com.ixvenor.sem.event.ProjectEvent
import com.ixvenor.sem.model.ProjectItem

import org.greenrobot.eventbus.EventBus

/**
 *----------------------------------------------------------------
 * 功能描述：项目/区域/分期/楼栋/门牌号选择
 *----------------------------------------------------------------
 */
class ProjectsFragment : BaseFragment() {

    /**
     * Empty by default, so initProject has a list even when setChildren was never called.
     */
    private var children: List<ProjectItem> = mutableListOf<ProjectItem>()

    var adpt: ProjectChooseRecycleViewAdapter? = null
    private var type: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = initBaseView(R.layout.fragment_projects, inflater, container)


    override fun init() {
       initProject()
    }

    override fun initData() {
    }

    override fun initEvent() {
        getView()!!.findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            EventBus.getDefault().post(ProjectEvent(10, 0, false))
        }
    }

    private fun initProject(){
        // type is read only here, so setType must be called before init.
        adpt = ProjectChooseRecycleViewAdapter(activity, type)
        getView()!!.findViewById<RecyclerView>(R.id.projects)!!.layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.projects)!!.adapter = adpt
        adpt!!.setChildren(children)
    }

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Only stores the list and does not touch an existing adapter, so calls after init leave the
     * shown list unchanged.
     */
    fun setChildren(children: List<ProjectItem>){
        this.children = children
    }
}
