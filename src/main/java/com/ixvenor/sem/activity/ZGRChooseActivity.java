/*
 * Shows a pick-one list of entries for the current contract bill and project. When the "arg3"
 * extra is set, initData reads them from the local LitePal table; otherwise it fetches them with
 * postVerify for the stored USERID. Each row shows a name, a phone and a role label looked up in
 * works. When id is 1001, a tap assigns the records from extra "arg2" to the tapped entry through
 * goAssign. Otherwise a tap posts the entry as a ChooseEvent and closes the screen.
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
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.AssignQ;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.ListBean;
import com.ixvenor.sem.model.ZGR;
import com.ixvenor.sem.util.BaseSpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class ZGRChooseActivity extends BaseChooseActivity<ZGR> {
    /**
     * Role labels indexed by each entry's parsed userType. initData fills it with five labels, so
     * the valid indexes are 0 to 4.
     */
    private List<String> works = new ArrayList<>();
    @Override
    public void initRvList(){
        baseAdpt = new BaseRvAdapter<ZGR>(this){
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {

                RelativeLayout h = holder.getView(R.id.holder);
                TextView title = holder.getView(R.id.title);
                final ZGR zgr = datas.get(position);
                // The company is appended in brackets only when isRename is exactly "1"; for name
                // "A" and company "B" the title reads "A[B]".
                if ("1".equals(zgr.getIsRename())) {
                    title.setText(zgr.getFcallname()+"["+zgr.getCompanyName()+"]");
                }else {
                    title.setText(zgr.getFcallname());
                }

                TextView tel = holder.getView(com.ixvenor.sem.prod.R.id.tel);
                tel.setVisibility(View.VISIBLE);
                tel.setText(zgr.getFphone());

                TextView work = holder.getView(R.id.work);
                work.setVisibility(View.VISIBLE);
                // A missing, non-numeric or out-of-range userType (outside 0–4) clears the label
                // text instead of failing the bind.
                try {
                    // A userType of "2" picks works.get(2), the third label.
                    work.setText(works.get(Integer.parseInt(zgr.getUserType())));
                }catch (Exception e){
                    work.setText("");
                }
                RadioButton r = holder.getView(R.id.check);
                // Marks the entry whose id equals defectInsertQ.getUserMessageId(). Both branches
                // set the radio because holders are recycled.
                if (zgr.getId().equals(defectInsertQ.getUserMessageId())){
                    r.setChecked(true);
                }else {
                    r.setChecked(false);
                }
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // id is inherited. The value 1001 turns a tap from returning the pick into
                        // assigning directly.
                        if (id == 1001){
                            goAssign(zgr);
                        }else {
                            ChooseEvent<ZGR> event = new ChooseEvent<>(zgr);
                            EventBus.getDefault().post(event);
                            finish();
                        }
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

    /**
     * The target ids are the ids of the ListBean list in extra "arg2" when it has items. A null or
     * empty extra falls back to the single defectInsertQ.getIdNew(). On failure only
     * BaseObserver's error handling runs, and the screen stays open for another tap.
     */
    private void goAssign(ZGR zgr){
        List<ListBean> beans = (List<ListBean>) getIntent().getSerializableExtra("arg2");
        List<String> strs = new ArrayList<>();
        if (beans != null && beans.size()>0){
            for (ListBean item : beans){
                strs.add(item.getId());
            }
        }else {
            strs.add(defectInsertQ.getIdNew());
        }
        AssignQ assignQ = new AssignQ();
        assignQ.setType("");
        assignQ.setUserMessageId(zgr.getId());
        assignQ.setUserMessageName(zgr.getFcallname());
        assignQ.setRectifyIds(strs);
        NetUtil.init().postAssignRectify(assignQ)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<Empty>(this) {
                @Override
                protected void doAfter(Empty t) {
                    // On success it toasts, posts RectificationRefreshEvent so listening screens
                    // can reload, then closes; no ChooseEvent is posted in this mode.
                    ZGRChooseActivity.this.toast("指派完成");
                    EventBus.getDefault().post(new RectificationRefreshEvent());
                    finish();
                }

                @Override
                public void onError(Throwable tx) {
                    super.onError(tx);
                }
            });
    }

    @Override
    protected void initData() {
        // Cleared first, so running initData again keeps exactly five labels instead of appending
        // another set.
        works.clear();
        works.add("供方领导");
        works.add("供方项目经理");
        works.add("供方技术负责人");
        works.add("质量负责人");
        works.add("供方团队成员");
        // The "arg3" extra overrides offline only when present; otherwise the current value acts
        // as the default.
        offline = getIntent().getBooleanExtra("arg3",offline);
        if(offline){
            // Offline entries are read from the local table, filtered by contract bill id and
            // project id.
            datas = LitePal.where("contractId = ? and projectId = ? ", defectInsertQ.getContractBillId(), defectInsertQ.getProjectId()).find(ZGR.class);
            // A null result becomes an empty list, so the adapter and later binds always get a
            // list.
            if (datas == null){
                datas = new ArrayList<>();
            }
            baseAdpt.initItems(datas);
        }else {
            // Online, the response replaces datas instead of being appended, so a reload never
            // duplicates rows.
            NetUtil.init().postVerify(defectInsertQ.getContractBillId(),"0",defectInsertQ.getProjectId(), BaseSpUtil.getString("USERID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<ZGR>(this) {
                    @Override
                    protected void doAfter(List<ZGR> t) {
                        datas = t;
                        if (datas==null)
                            datas = new ArrayList<>();
                        baseAdpt.initItems(datas);
                    }
                });
        }
    }

    @Override
    protected void initEvent() {
        // The search bar is hidden on this screen.
        search_demo.setVisibility(View.GONE);
        if(id == 1001){
            // In assign mode the title bar shows a right-hand "完成" text; assignments are still
            // made by tapping a row.
            mTitle.getRightText().setText("完成");
            mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    protected String getMyTitle() {
        return "选择整改人";
    }
}
