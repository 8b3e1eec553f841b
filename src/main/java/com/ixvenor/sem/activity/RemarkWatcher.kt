/*
 * Watches GFZGActivity's remark field. It copies the text into defectInsertQ.remark one second
 * after typing stops and cuts input that grows past 999 characters.
 */
package com.ixvenor.sem.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.ixvenor.sem.R

class RemarkWatcher(private val activity: GFZGActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Debounce: store the remark one second after the last edit
        activity.mHandler.removeCallbacksAndMessages(null)
        activity.mHandler.postDelayed(object : Runnable {
            override fun run() {
                activity.defectInsertQ.remark = s.toString()
            }
        }, 1000)

        if (s.toString().length > 999) {

            activity.toast("超出字数限制！")
            // substring(0, 999) keeps the first 999 characters, and the cursor is then moved to
            // the end of the shortened text.
            activity.findViewById<EditText>(R.id.remark)!!.setText(s.toString().substring(0, 999))
            activity.findViewById<EditText>(R.id.remark)!!.setSelection(activity.findViewById<EditText>(R.id.remark)!!.getText().length)
        }
    }
}
