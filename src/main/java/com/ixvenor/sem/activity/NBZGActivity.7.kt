package com.ixvenor.sem.activity

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.event.ProjectEvent
import com.ixvenor.sem.fragment.ProjectsFragment
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    lateinit var defectInsertQ: DefectInsertQ

    //12存放父节点数据
    private lateinit var projectItems: List<ProjectItem>

    //13项目部当前选中的ID

    private var companyChoose: Int = 0


    private var projectChoose: Int = 0
    //14标题栏导航MagicIndicator用到的变量
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    //15.左边项目菜单

    var projectFragment = ProjectsFragment()

    /**
     * Runs on the main thread because every branch touches views or the fragment manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProjectEvent) {
        // Type 10 only closes the drawer and returns before a fragment transaction is begun, so
        // nothing is left uncommitted.
        if (event.type==10){
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            return
        }
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        when (event.type) {
            0 -> {
                //0是选择集团时候的回调
                findViewById<BaseInput>(R.id.project).rightText = ""
                mFragmentContainerHelper.handlePageSelected(1)
                companyChoose = event.choose
                val projectItem = projectItems[companyChoose]
                // An org named "全部" is shown and sent as "集团" rather than under its own name.
                if ("全部" == projectItem.orgName) {
                    defectInsertQ.projectName = "集团"
                } else {
                    defectInsertQ.projectName = projectItem.orgName
                }
                defectInsertQ.projectId = projectItem.id
                defectInsertQ.zgGroupObjId = projectItem.parentIds

                if (projectItem.chirdren != null) {
                    val chirdren = projectItem.chirdren
                    projectFragment.setChildren(chirdren)
                    ft.replace(R.id.drawer_c, projectFragment)
                }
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
                            // This early return skips the commit at the end of the method, so it
                            // must commit here or the drawer_c fragment replacement above is lost.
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
                // projectChoose indexes the children of the company picked by the last type 0
                // event; companyChoose starts at 0 if none has been picked.
                val projectItem = projectItems[companyChoose].chirdren[projectChoose]
                // A child named "全部" keeps the project name, id and zgGroupObjId set at company
                // level in type 0.
                if ("全部" != projectItem.orgName) {
                    defectInsertQ.projectName = projectItem.orgName
                    defectInsertQ.projectId = projectItem.projectId
                    defectInsertQ.zgGroupObjId = projectItem.parentIds

                }
                findViewById<BaseInput>(R.id.project).rightText = defectInsertQ.projectName
                //处理关联项目id
                //无论哪个项目 关联项目发生变化
                defectInsertQ.associateProjectId = projectItem.associateProjectId
                // These keys keep the last chosen project for later screens, even when the label
                // kept the company-level name.
                BaseSpUtil.put("memoryProjectName", defectInsertQ.projectName)
                BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
                BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
                BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)

                //全部清空
                findViewById<TextView>(R.id.loc_1).isSelected = false
                findViewById<TextView>(R.id.loc_2).isSelected = false
                findViewById<TextView>(R.id.loc_3).isSelected = false
                findViewById<BaseInput>(R.id.part).rightText = ""
                findViewById<BaseInput>(R.id.repair_person).rightText = ""
                findViewById<BaseInput>(R.id.repair_company).rightText = ""

                // Location, picture and plan fields belong to the previous project, so they are
                // reset whenever a project is chosen.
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

                // A group on the chosen child wins. Otherwise the group already in defectInsertQ,
                // set in type 0 from the company or from the first item, is kept. Only when
                // neither exists are the stored values cleared.
                if (!empty(projectItem.groupId)) {
                    defectInsertQ.groupId = projectItem.groupId
                    defectInsertQ.groupName = projectItem.groupName
                    defectInsertQ.name = projectItem.name
                    defectInsertQ.isEngineer = projectItem.isEngineer
                    findViewById<BaseInput>(R.id.repair_company).rightText = defectInsertQ.groupName
                    findViewById<BaseInput>(R.id.repair_person).rightText = defectInsertQ.name
                    BaseSpUtil.put("groupId", defectInsertQ.groupId)
                    BaseSpUtil.put("groupName", defectInsertQ.groupName)
                    BaseSpUtil.put("repairName", defectInsertQ.name)
                    BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
                    // Only isEngineer "1" shows md_show; null or any other value hides it.
                    if ("1" == defectInsertQ.isEngineer) {
                        findViewById<RelativeLayout>(R.id.md_show).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.md_show).visibility = View.GONE
                    }
                } else {
                    if (!empty(defectInsertQ.groupId)) {
                        findViewById<BaseInput>(R.id.repair_company).rightText = defectInsertQ.groupName
                        findViewById<BaseInput>(R.id.repair_person).rightText = defectInsertQ.name
                        BaseSpUtil.put("groupId", defectInsertQ.groupId)
                        BaseSpUtil.put("groupName", defectInsertQ.groupName)
                        BaseSpUtil.put("repairName", defectInsertQ.name)
                        BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
                        if ("1" == defectInsertQ.isEngineer) {
                            findViewById<RelativeLayout>(R.id.md_show).visibility = View.VISIBLE
                        } else {
                            findViewById<RelativeLayout>(R.id.md_show).visibility = View.GONE
                        }
                    } else {
                        // Group values are stored as empty strings rather than removed, so later
                        // reads of these keys find "".
                        BaseSpUtil.put("groupId", "")
                        BaseSpUtil.put("groupName", "")
                        BaseSpUtil.put("repairName", "")
                        BaseSpUtil.put("isEngineer", "")
                        findViewById<BaseInput>(R.id.repair_company).rightText = ""
                        findViewById<BaseInput>(R.id.repair_person).rightText = ""
                    }
                }
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            }
            else -> {
                // Any type other than 0, 1 or 10 returns to page 0 and commits an empty
                // transaction.
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            }
        }
        ft.commit()
    }
}
