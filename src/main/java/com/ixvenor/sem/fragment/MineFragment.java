/*
 * Shows the user's own account screen and runs its actions. The shown profile depends on the MARK
 * preference, and resuming while logged in fetches item counts for three entries. The screen also
 * offers logout, a password change, cache clearing and three web pages. Logout asks the server
 * first, then wipes the locally stored identity and cached forms and tells the host listener to
 * leave. Cache clearing deletes data once and then animates a progress dialog to completion on a
 * timer.
 */
package com.ixvenor.sem.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.activity.PassWordReplaceActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.MyCount;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.view.BaseTitle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

/**
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends BaseFragment {


    /**
     * These fields are filled by MineFragment_ViewBinding. They hold views only between bind and
     * unbind.
     */
    @BindView(R.id.title)
    BaseTitle mTitle;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.part)
    TextView part;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.card)
    TextView card;
    @BindView(R.id.mine_info)
    RelativeLayout mine_info;
    @BindView(R.id.phone)
    TextView phone;

    @BindView(R.id.project)
    TextView project;
    @BindView(R.id.manager_team)
    TextView manager_team;
    @BindView(R.id.worker_team)
    TextView worker_team;



    /**
     * The logout request runs on the io scheduler and its result is handled on the main thread.
     * Local data is cleared only inside doAfter, so nothing is wiped unless BaseObserver passes a
     * result there.
     */
    @OnClick(R.id.exit_btn)
    void exit() {
        NetUtil.init().getLoginOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Empty>((BaseActivity) getActivity()) {
                    @Override
                    protected void doAfter(Empty empty) {
                        //清除推送相关
                        JPushInterface.deleteAlias(getActivity(), 0);
                        // The alias is removed first, with sequence number 0, and then push is
                        // stopped for this device.
                        JPushInterface.stopPush(getActivity());
                        // Resetting LOGIN makes onResume skip the count request from now on. The
                        // identity keys are also emptied so no stale user id or token stays
                        // behind.
                        BaseSpUtil.put("LOGIN", false);
                        BaseSpUtil.put("AuthorizationToken", "");
                        BaseSpUtil.put("USER", "");
                        BaseSpUtil.put("USERID", "");
                        // The three cached forms are replaced with the JSON of an empty FormQ
                        // rather than removed.
                        BaseSpUtil.put("cacheForm", JSON.toJSON(new FormQ()));
                        BaseSpUtil.put("cacheTicket", JSON.toJSON(new FormQ()));
                        BaseSpUtil.put("cacheNB", JSON.toJSON(new FormQ()));

                        // mListener may be null when the host registered none. In that case the
                        // local logout still happens, but the host gets no exit signal.
                        if (mListener != null) {
                            mListener.onFragmentInteraction(Uri.parse("app://exit"));
                        }
                    }
                });
    }

    @OnClick(R.id.modify_pwd)
    void modify_pwd() {
        // The stored ACCOUNT value is handed to the password screen.
        startActivity(PassWordReplaceActivity.class, BaseSpUtil.getString("ACCOUNT"));
    }

    @OnClick(R.id.clear)
    void clear() {
        // Only the positive button starts clearShow. Both buttons dismiss the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("清除缓存？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearShow();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * The real deletion happens once, in onSubscribe, while the new dialog's progress is still 0.
     * After that each 300 ms tick only moves the bar. repeat(50) allows at most 50 ticks. From 0,
     * each tick adds 3 to 12, so reaching 90 takes 8 to 30 ticks. One more tick sets 100 and a
     * further tick dismisses, so the run finishes well inside 50 ticks.
     */
    void clearShow() {
        final ProgressDialog bar = new ProgressDialog(getActivity());
        bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        bar.setCanceledOnTouchOutside(false);
        bar.setTitle("缓存清理");
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .repeat(50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        int progress = bar.getProgress();
                        if (progress == 0){
                            bar.show();
                            BaseSpUtil.put("offline_base_data_load",false);
                            // This deletes the database named sem and the database named by the
                            // stored ALIAS.
                            LitePal.deleteDatabase("sem");
                            LitePal.deleteDatabase(BaseSpUtil.getString("ALIAS"));
                            // This empties the preferences file named after the logged-in ACCOUNT.
                            getActivity().getSharedPreferences(BaseSpUtil.getString("ACCOUNT"), Context.MODE_PRIVATE).edit().clear().apply();

                        }
                        if (progress >= 100) {
                            d.dispose();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        int progress = bar.getProgress();
                        if (progress < 90) {
                            // The random step is added before the cast truncates. For example,
                            // progress 85 plus 3.0 to 12.99 gives 88 to 97.
                            int speed = (int) (progress + Math.random() * 10 + 3);
                            bar.setProgress(speed);
                            bar.setMessage(String.valueOf(speed));
                        } else if(progress>=100)
                        {
                            bar.setProgress(100);
                            bar.setMessage("完成");
                            bar.setTitle("清理完成");
                            if (bar.isShowing()) {
                                toast("清理完成");
                            }
                            bar.dismiss();
                        } else{
                            bar.setProgress(100);
                            bar.setMessage("完成");
                            bar.setTitle("清理完成");
                        }
                    }

                    // Errors and completion are ignored, so the dialog stays in whatever state the
                    // last tick left.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick(R.id.project)
    void project() {
        // The page choice travels only through the static Web.webUrl. It must therefore be
        // assigned before the activity is started.
        Web.webUrl = "http://app.example/app/#/projects/project";
        startActivity(WebViewActivity.class);
    }

    @OnClick(R.id.manager_team)
    void manager_team() {
        Web.webUrl = "http://app.example/app/#/projects/team-lead";
        startActivity(WebViewActivity.class);
    }

    @OnClick(R.id.worker_team)
    void worker_team() {
        Web.webUrl = "http://app.example/app/#/projects/team-exec";
        startActivity(WebViewActivity.class);
    }


    /**
     * The fragment takes no arguments, so no Bundle is attached.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_mine, inflater, container);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initData() {
        // This sets the title text to black on a white background.
        mTitle.getTitleText().setText("我的");
        mTitle.setBackgroundColor(Color.WHITE);
        mTitle.getTitleText().setTextColor(Color.parseColor("#000000"));
    }

    @Override
    protected void initEvent() {
        // For MARK SA, the profile block is shown and the phone is hidden. The team entries are
        // shown only when USERTYPE is 0 or 1. For MARK EM, the profile block is hidden, the phone
        // is shown, and the company view shows NAME. Any other MARK leaves the views as inflated.
        if (BaseSpUtil.getString("MARK").equals("SA")) {
            mine_info.setVisibility(View.VISIBLE);
            phone.setVisibility(View.GONE);
            company.setText(BaseSpUtil.getString("COMPANY"));
            part.setText(BaseSpUtil.getString("PART"));
            address.setText(BaseSpUtil.getString("ADDRESS"));
            card.setText(BaseSpUtil.getString("CARD"));
            // The constant is placed first in equals, so a missing USERTYPE simply hides the team
            // entries.
            if("0".equals(BaseSpUtil.getString("USERTYPE"))
                    ||"1".equals(BaseSpUtil.getString("USERTYPE")))
            {
                manager_team.setVisibility(View.VISIBLE);
                worker_team.setVisibility(View.VISIBLE);
            }else{
                manager_team.setVisibility(View.GONE);
                worker_team.setVisibility(View.GONE);
            }
        }
        if (BaseSpUtil.getString("MARK").equals("EM")) {
            mine_info.setVisibility(View.GONE);
            phone.setVisibility(View.VISIBLE);
            phone.setText(BaseSpUtil.getString("PHONE"));
            company.setText(BaseSpUtil.getString("NAME"));
            manager_team.setVisibility(View.GONE);
            worker_team.setVisibility(View.GONE);
        }
    }

    /**
     * This lets other code re-apply the preference-driven layout of initEvent.
     */
    public void initUI() {
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no login there is no USERID to ask about, so the entries keep their current labels.
        if (!BaseSpUtil.getBoolean("LOGIN")) return;
        //获取我关注的项目，管理团队，施工团队个数
         NetUtil.init().getMyCount(BaseSpUtil.getString("USERID")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyCount>((BaseActivity)getActivity(),false) {

                    @Override
                    protected void doAfter(MyCount c) {
                        String projectCount = c.getProjectCount();
                        // An empty count leaves the plain label. Otherwise the count is appended
                        // in parentheses, so a projectCount of 3 gives 我的项目(3).
                        if(empty(projectCount))
                        {
                            project.setText("我的项目");
                        }else{
                            project.setText("我的项目("+projectCount+")");
                        }
                        String teamCount = c.getTeamCount();
                        if(empty(teamCount))
                        {
                            manager_team.setText("管理团队");
                        }else{
                            manager_team.setText("管理团队("+teamCount+")");
                        }
                        String memberCount = c.getMemberCount();
                        if(empty(memberCount))
                        {
                            worker_team.setText("施工团队");
                        }else{
                            worker_team.setText("施工团队("+memberCount+")");
                        }

                    }
                });
    }
}
