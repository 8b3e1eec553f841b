/*
 * Negative button of the delete-draft dialog: closes the dialog and finishes the activity without
 * deleting.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

class ExitDraftListener(private val deleteListener: DeleteClickListener): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        deleteListener.activity.finish()
    }

}
