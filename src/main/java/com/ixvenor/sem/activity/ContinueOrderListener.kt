/*
 * Dialog button handler that dismisses the dialog, opens NBZGActivity with two empty strings and
 * the activity's defectInsertQ, then finishes the current activity.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

class ContinueOrderListener(val observer: SaveDefectObserver) : DialogInterface.OnClickListener{
    override fun onClick(d: DialogInterface?, which: Int) {
        d?.dismiss()
        observer.activity.startActivity(
                NBZGActivity::class.java,
                "",
                "",
                observer.activity.defectInsertQ
        )
        observer.activity.finish()

    }
}
