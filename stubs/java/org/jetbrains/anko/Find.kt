// Stand-in for Anko's find (org.jetbrains.anko): findViewById on an Activity, cast to the requested view type.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
