package com.ixvenor.sem.activity

import android.util.Log
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.cache.Cache
import com.ixvenor.sem.event.DefectClose
import com.ixvenor.sem.event.ProblemPointsEvent
import com.ixvenor.sem.event.RectificationRefreshEvent
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.DefectInsertQ
import com.ixvenor.sem.model.RectifyQ
import com.ixvenor.sem.util.BaseSpUtil
import com.ixvenor.sem.view.BaseInput
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class GFZGActivity : BaseActivity(), BaseInput.BaseInputClickListener {
    lateinit var defectInsertQ: DefectInsertQ
    private var offLine = false

    /**
     * 保存工程师整改单
     */
    private fun saveDefect() {
        Cache.setZG1_FK2_NB3(1001)
        val ticketQ = defectInsertQ.fineRequest
        if (offLine) { //离线保存
            Log.d("2020", "SHCSR      ${LitePal.count("SHCSR")}")
            Log.d("2020", "DefectCCQ  ${LitePal.count("DefectCCQ")}")
            Log.d("2020", "MajorBean  ${LitePal.count("MajorBean")}")
            Log.d("2020", "ItemBean   ${LitePal.count("ItemBean")}")

            // 删除离线 罚款单
            val d4 = LitePal.deleteAll("TicketQ",
                "localRectifyId =${defectInsertQ.id}"
            )
            Log.d("2020", "离线罚款单删除：$d4")

            // 删除离线 工程师整改单
            val delete = LitePal.deleteAll("DefectInsertQ", "id =${defectInsertQ.id}")
            Log.d("2020", "离线整改单删除：$delete")

            // The old offline ticket and rectification rows for this id were deleted first, so
            // saving again replaces the record rather than duplicating it.
            val save = defectInsertQ.save()
            Log.d("2020", if (save) "整改单保存成功" else "整改单保存失败")
            // 保存离线罚款单
            ticketQ?.run {
                // clearSavedState makes LitePal insert the ticket as a new row rather than update
                // the one just deleted.
                this.clearSavedState()
                // Set only after the rectification is saved, so it uses that saved id. This is the
                // same key the delete above matches on.
                localRectifyId = defectInsertQ.id.toString() + ""
                userId = BaseSpUtil.getString("USERID")
                this.save()
            }
            // Only the rectification save decides success. The ticket's save result is not
            // checked.
            if (save) {
                toast("离线数据保存成功")

                EventBus.getDefault().post(DefectClose())
                EventBus.getDefault().post(RectificationRefreshEvent())

                //正常结束，清掉保存的数据
                BaseSpUtil.put("LAST_CHECK", "")
                BaseSpUtil.put("REM_ZDSX", defectInsertQ.majorids)
                BaseSpUtil.put("REM_KFJD", defectInsertQ.itemids)

                Log.d("2020", "SHCSR      ${LitePal.count("SHCSR")}")
                Log.d("2020", "DefectCCQ  ${LitePal.count("DefectCCQ")}")
                Log.d("2020", "MajorBean  ${LitePal.count("MajorBean")}")
                Log.d("2020", "ItemBean   ${LitePal.count("ItemBean")}")
                startActivity(
                    GFZGActivity::class.java,
                    "",
                    "", defectInsertQ
                )
                finish()
            } else {
                toast("离线数据保存失败")
            }
        } else {
            // Online, the ticket is handed to the observer instead of being stored locally.
            NetUtil.init().postSaveEngineerRectify(defectInsertQ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveDefectObserver(this, ticketQ))
        }
    }


    /**
     * 读取草稿
     */
    private fun initDraft(draftId: String) {
        val rectifyQ = RectifyQ()
        rectifyQ.rectifyId = draftId
        rectifyQ.userId = BaseSpUtil.getString("USERID")

        NetUtil.init().getRectifyDetail(rectifyQ)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InitDraftObserver(this, draftId))
    }


    /**
     * 返回录入整点结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oneventmainthread(event: ProblemPointsEvent) {
        // 没选择问题点
        if (event.defectInsertQ?.points == null) {
            // No problem points were chosen, so the part text is cleared and the stored points and
            // pictures stay unchanged.
            findViewById<BaseInput>(R.id.part).setRightText("")
            return
        }

        // Fields are copied one by one so that values already entered on this screen are kept.
        defectInsertQ.points = event.defectInsertQ?.points
        defectInsertQ.planId = event.defectInsertQ?.planId
        defectInsertQ.hxPicPath = event.defectInsertQ?.hxPicPath
        defectInsertQ.sgPicPath = event.defectInsertQ?.sgPicPath
        defectInsertQ.hxPicName = event.defectInsertQ?.hxPicName
        defectInsertQ.sgPicName = event.defectInsertQ?.sgPicName
    }

}
