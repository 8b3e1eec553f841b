package com.ixvenor.sem.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.TextView
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ItemBean
import com.ixvenor.sem.model.ProjectItem
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.util.LogUtil
import com.ixvenor.sem.util.PhotoUtil
import com.ixvenor.sem.view.BaseInput
import com.yanzhenjie.album.Album
import org.greenrobot.eventbus.EventBus

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    private lateinit var defectInsertQ: DefectInsertQ
    private var kfjdAdpt: BaseRvAdapter<ItemBean>? = null
    private lateinit var kfjds: List<ItemBean>
    private var photoAdpt: BaseRvAdapter<String>? = null
    private var ticketQ: TicketQ? = null
    var pathListZGD = ArrayList<String>()
    val draftListZGD = ArrayList<String>()
    private var pathListFKD = ArrayList<String>()
    val kfjdItems = ArrayList<ItemBean>()

    /**
     * 问题地点初始化
     */
    private fun initProblemLoction() {
        //图纸
        findViewById<TextView>(R.id.loc_1).setOnClickListener {
            // A drawing or room can be picked only once a project is chosen.
            if (empty(defectInsertQ.projectId)) toast("请先选择项目") else initDrawing()
        }
        //空间
        findViewById<TextView>(R.id.loc_2).setOnClickListener {
            if (empty(defectInsertQ.projectId)) toast("请先选择项目") else initRooms()
        }
        //非现场(与图纸、空间互斥)
        findViewById<TextView>(R.id.loc_3).setOnClickListener {
            findViewById<TextView>(R.id.loc_1).isSelected = false
            findViewById<TextView>(R.id.loc_2).isSelected = false
            findViewById<TextView>(R.id.loc_3).isSelected = true
            findViewById<BaseInput>(R.id.part).rightText = "非现场"
            findViewById<BaseInput>(R.id.part).setRightClick(false)
            // Off-site excludes drawing and room, so their selection and all drawing and room
            // fields are cleared.
            defectInsertQ.questionType = "1"
            defectInsertQ.planTypeId = null
            defectInsertQ.doorId = null
            defectInsertQ.sgPicName = null
            defectInsertQ.hxPicName = null
            defectInsertQ.sgPicPath = null
            defectInsertQ.hxPicPath = null
            defectInsertQ.points = null
        }
    }

    /**
     * 注册eventBus
     */
    private fun initEventBus() {
        EventBus.getDefault().register(this)
    }

    /**
     * 获取上次缓存的项目及选中项
     */
    private fun initRemember() {
        val memoryProjectName = BaseSpUtil.getString("memoryProjectName")   //项目名称
        val memoryProjectId = BaseSpUtil.getString("memoryProjectId")       //项目id
        val assProId = BaseSpUtil.getString("assProId")                     //关联项目id
        if (!empty(memoryProjectName) && !empty(memoryProjectId)) {
            findViewById<BaseInput>(com.ixvenor.sem.prod.R.id.project).rightText = memoryProjectName
            defectInsertQ.projectId = memoryProjectId
            defectInsertQ.associateProjectId = assProId
            defectInsertQ.projectName = memoryProjectName
        }
        // Cached KFJD picks are restored only when a major is already set.
        if (defectInsertQ.majorBean != null && kfjds != null) {
            val kfjdSt = BaseSpUtil.getString("REM_KFJD")
            // 缓存的是列表字符串,去掉括号和空格后按逗号拆分
            val kfjdIds = kfjdSt.replace("[", "").replace("]", "").replace(" ", "")
            // The cached value is a list's string form, e.g. "[1, 2]" becomes "1,2" and then ["1",
            // "2"]. An empty cache splits to [""], and dropping trailing blanks leaves no ids.
            val split = kfjdIds.split(",").dropLastWhile { it.isEmpty() }
            for (k in kfjds) {
                // The substring test only pre-filters; the exact match below decides. Items are
                // added in kfjds order, and an id cached twice adds its item twice.
                if (kfjdIds.contains(k.id)) {
                    for (s in split) {
                        if (s == k.id) kfjdItems.add(k)
                    }
                }
            }
            kfjdAdpt?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == PhotoUtil.CAMERA) {
            pathListZGD.addAll(Album.parseResult(data))
            LogUtil.d(pathListZGD.toString())
            photoAdpt!!.initItems(pathListZGD)
        } else if (requestCode == PhotoUtil.ALBUM) {
            // An album result replaces the list, then the drafts are put back in front: drafts [a]
            // plus album [b, c] gives [a, b, c]. A camera result only appends.
            pathListZGD = Album.parseResult(data)
            LogUtil.d(pathListZGD.toString())
            pathListZGD.addAll(0, draftListZGD)
            photoAdpt!!.initItems(pathListZGD)
        } else if (requestCode == 5566) {
            // Expects data carrying a "defectInsertQ" extra; the whole request object is replaced
            // by it.
            defectInsertQ = data?.getSerializableExtra("defectInsertQ") as DefectInsertQ
            ticketQ = defectInsertQ.fineRequest
            pathListFKD = ticketQ!!.pathListFKD as ArrayList<String>
            // The quota row shows only when a fine amount exists, e.g. 50 shows as "50元".
            if (ticketQ!!.fineMoney != null) {
                findViewById<BaseInput>(R.id.quota).visibility = View.VISIBLE
                findViewById<BaseInput>(R.id.quota).rightText = "${ticketQ!!.fineMoney}元"
            } else findViewById<BaseInput>(R.id.quota).visibility = View.GONE
        } else if (requestCode == 1004) {
            val projectItem = data?.getSerializableExtra("project") as ProjectItem
            findViewById<BaseInput>(R.id.project).rightText = projectItem.orgName
            defectInsertQ.projectName = projectItem.orgName
            defectInsertQ.projectId = projectItem.projectId
            defectInsertQ.associateProjectId = projectItem.associateProjectId
            defectInsertQ.zgGroupObjId = projectItem.parentIds
            BaseSpUtil.put("memoryProjectName", projectItem.orgName)
            BaseSpUtil.put("memoryProjectId", defectInsertQ.projectId)
            BaseSpUtil.put("assProId", defectInsertQ.associateProjectId)
            BaseSpUtil.put("memoryZgGroupId", defectInsertQ.zgGroupObjId)
            // The group path is kept in preferences only; the request carries none after this.
            defectInsertQ.zgGroupObjId = null

            // A new project clears location, repair person and company, so no choice made under
            // the previous project stays.
            findViewById<TextView>(R.id.loc_1).isSelected = false
            findViewById<TextView>(R.id.loc_2).isSelected = false
            findViewById<TextView>(R.id.loc_3).isSelected = false
            findViewById<BaseInput>(R.id.part).rightText = ""
            findViewById<BaseInput>(R.id.repair_person).rightText = ""
            findViewById<BaseInput>(R.id.repair_company).rightText = ""
            defectInsertQ.userMessageId = null
            defectInsertQ.supplierId = null
            defectInsertQ.userMessageName = null
            defectInsertQ.supplierName = null

            //项目有班组时使用项目班组,否则沿用当前班组
            if (!empty(projectItem.groupId)) {
                defectInsertQ.groupId = projectItem.groupId
                defectInsertQ.groupName = projectItem.groupName
                defectInsertQ.name = projectItem.name
                BaseSpUtil.put("groupId", defectInsertQ.groupId)
                BaseSpUtil.put("groupName", defectInsertQ.groupName)
                BaseSpUtil.put("repairName", defectInsertQ.name)
                BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
            } else {
                if (!empty(defectInsertQ.groupId)) {
                    BaseSpUtil.put("groupId", defectInsertQ.groupId)
                    BaseSpUtil.put("groupName", defectInsertQ.groupName)
                    BaseSpUtil.put("repairName", defectInsertQ.name)
                    BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
                } else {
                    BaseSpUtil.put("groupId", "")
                    BaseSpUtil.put("groupName", "")
                    BaseSpUtil.put("repairName", "")
                    BaseSpUtil.put("isEngineer", "")
                }
            }
            // Whatever branch ran above, isEngineer ends up taken from the chosen project, so the
            // earlier isEngineer writes are overwritten here.
            defectInsertQ.isEngineer = projectItem.isEngineer
            BaseSpUtil.put("isEngineer", defectInsertQ.isEngineer)
        }
    }

    override fun onBackPressed() {
        // Back closes the end drawer first and leaves the screen only when it is shut.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.END)) findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END) else super.onBackPressed()
    }
}
