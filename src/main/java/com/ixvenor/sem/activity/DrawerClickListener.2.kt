package com.ixvenor.sem.activity

import android.view.View

object DrawerClickListener: View.OnClickListener {
    /**
     * No action; a view given this listener takes the click but nothing changes.
     */
    override fun onClick(it: View) {

    }

}
