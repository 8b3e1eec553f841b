/*
 * Runs the login screen. The user picks an outside (SA) or inside (EM) entrance, then types an
 * account, a password and a four-letter picture code drawn on the device. login_btn checks the
 * fields and the code locally, then sends the request for the selected entrance. On a successful
 * response, the handler writes the token, user id and role data through BaseSpUtil, registers the
 * user id as the push alias and switches LitePal to a database named after that id. It then posts
 * a LoginEvent and closes the screen.
 */
package com.ixvenor.sem.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.LoginEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.LoginEM;
import com.ixvenor.sem.model.LoginQ;
import com.ixvenor.sem.model.LoginSA;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.entrance_outside)
    TextView entrance_outside;
    @BindView(R.id.entrance_inside)
    TextView entrance_inside;
    @BindView(R.id.img_code)
    ImageView img_code;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.code)
    EditText code;

    /**
     * Letters of the picture code currently shown, set by initImgCode; login_btn compares the
     * typed code against this value.
     */
    private String codes;

    @OnClick(R.id.forgot)
    void forgot(){
        startActivity(ForgotPwdActivity.class);
    }

    @OnClick(R.id.logo)
    void logo(){
        if ("release".equals("qa")){
            account.setText("admin");
            password.setText("PASSWORD_PLACEHOLDER");
            code.setText(codes);
        }
    }

    @OnClick(R.id.close)
    void close() {
        this.finish();
    }

    @OnClick(R.id.entrance_outside)
    void entrance_outside() {
        // login_btn reads this selection state to choose between initSALogin and initEMLogin. MARK
        // records the same choice and is later copied into the stored user JSON.
        entrance_outside.setSelected(true);
        entrance_inside.setSelected(false);
        BaseSpUtil.put("MARK", "SA");
    }

    @OnClick(R.id.entrance_inside)
    void entrance_inside() {
        entrance_outside.setSelected(false);
        entrance_inside.setSelected(true);
        BaseSpUtil.put("MARK", "EM");
    }

    @OnClick(R.id.img_code)
    void img_code() {
        initImgCode();
    }

    @OnClick(R.id.login_btn)
    void login_btn() {
        // Checks run in order: account, password, code, then code match. Each failure shows one
        // prompt and returns, so nothing is sent until all checks pass.
        if (empty(text(account))) {
            toast("请输入账户");
            return;
        }
        if (empty(text(password))) {
            toast("请输入密码");
            return;
        }
        if (empty(text(code))) {
            toast("请输入验证码");
            return;
        }
        // The comparison ignores case, so for a drawn "kqzb" typing "KQZB" passes. An empty codes
        // value always fails.
        if (empty(codes) || !codes.equalsIgnoreCase(text(code))) {
            toast("验证码错误");
            return;
        }
        // USERID is cleared before either request starts; only the success handlers below write it
        // again.
        BaseSpUtil.put("USERID","");
        if (entrance_outside.isSelected()) {
            initSALogin();
        }else{
            initEMLogin();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        new MyThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    class MyThread extends Thread {
        public MyThread(Runnable runnable) {
        }
    }

    /**
     * 外部登录
     */
    private void initSALogin() {
        // Both entrances build the same request body; only the endpoint differs (postSALogin
        // versus postEMLogin).
        LoginQ loginQ = new LoginQ();
        loginQ.setLoginName(text(account));
        loginQ.setPassword(text(password));
        loginQ.setImgCode(text(code));
        NetUtil.init().postSALogin(loginQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginSA>(this) {
                    @Override
                    protected void doAfter(LoginSA loginSA) {
                        dismissLoadingDialog();
                        try {
                            BaseSpUtil.put("ACCOUNT", text(account));
                            BaseSpUtil.put("LOGIN", true);
                            BaseSpUtil.put("AuthorizationToken", loginSA.getToken());
                            // USERTYPE is stored before the COMPANY choices below read it back.
                            // Type "0" takes COMPANY from the home info's FnameL2, and any other
                            // type takes it from the supplier user's Fcallname.
                            BaseSpUtil.put("USERTYPE", loginSA.getSupplierUserInfo().getUserType());
                            BaseSpUtil.put("USERID", loginSA.getSupplierUserInfo().getId());
                            if (loginSA.getHomeInfo()!=null){
                                if (BaseSpUtil.getString("USERTYPE").equals("0"))
                                    BaseSpUtil.put("COMPANY",loginSA.getHomeInfo().getFnameL2());
                                BaseSpUtil.put("PART",loginSA.getHomeInfo().getFsuppliertypeName());
                                BaseSpUtil.put("ADDRESS",loginSA.getHomeInfo().getCfcompanyaddres());
                                BaseSpUtil.put("CARD",loginSA.getHomeInfo().getFbusinessnum());
                            }else {
                                BaseSpUtil.put("PART","");
                                BaseSpUtil.put("ADDRESS","");
                                BaseSpUtil.put("CARD","");
                            }
                            if (loginSA.getSupplierUserInfo() != null) {
                                if (!BaseSpUtil.getString("USERTYPE").equals("0"))
                                    BaseSpUtil.put("COMPANY", loginSA.getSupplierUserInfo().getFcallname());
                                BaseSpUtil.put("STOCK", loginSA.getSupplierUserInfo().getFusersupplier());
                            }else{
                                BaseSpUtil.put("STOCK","");
                            }
                            // Serializes the whole response with Gson and keeps only its
                            // supplierUserInfo object, adding token and mark, as the USER entry.
                            Gson gson = new Gson();
                            String str = gson.toJson(loginSA);
                            JSONObject userInfo =  new JSONObject(str).getJSONObject("supplierUserInfo");
                            userInfo.put("token", loginSA.getToken());
                            userInfo.put("mark", BaseSpUtil.getString("MARK"));
                            BaseSpUtil.put("USER", userInfo.toString());
                            String alias=loginSA.getSupplierUserInfo().getId();
                            //用用户id作为推送别名
                            JPushInterface.setAlias(LoginActivity.this ,0 ,alias);
                            LogUtil.d(alias,"alias");
                            BaseSpUtil.put("ALIAS",alias);
                            // LitePalDB.fromDefault builds a copy of the default LitePal
                            // configuration with the alias as the database name, and LitePal.use
                            // switches to it, so each user id gets its own local database.
                            LitePalDB spalite = LitePalDB.fromDefault(alias);
                            LitePal.use(spalite);
                            // This path closes the screen first and then posts LoginEvent, with no
                            // delay.
                            finish();
                            EventBus.getDefault().post(new LoginEvent());
                        } catch (Exception e) {
                            LogUtil.e("get json error");
                            BaseSpUtil.put("LOGIN", false);
                            toast("登录失败");
                        }
                    }
                });
    }

    /**
     * 内部登录
     */
    private void initEMLogin() {
        // The password must be at least 8 characters of letters and digits only, with at least one
        // of each. "abc12345" passes, while "12345678", "abcdefgh" and "abc-1234" fail and send
        // the user to PassWordReplaceActivity with the account instead of logging in.
        if ( !text(password).matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,}$")) {
            toast("密码过于简单");
            startActivity(PassWordReplaceActivity.class,text(account));
            return;
        }
        LoginQ loginQ = new LoginQ();
        loginQ.setLoginName(text(account));
        loginQ.setPassword(text(password));
        loginQ.setImgCode(text(code));
        NetUtil.init().postEMLogin(loginQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginEM>(this) {
                    @Override
                    protected void doAfter(LoginEM loginEM) {
                        try {
                            // Every inside login sets the user type to "9" before it is stored,
                            // overriding whatever the response held.
                            loginEM.setUserType("9");
                            BaseSpUtil.put("ACCOUNT", text(account));
                            //成功登录
                            BaseSpUtil.put("LOGIN", true);
                            BaseSpUtil.put("AuthorizationToken", loginEM.getToken());
                            BaseSpUtil.put("PHONE",loginEM.getPhone());
                            BaseSpUtil.put("NAME",loginEM.getName());
                            BaseSpUtil.put("USERTYPE", loginEM.getUserType());
                            BaseSpUtil.put("USERID", loginEM.getId());
                            //内部仓库经理权限 true 有权限 false 没有权限 空则都不是仓库经理
                            BaseSpUtil.put("TICKET_MANAGER",empty(loginEM.getIsGoodsManage())?"":loginEM.getIsGoodsManage());
                            //内部权限设置 true 有
                            BaseSpUtil.put("TICKET_QUANXIAN",loginEM.getIsFineEnter());
                            //作废权限
                            List<String> isCancel = loginEM.getIsCancel();
                            //没有权限  列表为空
                            if (isCancel!=null&&isCancel.size()>0){
                                // isCancel codes map to void rights: "0" sets ZF_FORM and "1" sets
                                // ZF_TICKET. For example, ["1"] gives ZF_FORM false and ZF_TICKET
                                // true; a null or empty list leaves both false.
                                BaseSpUtil.put("ZF_FORM",isCancel.contains("0"));
                                BaseSpUtil.put("ZF_TICKET",isCancel.contains("1"));
                            }else {
                                //FORM 申请表  TICKET提货表
                                BaseSpUtil.put("ZF_FORM",false);
                                BaseSpUtil.put("ZF_TICKET",false);
                            }
                            Gson gson = new Gson();
                            String str = gson.toJson(loginEM);
                            // Unlike the outside path, the whole response object becomes the USER
                            // entry, not a nested part of it.
                            JSONObject userInfo =  new JSONObject(str);
                            userInfo.put("token", loginEM.getToken());
                            userInfo.put("mark", BaseSpUtil.getString("MARK"));
                            BaseSpUtil.put("USER", userInfo.toString());
                            //用id当做别名
                            String alias = loginEM.getId();
                            JPushInterface.setAlias(LoginActivity.this ,0 ,alias);
                            LogUtil.d(alias,"alias");
                            BaseSpUtil.put("ALIAS",alias);
                            LitePalDB spalite = LitePalDB.fromDefault(alias);
                            LitePal.use(spalite);
                            // Posts LoginEvent and then finishes, after a 100 ms delay on a new
                            // Handler; the outside path instead finishes first with no delay.
                            mHandler = new Handler();
                           mHandler.postDelayed(new Runnable(){
                                                public void run(){

                                                    EventBus.getDefault().post(new LoginEvent());
                                                    finish();
                                                }
                                            },100);
                        } catch (Exception e) {
                            LogUtil.e("get json error");
                        }
                    }
                });
    }




    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        // Going through performClick runs entrance_outside(), so the screen opens with the outside
        // entrance selected and MARK set to SA.
        entrance_outside.performClick();
    }

    @Override
    protected void initData() {
        // initEMLogin replaces this handler with a new one on a successful inside login.
        mHandler = new Handler();
    }

    @Override
    protected void initEvent() {
        // Draws the first picture code; later codes come from taps on img_code.
        img_code();
    }

    /**
     * 初始化验证码图片
     */
    private void initImgCode() {
        //定义图形验证码的长和宽
        int len = 4;
        // A 400 by 160 bitmap holds the 4 letters, drawn at text size 100.
        int width = 400;
        int height = 160;

        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(100);
        p.setAntiAlias(true);
        String[] str = new String[len];
        for (int i = 0; i < len; i++) {
            // Each colour channel is a random int from 0 to 254, because Math.random() is below 1,
            // so every letter gets its own colour.
            p.setColor(Color.rgb(Integer.parseInt(String.valueOf((int) (Math.random() * 255))), Integer.parseInt(String.valueOf((int) (Math.random() * 255))), Integer.parseInt(String.valueOf((int) (Math.random() * 255)))));
            // Values 97 to 122 give one lowercase letter from 'a' to 'z'.
            int num = (int) (Math.random() * 26 + 97);
            str[i] = String.valueOf((char) num);
            // Letters sit on baseline y = 130, at x = 50, 140, 230 and 320 for i = 0 to 3.
            canvas.drawText(str[i], i * 90 + 50, 130, p);
            // Each letter is followed by two noise lines, each in a fresh random colour with
            // random endpoints inside the bitmap, giving 8 lines in all.
            p.setColor(Color.rgb(Integer.parseInt(String.valueOf((int) (Math.random() * 255))), Integer.parseInt(String.valueOf((int) (Math.random() * 255))), Integer.parseInt(String.valueOf((int) (Math.random() * 255)))));
            float arg1 = Float.parseFloat(String.valueOf(Math.random() * width));
            float arg2 = Float.parseFloat(String.valueOf(Math.random() * height));
            float arg3 = Float.parseFloat(String.valueOf(Math.random() * width));
            float arg4 = Float.parseFloat(String.valueOf(Math.random() * height));
            canvas.drawLine(arg1, arg2, arg3, arg4, p);
            p.setColor(Color.rgb(Integer.parseInt(String.valueOf((int) (Math.random() * 255))), Integer.parseInt(String.valueOf((int) (Math.random() * 255))), Integer.parseInt(String.valueOf((int) (Math.random() * 255)))));
            arg1 = Float.parseFloat(String.valueOf(Math.random() * width));
            arg2 = Float.parseFloat(String.valueOf(Math.random() * height));
            arg3 = Float.parseFloat(String.valueOf(Math.random() * width));
            arg4 = Float.parseFloat(String.valueOf(Math.random() * height));
            canvas.drawLine(arg1, arg2, arg3, arg4, p);
        }
        canvas.save();
        canvas.restore();
        img_code.setImageBitmap(bp);

        StringBuilder stringBuilder = new StringBuilder();

        for (String value : str) {
            stringBuilder.append(value);
        }
        // codes is replaced only after the new image is set, joining the four letters in drawing
        // order.
        codes = stringBuilder.toString();

    }
}
