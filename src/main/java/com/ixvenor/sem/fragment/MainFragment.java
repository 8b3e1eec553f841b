/*
 * Builds a home screen with a banner ViewPager and its circle indicator, a scrolling notice line,
 * and three RecyclerView grids. init creates the pager adapter and the grid adapters. initData
 * starts two network requests on the io scheduler and handles their results on the main thread:
 * banner items become ImageViews and the indicator, and notice titles fill the notice line.
 * initEvent, also reachable through initUI, uses the stored LOGIN flag to choose whether the info
 * grid or the business grid is visible.
 */
package com.ixvenor.sem.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.HomeBusinessRecycleViewAdapter;
import com.ixvenor.sem.adapter.HomeInfoRecycleViewAdapter;
import com.ixvenor.sem.adapter.HomePerformanceRecycleViewAdapter;
import com.ixvenor.sem.adapter.HomeViewPagerAdapter;
import com.ixvenor.sem.adapter.MyDecoration;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.HomeDataViewPager;
import com.ixvenor.sem.model.HomeNotice;
import com.ixvenor.sem.model.Notices;
import com.ixvenor.sem.model.TypeQ;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;
import com.ixvenor.sem.view.MarqueeTextView;
import com.ixvenor.sem.view.ScaleCircleNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class MainFragment extends BaseFragment {

    /**
     * The view fields in this block carry no binding code here, so they must be assigned before
     * init runs; every init method dereferences them.
     */
    MarqueeTextView notices;
    ViewPager mViewPager;
    MagicIndicator magicIndicator;
    RecyclerView list_info;
    RecyclerView list_business;
    RecyclerView list_performance;

    /**
     * Rebuilt on each banner response; the indicator's circle count is taken from its size.
     */
    private List<View> mViewList;
    private HomeViewPagerAdapter viewPagerAdapter;
    private HomeInfoRecycleViewAdapter infoAdpt;
    private HomeBusinessRecycleViewAdapter businessAdpt;
    private HomePerformanceRecycleViewAdapter performanceAdpt;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("Fragment - onCreateView");
        View view = initBaseView(R.layout.fragment_main, inflater, container);
        return view;
    }

    @Override
    protected void init() {
        // The pager adapter must exist before initData's banner response arrives, because
        // initImageViews passes it the page list.
        initViewPager();
        initRecycleViewInfo();
        initRecycleViewBusiness();
        initRecycleViewPerformance();
    }

    @Override
    protected void initData() {
        initViewPagerData();
        initNoticesData();
    }

    /**
     * Public entry that re-applies the LOGIN-based visibility, for example after the login state
     * changes.
     */
    public void initUI() {
        initEvent();
    }

    @Override
    protected void initEvent() {
        // When LOGIN is true the info grid is shown and the business grid hidden; when false, or
        // when the flag has not been stored, it is the other way round.
        if(BaseSpUtil.getBoolean("LOGIN")) {
            list_business.setVisibility(View.GONE);
            list_info.setVisibility(View.VISIBLE);
            // A new info adapter is built on each logged-in pass, so its item list and column
            // count are taken afresh.
            initRecycleViewInfo();
        }else {
            list_info.setVisibility(View.GONE);
            list_business.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager(){
        viewPagerAdapter = new HomeViewPagerAdapter();
        mViewPager.setAdapter(viewPagerAdapter);
    }

    private void initIndicator(){
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(getActivity());
        // One circle per banner page, so mViewList must already be filled; initImageViews calls
        // this only after its loop.
        scaleCircleNavigator.setCircleCount(mViewList.size());
        scaleCircleNavigator.setNormalCircleColor(Color.WHITE);
        scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#f38716"));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                // A tap on a circle jumps the pager to the page with the same index.
                mViewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);
        // Binding makes the circles follow the pager's scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void initImageViews(List<HomeDataViewPager> items) {
        mViewList = new ArrayList<>();
        for (HomeDataViewPager item:items){
            // An exception while building one page skips only that page, so the list and the
            // circle count may be shorter than the list of items.
            try {
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each image is loaded from the server's show endpoint, with the item's file path
                // appended as the path parameter, and FIT_XY stretches it to fill the page.
                Glide.with(getActivity()).load("http://files.example:8080/rest/api/sftp/show?path=" + item.getFilePath())
                .into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                mViewList.add(iv);
            }catch (Exception e){
            }
        }
        // The indicator is set up before the adapter receives its pages; both use the same
        // mViewList, so the circle count equals the page count.
        initIndicator();
        viewPagerAdapter.setViewList(mViewList);
    }


    private void initNotices(List<HomeNotice> homeNotices) {
        // Only each notice's title is carried over into the Notices list shown by the marquee.
        ArrayList<Notices> noticeList=new ArrayList<>();
        for (HomeNotice item:homeNotices){
            noticeList.add(new Notices(item.getTitle()));
        }
        // Any exception thrown by setData is caught and ignored.
        try {
            notices.setData(noticeList);
        }catch (Exception e){
        }
    }


    private void initRecycleViewInfo(){
        infoAdpt = new HomeInfoRecycleViewAdapter(getActivity());
        list_info.setAdapter(infoAdpt);
        // The column count is the number of infos capped at 4: 3 infos give 3 columns and 6 give
        // 4. The adapter must report at least one info, because GridLayoutManager rejects a span
        // count below one.
        list_info.setLayoutManager(new GridLayoutManager(getActivity(),Math.min(infoAdpt.getInfos().size(),4), GridLayoutManager.VERTICAL,false));
    }

    private void initRecycleViewBusiness(){
        businessAdpt = new HomeBusinessRecycleViewAdapter(getActivity());
        // Two columns are used, with MyDecoration(20, Color.WHITE) added to space the items.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2, GridLayoutManager.VERTICAL,false);
        list_business.setLayoutManager(layoutManager);
        list_business.addItemDecoration(new MyDecoration(20,Color.WHITE));
        list_business.setAdapter(businessAdpt);
    }


    private void initRecycleViewPerformance(){
        performanceAdpt = new HomePerformanceRecycleViewAdapter(getActivity());
        list_performance.setAdapter(performanceAdpt);
        // A single column, so the performance grid lays out like a vertical list.
        list_performance.setLayoutManager(new GridLayoutManager(getActivity(),1, GridLayoutManager.VERTICAL,false));
    }


    private void initViewPagerData(){
        TypeQ typeQ = new TypeQ();
        // The request is sent with type "1" in its TypeQ body.
        typeQ.setType("1");
        NetUtil.init().postHomeViewPager(typeQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<HomeDataViewPager>((BaseActivity) getActivity()){

                    @Override
                    protected void doAfter(List<HomeDataViewPager> data) {
                        // Runs on the main thread because of observeOn, so it can create views and
                        // update the pager.
                        initImageViews(data);
                    }

                });
    }

    private void initNoticesData(){
        // No request body is needed; the result is a list of HomeNotice items.
        NetUtil.init().postHomeNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<HomeNotice>((BaseActivity) getActivity()){

                    @Override
                    protected void doAfter(List<HomeNotice> data) {
                        // Replaces the marquee data with the titles from this response.
                        initNotices(data);
                    }

                });
    }




}
