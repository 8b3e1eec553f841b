/*
 * Sets up process-wide services at startup and tracks activities to notice when the app returns to
 * the foreground. onCreate initializes BaseSpUtil first, because the LitePal database choice below
 * reads the stored ALIAS from it. It then sets up JPush, the lifecycle callbacks, LitePal, the
 * crash screen and the RxJava error handler. The callbacks keep activityStack for
 * created-but-not-destroyed activities and mFinalCount for started-but-not-stopped ones, skipping
 * five activity types. When the count goes from zero to one, they pass the top of the stack to
 * VersionUpdateUtils.checkUpdate. A DefectInsertQ is also held through a getter and setter.
 */
package com.ixvenor.sem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import cn.jpush.android.api.JPushInterface;

import com.ixvenor.sem.activity.SplashActivity;
import com.ixvenor.sem.activity.VideoListActivity;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.update.VersionUpdateUtils;
import com.ixvenor.sem.util.BaseSpUtil;
import com.squareup.leakcanary.internal.DisplayLeakActivity;
import com.yanzhenjie.album.AlbumActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Stack;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class BaseApplication extends Application {
    /**
     * Tracked activities in creation order; peek returns the most recently created one still
     * alive.
     */
    Stack<Activity> activityStack = new Stack<>();
    private DefectInsertQ defectInsertQ;

    @Override
    public void onCreate() {

        super.onCreate();
        BaseSpUtil.init(getApplicationContext());
        initJPush();
        lifecycleCallbacks();
        // After the default setup, a non-empty stored alias switches LitePal to a database with
        // that name built from the default configuration. With no alias, the default database
        // stays in use.
        LitePal.initialize(this);
        String alias = BaseSpUtil.getString("ALIAS");
        if (!TextUtils.isEmpty(alias)) {
            LitePalDB litePalDB = LitePalDB.fromDefault(alias);
            LitePal.use(litePalDB);
        }
        // Sets CustomActivityOnCrash to show its error screen with details and a restart button
        // after an uncaught exception, with activity tracking off.
        CaocConfig.Builder.create()
                .backgroundMode(2)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(false)
                .minTimeBetweenCrashesMs(2000)
                .apply();
        // RxJava sends errors that have nowhere to go to this handler instead of the thread's
        // default handler. Here they are only logged, and the "" prefix turns a null message into
        // the text null.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("2020", "" + throwable.getMessage());
            }
        });
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush
    }

    /**
     * Tracked activities that are started and not yet stopped; zero means none of them is visible.
     */
    private int mFinalCount;
    private void lifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The same five types are skipped in the created, started, stopped and destroyed
                // callbacks. A type added to one list must be added to all four, or the stack and
                // the count go out of balance.
                if (activity instanceof AlbumActivity) {
                    return;
                }
                if (activity instanceof SplashActivity) {
                    return;
                }
                if (activity instanceof DisplayLeakActivity) {
                    return;
                }
                if (activity instanceof DefaultErrorActivity) {
                    return;
                }
                if (activity instanceof VideoListActivity) {
                    return;
                }
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof AlbumActivity) {
                    return;
                }
                if (activity instanceof SplashActivity) {
                    return;
                }
                if (activity instanceof DisplayLeakActivity) {
                    return;
                }
                if (activity instanceof DefaultErrorActivity) {
                    return;
                }
                if (activity instanceof VideoListActivity) {
                    return;
                }
                // Moving between screens does not trigger the check, because the new activity
                // starts, raising the count to 2, before the old one stops. Only a start from 0,
                // such as coming back from the background, reaches 1.
                mFinalCount++;
                //如果mFinalCount ==1，说明是从后台到前台
                if (mFinalCount == 1) {
                    // The top of the stack is the latest created tracked activity, not always the
                    // one starting now. The cast requires it to be a BaseActivity.
                    VersionUpdateUtils.checkUpdate((BaseActivity) activityStack.peek());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof AlbumActivity) {
                    return;
                }
                if (activity instanceof SplashActivity) {
                    return;
                }
                if (activity instanceof DisplayLeakActivity) {
                    return;
                }
                if (activity instanceof DefaultErrorActivity) {
                    return;
                }
                if (activity instanceof VideoListActivity) {
                    return;
                }
                // Paired with the increment above, so the count returns to zero once every tracked
                // activity is stopped.
                mFinalCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof AlbumActivity) {
                    return;
                }
                if (activity instanceof SplashActivity) {
                    return;
                }
                if (activity instanceof DisplayLeakActivity) {
                    return;
                }
                if (activity instanceof DefaultErrorActivity) {
                    return;
                }
                if (activity instanceof VideoListActivity) {
                    return;
                }
                // Removes the activity wherever it sits in the stack, not only from the top.
                activityStack.remove(activity);
            }
        });
    }

    public DefectInsertQ getDefectInsertQ() {
        return defectInsertQ;
    }

    public void setDefectInsertQ(DefectInsertQ defectInsertQ) {
        this.defectInsertQ = defectInsertQ;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files here, before onCreate runs code that may live in them.
        MultiDex.install(base);
    }
}
