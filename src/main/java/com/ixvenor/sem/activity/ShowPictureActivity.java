/*
 * Shows one zoomable picture full screen inside a ViewPager, loaded from picture/pre.jpg on
 * external storage. initData builds a one-view list and sets the adapter, which serves views
 * straight from that list; tapping the image closes the screen.
 */
package com.ixvenor.sem.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends BaseActivity {


    private List<View> viewList;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_show_picture);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        //获取传过来的参数
        ViewPager show_pic_pager = findViewById(R.id.show_pic_pager);
        Intent intent;
        int position;
        intent = getIntent();
        // Defaults to 0 when the extra is missing; the pager holds a single page.
        position = intent.getIntExtra("position", 0);
        viewList = new ArrayList<>();
        // Zoom is held between 1x and 10x, and the image opens at scale 1 with its view centre at
        // source point (0, 0) and no rotation.
        SubsamplingScaleImageView sv = new SubsamplingScaleImageView(this);
        sv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);

        //调整图片初始显示大小
        sv.setMinScale(1f);
        //最大放大倍数
        sv.setMaxScale(10f);
        sv.setImage(ImageSource.uri(Environment.getExternalStorageDirectory() + "/picture/pre.jpg"), new ImageViewState(1f, new PointF(0, 0), 0));
        sv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewList.add(sv);
        // viewList is filled before the adapter is set, since getCount reads it and would throw on
        // null.
        show_pic_pager.setAdapter(pagerAdapter);
        show_pic_pager.setCurrentItem(position);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Each position maps to the view at the same index in viewList; instantiateItem returns that
     * view itself as the key, which is why isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };
}
