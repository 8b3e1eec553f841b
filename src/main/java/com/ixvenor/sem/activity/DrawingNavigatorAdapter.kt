/*
 * Supplies the MagicIndicator tab bar for drawing levels in GFZGActivity. It builds one title per
 * entry of activity.titles, black normally and orange when selected, with an orange line indicator
 * that wraps the title's width. Clicking a title marks a page selected through
 * mFragmentContainerHelper and swaps the matching entry of drawingLevelFragment into drawer_c. The
 * tab count always follows the current size of activity.titles.
 */
package com.ixvenor.sem.activity

import android.app.Fragment
import android.content.Context
import android.graphics.Color
import android.view.View

import com.ixvenor.sem.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class DrawingNavigatorAdapter(private val activity: GFZGActivity) : CommonNavigatorAdapter()
{
    override fun getCount(): Int
    {
        return activity.titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView
    {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context).apply {
            this.normalColor = Color.BLACK
            this.selectedColor = Color.parseColor("#f38716")
            text = activity.titles[index]
            // An empty title gets the ic_next drawable at its end, so it shows as an arrow instead
            // of text.
            if ("" == activity.titles[index])
            {
                setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                                                null,
                                                                activity.resources.getDrawable(R.drawable.ic_next),
                                                                null)
            }
            this.drawingCacheBackgroundColor =Color.RED

            setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    // Odd indexes are moved up to the next even one: 0 stays 0, 1 becomes 2 and 3
                    // becomes 4. The same number picks both the selected page and the fragment, so
                    // drawingLevelFragment must have an entry at that index.
                    activity.mFragmentContainerHelper.handlePageSelected(index + if (index % 2 != 0) 1 else 0)
                    val fm = activity.fragmentManager
                    val ft = fm.beginTransaction()
                    // replace removes whatever fragment currently sits in drawer_c before adding
                    // the new one.
                    ft.replace(R.id.drawer_c,
                               activity.drawingLevelFragment[index + if (index % 2 != 0) 1 else 0] as Fragment)
                    ft.commit()
                }
            })
        }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator
    {
        return LinePagerIndicator(context).apply {
            this.mode = LinePagerIndicator.MODE_WRAP_CONTENT
            this.setColors(Color.parseColor("#f38716"))
        }
    }
}
