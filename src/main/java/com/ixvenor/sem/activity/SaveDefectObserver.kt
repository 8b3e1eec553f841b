/*
 * Runs when BaseObserver hands its StringOnly result to doAfter. It broadcasts the close and
 * refresh events and saves the submitted majorids and itemids in shared preferences. It then
 * deletes the submitted offline records from LitePal and shows a dialog whose two buttons are
 * handled by listeners holding this observer.
 */
package com.ixvenor.sem.activity

import android.app.AlertDialog
import android.util.Log
import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.event.DefectClose
import com.ixvenor.sem.event.RectificationRefreshEvent
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.model.StringOnly
import com.ixvenor.sem.model.TicketQ
import com.ixvenor.sem.util.BaseSpUtil
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class SaveDefectObserver(
        val activity: NBZGActivity,
        val ticketQ: TicketQ?,
        t:BaseActivity,
        isShow:BooleanArray
):BaseObserver<StringOnly>(t,*isShow) {


    override fun doAfter(stringOnly: StringOnly) {
        EventBus.getDefault().post(DefectClose())
        EventBus.getDefault().post(RectificationRefreshEvent())
        BaseSpUtil.put("LAST_CHECK", "")
        // These values are read from defectInsertQ, so it must still hold the submitted order at
        // this point.
        BaseSpUtil.put("REM_ZDSX", activity.defectInsertQ.majorids)
        BaseSpUtil.put("REM_KFJD", activity.defectInsertQ.itemids)
        // the submitted order no longer needs its offline copy
        val delete =
                LitePal.deleteAll("DefectInsertQ", "id =${activity.defectInsertQ.id}")
        Log.d("2020", "离线整改单删除：$delete")
        // The ticket row is deleted only when a TicketQ was passed in; a null ticketQ skips this
        // step.
        ticketQ?.let {
            val d1 = LitePal.deleteAll("TicketQ", "id =${ticketQ.id}")
            Log.d("2020", "离线罚款单单删除：$d1")
        }

        // The dialog needs a non-null activity.context, because the !! throws otherwise. Each
        // button listener gets this observer so it can reach activity and ticketQ.
        AlertDialog.Builder(activity.context!!)
                .setMessage("提交成功")
                .setPositiveButton(
                        "继续开单",ContinueOrderListener(this)
                )
                .setNegativeButton(
                        "返回主页",ReturnHomeListener(this)
                )
                .create()
                .show()


    }
}
