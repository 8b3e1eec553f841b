/*
 * Feeds the MagicIndicator CommonNavigator one tab per entry in the activity's titles. Each tab is
 * black and turns orange when selected, and a line indicator in the same orange sits under the
 * selected tab. Each tab gets a DrawingTitleClickListener bound to its index, which moves the
 * indicator and swaps the drawing-level fragment.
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

class DrawingIndicatorAdapter(val activity: NBZGActivity) : CommonNavigatorAdapter() {
    /**
     * The count comes from titles, and every view below reads titles[index], so the list must be
     * filled before the navigator builds its views.
     */
    override fun getCount(): Int = activity.titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {

        val colorTitleView = ColorTransitionPagerTitleView(context)
        colorTitleView.normalColor = Color.BLACK
        colorTitleView.selectedColor = Color.parseColor("#f38716")
        colorTitleView.text = activity.titles[index]

        // An empty title shows only the ic_next drawable, placed on the end side of the text.
        if ("" == activity.titles[index])
            colorTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    activity.resources.getDrawable(R.drawable.ic_next) , null)
        colorTitleView.setDrawingCacheBackgroundColor(Color.RED)
        // A fresh listener per tab captures that tab's index. A click on an odd index is forwarded
        // to the next index.
        colorTitleView.setOnClickListener(DrawingTitleClickListener(this, index))

        return colorTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {

        val indicator = LinePagerIndicator(context)
        // MODE_WRAP_CONTENT makes the underline as wide as the title's content rather than the
        // whole tab.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(Color.parseColor("#f38716"))

        return indicator
    }

}
