/*
 * Shared singleton whose onClick is empty, so attaching it only makes a view clickable.
 */
package com.ixvenor.sem.activity

import android.view.View

object DrawerClickListener : View.OnClickListener
{
    override fun onClick(view: View)
    {
    }
}
