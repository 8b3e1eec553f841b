/*
 * Feeds the CommonNavigator one tab per entry in the activity's titles. Tabs are black and orange
 * when selected, with a content-width orange underline. Each tab gets a ProjectTitleClickListener
 * bound to its index, which moves the indicator and swaps drawer_c between the company and project
 * fragments. Unlike the drawing adapter, no title gets an icon.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.graphics.Color

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ProjectIndicatorAdapter(val activity: NBZGActivity) : CommonNavigatorAdapter() {
    /**
     * The count follows titles, but the click listener only maps indices 0 and 1 to fragments.
     */
    override fun getCount(): Int = activity.titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {

        val colorTitleView = ColorTransitionPagerTitleView(context)
        colorTitleView.normalColor = Color.BLACK
        colorTitleView.selectedColor = Color.parseColor("#f38716")
        colorTitleView.text = activity.titles[index]
        colorTitleView.setDrawingCacheBackgroundColor(Color.RED)
        colorTitleView.setOnClickListener(ProjectTitleClickListener(this, index))

        return colorTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {

        val indicator = LinePagerIndicator(context)
        // MODE_WRAP_CONTENT makes the underline match the title's content width.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(Color.parseColor("#f38716"))

        return indicator
    }

}
