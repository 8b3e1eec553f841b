/*
 * Gives every screen one fixed setup sequence and a set of shared helpers. onCreate runs
 * beforeCreate, super.onCreate, beforeLayout, initLayout, initBase, initView, initData and
 * initEvent, so subclasses only supply the layout, views, data and listeners. The helpers launch
 * activities with positional extras, show toasts, read trimmed text and prompt for login.
 * showProcessDialog and closeProcessDialog share processDialogNum, so overlapping tasks keep one
 * progress dialog up until the last one closes. onDestroy dismisses that dialog and drops pending
 * mHandler work.
 */
package com.ixvenor.sem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixvenor.sem.activity.LoginActivity;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.view.BaseTitle;
import com.ixvenor.sem.view.ProcessDialog;

import java.io.Serializable;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Points at this activity; startActivity and the toast helpers use it as their Context.
     */
    public Context context = this;
    public Handler mHandler;
    protected BaseTitle mTitle;
    protected Intent i;
    protected ProcessDialog processDialog;
    /**
     * Counts showProcessDialog calls not yet matched by closeProcessDialog; closeProcessDialog
     * resets it to zero whenever it would fall to zero or below.
     */
    private int processDialogNum;
    /**
     * Kept between calls so checkLogin can tell whether a prompt is already on screen and not open
     * a second one.
     */
    private AlertDialog loginPreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so an override must not rely on anything that super.onCreate
        // sets up.
        beforeCreate();
        super.onCreate(savedInstanceState);
        beforeLayout();
        initLayout();
        // ButterKnife looks views up in the current content view, so binding runs after initLayout
        // and before initView, where subclasses first use bound fields.
        initBase();
        initView();
        initData();
        initEvent();
    }

    protected void beforeCreate() {
        getWindow().setStatusBarColor(Color.WHITE);
        // The light status bar flag draws dark icons, so they stay visible on the white bar set
        // above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected abstract void initLayout();

    /**
     * 在initLayout之前调用
     */
    protected void beforeLayout() {

    }

    /**
     * 初始化基础信息（包含如果使用butterknife的情况下）
     */
    protected void initBase() {
        ButterKnife.bind(this);
    }

    /**
     * 初始化TitleBar
     *
     * @param s    title的内容
     * @param open 是否显示返回按钮 默认为true
     */
    protected void initTitleBar(String s, Boolean... open) {
        // The layout must contain a BaseTitle with id title. With no flag or true the back button
        // is shown; initTitleBar("X", false) leaves it hidden.
        mTitle = findViewById(R.id.title);
        mTitle.getTitleText().setText(s);
        mTitle.getTitleText().setTextColor(Color.BLACK);
        if (open.length == 0 || open[0]) {
            mTitle.getLeftText().setBackgroundResource(R.drawable.ic_back);
            mTitle.setLeftFinishListener(this);
        }
    }

    /**
     * View相关的设置
     */
    protected abstract void initView();

    /**
     * 数据访问相关设置
     */
    protected abstract void initData();

    /**
     * 控件监听事件
     */
    protected abstract void initEvent();

    /**
     * 启动Activity
     *
     * @param clazz Activity的类
     * @param args  传递参数
     */
    public void startActivity(Class clazz, Object... args) {
        // Each argument becomes an extra named by its position. startActivity(A.class, "id", true,
        // 5) puts arg0="id", arg1=true and arg2=5, which the target reads with getStringExtra,
        // getBooleanExtra and getIntExtra. Any other type is cast to Serializable, so an argument
        // that is not Serializable throws ClassCastException.
        Intent i = new Intent(context, clazz);
        // args is null only when a caller passes an explicit null array; no extras are added then.
        if (args != null) {
            int index = 0;
            for (Object arg : args) {
                if (arg instanceof String) {
                    i.putExtra("arg" + index++, (String) arg);
                } else if (arg instanceof Boolean) {
                    i.putExtra("arg" + index++, ((Boolean) arg).booleanValue());
                } else if (arg instanceof Integer) {
                    i.putExtra("arg" + index++, ((Integer) arg).intValue());
                } else {
                    i.putExtra("arg" + index++, (Serializable) arg);
                }
            }
        }
        startActivity(i);
    }

    /**
     * 显示toast
     *
     * @param s
     */
    public void toast(String s) {
        android.widget.Toast.makeText(context, s, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示toast
     *
     * @param resource 显示的内容字符串的资源文件ID
     */
    public void toast(int resource) {
        android.widget.Toast.makeText(context, resource, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断字符串是否为空
     *
     * @param text
     * @return
     */
    public boolean empty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 判断字符串是否相等
     *
     * @param text1
     * @param text2
     * @return
     */
    protected boolean equals(String text1, String text2) {
        return TextUtils.equals(text1, text2);
    }

    /**
     * 返回TextView中的内容
     *
     * @param text
     * @return
     */
    protected String text(TextView text) {
        return text.getText().toString().trim();
    }

    /**
     * 返回EditText中的内容
     *
     * @param edit
     * @return
     */
    protected String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    public boolean checkLogin() {
        boolean login = (boolean) BaseSpUtil.getBoolean("LOGIN");
        if (login) {
            return true;
        } else {
            // A prompt already on screen makes this return false at once, without building a
            // second dialog.
            if (loginPreDialog != null) {
                if (loginPreDialog.isShowing()) {
                    return false;
                }
            }
            // When no prompt is showing, a new dialog and its listeners are built on every call.
            View view = LayoutInflater.from(this).inflate(R.layout.dig_login, null);
            loginPreDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                    .setView(view)
                    .create();
            view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens LoginActivity with no extras, then closes the prompt.
                    startActivity(LoginActivity.class);
                    loginPreDialog.dismiss();
                }
            });
            view.findViewById(R.id.wait).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginPreDialog.dismiss();
                }
            });
            loginPreDialog.show();
            // The dialog does not block, so the caller gets false right away and must stop its
            // action; the user has to retry after logging in.
            return false;
        }
    }

    public void showProcessDialog() {
        try {
            // The count goes up before the dialog is created or shown. If either step throws, the
            // error is only logged and the count stays raised.
            processDialogNum++;
            if (processDialog == null) {
                processDialog = new ProcessDialog(context);
            }
            // Later calls find the dialog already showing, so nested calls still show a single
            // dialog.
            if (!processDialog.isShowing())
                processDialog.show();
        } catch (Exception e) {
            Log.d("2020", "dialog show error");
        }

    }

    public void closeProcessDialog() {
        try {
            // Example: show, show, close leaves 1 and the dialog stays up; the next close reaches
            // 0 and dismisses it; an extra close gives -1, which is set back to 0.
            processDialogNum--;
            if (processDialog != null) {
                if (processDialogNum <= 0) {
                    processDialogNum = 0;
                    processDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.d("2020", "dialog close error");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing and resets the count before the window goes
        // away.
        if (processDialog != null && processDialog.isShowing()) {
            processDialogNum = 0;
            processDialog.dismiss();
        }
        super.onDestroy();
        // A null argument removes every pending callback and message of this handler, so none run
        // after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
