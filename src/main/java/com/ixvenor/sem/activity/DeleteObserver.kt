/*
 * Reacts to a successful draft deletion in four steps: it shows a toast, closes the dialog, and
 * posts RectificationRefreshEvent on the default EventBus so subscribers can reload. Last, it
 * finishes the activity reached through the confirm and delete listeners.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.event.RectificationRefreshEvent
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.model.Empty

import org.greenrobot.eventbus.EventBus

class DeleteObserver(private val confirmListener: DeleteConfirmListener, private val dialog: DialogInterface, activity: BaseActivity): BaseObserver<Empty>(activity) {
    override fun doAfter(empty: Empty) {
        confirmListener.deleteListener.activity.toast("删除成功")
        dialog.dismiss()
        EventBus.getDefault().post(RectificationRefreshEvent())
        confirmListener.deleteListener.activity.finish()
    }

}
