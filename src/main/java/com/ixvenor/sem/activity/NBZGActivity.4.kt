package com.ixvenor.sem.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.util.LogUtil
import com.ixvenor.sem.util.PhotoUtil
import com.ixvenor.sem.view.BaseInput
import com.yanzhenjie.album.Album
import org.greenrobot.eventbus.EventBus

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    /**
     * Must be assigned before initRemember or onActivityResult runs.
     */
    lateinit var defectInsertQ: DefectInsertQ

    private var photoAdpt: BaseRvAdapter<String>? = null

    var pathListZGD = ArrayList<String>()

    val draftListZGD = ArrayList<String>()


    private fun initEventBus() {
        EventBus.getDefault().register(this)
    }

    private fun initRemember() {
        val memoryProjectName = BaseSpUtil.getString("memoryProjectName")
        val memoryProjectId = BaseSpUtil.getString("memoryProjectId")
        val assProId = BaseSpUtil.getString("assProId")
        val memoryZgGroupId = BaseSpUtil.getString("memoryZgGroupId")
        val groupName = BaseSpUtil.getString("groupName")
        val repairName = BaseSpUtil.getString("repairName")
        val groupId = BaseSpUtil.getString("groupId")

        val isEngineer = BaseSpUtil.getString("isEngineer")

        // Nothing is restored unless both the project name and id are stored. Group and repair
        // name are then restored independently.
        if (!empty(memoryProjectName) && !empty(memoryProjectId)) {
            findViewById<BaseInput>(R.id.project).setRightText(memoryProjectName)
            defectInsertQ.projectId = memoryProjectId
            defectInsertQ.associateProjectId = assProId
            defectInsertQ.projectName = memoryProjectName
            defectInsertQ.zgGroupObjId = memoryZgGroupId
            defectInsertQ.isEngineer = isEngineer
            if (!empty(groupName)) {
                findViewById<BaseInput>(R.id.repair_company).setRightText(groupName)
                defectInsertQ.groupName = groupName
                defectInsertQ.groupId = groupId
            }
            if (!empty(repairName)) {
                findViewById<BaseInput>(R.id.repair_person).setRightText(repairName)
                defectInsertQ.name = repairName
            }


            // The md_show row is shown only when isEngineer is exactly "1". Null, empty or any
            // other value hides it.
            if ("1" == isEngineer) {
                findViewById<RelativeLayout>(R.id.md_show).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.md_show).visibility = View.GONE
            }

        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) run {
            if (requestCode == PhotoUtil.CAMERA) {
                pathListZGD.addAll(Album.parseResult(data))
                LogUtil.d(pathListZGD.toString())
                // photoAdpt must be set before a photo result arrives, or this throws.
                photoAdpt!!.initItems(pathListZGD)
            } else if (requestCode == PhotoUtil.ALBUM) {
                // An album result replaces the whole list instead of appending, so the drafts are
                // prepended again to keep them first.
                pathListZGD = Album.parseResult(data)
                LogUtil.d(pathListZGD.toString())
                // Drafts go at index 0, ahead of the newly picked paths. Camera results are
                // appended to the existing list instead.
                pathListZGD.addAll(0, draftListZGD)
                photoAdpt!!.initItems(pathListZGD)
            } else if (requestCode == 1005) {
                // Requires a ProjectItem extra under "project". A null intent or a missing extra
                // makes this cast throw.
                val projectItem =
                    data?.getSerializableExtra("project") as ProjectItem


                // For an item whose orgName is "全部", the previous project name, id and
                // zgGroupObjId are kept. The associated id and every dependent field below are
                // still reset.
                if ("全部" != projectItem.orgName) {
                    defectInsertQ.projectName = projectItem.orgName
                    // A project id of "-1" falls back to the item's own id
                    when (projectItem.projectId) {
                        "-1" -> defectInsertQ.projectId = projectItem.id
                        else -> defectInsertQ.projectId = projectItem.projectId
                    }
                    defectInsertQ.zgGroupObjId = projectItem.parentIds
                }
                findViewById<BaseInput>(R.id.project).setRightText(defectInsertQ.projectName)
              defectInsertQ.associateProjectId =projectItem.associateProjectId

                BaseSpUtil.put("memoryProjectName", defectInsertQ.projectName)
                BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
                BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
                BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)

                // Changing the project clears the location picks, part, repair fields, plan,
                // picture and building-to-door ids.
                findViewById<TextView>(R.id.loc_1).isSelected = false
                findViewById<TextView>(R.id.loc_2).isSelected = false
                findViewById<TextView>(R.id.loc_3).isSelected = false
                findViewById<BaseInput>(R.id.part).setRightText("")
                findViewById<BaseInput>(R.id.repair_person).setRightText("")
                findViewById<BaseInput>(R.id.repair_company).setRightText("")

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
                // isEngineer is cleared here and only set again from projectItem at 157.
                defectInsertQ.isEngineer = null

                defectInsertQ.groupId = null
                defectInsertQ.groupName = null
                defectInsertQ.name = null
                if (!empty(projectItem.groupId)) {
                    defectInsertQ.groupId = projectItem.groupId
                    defectInsertQ.groupName = projectItem.groupName
                    defectInsertQ.name = projectItem.name
                    findViewById<BaseInput>(R.id.repair_company).setRightText(defectInsertQ.groupName)
                    findViewById<BaseInput>(R.id.repair_person).setRightText(defectInsertQ.name)

                    BaseSpUtil.put("groupId",defectInsertQ.groupId)
                    BaseSpUtil.put("groupName",defectInsertQ.groupName)
                    BaseSpUtil.put("repairName",defectInsertQ.name)
                    BaseSpUtil.put("isEngineer",defectInsertQ.isEngineer)
                }else{
                    // Blanks are stored so initRemember's empty checks skip restoring a repair
                    // group on the next launch.
                    BaseSpUtil.put("groupId","")
                    BaseSpUtil.put("groupName","")
                    BaseSpUtil.put("repairName","")
                    BaseSpUtil.put("isEngineer","")

                    findViewById<BaseInput>(R.id.repair_company).setRightText("")
                    findViewById<BaseInput>(R.id.repair_person).setRightText("")
                }

                defectInsertQ.isEngineer = projectItem.isEngineer

                // This write runs after the group branch, so it replaces the isEngineer value
                // stored at 146 or 151.
                BaseSpUtil.put("isEngineer",defectInsertQ.isEngineer)

                if ("1" == defectInsertQ.isEngineer) {
                    findViewById<RelativeLayout>(R.id.md_show).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.md_show).visibility = View.GONE
                }



            }

        }
    }


    override fun onBackPressed() {
        // Back first closes the end drawer if it is open, and leaves the screen only when it is
        // closed.
        if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.END)) {
            super.onBackPressed()
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initEventBus.
        EventBus.getDefault().unregister(this)
    }


}
