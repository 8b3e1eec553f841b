/*
 * Stateless singleton dialog button that only dismisses its dialog.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

object DismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
