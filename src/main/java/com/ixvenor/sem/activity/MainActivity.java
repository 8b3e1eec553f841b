/*
 * Hosts the app's four bottom tabs as fragments stacked in one container, showing one at a time.
 * initView adds all four, and each tab callback records the choice in choosed and calls hideAll so
 * only that fragment stays visible. Login state read through BaseSpUtil decides which center tabs
 * appear, both at start in initEvent and again on each LoginEvent, with a network call deciding
 * the right center tab when USERTYPE is "0". choosed also routes back presses, activity results
 * and permission results to the web tab on show.
 */
package com.ixvenor.sem.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.LoginEvent;
import com.ixvenor.sem.event.TabEvent;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.fragment.MainFragment;
import com.ixvenor.sem.fragment.MineFragment;
import com.ixvenor.sem.fragment.WebFragment;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.StockQ;
import com.ixvenor.sem.model.StringModel;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;
import com.ixvenor.sem.view.BaseBottom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements BaseBottom.BaseBottomListener, BaseFragment.OnFragmentInteractionListener {

    /**
     * Bottom tab bar, assigned in initBase and read by every tab callback and event handler, so it
     * must be bound before any of them runs.
     */
    BaseBottom bottom;
    private MainFragment mainFragment;
    private WebFragment waitFragment;
    private WebFragment msgFragment;
    private MineFragment mineFragment;
    /**
     * Starts at HOME and is set by each tab callback before the fragment switch.
     */
    private Tab choosed = Tab.HOME;
    /**
     * Time of the last back press that showed the exit toast; it is 0 at start, so the first press
     * never exits.
     */
    private long mExitTime;

    @Override
    protected void initBase() {
        super.initBase();
        // Looked up by id, so activity_main must already be the content view when this runs.
        bottom = findViewById(R.id.bottom);
        bottom.setListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void initView() {
        initTitleBar("sem", false);
        mTitle.setVisibility(View.GONE);
        mainFragment = MainFragment.newInstance();
        waitFragment = WebFragment.newInstance();
        msgFragment = WebFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        FragmentManager fm = getFragmentManager();
        // All four fragments go into the same container in one transaction and none is hidden
        // here, so hideAll has to run before only one is visible.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment, mainFragment);
        ft.add(R.id.fragment, waitFragment);
        ft.add(R.id.fragment, msgFragment);
        ft.add(R.id.fragment, mineFragment);
        ft.commit();
    }

    @Override
    protected void initData() {
        // Created here for the delayed tab switch in the TabEvent handler, which would fail on a
        // null handler if an event arrived before initData.
        mHandler = new Handler();
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void initEvent() {
        bottom.performClickOne();
        // Logged in shows both center tabs, though the right one may be hidden again below; logged
        // out hides both.
        if (BaseSpUtil.getBoolean("LOGIN")) {
            bottom.centerLText.setVisibility(View.VISIBLE);
            bottom.centerRText.setVisibility(View.VISIBLE);
            if ("0".equals(BaseSpUtil.getString("USERTYPE"))) {
                StockQ q = new StockQ();
                // The right center tab stays visible only if the reply value is "3"; any other
                // value or an error hides it, and until the reply arrives it stays shown.
                NetUtil.init().getStockStep(q)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<StringModel>(this, false) {
                            @Override
                            protected void doAfter(StringModel strM) {
                                String stock = strM.getValue();
                                if ("3".equals(stock)) {
                                    bottom.centerRText.setVisibility(View.VISIBLE);
                                } else {
                                    bottom.centerRText.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                bottom.centerRText.setVisibility(View.GONE);
                            }
                        });
            } else {
                bottom.centerRText.setVisibility(View.GONE);
            }
        } else {
            bottom.centerLText.setVisibility(View.GONE);
            bottom.centerRText.setVisibility(View.GONE);
        }
        // USER holds a JSON string whose "id" becomes the JPush alias; if the text is not JSON or
        // lacks "id", getString throws JSONException, which is printed and the alias is left
        // unset.
        String jpush = BaseSpUtil.getString("USER");
        if (!empty(jpush)) {
            try {
                JSONObject object = new JSONObject(jpush);
                String alias = object.getString("id");
                LogUtil.d(alias, "alias");
                JPushInterface.setAlias(this, 0, alias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logged-in users with MARK "EM" go straight on to FormListActivity.
        if (BaseSpUtil.getBoolean("LOGIN") && "EM".equals(BaseSpUtil.getString("MARK"))) {
            startActivity(FormListActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        // On the two web tabs the fragment gets the press first; only if webBack returns false
        // does the exit logic below run.
        boolean webBack = false;
        switch (choosed) {
            case HOME:
                break;
            case WAIT:
                webBack = waitFragment.webBack();
                break;
            case MSG:
                webBack = msgFragment.webBack();
                break;
            case MINE:
                break;
        }
        if(webBack){
            return;
        }
        // Exit needs two presses within 2000 ms: with mExitTime at 10000, a press at 11500 (gap
        // 1500) exits, while one at 12500 (gap 2500) shows the toast again and resets mExitTime to
        // 12500.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            toast("再按一次退出应用");
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    private enum Tab {
        HOME, WAIT, MSG, MINE
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void leftText(TextView textView) {
        choosed = Tab.HOME;
        hideAll(mainFragment);
    }

    @Override
    public void centerLText(TextView textView) {
        choosed = Tab.WAIT;
        if ("0".equals(BaseSpUtil.getString("USERTYPE"))) {
            // The page address is placed in the static Web.webUrl before initUI; USERTYPE "0"
            // picks one page and any other value the other, and the MSG tab writes the same field,
            // so it holds whichever web tab was picked last.
            Web.webUrl = "http://app-host.example/app/#/todo";
        } else {
            Web.webUrl = "http://app-host.example/app/#/em-todo";
        }
        waitFragment.initUI();
        hideAll(waitFragment);
    }

    @Override
    public void centerRText(TextView textView) {
        choosed = Tab.MSG;
        Web.webUrl = "http://app-host.example/app/#/msgexList";
        msgFragment.initUI();
        hideAll(msgFragment);
    }

    @Override
    public void rightText(TextView textView) {
        choosed = Tab.MINE;
        hideAll(mineFragment);
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onFragmentInteraction(Uri uri) {
        // Only a URI whose authority is "exit" acts: it returns to the first tab, hides both
        // center tabs and refreshes the home fragment; uri must not be null.
        if ("exit".equals(uri.getAuthority())) {
            bottom.performClickOne();
            bottom.centerLText.setVisibility(View.GONE);
            bottom.centerRText.setVisibility(View.GONE);
            mainFragment.initUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("CommitTransaction")
    private void hideAll(Fragment show) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(mainFragment);
        ft.hide(waitFragment);
        ft.hide(msgFragment);
        ft.hide(mineFragment);
        ft.show(show);
        ft.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (BaseSpUtil.getBoolean("LOGIN")) {
            bottom.centerLText.setVisibility(View.VISIBLE);
            bottom.centerRText.setVisibility(View.VISIBLE);
            if ("0".equals(BaseSpUtil.getString("USERTYPE"))) {
                StockQ q = new StockQ();
                NetUtil.init().getStockStep(q)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<StringModel>(this, false) {
                            @Override
                            protected void doAfter(StringModel strM) {
                                String stock = strM.getValue();
                                if ("3".equals(stock)) {
                                    bottom.centerRText.setVisibility(View.VISIBLE);
                                } else {
                                    bottom.centerRText.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                bottom.centerRText.setVisibility(View.GONE);
                            }
                        });
            } else {
                bottom.centerRText.setVisibility(View.GONE);
            }
        } else {
            bottom.centerLText.setVisibility(View.GONE);
            bottom.centerRText.setVisibility(View.GONE);
        }
        mainFragment.initUI();
        mineFragment.initUI();
        waitFragment.initUI();
        msgFragment.initUI();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            startActivity(FormListActivity.class);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TabEvent event) {
        // The switch waits 50 ms on the main-thread handler; types 2 and 4 pick their tab, while
        // 1, 3 and any other value do nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (event.getType()) {
                    case 1:
                        break;
                    case 2:
                        bottom.performClickTwo();
                        break;
                    case 3:
                        break;
                    case 4:
                        bottom.performClickFour();
                        break;
                }
            }
        }, 50L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the web tab on show, whose page asked for it: a photo picked there
        // is uploaded and handed back once, not by both web views.
        if (choosed == Tab.MSG) {
            msgFragment.onActivityResult(requestCode, resultCode, data);
        } else if (choosed == Tab.WAIT) {
            waitFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Like a result, a permission result goes to the web tab on show, whose page asked for it.
        if (choosed == Tab.MSG) {
            msgFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (choosed == Tab.WAIT) {
            waitFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
