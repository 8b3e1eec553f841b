/*
 * Saves the remark about one second after typing stops and caps the text at 999 characters.
 */
package com.ixvenor.sem.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.ixvenor.sem.R

class RemarkTextWatcher(val activity: NBZGActivity): TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // This clears every pending callback and message on mHandler, not only earlier saves. A
        // burst of typing therefore ends in a single save.
        activity.mHandler.removeCallbacksAndMessages(null)
        activity.mHandler.postDelayed(RemarkSaveRunnable(this, s), 1000)
        // Above 999 characters the text is cut to its first 999 and the cursor moved to the end.
        // setText runs this watcher again, which reschedules the save with the shortened text.
        if (s.toString().length > 999) {
            activity.toast("超出字数限制！")
            activity.findViewById<EditText>(R.id.remark)!!.setText(s.toString().substring(0, 999))
            activity.findViewById<EditText>(R.id.remark)!!.setSelection(activity.findViewById<EditText>(R.id.remark)!!.text.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
