/*
 * Copies the captured remark text into defectInsertQ.remark when the delayed post fires.
 */
package com.ixvenor.sem.activity

import android.text.Editable

class RemarkSaveRunnable(private val remarkWatcher: RemarkTextWatcher, private val s: Editable?): Runnable {
    override fun run() {
        remarkWatcher.activity.defectInsertQ.remark = s.toString()
    }

}
