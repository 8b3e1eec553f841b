/*
 * Multi-select picker for CC recipients, built on BaseChooseActivity. The choose list holds the
 * current ticks and is seeded in initEvent from the people already on defectInsertQ. Row taps
 * toggle membership and then call initData, which only redraws the rows while datas is non-empty.
 * A search clears datas in the base class, so the next initData reloads from LitePal or the
 * server; the server path moves preselected people to the top. The title-bar "完成" button posts the
 * whole selection as a ChooseEvent and, for longer lists, rewrites the local sort column so recent
 * picks rank first offline.
 */
package com.ixvenor.sem.activity;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class CCChooseActivity extends BaseChooseActivity<SHCSR> {
    private SHCSR noneItem;
    /**
     * Current ticked people, matched by id when rows are drawn and toggled.
     */
    private List<SHCSR> choose = new ArrayList<>();
    /**
     * Copy of defectInsertQ's person list used to pin those people to the top of each server
     * result.
     */
    private List<SHCSR> chooseNew = new ArrayList<>();

    @Override
    public void initRvList() {
        baseAdpt = new BaseRvAdapter<SHCSR>(this) {
            @Override
            public int initLayout(int viewType) {
                return R.layout.item_base_choose;
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                RelativeLayout row = holder.getView(R.id.holder);
                TextView tel = holder.getView(R.id.tel);
                String phone = datas.get(position).getPhone();
                if (!empty(phone)) {
                    tel.setText(phone);
                    tel.setVisibility(View.VISIBLE);
                } else {
                    tel.setVisibility(View.GONE);
                }
                TextView title = holder.getView(R.id.title);
                if ("1".equals(datas.get(position).getIsRename())) {
                    title.setText(datas.get(position).getName()
                            + "[" + datas.get(position).getCompanyName() + "]");
                } else {
                    title.setText(datas.get(position).getName());
                }

                RadioButton radio = holder.getView(R.id.check);
                boolean checked = false;
                // A row is ticked when any entry in choose has the same id, so a separately
                // fetched object for the same person still shows as ticked.
                if (choose != null && choose.size() > 0) {
                    for (SHCSR person : choose) {
                        if (datas.get(position).getId().equals(person.getId())) {
                            checked = true;
                            break;
                        }
                    }
                }
                radio.setChecked(checked);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is always the "不选" placeholder. Tapping it clears the selection,
                        // returns an empty SHCSR and closes the screen.
                        if (position == 0) {
                            choose.clear();
                            EventBus.getDefault().post(new ChooseEvent<SHCSR>(new SHCSR(), id));
                            finish();
                            return;
                        }
                        if (choose != null && choose.size() > 0) {
                            SHCSR none = null;
                            for (SHCSR person : choose) {
                                // Picking a real person drops the "-1" placeholder so it is not
                                // sent back with real choices.
                                if ("-1".equals(person.getId())) {
                                    none = person;
                                }
                            }
                            if (none != null) {
                                choose.remove(none);
                            }
                        }
                        boolean checked = false;
                        if (choose != null && choose.size() > 0) {
                            for (SHCSR person : choose) {
                                // Toggle by id: an existing match is removed; otherwise the row's
                                // object is added.
                                if (datas.get(position).getId().equals(person.getId())) {
                                    checked = true;
                                    choose.remove(person);
                                    break;
                                }
                            }
                            if (!checked) {
                                choose.add(datas.get(position));
                            }
                        } else {
                            choose.add(datas.get(position));
                        }
                        // datas is non-empty here, so initData just resets the adapter items and
                        // the tick marks are redrawn.
                        initData();
                    }
                });
            }
        };
        rv.setAdapter(baseAdpt);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // An early return keeps the loaded list, and the ticks, across row taps. Only a cleared
        // datas leads to a new query.
        if (datas != null && datas.size() > 0) {
            baseAdpt.initItems(datas);
            return;
        }
        mHandler = new Handler();
        // Made once: "完成" drops the placeholder by identity, so a search must not replace it
        if (noneItem == null) {
            noneItem = new SHCSR();
            noneItem.setName("不选");
            noneItem.setId("-1");
        }
        String text = text(search);
        if (offline) {
            // Offline rows are ordered by sort descending, the column that "完成" rewrites.
            datas = LitePal.where("projectId like ? and name like ? order by sort desc", "%" + defectInsertQ.getProjectId() + "%", "%" + text + "%").find(SHCSR.class);
            if (datas == null) {
                datas = new ArrayList<SHCSR>();
            }
            datas.add(0, noneItem);
            baseAdpt.initItems(datas);
        } else {
            List<SHCSR> personccNew = defectInsertQ.getPerson();
            // chooseNew is refreshed only when the request carries people, so an empty list keeps
            // the previous copy.
            if (personccNew != null && personccNew.size() > 0) {
                chooseNew.clear();
                chooseNew.addAll(personccNew);
            }
            NetUtil.init().postAuditorNew(defectInsertQ.getType(), defectInsertQ.getProjectId(), BaseSpUtil.getString("USERID"), text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserverList<SHCSR>(this, false) {
                        @Override
                        protected void doAfter(List<SHCSR> t) {
                            datas = t;
                            List<SHCSR> indexTemp = new ArrayList<SHCSR>();
                            if (datas == null) {
                                datas = new ArrayList<SHCSR>();
                            }
                            if (chooseNew != null && chooseNew.size() > 0 && datas != null && datas.size() > 0) {
                                for (int i = 0; i < chooseNew.size(); i++) {
                                    for (int j = 0; j < datas.size(); j++) {
                                        // Collects server entries whose id matches a preselected
                                        // person, so they can be removed and replaced by the
                                        // preselected objects.
                                        if (datas.get(j).getId().equals(chooseNew.get(i).getId())) {
                                            indexTemp.add(datas.get(j));
                                        }
                                    }
                                }
                            }
                            if (indexTemp.size() > 0) {
                                for (int i = 0; i < indexTemp.size(); i++) {
                                    datas.remove(indexTemp.get(i));
                                }
                            }
                            if (chooseNew != null && chooseNew.size() > 0) {
                                for (int i = 0; i < chooseNew.size(); i++) {
                                    // Each add goes to index 0, which reverses the order:
                                    // preselected [A, B] end up as B, A, just under the
                                    // placeholder added next.
                                    datas.add(0, chooseNew.get(i));
                                }
                            }
                            datas.add(0, noneItem);
                            baseAdpt.initItems(datas);
                        }
                    });
        }
    }

    @Override
    protected void initEvent() {
        mTitle.getRightText().setText("完成");
        mTitle.getRightText().setTextColor(Color.BLACK);
        List<SHCSR> personcc = defectInsertQ.getPerson();
        // Without people on the request, the selection starts with the placeholder so its row
        // shows ticked.
        if (personcc != null) {
            choose.addAll(personcc);
        } else {
            choose.add(noneItem);
        }

        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder is found by identity, which is why noneItem is created only once
                // in initData.
                if (choose.contains(noneItem)) {
                    choose.remove(noneItem);
                }
                if (choose.size() == 0) {
                    EventBus.getDefault().post(new ChooseEvent<SHCSR>(new SHCSR(), id));
                } else {
                    // The loop below reads datas[1..5], so at least six rows are needed. Index 0
                    // is the placeholder and is skipped.
                    if (datas.size() > 6) {
                        Stack<SHCSR> shcsrStack = new Stack<SHCSR>();
                        SHCSR shcsr;
                        // j runs from 1 to choose.size()+5. For j < 6 it pushes datas[5] down to
                        // datas[1]; after that it pushes each choice in order. With two choices
                        // the stack holds datas[5..1], c0, c1, seven entries in all.
                        for (int j = 1; j < choose.size() + 6; j++) {
                            if (j < 6) {
                                shcsr = datas.get(6 - j);
                                shcsrStack.push(shcsr);
                            } else {
                                shcsr = choose.get(j - 6);
                                shcsrStack.push(shcsr);
                            }
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("sort", "" + 0);
                        // Every stored sort is first reset to 0, so only the ranks written below
                        // are non-zero.
                        LitePal.updateAll("SHCSR", cv);
                        int size = shcsrStack.size();
                        for (int i = 0; i < size; i++) {
                            shcsr = shcsrStack.pop();
                            // Popping assigns descending ranks: in the two-choice example c1 gets
                            // 7, c0 6, datas[1] 5, down to datas[5] at 1.
                            shcsr.setSort(size - i);
                            Log.d("DQ2020", shcsr.getName() + shcsr.getSort());
                            cv.put("sort", shcsr.getSort());
                            // The "sort < ?" condition keeps a person who is both chosen and among
                            // the first rows at the higher rank from the earlier pop.
                            LitePal.updateAll("SHCSR", cv, "cid = ? and sort < ?", shcsr.getId(), "" + shcsr.getSort());
                        }
                    }
                    EventBus.getDefault().post(new ChooseEvent<>(id, choose));
                }
                finish();
            }
        });

        search_demo.setVisibility(View.VISIBLE);
        // Setting type to "CC" makes the base class clear datas before each search reload.
        type = "CC";
    }


    @Override
    protected String getMyTitle() {
        return "选择抄送人";
    }
}
