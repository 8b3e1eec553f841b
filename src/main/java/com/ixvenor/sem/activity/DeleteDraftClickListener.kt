/*
 * Confirms, then deletes the draft being edited in GFZGActivity. The "删除" button sends the draft's
 * rectifyId to deleteRectify on an IO thread and handles the reply on the main thread through
 * BaseObserver. Once the call succeeds, a toast is shown, the dialog closes, a
 * RectificationRefreshEvent is posted on the default EventBus and the activity finishes. The "退出"
 * button closes the activity without deleting anything.
 */
package com.ixvenor.sem.activity

import android.app.AlertDialog
import android.view.View

import com.ixvenor.sem.event.RectificationRefreshEvent
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.Empty
import com.ixvenor.sem.model.IDQ

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

// 删除草稿
class DeleteDraftClickListener(private val activity: GFZGActivity) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        AlertDialog.Builder(activity).apply {
            setMessage("是否删除草稿？")
            setPositiveButton("删除") { dialog, index ->
                NetUtil.init().deleteRectify(IDQ(activity.defectInsertQ.rectifyId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<Empty>(activity)
                    {
                        override fun doAfter(empty: Empty)
                        {
                            activity.toast("删除成功")
                            // The dialog here is the one passed to the button callback and
                            // captured by the observer, so it is closed only once the delete
                            // succeeds.
                            dialog.dismiss()
                            EventBus.getDefault().post(RectificationRefreshEvent())
                            activity.finish()
                        }
                    })
            }
            setNegativeButton("退出") { dialog, index ->
                dialog.dismiss()
                activity.finish()
            }
            create()
            show()
        }

    }
}
