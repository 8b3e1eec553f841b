package com.ixvenor.sem.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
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

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener{
    lateinit var defectInsertQ: DefectInsertQ
    lateinit var mFragmentContainerHelper: FragmentContainerHelper
    private var companyChoose:Int = 0
    private var projectChoose:Int = 0
    lateinit private var projectItems: List<ProjectItem>

    var projectFragment = ProjectsFragment()

    // Handles the drawer's project events: type 0 picks a company, type 1 picks a
    // project of that company, type 10 only closes the drawer.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProjectEvent) {
        // Returns before a fragment transaction is begun, so type 10 never reaches the commit
        // below.
        if(event.type == 10) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            return
        }
        // One transaction is begun for every other type and committed at the end, but only type 0
        // adds a replace to it.
        var fm = fragmentManager
        val ft = fm.beginTransaction()
        val item: ProjectItem
        when (event.type) {
            0 -> {
                mFragmentContainerHelper.handlePageSelected(1)
                companyChoose = event.choose
                // companyChoose is kept after this event, so later type 1 events index into this
                // company's children. Until a type 0 event arrives it stays 0.
                item = projectItems[companyChoose] as ProjectItem
                projectFragment.setChildren(item.getChirdren() as List<ProjectItem>)
                ft.replace(R.id.drawer_c, projectFragment)
                if (item.getGroupId() != null) {
                    defectInsertQ.setGroupId(item.getGroupId())
                    defectInsertQ.setGroupName(item.getGroupName())
                    defectInsertQ.setName(item.getName())
                    defectInsertQ.isEngineer = item.getIsEngineer()
                }else{
                    // If the chosen company has no group, the first company's group is used. If
                    // that has none either, all four group fields are set to null.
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
                // With close set, the company itself is taken as the project, and the drawer
                // closes without a type 1 event.
                if(event.close) {
                    findViewById<BaseInput>(com.ixvenor.sem.prod.R.id.project).setRightText(item.getOrgName())
                    defectInsertQ.projectName = item.orgName
                    defectInsertQ.setProjectId(item.getProjectId())
                    defectInsertQ.setAssociateProjectId(item.getAssociateProjectId())
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                }
            }
            1 -> {
                    mFragmentContainerHelper.handlePageSelected(1)
                    projectChoose = event.choose
                    // Both indices must be in range, or the list access throws.
                    item = projectItems[companyChoose].getChirdren()[projectChoose] as ProjectItem
                    findViewById<BaseInput>(com.ixvenor.sem.prod.R.id.project).setRightText(item.getOrgName())
                    defectInsertQ.setProjectName(item.getOrgName())
                    defectInsertQ.setProjectId(item.getProjectId())
                    defectInsertQ.setAssociateProjectId(item.getAssociateProjectId())
                    defectInsertQ.setZgGroupObjId(item.getParentIds())
                // These values are saved before zgGroupObjId is cleared below, so the stored copy
                // keeps the parent ids.
                BaseSpUtil.put("memoryProjectName", item.orgName)
                BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
                BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
                BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)
                defectInsertQ.setZgGroupObjId(null)
                // Location, part and repair person or company belong to the previous project, so
                // they are reset when the project changes.
                findViewById<TextView>(R.id.loc_1).isSelected = false
                findViewById<TextView>(R.id.loc_2).isSelected = false
                findViewById<TextView>(R.id.loc_3).isSelected = false
                findViewById<BaseInput>(R.id.part).setRightText("")
                findViewById<BaseInput>(R.id.repair_person).setRightText("")
                findViewById<BaseInput>(R.id.repair_company).setRightText("")
                defectInsertQ.setUserMessageId(null)
                defectInsertQ.setSupplierId(null)
                defectInsertQ.setUserMessageName(null)
                defectInsertQ.setSupplierName(null)
                // If the project has no group, the group already set by the company step is saved
                // instead. If there is none, empty strings are stored.
                if (!empty(item.getGroupId())) {
                    defectInsertQ.setGroupId(item.getGroupId())
                    defectInsertQ.setGroupName(item.getGroupName())
                    defectInsertQ.setName(item.getName())
                    BaseSpUtil.put("groupId", defectInsertQ.getGroupId())
                    BaseSpUtil.put("groupName", defectInsertQ.getGroupName())
                    BaseSpUtil.put("repairName", defectInsertQ.getName())
                    // isEngineer is not read from the project here, so the value saved is the one
                    // from the company step.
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
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            }
            else -> {
                // Any other type returns the indicator to page 0.
                mFragmentContainerHelper.handlePageSelected(0)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            }
        }


        ft.commit()
    }
}
