/*
 * A four-tab filter bar: it opens a drop-down list of types or statuses, keeps the user's picks,
 * and posts them on EventBus. The constructor inflates the layout and wires each tab click to one
 * listener. By default, tab 1 starts the project screen, tab 2 or tab 3 toggles the shared filter
 * area with the type list (clazzs/clazzFlag) or the status list (status/statusFlag), and tab 4
 * posts a DrawerEvent. Both lists share the single RecyclerView filter_list, and in each selection
 * an entry with id or type -1 is the "全部" choice. syncCache pushes a FormQ back into the
 * selections, the tab colours and the chip list in show_list, whose strings come from the hosting
 * FormListActivity. The next button packs the selections, plus the FormQ last given to syncCache,
 * into a DrawerEvent.
 */
package com.ixvenor.sem.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.Status;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only the two-argument constructor exists, so the bar is created from XML, and that constructor
 * sets up the whole view.
 */
public class FilterBar extends LinearLayout {
    public RecyclerView filter_list;
    public RecyclerView show_list;
    public TextView p1, p2, p3, p4;
    /**
     * The default captions: selectStatus and initCloseIcon treat a tab whose text equals its
     * caption as holding no value, and any other text as a chosen value. The setTabN methods
     * replace them.
     */
    public String tab1 = "项目", tab2 = "类型", tab3 = "状态", tab4 = "筛选";

