/*
 * Handles confirmation of the delete-draft dialog by sending the activity's
 * defectInsertQ.rectifyId, wrapped in IDQ, to deleteRectify.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.IDQ

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteConfirmListener(val deleteListener: DeleteClickListener): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The request runs on the IO scheduler and reports on the main thread, because
        // DeleteObserver shows a toast, dismisses the dialog and finishes the activity.
        NetUtil.init().deleteRectify(IDQ(deleteListener.activity.defectInsertQ.rectifyId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteObserver(this, dialog, deleteListener.activity))
    }

}
