/*
 * Shows one or more images full screen in a swipeable pager, where each page is a zoomable image
 * view that closes the screen when tapped. initData builds one view per image into viewList and
 * only then attaches the pager adapter, which serves those same views as its pages. Each view
 * first loads its image straight from the given URI, and Glide then downloads the image to a local
 * file that replaces it.
 */
package com.ixvenor.sem.activity;

import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowPictureNetActivity extends BaseActivity {
    /**
     * Holds one page per image, in display order. It stays null until initData fills it, and the
     * adapter reads it for every page.
     */
    private List<View> viewList;

    /**
     * Each page's view is its own key: instantiateItem adds the view and returns it, and
     * isViewFromObject matches by identity. destroyItem removes the same view from the container,
     * so the view can be added again when the user swipes back.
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

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_show_picture);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        final ViewPager show_pic_pager = findViewById(R.id.show_pic_pager);
        // "arg1" is a list of image URIs. When that extra is missing, the single URI in "arg0" is
        // shown as the only page.
        List<String> imgs = (List<String>) getIntent().getSerializableExtra("arg1");
        String img = getIntent().getStringExtra("arg0");
        if (imgs == null) {
            viewList = new ArrayList<>();
            final SubsamplingScaleImageView sv = new SubsamplingScaleImageView(this);
            sv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            // Zoom runs from scale 1 up to scale 10, and the smallest scale keeps the whole image
            // inside the view.
            sv.setMinScale(1);
            sv.setMaxScale(10);
            sv.setImage(ImageSource.uri(img), new ImageViewState(0, new PointF(0, 0),
                    SubsamplingScaleImageView.ORIENTATION_0));

            // Replace the image with the locally cached copy once it has been downloaded
            Glide.with(this).load(img).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource,
                                            GlideAnimation<? super File> glideAnimation) {
                    sv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0, new PointF(0, 0),
                            SubsamplingScaleImageView.ORIENTATION_0));
                }
            });

            // A tap anywhere on the image closes the screen.
            sv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            viewList.add(sv);
        } else {
            viewList = new ArrayList<>();
            // Each path gets the same setup as the single-image case, in list order. An empty list
            // gives a pager with no pages.
            for (String imgPath : imgs) {
                final SubsamplingScaleImageView sv = new SubsamplingScaleImageView(this);
                sv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                sv.setMinScale(1);
                sv.setMaxScale(10);
                sv.setImage(ImageSource.uri(imgPath), new ImageViewState(0, new PointF(0, 0),
                        SubsamplingScaleImageView.ORIENTATION_0));

                Glide.with(this).load(imgPath).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource,
                                                GlideAnimation<? super File> glideAnimation) {
                        sv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0, new PointF(0, 0),
                                SubsamplingScaleImageView.ORIENTATION_0));
                    }
                });
                sv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                viewList.add(sv);
            }
        }
        // This is set last because getCount reads viewList, and the list is only built just above.
        show_pic_pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initEvent() {

    }

}
