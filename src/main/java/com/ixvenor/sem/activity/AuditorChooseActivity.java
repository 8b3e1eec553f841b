/*
 * Lets the user pick one auditor from a list, read either from the local LitePal store or from the
 * server, with a "不选" placeholder always put at the top. BaseChooseActivity supplies the intent
 * extras and the search box, and calls back into initData 500 ms after typing stops. initData
 * fills datas, and the adapter built in initRvList draws it. Tapping a row posts a ChooseEvent
 * over EventBus with the person and the request id, then closes the screen.
 */
package com.ixvenor.sem.activity;

import android.os.Handler;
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
import com.ixvenor.sem.model.SHCSR;
import com.ixvenor.sem.util.BaseSpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class AuditorChooseActivity extends BaseChooseActivity<SHCSR> {
    /**
     * Placeholder row with id "-1". It matches the auditor id that initData defaults to, so this
     * row reads as checked when nothing has been picked yet.
     */
    private SHCSR noneItem;

    @Override
    public void initRvList() {
        baseAdpt = new BaseRvAdapter<SHCSR>(this) {
            @Override
            public int initLayout(int viewType) {
                return R.layout.item_base_choose;
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                final SHCSR auditor = datas.get(position);
                if (auditor == null) {
                    return;
                }
                RelativeLayout row = holder.getView(R.id.holder);
                TextView tel = holder.getView(R.id.tel);
                String phone = auditor.getPhone();
                if (!empty(phone)) {
                    tel.setText(phone);
                    tel.setVisibility(View.VISIBLE);
                } else {
                    tel.setVisibility(View.GONE);
                }
                TextView title = holder.getView(R.id.title);
                // Only rows flagged "1" get the company in brackets: a name A with company B shows
                // as "A[B]".
                if ("1".equals(auditor.getIsRename())) {
                    title.setText(auditor.getName()
                            + "[" + auditor.getCompanyName() + "]");
                } else {
                    title.setText(auditor.getName());
                }
                RadioButton radio = holder.getView(R.id.check);
                // The radio is compared by id with the auditor already held in defectInsertQ. Both
                // branches set it because view holders are recycled between rows.
                if(auditor.getId().equals(defectInsertQ.getAuditorId())){
                    radio.setChecked(true);

                }else {
                    radio.setChecked(false);
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // id is the arg0 value from the launching intent, sent back so the
                        // subscriber can match the answer to its request.
                        EventBus.getDefault().post(new ChooseEvent<SHCSR>(auditor, id));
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
        // An empty auditor id is replaced by "-1" so that the placeholder row shows as selected.
        if(empty(defectInsertQ.getAuditorId())) {
            defectInsertQ.setAuditorId(""+-1);
        }
        mHandler = new Handler();
        String text = text(search);
        //添加一个不选
        noneItem = new SHCSR();
        noneItem.setName("不选");
        noneItem.setId("-1");
        noneItem.setPhone("");
        if (offline) {
            // Both filters are substring matches, so an empty search text matches every name in
            // the project.
            datas = LitePal.where("projectId like ? and name like ?", "%" + defectInsertQ.getProjectId() + "%", "%" + text + "%").find(SHCSR.class);
            if (datas == null) {
                datas = new ArrayList<SHCSR>();
            }

            // The placeholder is inserted after the query, so each search rebuilds it at index 0
            // and it is never filtered out.
            datas.add(0, noneItem);
            baseAdpt.initItems(datas);
        } else {
            // The server filters by project, the stored USERID and the search text. The result
            // arrives on the main thread, where the adapter can be touched.
            NetUtil.init().postAuditor(defectInsertQ.getProjectId(), BaseSpUtil.getString("USERID"), text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserverList<SHCSR>(this) {
                        @Override
                        protected void doAfter(List<SHCSR> t) {
                            // A null result becomes an empty list so the placeholder row still
                            // appears.
                            datas = t;
                            if (datas == null) {
                                datas = new ArrayList<SHCSR>();
                            }
                            datas.add(0, noneItem);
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
        return "选择发单报审人";
    }
}
