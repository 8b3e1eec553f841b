/*
 * Lists the rectification units (ZGDW) for the current project and lets the user pick one of them.
 * Tapping a row posts the choice on EventBus and closes the screen. In offline mode the rows come
 * from the local LitePal database, filtered by the search text and extended with the associated
 * project's units. Online, they come from a single large page requested from the server. Both
 * paths hand the result to baseAdpt through initItems, so the adapter must already be set up by
 * initRvList.
 */
package com.ixvenor.sem.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.VerifyUnit;
import com.ixvenor.sem.model.VerifyUnitQ;
import com.ixvenor.sem.model.ZGDW;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class VerifyUnitChooseActivity extends BaseChooseActivity<ZGDW> {


    @Override
    public void initRvList() {
        // Each row shows the unit name as its title and the supplier name in the tel view, which
        // this screen makes visible.
        baseAdpt = new BaseRvAdapter<ZGDW>(this) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                RelativeLayout item = holder.getView(R.id.holder);
                TextView title = holder.getView(R.id.title);
                title.setText(datas.get(position).getFname());
                TextView tel = holder.getView(com.ixvenor.sem.prod.R.id.tel);
                tel.setVisibility(View.VISIBLE);
                tel.setText(datas.get(position).getSupplierName());
                RadioButton check = holder.getView(R.id.check);
                // The radio button is set both ways because row holders are reused. Only a row
                // whose fid equals the contract bill id already chosen in defectInsertQ shows as
                // checked.
                if (datas.get(position).getFid().equals(defectInsertQ.getContractBillId()))
                    check.setChecked(true);
                else
                    check.setChecked(false);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener gets the whole ZGDW record of the tapped row, and this
                        // screen closes right after posting it.
                        EventBus.getDefault().post(new ChooseEvent<>(datas.get(position)));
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
        mHandler = new Handler();

        // The pattern "%text%" matches any unit whose fname or supplierName contains the search
        // text. With an empty search the pattern is "%%", which matches every unit of the project.
        if (offline) {
            datas = LitePal
                    .where("projectId = ? and (fname like ? or supplierName like ?)", defectInsertQ.getProjectId(), "%" + (text(search)) + "%", "%" + (text(search)) + "%")
                    .find(ZGDW.class);
            if (datas == null) {
                datas = new ArrayList<>();
            }
            // Also include units of the associated project
            if (!TextUtils.isEmpty(defectInsertQ.getAssociateProjectId())) {
                List<ZGDW> data2 = LitePal
                        .where("projectId = ? and (fname like ? or supplierName like ?)", defectInsertQ.getAssociateProjectId(), "%" + (text(search)) + "%", "%" + (text(search)) + "%")
                        .find(ZGDW.class);

                // Units of the associated project are appended after those of the main project,
                // without removing duplicates.
                if (data2 != null) {
                    Log.d("2020", "关联合同数量：" + data2.size());
                    datas.addAll(data2);
                }
            }

            baseAdpt.initItems(datas);
        } else {
            // Page 1 with a page size of 10000 fetches the whole list in one request, filtered on
            // the server by project, check project and search text.
            VerifyUnitQ q = new VerifyUnitQ();
            q.setPageNum(1);
            q.setPageSize(10000);
            q.setProjectId(defectInsertQ.getProjectId());
            q.setCheckProjectId(defectInsertQ.getCheckProjectId());
            q.setSearch(text(search));
            NetUtil.init()
                    .postVerifyUnit(q)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<VerifyUnit>(this) {
                        @Override
                        protected void doAfter(VerifyUnit vi) {
                            // A null list from the server becomes an empty list, so the adapter
                            // always receives a list.
                            datas = vi.getList();
                            if (datas == null)
                                datas = new ArrayList<>();
                            baseAdpt.initItems(datas);
                        }
                    });

        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected String getMyTitle() {
        // The screen title, shown by the base class.
        return "选择整改单位";
    }

}
