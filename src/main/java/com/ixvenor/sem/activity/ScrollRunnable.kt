/*
 * Runnable that scrolls the activity's scroll view down by the view's own bottom coordinate. Both
 * lookups throw if the scroll view is missing.
 */
package com.ixvenor.sem.activity

import android.widget.ScrollView
import com.ixvenor.sem.R

class ScrollRunnable(val listener: YzcdKfjdClickListener) : Runnable {
    override fun run() {
        listener.activity.findViewById<ScrollView>(R.id.scroll)!!
            .scrollBy(
                0,
                listener.activity.findViewById<ScrollView>(R.id.scroll)!!.bottom
            )
    }

}
