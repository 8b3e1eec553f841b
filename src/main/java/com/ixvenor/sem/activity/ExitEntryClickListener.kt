/*
 * Shows a confirmation dialog on click: its negative button leaves the rectification order entry
 * screen by finishing the activity, and its positive button only closes the dialog.
 */
package com.ixvenor.sem.activity

import android.app.AlertDialog
import android.view.View

// 退出整改单录入界面
class ExitEntryClickListener(private val activity: GFZGActivity) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        AlertDialog.Builder(activity).apply {
            setMessage("是否退出整改单录入界面?")
            setNegativeButton("退出") { dialog, index ->
                dialog.dismiss()
                activity.finish()
            }
            setPositiveButton("取消") { dialog, index -> dialog.dismiss() }
            create()
            show()
        }

    }
}
