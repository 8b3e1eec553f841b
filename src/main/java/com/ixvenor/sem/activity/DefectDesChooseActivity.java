/*
 * Lists the problem descriptions for the check project held in defectInsertQ. Offline they come
 * from LitePal rows with a matching checkId, and online from postDefectDes. Tapping one posts it
 * as a ChooseEvent and closes the screen. The search box is hidden because this list is never
 * filtered.
 */
package com.ixvenor.sem.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.ProblemDescribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class DefectDesChooseActivity extends BaseChooseActivity<ProblemDescribe> {

    @Override
    public void initRvList() {
        baseAdpt = new BaseRvAdapter<ProblemDescribe>(this) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {

                RelativeLayout h = holder.getView(R.id.holder);
                RadioButton check = holder.getView(R.id.check);
                // The radio button is hidden because a choice is made by tapping the row.
                check.setVisibility(View.GONE);
                TextView title = holder.getView(R.id.title);
                title.setText(datas.get(position).getQuestionDescription());
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen description goes out on EventBus before finish, so
                        // subscribers receive it while this screen closes.
                        ChooseEvent<ProblemDescribe> event = new ChooseEvent<>(datas.get(position));
                        EventBus.getDefault().post(event);
                        finish();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_base_choose;
            }
        };
        rv.setAdapter(baseAdpt);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        if (offline) {
            datas = LitePal.where("checkId = ?", defectInsertQ.getCheckProjectId()).find(ProblemDescribe.class);
            // A null result becomes an empty list, so the adapter and the row click handlers
            // always index into a list.
            if (datas == null) {
                datas = new ArrayList<>();
            }
            baseAdpt.initItems(datas);
            return;
        }

        NetUtil.init().postDefectDes(defectInsertQ.getCheckProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<ProblemDescribe>(this) {
                    @Override
                    protected void doAfter(List<ProblemDescribe> t) {
                        // The network result replaces the list, with the same null-to-empty rule
                        // as the offline path.
                        datas = t;
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        baseAdpt.initItems(datas);
                    }
                });
    }

    @Override
    protected void initEvent() {
        // Hides the search box, since initData filters by project only and never reads the search
        // text.
        search_demo.setVisibility(View.GONE);
    }

    @Override
    protected String getMyTitle() {
        return "选择问题描述";
    }
}
