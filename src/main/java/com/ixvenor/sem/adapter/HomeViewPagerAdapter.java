/*
 * Serves a fixed list of ready-made views as carousel pages. instantiateItem adds the view for a
 * position to the pager, and destroyItem removes it. getItemPosition returns POSITION_NONE, so
 * every page is rebuilt when setViewList changes the list.
 */
package com.ixvenor.sem.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home carousel: one view (a banner image) each.
 */
public class HomeViewPagerAdapter extends PagerAdapter {
    private List<View> viewList = new ArrayList<>();

    public void setViewList(List<View> viewList) {
        // The caller's list is kept by reference, not copied.
        this.viewList = viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // The same view instance is added each time, so it must have no other parent when its page
        // is created.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so a newly set list is shown.
        return POSITION_NONE;
    }
}
