/*
 * Lets the user drill down through a tree of check items, one level per activity instance, until
 * they tap an item with no children; that item is posted as a ChooseEvent. Each level's items come
 * from the LitePal table when offline or from postSubCheck when online, and both paths apply the
 * same rules. Shared preferences link the levels: CHECK_LEVEL drives the title, cacheid holds the
 * parent level for going back, LAST_CHECK remembers where the last leaf was picked, and JUMP marks
 * that back was pressed. The instance registers with EventBus in initEvent and unregisters in
 * onDestroy, so any level still open finishes when a ChooseEvent is posted.
 */
package com.ixvenor.sem.activity;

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
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.util.BaseSpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class CheckItemChooseActivity extends BaseChooseActivity<CheckItem> {

    /**
     * Set by cache to the id it loaded; if initData later takes the cacheid path again on this
     * instance, it reloads this id instead of the stored cacheid.
     */
    private String searchId;

    @Override
    public void initRvList() {
        baseAdpt = new BaseRvAdapter<CheckItem>(this) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {

                RelativeLayout h = holder.getView(R.id.holder);
                TextView title = holder.getView(R.id.title);
                title.setText(datas.get(position).getCheckName());
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row drills down or picks the item, depending on whether it
                        // has children.
                        goOn(position);
                    }
                });
                RadioButton check = holder.getView(R.id.check);
                // The radio button is hidden because a choice is made by tapping the row.
                check.setVisibility(View.GONE);

                TextView tips = holder.getView(R.id.tips);
                // The tips link appears only for items with a positive check count, and it opens
                // CheckItemDesActivity with the item's id and name instead of drilling down.
                if (datas.get(position).getCheckCount() > 0) {
                    tips.setVisibility(View.VISIBLE);
                    tips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(CheckItemDesActivity.class, datas.get(position).getId(),
                                    datas.get(position).getCheckName());
                        }
                    });
                } else {
                    tips.setVisibility(View.GONE);
                }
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
     * Decides between leaf and branch for the tapped item. Its children are queried without the
     * current search text, offline and online. No children means it is a
     * leaf, so a ChooseEvent is posted. Otherwise the children go to a new level.
     */
    private void goOn(int position) {
        final String id = datas.get(position).getId();

        if (offline) {

            List<CheckItem> t = LitePal.where("parentId = ?", id).find(CheckItem.class);
            if (t == null || t.size() == 0) {
                ChooseEvent<CheckItem> event = new ChooseEvent<>(datas.get(position));

                // Keeps the last segment of the tapped item's parentIds as LAST_CHECK, only if
                // there are at least two segments. For "r,a,b" it stores "b". initData later calls
                // cache("b") to reopen the items whose parentId is "b".
                final String ids = datas.get(position).getParentIds();
                if (!empty(ids)) {
                    String[] ss = ids.split(",");
                    if (ss.length >= 2) {
                        BaseSpUtil.put("LAST_CHECK", ss[ss.length - 1]);
                    }
                }

                EventBus.getDefault().post(event);
                finish();
            } else {
                // The children become the next instance's initial list, which initData reads back.
                // This level then finishes, so going back depends on cacheid rather than on the
                // activity stack.
                startActivity(CheckItemChooseActivity.class, -1, defectInsertQ, t);
                finish();
            }
            return;
        }

        // Same decision as the offline branch, made once the network list arrives on the main
        // thread.
        NetUtil.init().postSubCheck(id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<CheckItem>(this) {
                    @Override
                    protected void doAfter(List<CheckItem> t) {
                        if (t == null || t.size() == 0) {
                            ChooseEvent<CheckItem> event = new ChooseEvent<>(datas.get(position));

                            // Same LAST_CHECK rule as in the offline branch.
                            final String ids = datas.get(position).getParentIds();
                            if (!empty(ids)) {
                                String[] ss = ids.split(",");
                                if (ss.length >= 2) {
                                    BaseSpUtil.put("LAST_CHECK", ss[ss.length - 1]);
                                }
                            }

                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            startActivity(CheckItemChooseActivity.class, -1, defectInsertQ, t);
                            finish();
                        }
                    }
                });
    }

    /**
     * Loads the children of id, filtered by the search text, into this instance. If any are found,
     * it sets CHECK_LEVEL from the first item's flevel, updates the title and list, and moves
     * cacheid up through getUpperLevel. If none are found, the list is emptied and the title and
     * preferences keep their old values.
     */
    private void cache(String id) {
        searchId = id;
        if (offline) {
            List<CheckItem> t = LitePal.where("parentId = ?  and checkName like ?", id, "%" + text(search) + "%").find(CheckItem.class);
            if (t != null && t.size() > 0) {
                datas = t;
                BaseSpUtil.put("CHECK_LEVEL", datas.get(0).getFlevel());
                initTitle(getMyTitle());
                baseAdpt.initItems(datas);
                getUpperLevel();
            } else {
                datas = new ArrayList<>();
                baseAdpt.initItems(datas);
            }
            return;
        }
        NetUtil.init().postSubCheck(id, text(search))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<CheckItem>(this) {
                    @Override
                    protected void doAfter(List<CheckItem> t) {

                        if (t != null && t.size() > 0) {
                            datas = t;
                            BaseSpUtil.put("CHECK_LEVEL", datas.get(0).getFlevel());
                            initTitle(getMyTitle());
                            baseAdpt.initItems(datas);
                            getUpperLevel();
                        } else {
                            datas = new ArrayList<>();
                            baseAdpt.initItems(datas);
                        }

                    }
                });

    }

    @Override
    protected void initData() {

        // The list handed over by the previous level through goOn or onBackPressed; it is null
        // when no list was passed.
        datas = (List<CheckItem>) getIntent().getSerializableExtra("arg2");
        if (datas != null && datas.size() > 0) {
            // With search text, the search covers the whole rectify type rather than only this
            // level, but only when the first item has at least two parentIds segments. This branch
            // leaves CHECK_LEVEL, the title and cacheid unchanged.
            if (!empty(text(search))) {
                final String ids = datas.get(0).getParentIds();
                if (!empty(ids)) {
                    String[] ss = ids.split(",");
                    if (ss.length >= 2) {
                        if (offline) {
                            String typeId = "" + defectInsertQ.getRectifyTypeId();
                            // Matches rows where the type id is a whole comma-separated segment of
                            // parentIds. For type 7 it matches "7", "7,3", "2,7" and "2,7,3", but
                            // not "17,3".
                            List<CheckItem> t = LitePal.where("(parentIds = ? or parentIds like ? or parentIds like ? or parentIds like ?) and checkName like ?",
                                    typeId, typeId + ",%", "%," + typeId, "%," + typeId + ",%", "%" + text(search) + "%").find(CheckItem.class);
                            if (t != null && t.size() > 0) {
                                datas = t;
                                baseAdpt.initItems(datas);
                            } else {
                                datas = new ArrayList<>();
                                baseAdpt.initItems(datas);
                            }
                            return;
                        }
                        NetUtil.init().postSubCheck(defectInsertQ.getRectifyTypeId(),
                                text(search))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserverList<CheckItem>(this) {
                                    @Override
                                    protected void doAfter(List<CheckItem> t) {

                                        if (t != null && t.size() > 0) {
                                            datas = t;
                                            baseAdpt.initItems(datas);
                                        } else {
                                            datas = new ArrayList<>();
                                            baseAdpt.initItems(datas);
                                        }

                                    }
                                });
                    }
                }
            } else {
                // Without search text, the passed list is shown as it is, and the first item sets
                // the level and the parent for back navigation.
                BaseSpUtil.put("CHECK_LEVEL", datas.get(0).getFlevel());
                initTitle(getMyTitle());
                baseAdpt.initItems(datas);
                getUpperLevel();
            }
        } else {
            // No list was passed, so the level is resumed. LAST_CHECK is used only when back was
            // not pressed and no search text is entered.
            String lastId = BaseSpUtil.getString("LAST_CHECK");

            if (!empty(lastId) && !BaseSpUtil.getBoolean("JUMP") && empty(text(search))) {
                cache(lastId);
                return;
            }

            String cacheId = BaseSpUtil.getString("cacheid");
            // A cacheid of "0" counts as having no parent level, so the code falls through to the
            // first level.
            if (!empty(cacheId) && !"0".equals(cacheId) && empty(text(search))) {
                if(searchId != null) cacheId = searchId;
                cache(cacheId);
                return;
            }
            if (offline) {
                String typeId = "" + defectInsertQ.getRectifyTypeId();
                // The offline first level adds flevel=1 to the same segment match on parentIds, so
                // only top-level items of the type are listed.
                List<CheckItem> t = LitePal.where("(parentIds = ? or parentIds like ? or parentIds like ? or parentIds like ?) and checkName like ? and flevel=1",
                        typeId, typeId + ",%", "%," + typeId, "%," + typeId + ",%", "%" + text(search) + "%").find(CheckItem.class);
                if (t != null && t.size() > 0) {
                    datas = t;
                    BaseSpUtil.put("CHECK_LEVEL", datas.get(0).getFlevel());
                    initTitle(getMyTitle());
                    baseAdpt.initItems(datas);
                    getUpperLevel();
                } else {
                    datas = new ArrayList<>();
                    baseAdpt.initItems(datas);
                }
                return;
            }

            // Online, the rectify type id is used as the parent id to fetch the first level.
            NetUtil.init().postSubCheck(defectInsertQ.getRectifyTypeId(), text(search))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserverList<CheckItem>(this) {
                        @Override
                        protected void doAfter(List<CheckItem> t) {
                            if (t != null && t.size() > 0) {
                                datas = t;
                                BaseSpUtil.put("CHECK_LEVEL", datas.get(0).getFlevel());
                                initTitle(getMyTitle());
                                baseAdpt.initItems(datas);
                                getUpperLevel();
                            } else {
                                datas = new ArrayList<>();
                                baseAdpt.initItems(datas);
                            }

                        }
                    });
        }

    }

    @Override
    protected void initEvent() {

        EventBus.getDefault().register(this);
        mTitle.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected String getMyTitle() {
        // Level 0 stores 1 and falls through, with no break, to the first-level title. Any level
        // outside 0 to 6 gets the generic title.
        int level = BaseSpUtil.getInt("CHECK_LEVEL");
        switch (level) {
            case 0:
                BaseSpUtil.put("CHECK_LEVEL", 1);
            case 1:
                return "一级检查项";
            case 2:
                return "二级检查项";
            case 3:
                return "三级检查项";
            case 4:
                return "四级检查项";
            case 5:
                return "五级检查项";
            case 6:
                return "六级检查项";
        }
        return "选择检查项";
    }

    /**
     * Any ChooseEvent, including one posted by this same level's goOn, finishes this instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // JUMP makes the next instance's initData skip LAST_CHECK and reach the cacheid path.
        BaseSpUtil.put("JUMP", true);
        Log.d("2020", "读取缓存检查项id:" + BaseSpUtil.getString("cacheid"));
        // Opens a fresh instance with no list, which loads the children of cacheid, the parent
        // level. For shown items with parentIds "r,a,b", cacheid is "a", so back shows the level
        // that contains "b".
        if (!empty(BaseSpUtil.getString("cacheid")) && !"0".equals(BaseSpUtil.getString("cacheid")))
            startActivity(CheckItemChooseActivity.class, -1, defectInsertQ, null);
        finish();
    }

    /**
     * Stores the second-to-last parentIds segment of the first shown item as cacheid. For "r,a,b"
     * it stores "a", and for a single segment it changes nothing. The list must be non-empty, and
     * every caller checks this first.
     */
    private void getUpperLevel() {
        final String ids = datas.get(0).getParentIds();
        if (!empty(ids)) {
            String[] ss = ids.split(",");
            if (ss.length >= 2) {
                Log.d("2020", "缓存检查项id:" + ss[ss.length - 2]);
                BaseSpUtil.put("cacheid", ss[ss.length - 2]);
            }
        }
    }

    protected void initTitle(String title) {
        mTitle.getTitleText().setText(title);
    }
}
