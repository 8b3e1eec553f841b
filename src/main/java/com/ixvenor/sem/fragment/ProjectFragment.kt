/*
 * Builds a drawer of six ChooseProjectFragment panes, types 0 to 5, stacked in one container,
 * where hideAll keeps one visible. Setup fetches the user's org-unit tree from the network and
 * fills the type 0 pane with it. ProjectEvents from the panes then walk down that tree: each fills
 * the next pane with the chosen node's children, keeps its name and ids, and posts DrawerEvents.
 * The company and project tabs switch between the type 0 and type 1 panes. The fragment registers
 * on EventBus in initEvent and unregisters in onDestroy.
 */
package com.ixvenor.sem.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.BaseFragment
import com.ixvenor.sem.R
import com.ixvenor.sem.event.DrawerEvent
import com.ixvenor.sem.event.ProjectEvent
import com.ixvenor.sem.http.BaseObserverList
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.FormQ
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.util.BaseSpUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_project.*
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProjectFragment : BaseFragment() {

    /**
     * The level-1 fields hold the name and ids of the chosen type 0 node, and the level-2 fields
     * those of the chosen type 1 node. A type 1 event with choose -1 re-posts the level-1 values.
     */
    private var projectId1: String? = null
    private var projectId2: String? = null
    private var orgName1: String? = null
    private var orgName2: String? = null
    private var orgId1: String? = null
    private var orgId2: String? = null
    /**
     * Root of the org-unit tree, set only from a non-empty network result.
     */
    private var projectItems: List<ProjectItem>? = null
    /**
     * Indexes of the chosen node in the top list and in that node's children; blocChoose picks
     * which subtree areaChoose indexes into.
     */
    private var areaChoose = 0
    private var blocChoose = 0
    private var blocFragment: ChooseProjectFragment? = null
    private var areaFragment: ChooseProjectFragment? = null
    private var companyFragment: ChooseProjectFragment? = null
    private var projectFragment: ChooseProjectFragment? = null
    private var massifFragment: ChooseProjectFragment? = null
    private var stageFragment: ChooseProjectFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = initBaseView(R.layout.fragment_project, inflater, container)

    override fun init() {
    }

    override fun initData() {
    }

    override fun initEvent() {
        EventBus.getDefault().register(this)
        initDrawer()
    }

    /**
     * With no cached project id the company tab is selected. Both panes then sync from the cache,
     * which relies on initDrawerContent having created them.
     */
    override fun syncCache(formQ: FormQ) {
        if (formQ.projectId==null) {
            company.performClick()
        }
        blocFragment!!.syncCache(formQ)
        areaFragment!!.syncCache(formQ)
    }

    private fun initDrawer() {
        company.setOnClickListener {
            company.isSelected = true
            project.isSelected = false
            hideAll(blocFragment)
        }
        project.setOnClickListener {
            company.isSelected = false
            project.isSelected = true
            hideAll(areaFragment)
        }
        initDrawerContent()

        // Starts on the company tab so the type 0 pane is the one shown.
        company.performClick()
    }

    /**
     * 初始化筛选栏具体内容
     */
    private fun initDrawerContent() {
        blocFragment = ChooseProjectFragment.newInstance()
        blocFragment!!.setType(0)
        blocFragment!!.setUi(2)
        areaFragment = ChooseProjectFragment.newInstance()
        areaFragment!!.setType(1)
        areaFragment!!.setUi(2)
        companyFragment = ChooseProjectFragment.newInstance()
        companyFragment!!.setType(2)
        companyFragment!!.setUi(2)
        projectFragment = ChooseProjectFragment.newInstance()
        projectFragment!!.setType(3)
        projectFragment!!.setUi(2)
        massifFragment = ChooseProjectFragment.newInstance()
        massifFragment!!.setType(4)
        massifFragment!!.setUi(2)
        stageFragment = ChooseProjectFragment.newInstance()
        stageFragment!!.setType(5)
        stageFragment!!.setUi(2)


        // All six panes share drawer_c, so which one is seen is controlled only through hideAll.
        val fm1 = childFragmentManager
        val ft1 = fm1.beginTransaction()
        ft1.add(R.id.drawer_c, stageFragment)
        ft1.add(R.id.drawer_c, massifFragment)
        ft1.add(R.id.drawer_c, projectFragment)
        ft1.add(R.id.drawer_c, companyFragment)
        ft1.add(R.id.drawer_c, areaFragment)
        ft1.add(R.id.drawer_c, blocFragment)
        ft1.commit()

        // Runs after the panes are committed; the result reaches blocFragment only if its adapter
        // exists by the time the response arrives.
        initProject()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProjectEvent) {

        // Events are ignored while this fragment is not resumed.
        if (!isResumed) return

        // Type 10 is the cancel signal posted by a pane's cancel button.
        if (event.type == 10) {
            closeDrawer()
            return
        }

        // Acts only on real type 0 picks that are not from the cache. Picking index 0 of the top
        // list stays on the company tab, and any other index moves to the project tab. Here type+1
        // is 1, so the area pane is shown unless choose is 0; for example, choose 2 clicks project
        // and shows the area pane.
        if (event.type<1 && event.choose != -1 && !event.cache) {
            if (!(event.type == 0 && event.choose == 0)) {
                project.performClick()
            }
            when(event.type+1){
                0 -> {hideAll(blocFragment)}
                1 -> {if (event.choose!=0) hideAll(areaFragment)  }
                2 -> {hideAll(companyFragment)}
                3 -> {hideAll(projectFragment)}
                4 -> {hideAll(massifFragment)}
                5 -> {hideAll(stageFragment)}
            }

        }
        when (event.type) {
            // Picking node i of the top list gives the area pane that node's children and stores
            // the level-1 name and ids. Unless the event is from the cache, a DrawerEvent is
            // posted with second argument 3 when close is set, and 2 otherwise.
            0 -> if (event.choose != -1) {
                blocChoose = event.choose
                areaFragment!!.roomsAdpt!!.setChildren(projectItems!![blocChoose].chirdren)
                orgName1 = projectItems!![blocChoose].orgName
                orgId1 = projectItems!![blocChoose].id
                projectId1 = projectItems!![blocChoose].projectId
                if (!event.cache) if (event.close) EventBus.getDefault().post(DrawerEvent(0, 3, 1, orgName1, orgId1, projectId1))
                else EventBus.getDefault().post(DrawerEvent(0, 2, 1, orgName1, orgId1, projectId1))
            } else {
                // Deselecting at the top clears every lower pane, so no children from an earlier
                // pick remain.
                areaFragment!!.roomsAdpt!!.clear()
                companyFragment!!.roomsAdpt!!.clear()
                projectFragment!!.roomsAdpt!!.clear()
                massifFragment!!.roomsAdpt!!.clear()
                stageFragment!!.roomsAdpt!!.clear()
            }
            1 -> if (event.choose != -1) {
                areaChoose = event.choose

                // areaChoose indexes into the subtree picked by blocChoose, with each child cast
                // to ProjectItem. For example, blocChoose 1 and areaChoose 0 read
                // projectItems[1].chirdren[0].
                companyFragment!!.roomsAdpt!!.setChildren((projectItems!![blocChoose].chirdren!![areaChoose] as ProjectItem).chirdren)
                orgName2 = (projectItems!![blocChoose].chirdren!![areaChoose] as ProjectItem).orgName
                orgId2 = (projectItems!![blocChoose].chirdren!![areaChoose] as ProjectItem).id
                projectId2 = (projectItems!![blocChoose].chirdren!![areaChoose] as ProjectItem).projectId
                if (!event.cache) if (event.close) EventBus.getDefault().post(DrawerEvent(0, 3, 1, orgName2, orgId2, projectId2))
                else EventBus.getDefault().post(DrawerEvent(0, 2, 1, orgName2, orgId2, projectId2))
            } else {
                // Deselecting at the area level clears the panes below it and falls back to the
                // level-1 selection. That DrawerEvent is posted even for cache events.
                companyFragment!!.roomsAdpt!!.clear()
                projectFragment!!.roomsAdpt!!.clear()
                massifFragment!!.roomsAdpt!!.clear()
                stageFragment!!.roomsAdpt!!.clear()

                if (event.close) EventBus.getDefault().post(DrawerEvent(0, 3, 1, orgName1, orgId1, projectId1))
                else EventBus.getDefault().post(DrawerEvent(0, 2, 1, orgName1, orgId1, projectId1))
            }
            // Type 2 and higher are final picks: return to the company tab and close the drawer.
            2 -> {
                company.performClick()
                closeDrawer()
            }
            else -> {
                company.performClick()
                closeDrawer()
            }
        }
    }

    //关闭抽屉
    private fun closeDrawer() {
        // DrawerEvent(0, 0) is the close request; whoever receives it closes the drawer.
        EventBus.getDefault().post(DrawerEvent(0, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initProject() {
        val observable = NetUtil.init().getEnterOrgUnitList(BaseSpUtil.getString("USERID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The observer takes the host activity cast to BaseActivity, so this fragment must sit in
        // one.
        observable.subscribe(object : BaseObserverList<ProjectItem>(activity as BaseActivity) {
            override fun doAfter(t: List<ProjectItem>?) {
                // A null or empty result leaves projectItems and the pane as they were.
                t?.also {
                    if (it.size > 0) {
                        projectItems = it
                        blocFragment!!.roomsAdpt?.apply {
                            blocFragment!!.roomsAdpt!!.setChildren(projectItems)
                        }

                    }
                }
            }
        })
    }
    /**
     * Hides every pane and shows the given one in a single transaction, so the panes never flash
     * together.
     */
    private fun hideAll(show: Fragment?) {
        val fm1 = childFragmentManager
        val ft1 = fm1.beginTransaction()
        ft1.hide(stageFragment)
        ft1.hide(massifFragment)
        ft1.hide(projectFragment)
        ft1.hide(companyFragment)
        ft1.hide(areaFragment)
        ft1.hide(blocFragment)
        ft1.show(show)
        ft1.commit()
    }
}
