/*
 * Changes the user's password from three fields: old, new and the new one repeated. confirm checks
 * them in order, stopping at the first empty field or a mismatch, then calls one of two endpoints
 * chosen by the stored MARK, and on success shows a toast and closes the screen.
 */
package com.ixvenor.sem.activity;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.ModifyPwdQ;
import com.ixvenor.sem.util.BaseSpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PassWordReplaceActivity extends BaseActivity {


    @BindView(R.id.old)
    EditText old;
    @BindView(R.id.nw)
    EditText nw;
    @BindView(R.id.nw2)
    EditText nw2;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pass_word_replace);
    }

    @Override
    protected void initView() {
        initTitleBar("修改密码");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Checks run in field order, so only the first problem is reported.
        if (empty(text(old))) {
            toast(R.string.hint_old_pwd);
            return;
        }
        if (empty(text(nw))) {
            toast(R.string.hint_new_pwd);
            return;
        }
        if (empty(text(nw2))) {
            toast(R.string.hint_new_pwd2);
            return;
        }
        if (!text(nw).equals(text(nw2))) {
            toast("两次输入的密码不一致");
            return;
        }
        ModifyPwdQ q = new ModifyPwdQ();
        // MARK "SA" sends ACCOUNT as the login name to getModifyPwd and skips the strength rule;
        // any other mark goes to getUpdatePwdEM.
        if ("SA".equals(BaseSpUtil.getString("MARK"))) {
            q.setLoginName(BaseSpUtil.getString("ACCOUNT"));
            q.setOldPassword(text(old));
            q.setNewPassword(text(nw));
            NetUtil.init().getModifyPwd(q).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Empty>(this) {
                        @Override
                        protected void doAfter(Empty empty) {
                            toast("密码修改完成");
                            finish();
                        }
                    });
        } else {
            // at least 8 characters, must mix digits and letters
            if (!text(nw).matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,}$")) {
                // For example abc12345 passes, while 12345678 (digits only), abcdefgh (letters
                // only), abc123 (too short) and abc_1234 (underscore) all land here.
                toast("需8位以上,数字+字母组合");
                return;
            }
            // The user is named by the stored USERID if present, else by the arg0 extra as user
            // name; if both are empty neither is set and the request goes without one.
            String id = BaseSpUtil.getString("USERID");
            if (!empty(id)) {
                q.setUserId(id);
            } else {
                String account = getIntent().getStringExtra("arg0");
                if (!empty(account)) {
                    q.setUserName(account);
                }
            }
            q.setOldPassword(text(old));
            q.setNewPassword(text(nw));
            NetUtil.init().getUpdatePwdEM(q).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Empty>(this) {
                        @Override
                        protected void doAfter(Empty empty) {
                            toast("密码修改完成");
                            finish();
                        }
                    });
        }
    }
}
