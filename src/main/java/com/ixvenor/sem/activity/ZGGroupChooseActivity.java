/*
 * Shows a pick-one list of groups, fetched with one request for each comma-separated id in
 * defectInsertQ.getZgGroupObjId(). initData sends those requests and appends each response to the
 * inherited datas list, then re-feeds the adapter. The rows built in initRvList mark the group
 * whose cid matches defectInsertQ.getGroupId(). Tapping a row posts a ChooseEvent carrying that
 * group and closes the screen.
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
import com.ixvenor.sem.model.Project;
import com.ixvenor.sem.model.ZGGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZGGroupChooseActivity extends BaseChooseActivity<ZGGroup> {
    @Override
    public void initRvList() {
        // Every row is bound afresh from datas, so each widget's state is set in both branches;
        // otherwise a recycled holder would keep the previous row's label or check.
        baseAdpt = new BaseRvAdapter<ZGGroup>(this) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                RelativeLayout h = holder.getView(R.id.holder);
                TextView title = holder.getView(R.id.title);
                title.setText(datas.get(position).getGroupName());

                TextView tel = holder.getView(com.ixvenor.sem.prod.R.id.tel);
                tel.setVisibility(View.VISIBLE);
                tel.setText(datas.get(position).getName());

                TextView work = holder.getView(R.id.work);
                // The label shows only when getIsEngineer() is exactly "1". Any other value, null
                // included, hides it and empties its text.
                work.setVisibility("1".equals(datas.get(position).getIsEngineer())? View.VISIBLE:View.GONE);
                work.setText("1".equals(datas.get(position).getIsEngineer())? "工程组":"");

                RadioButton r = holder.getView(R.id.check);
                // At most the groups whose cid equals the current group id appear checked; the
                // rest are explicitly unchecked.
                if (datas.get(position).getCid().equals(defectInsertQ.getGroupId())){
                    r.setChecked(true);
                }else {
                    r.setChecked(false);
                }
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pick goes out through the default EventBus rather than as an
                        // activity result, and the screen closes right after.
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
    protected void initEvent() {

    }

    @Override
    protected String getMyTitle() {
        return "选择整改组";
    }

    @Override
    protected void initData() {
        // With no ids there is nothing to request, and datas and the list keep whatever they held.
        if(defectInsertQ.getZgGroupObjId() == null)
            return;
        // A search reruns this, so the rows of the last load are dropped first
        datas.clear();
        // One request per comma-separated group object id
        for (String x : defectInsertQ.getZgGroupObjId().split(",")) {
            Project p = new Project();
            p.objectId = x;
            // Each request runs on the io scheduler and its result is handled on the main thread,
            // so datas is only changed on the main thread.
            NetUtil.init().getGroup(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<ZGGroup>(this) {
                    @Override
                    protected void doAfter(List<ZGGroup> t) {
                        // Each response is appended, so groups from several ids add up in the
                        // order the responses arrive. A null response adds nothing.
                        if (t != null)
                            datas.addAll(t);
                        // The adapter is reset after every response; with ids "a,b" returning two
                        // groups and then one, the list shows two rows, then three.
                        baseAdpt.initItems(datas);
                    }
                });
        }
    }
}
