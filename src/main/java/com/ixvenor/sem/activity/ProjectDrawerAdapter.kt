/*
 * Supplies the MagicIndicator tab strip for the drawer: one color-changing title for each entry in
 * the activity's titles, plus a line indicator in the same orange as the selected text. A tap
 * first tells the activity's FragmentContainerHelper which page is selected. It then replaces the
 * drawer_c container with the matching fragment in a single transaction.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.graphics.Color

import com.ixvenor.sem.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ProjectDrawerAdapter internal constructor(
        private val activity: GFZGActivity) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return activity.titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        colorTransitionPagerTitleView.normalColor = Color.BLACK
        colorTransitionPagerTitleView.selectedColor = Color.parseColor("#f38716")
        colorTransitionPagerTitleView.text = activity.titles.get(index)
        colorTransitionPagerTitleView.drawingCacheBackgroundColor = Color.RED
        colorTransitionPagerTitleView.setOnClickListener {
            activity.mFragmentContainerHelper.handlePageSelected(index)
            val fm = activity.fragmentManager
            val ft = fm.beginTransaction()
            // Only indexes 0 and 1 map to a fragment. Any other index commits an empty
            // transaction, so the indicator moves but the drawer content stays as it was.
            when (index) {

                0 -> ft.replace(R.id.drawer_c, activity.companyFragment)

                1 -> ft.replace(R.id.drawer_c, activity.projectFragment)

            }
            ft.commit()
        }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_WRAP_CONTENT sizes the line to the title text instead of the full tab width.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(Color.parseColor("#f38716"))
        return indicator
    }
}
