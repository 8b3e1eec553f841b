/*
 * Asks for confirmation before leaving the rectification-entry screen; the "退出" button hands this
 * listener to ExitConfirmListener, and the "取消" button uses DismissListener.
 */
package com.ixvenor.sem.activity

import android.app.AlertDialog
import android.view.View

class CancelClickListener(val activity: NBZGActivity): View.OnClickListener {
    override fun onClick(it: View) {
        val dialog = AlertDialog.Builder(activity)
        dialog.setMessage("是否退出整改单录入界面?")
                .setNegativeButton("退出", ExitConfirmListener(this))
                .setPositiveButton("取消", DismissListener).create().show()
    }

}
