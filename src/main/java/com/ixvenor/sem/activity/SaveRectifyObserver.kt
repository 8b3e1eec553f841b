/*
 * Handles a successful rectification submission. It notifies subscribers through EventBus, updates
 * saved preferences and deletes the offline copies of the submitted order and, when one is given,
 * its fine ticket. It then asks whether to start another order or go back.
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

class SaveRectifyObserver(private val activity: GFZGActivity, private val ticketQ: TicketQ?, baseActivity: BaseActivity, flags: BooleanArray) : BaseObserver<StringOnly>(baseActivity, *flags) {

    override fun doAfter(stringOnly: StringOnly) {
        EventBus.getDefault().post(DefectClose())
        EventBus.getDefault().post(RectificationRefreshEvent())
        BaseSpUtil.put("LAST_CHECK", "")
        BaseSpUtil.put("REM_ZDSX", activity.defectInsertQ.majorids)
        BaseSpUtil.put("REM_KFJD", activity.defectInsertQ.itemids)
        // Drop the offline copies now that the submission succeeded
        val d = LitePal.deleteAll("DefectInsertQ", "id =" + activity.defectInsertQ.id)
        // The where clause is built by concatenation, so id 7 gives "id =7"; the logged count is
        // the number of rows LitePal removed, or 0 if none matched.
        Log.d("2020", "离线整改单删除：$d")

        if (null != ticketQ) {
            val d1 = LitePal.deleteAll("TicketQ", "id =" + ticketQ.id)
            Log.d("2020", "离线罚款单单删除：$d1")
        }

        AlertDialog.Builder(activity.context!!).setMessage("提交成功").setPositiveButton("继续开单") { d, which ->

            d.dismiss()
            // Opens a fresh entry screen carrying the same defectInsertQ, then closes this one so
            // only the new form stays on the stack.
            activity.startActivity(GFZGActivity::class.java, "", "", activity.defectInsertQ)
            activity.finish()
        }.setNegativeButton("返回主页") { d, which ->

            d.dismiss()
            activity.finish()
        }.create().show()
    }

}
