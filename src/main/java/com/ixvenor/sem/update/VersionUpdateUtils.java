/*
 * Asks the server for its current app version and, when that version is newer than the built-in
 * "2.1.0", shows a dialog offering the upgrade. checkUpdate fetches the version off the main
 * thread and hands the result to showUpdateDialog on the main thread, where compareVersion decides
 * whether the dialog appears at all. The confirm button opens the server-given download address
 * through a VIEW intent, and a close button is added only when the server does not force the
 * upgrade.
 */
package com.ixvenor.sem.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VersionUpdateUtils {
    /**
     * The request runs on an IO thread and is observed on the main thread, because
     * showUpdateDialog builds and shows an AlertDialog and so must run on the UI thread.
     */
    public static void checkUpdate(final BaseActivity act){
        //检测版本更新
        NetUtil.init().checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Update>(act){
                    @Override
                    protected void doAfter(Update update) {
                        showUpdateDialog(update, act);
                    }
                });

    }

    /**
     * Negative when a is older than b: "1.9" < "1.10" < "2"; a missing part counts as 0.
     */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        // The loop runs to the longer array's length, and the shorter side reads 0 past its end,
        // so "2.1" and "2.1.0" compare equal.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part is trimmed and parsed as an int, so a part such as "0-beta" throws
            // NumberFormatException instead of being compared.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0,
                    i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            // The first differing part decides: for "1.9" against "1.10", 9 < 10 gives a negative
            // result and later parts are never read.
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void showUpdateDialog(final Update up, final BaseActivity act){
        if (up == null) return;
        LogUtil.d(up.getVersionNo()+"","服务器版本号");
        // Versions are compared number by number, so "2.10.0" and "10.0.0" count as newer than
        // "2.1.0". A null version number throws here.
        if (compareVersion("2.1.0", up.getVersionNo()) < 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            // Not cancellable, so the back key does not close it; with a forced upgrade the
            // confirm button is the only way out.
            builder.setCancelable(false);
            if (!TextUtils.isEmpty(up.getUpgradeMessage()))builder.setMessage(up.getUpgradeMessage());
            else builder.setMessage("发现新版本"+up.getVersionNo()+",\n确定升级么？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    try {
                        Uri url = Uri.parse(up.getAppAddress());
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        intent2.setData(url);
                        act.startActivity(intent2);
                    }catch (Exception e){
                        Uri url = Uri.parse("https://"+up.getAppAddress());
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        intent2.setData(url);
                        act.startActivity(intent2);
                    }
                }
            });

            // Only the exact string "0" adds a close button; any other value, null included,
            // leaves the upgrade mandatory.
            if ("0".equals(up.getForceUpgrade())) {
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }

}
