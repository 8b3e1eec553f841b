package com.ixvenor.sem.util

import android.app.AlertDialog
import android.content.Context

/**
 * Builds the app's two-button prompts: ok runs runnableOk, cancel runs runnableCancel, and either
 * closes the dialog.
 */
object DialogFactory {
    fun showDialog(context: Context, title: String, message: String, ok: String, cancel: String,
                   runnableOk: () -> Unit, runnableCancel: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok) { dialog, _ ->
                    dialog.dismiss()
                    runnableOk()
                }
                .setNegativeButton(cancel) { dialog, _ ->
                    dialog.dismiss()
                    runnableCancel()
                }
                .create().show()
    }
}
