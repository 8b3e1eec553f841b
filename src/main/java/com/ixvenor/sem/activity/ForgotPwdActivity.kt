/*
 * Runs a password-reset screen in two steps: getCode sends the login name and phone number to
 * request an SMS code, then confirm sends them again with the entered code. Both methods check the
 * fields first and stop at the first failure with a toast. Each request runs on the io scheduler,
 * and its success callback runs on the main thread.
 */
package com.ixvenor.sem.activity

import android.os.Handler
import android.view.View
import android.widget.EditText

import com.ixvenor.sem.BaseActivity
import com.ixvenor.sem.R
import com.ixvenor.sem.http.BaseObserver
import com.ixvenor.sem.http.NetUtil
import com.ixvenor.sem.model.CodeQ
import com.ixvenor.sem.model.Empty
import com.ixvenor.sem.util.SystemUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgotPwdActivity: BaseActivity(){

    override fun initLayout() { setContentView(R.layout.activity_forgot_pwd) }

    override fun initView() { initTitleBar("忘记密码") }

    override fun initData() {}

    override fun initEvent() {}

    /**
     * The view passed in also acts as the resend lock, because its enabled flag is cleared only
     * after a successful request.
     */
    fun getCode(v: View){
        if(text(findViewById<EditText>(R.id.account)).isEmpty()) { toast("请输入登陆名"); return }
        if(text(findViewById<EditText>(R.id.tel)).isEmpty()) { toast("请输入手机号码"); return }
        if(!SystemUtil.checkPhoneNum(text(findViewById<EditText>(R.id.tel)))) { toast("手机号码格式不正确"); return }
        if(!v.isEnabled) { toast("验证码已发送，请稍后再试..."); return }
        NetUtil.init().postIdentifyCode(CodeQ(text(findViewById<EditText>(R.id.account)), text(findViewById<EditText>(R.id.tel))))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Empty>(this, false) { override fun doAfter(t: Empty) {
                    toast("验证码发送成功")
                    // Block resending the code for 10 seconds
                    v.isEnabled = false
                    // The no-argument Handler binds to the current thread's looper, which is the
                    // main thread here because of observeOn.
                    Handler().postDelayed({v.isEnabled = true}, 10000)
                }})
    }

    /**
     * Repeats getCode's checks, adds a non-empty code check, and sends the three-argument CodeQ.
     */
    fun confirm(v: View){
        if(text(findViewById<EditText>(R.id.account)).isEmpty()) { toast("请输入登陆名"); return }
        if(text(findViewById<EditText>(R.id.tel)).isEmpty()) { toast("请输入手机号码"); return }
        if(!SystemUtil.checkPhoneNum(text(findViewById<EditText>(R.id.tel)))) { toast("手机号码格式不正确"); return }
        if(text(findViewById<EditText>(R.id.code)).isEmpty()) { toast("请输入手机验证码"); return }
        NetUtil.init().postForgetPwd(CodeQ(text(findViewById<EditText>(R.id.account)), text(findViewById<EditText>(R.id.tel)), text(findViewById<EditText>(R.id.code))))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Empty>(this, false) { override fun doAfter(t: Empty) {
                    toast("提交之后您将收到一条短信，请使用短信中的密码登陆")
                    // The screen closes only after success.
                    finish()
                }})
    }
}
