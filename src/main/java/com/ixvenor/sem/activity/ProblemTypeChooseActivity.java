/*
 * Lists problem types for the stored user to pick one. initData loads the list for USERID and
 * hands it to the adapter built in initRvList; tapping a row posts a ChooseEvent carrying that
 * item and the screen's id on EventBus, then closes the screen. The search box is hidden.
 */
package com.ixvenor.sem.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.util.BaseSpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProblemTypeChooseActivity extends BaseChooseActivity<CheckItem> {


    @Override
    public void initRvList() {
        baseAdpt = new BaseRvAdapter<CheckItem>(this) {
            @Override
            public int initLayout(int viewType) {
                return R.layout.item_base_choose;
            }

            @Override
            public void onBindViewHolder(final BaseHolder holder, final int position) {
                RelativeLayout h = holder.getView(R.id.holder);
                TextView title = holder.getView(R.id.title);
                title.setText(ProblemTypeChooseActivity.this.datas.get(position).getCheckName());
                // The check mark stays hidden because a tap picks the row and closes the screen at
                // once.
                holder.getView(R.id.check).setVisibility(View.GONE);
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is read at click time with getAdapterPosition rather than the
                        // bound position, so the item matches the row's current place in the list.
                        EventBus.getDefault().post(new ChooseEvent<>(ProblemTypeChooseActivity.this.datas.get(holder.getAdapterPosition()), ProblemTypeChooseActivity.this.id));
                        finish();
                    }
                });

            }
        };
        rv.setAdapter(baseAdpt);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        NetUtil.init().postUserCheckList(BaseSpUtil.getString("USERID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<CheckItem>(this){

                    @Override
                    protected void doAfter(List<CheckItem> datas) {
                        // A null or empty reply leaves the old list and adapter untouched.
                        if(datas!=null&&datas.size()>0){
                            ProblemTypeChooseActivity.this.datas = datas;
                            // Only the first item's flevel is stored, under CHECK_LEVEL via
                            // BaseSpUtil.
                            BaseSpUtil.put("CHECK_LEVEL",ProblemTypeChooseActivity.this.datas.get(0).getFlevel());
                            baseAdpt.initItems(ProblemTypeChooseActivity.this.datas);
                        }
                    }
                });
    }

    @Override
    protected void initEvent() {
        search_demo.setVisibility(View.GONE);
    }

    @Override
    protected String getMyTitle() {
        return "选择问题类型";
    }
}
