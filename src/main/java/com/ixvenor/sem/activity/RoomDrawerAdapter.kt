/*
 * Supplies the MagicIndicator tabs for the drawer from GFZGActivity's titles, using orange for the
 * selected title and for the line indicator. A tap first reports the index to the activity's
 * FragmentContainerHelper. It then replaces drawer_c with buildingFragment for index 0 or
 * roomFragment for index 1, and commits the transaction.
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

class RoomDrawerAdapter internal constructor(
        private val activity: GFZGActivity) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // A null titles list yields zero tabs, so the navigator asks getTitleView for no titles at
        // all.
        return activity.titles?.size ?: 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {


        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        colorTransitionPagerTitleView.normalColor = Color.BLACK
        colorTransitionPagerTitleView.selectedColor = Color.parseColor("#f38716")
        // The index comes from the navigator and stays below getCount, so titles must still have
        // at least that many entries when the tabs are built.
        colorTransitionPagerTitleView.text = activity.titles.get(index)
        colorTransitionPagerTitleView.drawingCacheBackgroundColor = Color.RED
        colorTransitionPagerTitleView.setOnClickListener {
            activity.mFragmentContainerHelper.handlePageSelected(index)
            val fm = activity.fragmentManager
            val ft = fm.beginTransaction()
            // Indexes beyond 1 fall through the when, so the transaction commits with no change to
            // the container.
            when (index) {

                0 -> {

                    ft.replace(R.id.drawer_c, activity.buildingFragment)
                }

                1 -> ft.replace(R.id.drawer_c, activity.roomFragment)
            }
            ft.commit()
        }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(Color.parseColor("#f38716"))
        return indicator
    }
}
