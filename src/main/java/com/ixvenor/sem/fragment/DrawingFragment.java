/*
 * Builds a drawer with two titled tabs that switch between two child fragments,
 * ChooseDrawingHXFragment and ChooseDrawingSGFragment, inside the container R.id.drawer_c.
 * initEvent registers with EventBus and calls initDrawer. initDrawer sets up the MagicIndicator
 * navigator and then initDrawerContent, which adds both children and shows the first. A tab click
 * marks that tab selected and uses hideAll to show only its child. The project id and FormQ cache
 * reach the children through setProjectId and syncCache. A DrawingEvent with close set posts a
 * DrawerEvent, and onDestroy unregisters from EventBus.
 */
package com.ixvenor.sem.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.DrawingEvent;
import com.ixvenor.sem.model.FormQ;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawingFragment extends BaseFragment {

    /**
     * Bound from R.id.magic_indicator by DrawingFragment_ViewBinding, and it must already be set
     * when initDrawer runs, because both the FragmentContainerHelper and the navigator are
     * attached to it.
     */
    MagicIndicator magicIndicator;

    /**
     * Copied into each child when initDrawerContent creates it, and again whenever setProjectId or
     * syncCache runs.
     */
    private String projectId;

    public static DrawingFragment newInstance() {

        DrawingFragment fragment = new DrawingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_drawing, inflater, container);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Pairs with the unregister in onDestroy; without this registration onEventMainThread
        // never receives a DrawingEvent.
        EventBus.getDefault().register(this);
        initDrawer();
    }


    /**
     * The tab order here fixes the indices used in the click switch: index 0 belongs to hxFragment
     * and index 1 to sgFragment.
     */
    private List<String> titles;
    /**
     * No ViewPager is involved, so this helper sets the indicator's selected tab directly through
     * handlePageSelected, on a click and once at start-up.
     */
    private FragmentContainerHelper mFragmentContainerHelper;

    private void initDrawer(){
        mFragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        titles = new ArrayList<>();
        titles.add("户型图");
        titles.add("施工图");


        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setPadding(20,10,20,10);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against an adapter query arriving before titles is filled; with the two
                // titles added above the count is 2.
                return titles == null?0:titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Besides the library's colour change, each title swaps its background: shape19
                // while selected and shape18 otherwise.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        this.setBackgroundResource(R.drawable.shape19);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        this.setBackgroundResource(R.drawable.shape18);
                    }
                };
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                // The title text fades from the normal black to this selected colour as selection
                // moves onto it.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#f0a857"));
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The indicator is updated first and the content second; only indices 0
                        // and 1 switch the child, and any other index changes just the indicator.
                        mFragmentContainerHelper.handlePageSelected(index);
                        switch (index){
                            case 0:
                                hideAll(hxFragment);
                                break;
                            case 1:
                                hideAll(sgFragment);
                                break;
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a filled shape behind the selected title, which the helper moves as the
                // selection changes.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout  titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE puts the shape17 divider only between titles, so with two tabs
        // exactly one divider appears and none at the edges.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(20);
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.shape17));
        // Runs after setNavigator, so that the handlePageSelected(0) call inside initDrawerContent
        // reaches titles that already exist.
        initDrawerContent();
    }


    /**
     * Both children are added in one transaction, then the first tab (hxFragment) is selected and
     * shown alone. projectId is whatever was set before this ran, which may be null.
     */
    private void initDrawerContent(){
        hxFragment = ChooseDrawingHXFragment.newInstance();
        hxFragment.setProjectId(projectId);
        sgFragment = ChooseDrawingSGFragment.newInstance();
        sgFragment.setProjectId(projectId);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both children share one container; sgFragment is added first, so hxFragment is stacked
        // on top of it.
        ft.add(R.id.drawer_c,sgFragment);
        ft.add(R.id.drawer_c,hxFragment);
        ft.commit();
        mFragmentContainerHelper.handlePageSelected(0);
        // hideAll commits a second transaction, which runs after the add transaction above, so
        // both children exist when they are hidden or shown.
        hideAll(hxFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DrawingEvent event) {
        // A DrawingEvent is ignored while this fragment is not resumed, so a hidden or paused
        // instance never closes the drawer.
        if (!isResumed()) return;
        if(event.close){
            closeDrawer();
        }
    }

    public void closeDrawer(){
        // Closing is delegated to whoever handles DrawerEvent; this fragment only posts the
        // request.
        EventBus.getDefault().post(new DrawerEvent(0,0));
    }


    private ChooseDrawingHXFragment hxFragment;
    private ChooseDrawingSGFragment sgFragment;

    /**
     * Both children must already exist, since both are hidden unconditionally; the result is that
     * only the fragment passed in stays visible.
     */
    public void hideAll(Fragment show){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(hxFragment);
        ft.hide(sgFragment);
        // The show comes after both hides in the same transaction, so the chosen fragment ends up
        // visible even though it was hidden above.
        ft.show(show);
        ft.commit();
    }


    /**
     * Can only be called after initDrawerContent has created both children, because both are
     * dereferenced here.
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
        hxFragment.setProjectId(projectId);
        sgFragment.setProjectId(projectId);
    }

    @Override
    public void syncCache(FormQ formQ) {
        projectId = formQ.getProjectId();
        // setProjectId stores the id again and pushes it to both children before each child
        // receives the full FormQ.
        setProjectId(formQ.getProjectId());
        hxFragment.syncCache(formQ);
        sgFragment.syncCache(formQ);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
