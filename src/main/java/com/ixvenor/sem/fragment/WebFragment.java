/*
 * Shows a BaseWebView that loads the URL held in the static Web.webUrl, and passes activity
 * results, permission results and destruction on to it. init must run before initEvent, since init
 * fills web from the fragment's view.
 */
package com.ixvenor.sem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.util.LogUtil;
import com.ixvenor.sem.view.BaseWebView;

public class WebFragment extends BaseFragment {

    BaseWebView web;

    public static WebFragment newInstance() {
        return new WebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_web, inflater, container);
    }

    @Override
    protected void init() {
        // getView() returns non-null only after onCreateView has returned, so this lookup needs
        // the view already built.
        web = getView().findViewById(R.id.web);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        LogUtil.d("Web.webUrl:" + Web.webUrl);
        // The URL is read on each call, so setting Web.webUrl and then calling initUI loads the
        // new page.
        web.loadUrl(Web.webUrl);
        LogUtil.d("fragment web id : initEvent " + web + Web.webUrl);
    }

    public void initUI() {
        this.initEvent();
    }

    /**
     * Returns true when the page went back in its history and false when there is none, so the
     * caller can handle back itself.
     */
    public boolean webBack() {
        if (web.canGoBack()) {
            web.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        web.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(" fragment web id : onActivityResult" + web);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        web.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // web is null if init never ran, so it is checked before use.
        if (web != null) {
            web.onDestroy();
        }
    }
}
