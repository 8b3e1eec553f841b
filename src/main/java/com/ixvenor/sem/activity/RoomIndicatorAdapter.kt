/*
 * Feeds the room tab strip with one colour-changing title per entry of the activity's titles. Each
 * title's click goes with its index to RoomTitleClickListener, and one orange line indicator marks
 * the selected title.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class RoomIndicatorAdapter(val activity: NBZGActivity) :
    CommonNavigatorAdapter() {
    /**
     * The count is read from the activity on each call, so it follows titles as they stand when
     * the navigator asks.
     */
    override fun getCount(): Int {
        return activity.titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView: ColorTransitionPagerTitleView =
            ColorTransitionPagerTitleView(context)
        // Titles are black when unselected and orange when selected; the view blends between the
        // two as the pager moves.
        simplePagerTitleView.normalColor = Color.BLACK
        simplePagerTitleView.selectedColor = Color.parseColor("#f38716")
        simplePagerTitleView.text = activity.titles[index]
        simplePagerTitleView.drawingCacheBackgroundColor = Color.RED
        simplePagerTitleView.setOnClickListener(RoomTitleClickListener(this,index))
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.mode = 1
        indicator.setColors(Color.parseColor("#f38716"))
        return indicator
    }


}
