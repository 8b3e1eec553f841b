/*
 * Dialog button handler that dismisses the dialog and finishes the observer's activity without
 * opening another screen.
 */
package com.ixvenor.sem.activity

import android.content.DialogInterface

class ReturnHomeListener(val observer: SaveDefectObserver) : DialogInterface.OnClickListener{
    override fun onClick(d: DialogInterface?, which: Int) {
        d?.dismiss()
        observer.activity.finish()

    }
}
