/*
 * Hosts the web app in a BaseWebView and loads the address held in Web.webUrl. Back steps through
 * the page's history before leaving the activity. Activity results, permission results and destroy
 * are passed on to the web view after the activity's own handling. landVideo and porVideo swap
 * between the page and a full-screen video container and change the orientation to match.
 */
package com.ixvenor.sem.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.view.BaseWebView;

/**
 * A page of the web app: loads Web.webUrl in a BaseWebView. Back goes through the page's history
 * first; results and permission results go to the web view; a full-screen video turns the screen
 * to landscape.
 */
public class WebViewActivity extends BaseActivity {
    private BaseWebView web;
    private FrameLayout videoContainer;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initView() {
        web = findViewById(R.id.web);
        videoContainer = findViewById(R.id.video_container);
    }

    @Override
    protected void initData() {
        // The address is read when initData runs, so a later change to Web.webUrl does not reload
        // this page.
        web.loadUrl(Web.webUrl);
    }

    @Override
    protected void initEvent() {
    }

    /**
     * The page's video goes full screen in landscape over the page.
     */
    public void landVideo(View view) {
        // The page is hidden and the video view fills the container, so only the video shows in
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        web.setVisibility(View.GONE);
        videoContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes landVideo: portrait again, the video view removed, the page shown.
     */
    public void porVideo() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        web.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Only when the page has no history left does back close the activity.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view gets the result after the activity has handled it.
        web.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        web.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is told to clean up after the activity's own destroy steps.
        web.onDestroy();
    }
}