    /**
     * Holds a single listener. init installs a default one, and addOnTabSelectedListener replaces
     * it.
     */
    private OnTabSelectedListener lis;
    /**
     * False keeps the chip list collapsed to at most one chip; true shows them all.
     */
    private boolean showMore;
    private BaseRvAdapter<Status> filterAdapter;
    /**
     * The selected statuses. Entries are the same objects held in status, so contains finds them
     * in the binding.
     */
    private ArrayList<Status> statusFlag = new ArrayList<>();
    /**
     * Built by initTypeData, with the "全部" entry (type -1) at index 0.
     */
    private List<Status> status = new ArrayList<>();
    /**
     * Replaced by the network answer in initTypeData, with the "全部" entry (id "-1") prepended at
     * index 0.
     */
    private List<CheckItem> clazzs = new ArrayList<>();
    private ArrayList<CheckItem> clazzFlag = new ArrayList<>();
    /**
     * The FormQ last passed to syncCache. The next button reads its project and item filters, and
     * the network callback rebuilds the type selection from it.
     */
    private FormQ formQTemp;
    private BaseRvAdapter<Status> showAdapt;
    /**
     * Replaced wholesale by initShowDatas. The chip adapter reads this field at bind time, so a
     * new list shows on the next notify.
     */
    private List<String> showDatas = new ArrayList<>();

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because initShowList uses show_list and views found by init.
        init();
        initShowList();
    }

    /**
     * Also reached through clear(). It inflates only when the bar has no children, so a second
     * call reuses the views instead of adding a second copy. It then resets text, boldness,
     * selection and padding, and reinstalls the default listener, which replaces any listener set
     * from outside.
     */
    public void init() {
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_bar, this, true);
        }
        filter_list = findViewById(R.id.filter_list);
        show_list = findViewById(R.id.show_list);
        p1 = findViewById(R.id.part1);
        p2 = findViewById(R.id.part2);
        p3 = findViewById(R.id.part3);
        p4 = findViewById(R.id.part4);
        // Lets tab 4 wrap onto two lines when its text is long.
        p4.setMaxLines(2);
        TextPaint tp = p1.getPaint();
        tp.setFakeBoldText(false);
        TextPaint tp2 = p2.getPaint();
        tp2.setFakeBoldText(false);
        TextPaint tp3 = p3.getPaint();
        tp3.setFakeBoldText(false);
        TextPaint tp4 = p4.getPaint();
        tp4.setFakeBoldText(false);
        p1.setSelected(false);
        p2.setSelected(false);
        p3.setSelected(false);
        p4.setSelected(false);
        p1.setText(tab1);
        p2.setText(tab2);
        p3.setText(tab3);
        p4.setText(tab4);
        // A one-character string gives the caption tabs the widest padding branch (dp_20 on each
        // side).
        padding(p1, " ");
        padding(p2, " ");
        padding(p3, " ");
        padding(p4, " ");


        p1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when no listener is set.
                if (lis != null) {
                    lis.p1Selected((TextView) v);
                }
            }
        });
        p2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.p2Selected((TextView) v);
                }
            }
        });
        p3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.p3Selected((TextView) v);
                }
            }
        });
        p4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.p4Selected((TextView) v);
                }
            }
        });
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void p1Selected(TextView tab) {
                // Outside a FormListActivity, tab 1 does nothing.
                if (getContext() instanceof FormListActivity) {
                    ((FormListActivity) getContext()).startProjectActivity();
                }
            }

            @Override
            public void p2Selected(TextView tab) {
                // Tabs 2 and 3 act as exclusive toggles over the one filter_area. Opening one
                // deselects the other, and clicking the open tab again hides the area. initClazz
                // swaps the type adapter into filter_list.
                if (!p2.isSelected()) {
                    p2.setSelected(true);
                    p3.setSelected(false);
                    findViewById(R.id.filter_area).setVisibility(VISIBLE);
                    initClazz();
                } else {
                    p2.setSelected(false);
                    p3.setSelected(false);
                    findViewById(R.id.filter_area).setVisibility(GONE);
                }
            }

            @Override
            public void p3Selected(TextView tab) {
                // Builds a fresh status adapter on each open, so it binds against the current
                // status and statusFlag lists.
                if (!p3.isSelected()) {
                    p3.setSelected(true);
                    p2.setSelected(false);
                    findViewById(R.id.filter_area).setVisibility(VISIBLE);
                    initFilterList();
                } else {
                    p2.setSelected(false);
                    p3.setSelected(false);
                    findViewById(R.id.filter_area).setVisibility(GONE);
                }
            }

            @Override
            public void p4Selected(TextView tab) {
                // Tab 4 leaves the filter area alone and only posts DrawerEvent(0, 1).
                EventBus.getDefault().post(new DrawerEvent(0, 1));
            }


        });


        initEvent();
    }

    /**
     * Wires the cancel and next buttons inside the filter area.
     */
    private void initEvent() {

        findViewById(R.id.filter_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the selection of whichever list is open to a new "全部" item. When
                // p2 is selected, the default p2Selected takes its closing branch and hides the
                // area. The next lines select p2 again and rebuild the type list, and the area is
                // shown again at the end.
                if (p2.isSelected()){
                    clazzFlag.clear();
                    final CheckItem clazzAll = new CheckItem();
                    clazzAll.setCheckName("全部");
                    clazzAll.setId("-1");
                    clazzFlag.add(clazzAll);
                    if (lis != null) {
                        lis.p2Selected((TextView) v);
                    }
                    p2.setSelected(true);
                    p3.setSelected(false);
                    initClazz();
                }

                // Only one of the two blocks runs per click: the first block leaves p3 unselected,
                // so this block runs only when the status list was the open one.
                if (p3.isSelected()){
                    statusFlag.clear();
                    Status statusAll = new Status("全部", -1);
                    statusFlag.add(statusAll);
                    if (lis != null) {
                        lis.p3Selected((TextView) v);
                    }
                    p2.setSelected(false);
                    p3.setSelected(true);
                    initFilterList();
                }

                // Undoes the hide done by the listener's closing branch, so the list stays open
                // after a cancel.
                findViewById(R.id.filter_area).setVisibility(VISIBLE);

            }
        });
        findViewById(R.id.filter_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next closes the area before posting, so the tabs return to their idle state.
                p2.setSelected(false);
                p3.setSelected(false);
                findViewById(R.id.filter_area).setVisibility(GONE);
                DrawerEvent event = new DrawerEvent(0, 3);
                event.item = 4;
                if (clazzFlag != null) {
                    List<String> cs = new ArrayList<>();
                    List<String> csName = new ArrayList<>();
                    for (CheckItem c : clazzFlag) {
                        cs.add(c.getId());
                        csName.add(c.getCheckName());
                    }
                    // If "-1" is among the chosen ids, the type fields are left unset, which sends
                    // no type filter. For example, [id 5, id 7] sends ["5","7"] with its names. An
                    // empty selection is sent as two empty lists.
                    if (!cs.contains("-1")) {
                        event.rectifyTypeIds = cs;
                        event.rectifyTypeNames = csName;
                    }
                }

                if (statusFlag != null) {
                    List<String> ss = new ArrayList<>();
                    List<String> ssName = new ArrayList<>();
                    for (Status s : statusFlag) {
                        // The int type is turned into text so that the "全部" entry compares equal
                        // to "-1".
                        ss.add(s.type + "");
                        ssName.add(s.name);
                    }
                    if (!ss.contains("-1")){
                        event.statux = ss;
                        event.statuNames = ssName;
                    }
                }

                // Project and item filters are not edited in this bar. They are carried over from
                // the last syncCache FormQ so that posting keeps them.
                if (formQTemp!=null){
                    event.matters = formQTemp.getMajors();
                    event.matterNames = formQTemp.getMajorsNames();
                    event.indexs = formQTemp.getItems();
                    event.indexNames = formQTemp.getItemsNames();
                }

                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Builds the chip adapter for show_list and the expand, collapse and reset buttons around it.
     */
    public void initShowList() {
        initShowDatas(null);
        // initShowDatas sets showDatas to whatever the activity returns. When that is null, no
        // adapter is built and none of the buttons below are wired. Outside a FormListActivity the
        // field keeps its initial empty list.
        if (showDatas == null) {
            return;
        }
        showAdapt = new BaseRvAdapter<Status>(getContext()) {
            @Override
            public void onBindViewHolder(final BaseHolder holder, int position) {
                final String show = showDatas.get(position);
                TextView title = holder.getView(R.id.title);
                title.setText(show);
                View h = holder.getView(R.id.holder);
                h.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the adapter position at click time, so earlier removals
                        // cannot shift it onto the wrong chip. The activity is then told the
                        // chip's text.
                        showDatas.remove(holder.getAdapterPosition());
                        updateFilterData(show);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_filter_show;
            }

            @Override
            public int getItemCount() {
                // For example, three chips show as 1 when collapsed and 3 when expanded, and an
                // empty list shows none either way.
                return showMore ? showDatas.size() : Math.min(showDatas.size(), 1);
            }
        };
        if (show_list == null) {
            return;
        }
        show_list.setAdapter(showAdapt);
        show_list.setLayoutManager(new FlowLayoutManager(getContext(), true));
        show_list.setNestedScrollingEnabled(false);

        // Expand and collapse swap visibility in pairs, so each mode shows exactly one toggle
        // button and one reset button (resets or resets1).
        findViewById(R.id.visible).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore = true;
                v.setVisibility(GONE);
                findViewById(R.id.resets).setVisibility(GONE);
                findViewById(R.id.resets1).setVisibility(VISIBLE);
                findViewById(R.id.gone).setVisibility(VISIBLE);
                showAdapt.notifyDataSetChanged();
            }
        });

        findViewById(R.id.gone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore = false;
                v.setVisibility(GONE);
                findViewById(R.id.resets1).setVisibility(GONE);
                findViewById(R.id.resets).setVisibility(VISIBLE);
                findViewById(R.id.visible).setVisibility(VISIBLE);
                showAdapt.notifyDataSetChanged();
            }
        });
        findViewById(R.id.resets1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both reset buttons clear the local selections and pass "reset" to the activity.
                // The tab texts are not redrawn here.
                statusFlag.clear();
                clazzFlag.clear();
                updateFilterData("reset");
                showAdapt.notifyDataSetChanged();
            }
        });

        findViewById(R.id.resets).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFlag.clear();
                clazzFlag.clear();
                updateFilterData("reset");
                showAdapt.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works only under a FormListActivity. status_area is hidden when the returned list is null or
     * empty.
     */
    private void initShowDatas(FormQ formQ) {
        if (getContext() instanceof FormListActivity) {
            showDatas = ((FormListActivity) getContext()).initShowDatas(formQ);
            if (showDatas != null && !showDatas.isEmpty()) {
                findViewById(R.id.status_area).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.status_area).setVisibility(GONE);
            }
        }
    }

    /**
     * Forwards either a removed chip's text or "reset" to the activity.
     */
    private void updateFilterData(String name) {
        ((FormListActivity) getContext()).updateFilterData(name);
    }

    private void initFilterList() {
        // Each call makes a new adapter and attaches it to filter_list, replacing whichever list
        // was showing there.
        filterAdapter = new BaseRvAdapter<Status>(getContext()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                final Status states = status.get(position);
                TextView title = holder.getView(R.id.title);
                title.setText(states.name);
                ImageView check = holder.getView(R.id.check);
                View h = holder.getView(R.id.holder);
                if (statusFlag.contains(states)) {
                    title.setSelected(true);
                    check.setVisibility(VISIBLE);
                } else {
                    title.setSelected(false);
                    check.setVisibility(INVISIBLE);
                }
                // Rows with type -8 are kept in the data but their view is hidden.
                if (states.type == -8){
                    h.setVisibility(GONE);
                }else {
                    h.setVisibility(VISIBLE);
                }
                h.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a picked row unpicks it, which can leave the selection empty.
                        // Picking "全部" clears everything else, and picking a specific row drops
                        // "全部" only when it sits at index 0. For example, [全部] plus a click on
                        // type 2 gives [2], and [2, 5] plus a click on "全部" gives [全部].
                        if (statusFlag.contains(states)) {
                            statusFlag.remove(states);
                        } else {
                            if (-1 == states.type) {
                                statusFlag.clear();
                            }else if (statusFlag.size() > 0&&statusFlag.get(0).type == -1){
                                statusFlag.remove(0);
                            }
                            statusFlag.add(states);
                            states.name.equals("待上传");
                        }
                        // Rebinds every row, so the mark on the "全部" row also updates when another
                        // row changes it.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_filter;
            }

            @Override
            public int getItemCount() {
                return status.size();
            }
        };
        if (filter_list == null) {
            return;
        }
        filter_list.setAdapter(filterAdapter);
        // One span in a vertical grid makes a single-column list.
        filter_list.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        filter_list.setNestedScrollingEnabled(false);
    }

    /**
     * Replaces status and statusFlag with new lists, resets the selection to "全部", and adds the
     * statuses for the given code. The status adapter reads these fields at bind time, so it picks
     * up the new lists on its next notify.
     */
    public void initTypeData(int type) {
        statusFlag = new ArrayList<>();
        status = new ArrayList<>();
        Status statusAll = new Status("全部", -1);
        status.add(statusAll);
        statusFlag.add(statusAll);

        Status state1 = new Status("派单待审", 1);
        Status state2 = new Status("待整改", 2);
        Status state3 = new Status("重新派单", 3);
        Status state4 = new Status("供方待审", 4);
        Status state5 = new Status("甲方待验", 5);
        Status state6 = new Status("复验通过", 6);
        Status state7 = new Status("已作废", 7);
        Status state8 = new Status("待上传", 8);
        Status state9 = new Status("逾期", 9);

        // This second set reuses the type numbers 1 to 7 for other labels, so a type number
        // matches a different entry depending on which set the code picked.
        Status state1_FK = new Status("派单待审", 1);
        Status state2_FK = new Status("重新派单", 2);
        Status state3_FK = new Status("待缴纳", 3);
        Status state4_FK = new Status("已缴待核", 4);
        Status state5_FK = new Status("已缴已核", 5);

        Status state6_FK = new Status("已作废", 6);
        Status state7_FK = new Status("待上传", 7);
        // A code with no case leaves only the "全部" entry.
        switch (type) {
            case 111:
                status.add(state1);
                status.add(state2);
                status.add(state3);
                status.add(state4);
                status.add(state5);
                status.add(state6);
                break;
            case 211:
                status.add(state8);
                status.add(state2);
                status.add(state4);
                status.add(state5);
                status.add(state6);
                break;

            case 121:
                status.add(state1_FK);
                status.add(state2_FK);
                status.add(state3_FK);
                status.add(state4_FK);
                status.add(state5_FK);
                break;


            case 114:
                status.add(state2);
                status.add(state4);
                status.add(state6);
                break;
            case 224:
                status.add(state4_FK);

                status.add(state5_FK);
                break;
            case 213:
                status.add(state8);
                status.add(state2);
                status.add(state4);
                break;

            case 113:
                status.add(state1);

                status.add(state3);
                status.add(state5);
                break;
            case 133:
                status.add(state8);
                status.add(state2);
                status.add(state5);
                break;
            case 131:
                status.add(state8);

                status.add(state2);
                status.add(state5);
                status.add(state6);
                break;

            case 123:
                status.add(state1_FK);
                status.add(state2_FK);
                break;
            case 221:
                status.add(state3_FK);
                status.add(state4_FK);
                status.add(state5_FK);
                break;
            case 223:
                status.add(state3_FK);
                break;

            case 214:
                status.add(state2);
                status.add(state4);
                status.add(state6);
                break;
            case 134:
                status.add(state2);

                status.add(state5);
                status.add(state6);
                break;
            case 124:
                status.add(state3_FK);
                status.add(state5_FK);
                break;
        }


        // The status list is ready at once. The type list arrives later on the main thread and
        // replaces clazzs only then.
        NetUtil.init().postCheckList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<CheckItem>() {
                    @Override
                    protected void doAfter(List<CheckItem> items) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        CheckItem clazzAll = new CheckItem();
                        clazzAll.setCheckName("全部");
                        clazzAll.setId("-1");
                        // Prepended so that "全部" is at index 0, which the selection rules in
                        // initClazz check.
                        items.add(0, clazzAll);
                        clazzs = items;

                        // The selection is rebuilt from the last applied filter (a syncCache that
                        // ran before this answer found no types to match); "-1" only when none.
                        clazzFlag.clear();
                        if (formQTemp != null && formQTemp.getRectifyTypeIds() != null) {
                            for (CheckItem c : items) {
                                if (formQTemp.getRectifyTypeIds().contains(c.getId())) clazzFlag.add(c);
                            }
                        }
                        if (clazzFlag.isEmpty()) clazzFlag.add(clazzAll);
                        // Only an existing type adapter is refreshed. If none exists yet, the list
                        // is built on the next opening of tab 2.
                        if (clazzAdapt != null) {
                            clazzAdapt.notifyDataSetChanged();
                        }
                    }
                });

        // Refreshes whichever adapter filter_list holds, type or status. A status adapter is
        // created only when none is attached.
        RecyclerView.Adapter adapter = filter_list.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            initFilterList();
        }
    }

    /**
     * Null until tab 2 is first opened or cancel rebuilds the type list.
     */
    private BaseRvAdapter<CheckItem> clazzAdapt;

    /**
     * Mirrors initFilterList for types. Ids are compared as strings with "-1".
     */
    private void initClazz() {
        clazzAdapt = new BaseRvAdapter<CheckItem>(getContext()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {

                final CheckItem type = clazzs.get(position);
                TextView title = holder.getView(R.id.title);
                title.setText(type.getCheckName());
                ImageView check = holder.getView(R.id.check);
                View h = holder.getView(R.id.holder);
                if (clazzFlag.contains(type)) {
                    title.setSelected(true);
                    check.setVisibility(VISIBLE);
                } else {
                    title.setSelected(false);
                    check.setVisibility(INVISIBLE);
                }
                h.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clazzFlag.contains(type)) {
                            clazzFlag.remove(type);
                        } else {
                            // Same rules as the status list: "全部" clears the others, and a
                            // specific pick drops "全部" when it is at index 0.
                            if ("-1".equals(type.getId())) {
                                clazzFlag.clear();
                            }else if (clazzFlag.size() > 0&&"-1".equals(clazzFlag.get(0).getId())){
                                clazzFlag.remove(0);
                            }
                            clazzFlag.add(type);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_filter;
            }

            @Override
            public int getItemCount() {
                return clazzs.size();
            }
        };
        // Takes over filter_list from the status adapter, so only one list shows at a time.
        filter_list.setAdapter(clazzAdapt);
        filter_list.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        filter_list.setNestedScrollingEnabled(false);
    }

    /**
     * Sets a tab's text, falling back to its caption when txt is null or empty, then makes it
     * bold, fits its padding and updates the selected states. Passing true as submit stops the
     * named tab from being forced into the selected state.
     */
    public void initText(int part, String txt, Boolean... submit) {
        if (TextUtils.isEmpty(txt)) {
            // A part outside 1 to 4 changes nothing, since the second switch has no case for it
            // either.
            switch (part) {
                case 1:
                    txt = tab1;
                    break;
                case 2:
                    txt = tab2;
                    break;
                case 3:
                    txt = tab3;
                    break;
                case 4:
                    txt = tab4;
                    break;
            }
        }
        switch (part) {
            case 1:
                p1.setText(txt);
                TextPaint tp = p1.getPaint();
                tp.setFakeBoldText(true);
                padding(p1, txt);
                selectStatus(p1, submit);
                break;
            case 2:
                p2.setText(txt);
                TextPaint tp2 = p2.getPaint();
                tp2.setFakeBoldText(true);
                padding(p2, txt);
                selectStatus(p2, submit);
                break;
            case 3:
                p3.setText(txt);
                TextPaint tp3 = p3.getPaint();
                tp3.setFakeBoldText(true);
                padding(p3, txt);
                selectStatus(p3, submit);
                break;
            case 4:
                p4.setText(txt);
                TextPaint tp4 = p4.getPaint();
                tp4.setFakeBoldText(true);
                padding(p4, txt);
                selectStatus(p4, submit);
                break;
        }


    }

    /**
     * Padding on each side shrinks as the text grows: length 1 gets dp_20, 2 gets dp_15, 3 gets
     * dp_8, 4 gets dp_3, and longer text gets none. For example, "项目" (length 2) gets dp_15. An
     * empty string matches no branch and keeps its old padding.
     */
    public void padding(TextView tv, String txt) {

        if (txt.length() == 1) {
            int px = getResources().getDimensionPixelSize(R.dimen.dp_20);
            tv.setPadding(px, 0, px, 0);
        } else if (txt.length() == 2) {
            int px = getResources().getDimensionPixelSize(R.dimen.dp_15);
            tv.setPadding(px, 0, px, 0);
        } else if (txt.length() == 3) {
            int px = getResources().getDimensionPixelSize(R.dimen.dp_8);
            tv.setPadding(px, 0, px, 0);
        } else if (txt.length() == 4) {
            int px = getResources().getDimensionPixelSize(R.dimen.dp_3);
            tv.setPadding(px, 0, px, 0);
        } else if (txt.length() > 4) {
            tv.setPadding(0, 0, 0, 0);
        }
    }

    public interface OnTabSelectedListener {
        void p1Selected(TextView p1);

        void p2Selected(TextView p2);

        void p3Selected(TextView p3);

        void p4Selected(TextView p4);
    }

    /**
     * Replaces the current listener, including the default one installed by init.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener l) {
        lis = l;
    }

    /**
     * Each tab is marked selected exactly when its text differs from its caption.
     */
    private void selectStatus(View view, Boolean... submit) {
        if (!tab1.equals(p1.getText().toString())) {
            p1.setSelected(true);
        } else {
            p1.setSelected(false);
        }
        if (!tab2.equals(p2.getText().toString())) {
            p2.setSelected(true);
        } else {
            p2.setSelected(false);
        }
        if (!tab3.equals(p3.getText().toString())) {
            p3.setSelected(true);
        } else {
            p3.setSelected(false);
        }

        if (!tab4.equals(p4.getText().toString())) {
            p4.setSelected(true);
        } else {
            p4.setSelected(false);
        }

        // Unless submit[0] is true, the given tab is forced selected even when it shows its
        // caption. For example, initText(2, "") leaves p2 selected, while initText(2, "", true)
        // leaves it unselected.
        if (!(submit.length != 0 && submit[0])) {
            view.setSelected(true);
        }
    }

    /**
     * Re-runs init. This resets the tab texts and the default listener but leaves the selections
     * and chips as they are.
     */
    public void clear() {
        init();
    }

    /**
     * Tabs holding a value get ic_down3 and tabs showing their caption get ic_down1. Tabs 2 to 4
     * are also deselected at their caption, while p1's selected state is left as it is.
     */
    public void initCloseIcon() {
        if (!tab1.equals(p1.getText().toString())) {
            p1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down3, 0);
        } else {
            p1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down1, 0);
        }
        if (!tab2.equals(p2.getText().toString())) {
            p2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down3, 0);
        } else {
            p2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down1, 0);
            p2.setSelected(false);
        }
        if (!tab3.equals(p3.getText().toString())) {
            p3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down3, 0);
        } else {
            p3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down1, 0);
            p3.setSelected(false);
        }
        if (!tab4.equals(p4.getText().toString())) {
            p4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down3, 0);
        } else {
            p4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down1, 0);
            p4.setSelected(false);
        }

    }

    public void initOpenIcon(int index) {
        // Puts the same selector_down drawable on all four tabs.
        p1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_down, 0);
        p2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_down, 0);
        p3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_down, 0);
        p4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_down, 0);
    }

    /**
     * From here on, selectStatus and initCloseIcon compare p1 against this new caption. Unlike the
     * other three setters, this one does not recompute padding.
     */
    public void setTab1(String tab1) {
        this.tab1 = tab1;
        p1.setText(tab1);
        p1.setVisibility(VISIBLE);
    }

    public void setTab2(String tab2) {
        this.tab2 = tab2;
        p2.setText(tab2);
        padding(p2, tab2);
        p2.setVisibility(VISIBLE);
    }

    public void setTab3(String tab3) {
        this.tab3 = tab3;
        p3.setText(tab3);
        padding(p3, tab3);
        p3.setVisibility(VISIBLE);
    }

    public void setTab4(String tab4) {
        this.tab4 = tab4;
        p4.setText(tab4);
        padding(p4, tab4);
        p4.setVisibility(VISIBLE);
    }


    /**
     * Copies a FormQ into the local selections, colours the tabs by which filters are set, and
     * refreshes the chips. It also writes the matched status names back into the caller's FormQ.
     */
    public void syncCache(FormQ formQ) {
        formQTemp = formQ;
        //同步数据
        /*清空选中状态*/
        if (formQ.getRectifyTypeIds() != null && clazzs != null) {
            clazzFlag.clear();
            // The selection follows the FormQ id order. Ids with no match in clazzs are dropped.
            for (String item : formQ.getRectifyTypeIds()) {
                for (int i = 0; i < clazzs.size(); i++) {
                    if (clazzs.get(i).getId().equals(item)) {
                        clazzFlag.add(clazzs.get(i));
                        if (clazzAdapt != null) {
                            clazzAdapt.notifyDataSetChanged();
                        }
                    }
                }

            }
        }else {
            // With no ids the selection is left empty, so a later next sends empty type lists
            // rather than none.
            clazzFlag.clear();
        }
        // A "0" do/pay status stands for status "9"; it is added to a copy, so the caller's list
        // is left as it is. The copy also drives the colouring below.
        List<String> statusIds = formQ.getStatus() == null ? null : new ArrayList<>(formQ.getStatus());
        if (statusIds != null && ("0".equals(formQ.getDoStatus()) || "0".equals(formQ.getPayStatus()))) {
            statusIds.add("9");
        }
        // Each id is matched against the status type numbers of the current status list, so
        // matching depends on which set initTypeData last chose.
        if (statusIds != null && status != null) {
            final List<String> statusNames = new ArrayList<>();
            statusFlag.clear();
            for (String item : statusIds) {
                for (int i = 0; i < status.size(); i++) {
                    if ((status.get(i).type + "").equals(item)) {
                        statusFlag.add(status.get(i));
                        statusNames.add(status.get(i).name);
                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
            // Writes into the caller's FormQ, not into a copy.
            formQ.setStatusNames(statusNames);
        }else {
            statusFlag.clear();
        }


        // Tab 4 is highlighted when any of the project, status or type filters is set, and tabs 1
        // to 3 each follow their own filter. The count uses statusIds with the added "9". For
        // example, a doStatus of "0" with an empty status list gives ["9"], which colours p3 and
        // p4 even when no entry has type 9.
        if ((formQ.getProjectIds() != null && formQ.getProjectIds().size() > 0)
                || (statusIds != null && statusIds.size() > 0)
                || (formQ.getRectifyTypeIds() != null && formQ.getRectifyTypeIds().size() > 0)) {
            p4.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            p4.setTextColor(Color.parseColor("#666666"));
        }

        //同步数据
        if (formQ.getProjectIds() != null && formQ.getProjectIds().size() > 0) {
            p1.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            p1.setTextColor(Color.parseColor("#666666"));
        }
        if (statusIds != null && statusIds.size() > 0) {
            p3.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            p3.setTextColor(Color.parseColor("#666666"));
        }
        if (formQ.getRectifyTypeIds() != null && formQ.getRectifyTypeIds().size() > 0) {
            p2.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            p2.setTextColor(Color.parseColor("#666666"));
        }



        // Asks the activity for the chips that match this FormQ, and shows or hides status_area to
        // match.
        initShowDatas(formQ);


        // Depends on showAdapt having been built, that is, on initShowList finding a non-null chip
        // list when the bar was created.
        showAdapt.notifyDataSetChanged();

    }
}
