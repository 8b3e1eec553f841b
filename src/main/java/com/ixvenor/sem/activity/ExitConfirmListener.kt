/*
 * Dialog button for CancelClickListener: closes the dialog, then finishes that listener's
 * activity.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

class ExitConfirmListener(private val cancelListener: CancelClickListener): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        cancelListener.activity.finish()
    }

}
