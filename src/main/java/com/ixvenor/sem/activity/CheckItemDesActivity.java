/*
 * Shows the description rows of one check item: the name passed as "arg1" goes into tt, and the id
 * passed as "arg0" is sent with postCheckAttr. The response's list is handed to a BaseRvAdapter
 * whose rows show each row's name and content. The adapter built in initView must already be set
 * on des when the response reaches doAfter, because doAfter only swaps in the items.
 */
package com.ixvenor.sem.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItemDes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description of one check item: "arg0" is its id, "arg1" its name (shown in tt). The rows come
 * from postCheckAttr.
 */
public class CheckItemDesActivity extends BaseActivity {

    RecyclerView des;
    TextView tt;
    private BaseRvAdapter<CheckItemDes.Row> adpt;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_check_item_des);
    }

    @Override
    protected void initView() {
        initTitleBar("检查项说明");
        // Rows reuse the shared choose-row layout, so the binder shows its tel line for the
        // content and hides its checkbox.
        adpt = new BaseRvAdapter<CheckItemDes.Row>(this) {
            @Override
            protected int initLayout(int viewType) {
                return R.layout.item_base_choose;
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                TextView title = holder.getView(R.id.title);
                title.setText(items.get(position).getName());
                TextView tel = holder.getView(R.id.tel);
                // The tel line is made visible on every bind instead of relying on the layout's
                // default visibility.
                tel.setVisibility(View.VISIBLE);
                tel.setText(items.get(position).getContent());
                holder.getView(R.id.check).setVisibility(View.GONE);
            }
        };
        des.setAdapter(adpt);
        des.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        tt.setText(getIntent().getStringExtra("arg1"));
        // The request runs on the io scheduler and is observed on the main thread, so initItems
        // and its notifyDataSetChanged run on the UI thread.
        NetUtil.init().postCheckAttr(getIntent().getStringExtra("arg0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckItemDes>(this) {
                    @Override
                    protected void doAfter(CheckItemDes d) {
                        // A null response or a null list leaves the list empty and throws nothing.
                        if (d != null && d.getList() != null) {
                            // initItems keeps a reference to the response's list rather than a
                            // copy, then refreshes every row.
                            adpt.initItems(d.getList());
                        }
                    }
                });
    }

    @Override
    protected void initEvent() {
    }
}
