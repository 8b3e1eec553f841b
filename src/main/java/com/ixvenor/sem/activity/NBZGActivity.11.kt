package com.ixvenor.sem.activity

import android.util.Log
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.cache.Cache
import com.ixvenor.sem.event.DefectClose
import com.ixvenor.sem.event.ProblemPointsEvent
import com.ixvenor.sem.event.RectificationRefreshEvent
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.ResultsBean
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class NBZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {

    lateinit var defectInsertQ: DefectInsertQ
    private var offLine: Boolean = false

    // Saves the rectification: offline into the local database, otherwise through the network.
    private fun saveDefect() {
        Cache.setZG1_FK2_NB3(1003)
        val ticketQ = defectInsertQ.fineRequest
        if (offLine) {
            Log.d("2020", "SHCSR      " + LitePal.count("SHCSR"))
            Log.d("2020", "DefectCCQ  " + LitePal.count("DefectCCQ"))
            Log.d("2020", "MajorBean  " + LitePal.count("MajorBean"))
            Log.d("2020", "ItemBean   " + LitePal.count("ItemBean"))
            // The old ticket and rectification rows with this id are deleted first, so saving
            // again replaces them instead of adding copies.
            var d = LitePal.deleteAll("TicketQ", "localRectifyId =" + defectInsertQ.id)
            Log.d("2020", "离线罚款单删除：" + d)
            var delete = LitePal.deleteAll("DefectInsertQ", "id =" + defectInsertQ.id)
            Log.d("2020", "离线整改单删除：" + delete)
            var save = defectInsertQ.save()
            Log.d("2020", if (save)  "整改单保存成功" else "整改单保存失败" )
            // Clearing the saved state makes LitePal insert the ticket as a new row instead of
            // updating the one it was loaded from.
            ticketQ?.clearSavedState()
            // This must run after defectInsertQ.save() so the ticket is linked to the id of the
            // rectification just stored.
            ticketQ?.localRectifyId = defectInsertQ.id.toString() + ""
            ticketQ?.userId = BaseSpUtil.getString("USERID")
            ticketQ?.save()
            if (save) {
                toast("离线数据保存成功")
                EventBus.getDefault().post(DefectClose())
                EventBus.getDefault().post(RectificationRefreshEvent())
                // LAST_CHECK is cleared, and the chosen major and item ids are kept for the next
                // entry.
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("REM_ZDSX", defectInsertQ.majorids)
                BaseSpUtil.put("REM_KFJD", defectInsertQ.itemids)
                Log.d("2020", "SHCSR      " + LitePal.count("SHCSR"))
                Log.d("2020", "DefectCCQ  " + LitePal.count("DefectCCQ"))
                Log.d("2020", "MajorBean  " + LitePal.count("MajorBean"))
                Log.d("2020", "ItemBean   " + LitePal.count("ItemBean"))
                // The same screen is reopened with the saved object, and this instance is closed.
                startActivity(NBZGActivity::class.java, "", "", defectInsertQ)
                finish()
            } else {
                toast("离线数据保存失败")
            }

        } else {
            NetUtil.init()
                .postSaveEngineerRectify(defectInsertQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResultsBean<String>>(this) {
                    override fun onNext(t: ResultsBean<String>) {
                        EventBus.getDefault().post(DefectClose())
                        EventBus.getDefault().post(RectificationRefreshEvent())
                        toast(t.msg)
                        BaseSpUtil.put("LAST_CHECK", "")
                        BaseSpUtil.put("REM_ZDSX", defectInsertQ.majorids)
                        BaseSpUtil.put("REM_KFJD", defectInsertQ.itemids)
                        startActivity(NBZGActivity::class.java, "", "", defectInsertQ)
                        finish()
                    }
                })
        }
    }

    /**
     * Delivered on the main thread because the handler can update a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ProblemPointsEvent) {
        // Without points, only the part label is cleared; the current defectInsertQ keeps its
        // earlier points, plan and pictures.
        if (event.defectInsertQ?.points == null) {
            findViewById<BaseInput>(R.id.part).setRightText("")
            return
        }
        defectInsertQ.run {
            points = event.defectInsertQ?.points
            planId = event.defectInsertQ?.planId
            hxPicPath = event.defectInsertQ?.hxPicPath
            sgPicPath = event.defectInsertQ?.sgPicPath
            hxPicName = event.defectInsertQ?.hxPicName
            sgPicName = event.defectInsertQ?.sgPicName
        }
    }
}
