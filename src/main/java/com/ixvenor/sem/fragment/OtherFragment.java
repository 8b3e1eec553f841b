/*
 * Builds a filter drawer page with chip lists for type, rectify class, status, major matters and
 * related indexes, plus start and end date pickers. Each list keeps its selection in a matching
 * flag list, and each option list begins with a "全部" entry (id "-1" or type -1) that excludes the
 * other entries. Rectify classes, matters and indexes come from network calls started in init();
 * status options come from updateStatus(), which needs initStatus() to have run first because it
 * uses statusAdapter. next() turns the flag lists into a DrawerEvent on EventBus, and syncCache()
 * does the reverse, restoring the flag lists from a FormQ. Scrolling the page reports the visible
 * section to FormListActivity, and initUI() scrolls to a section while pausing that report for 800
 * ms.
 */
package com.ixvenor.sem.fragment;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.ProjectFilterActivity;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.OtherEvent;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.ItemBean;
import com.ixvenor.sem.model.MajorBean;
import com.ixvenor.sem.model.MatterIndex;
import com.ixvenor.sem.model.Status;
import com.ixvenor.sem.model.Type;
import com.ixvenor.sem.view.FlowLayoutManager;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every chip list follows the same pattern: an option list, a flag list of selected options and an
 * adapter that reads both. Selection is tested with contains(), so it depends on the option
 * objects' equals().
 */
public class OtherFragment extends BaseFragment {

    /**
     * Holds a FormQ that arrived while the fragment was not visible. onHiddenChanged replays it,
     * and a visible syncCache call sets it back to null.
     */
    private FormQ formQ;

    @BindView(R.id.type_list)
    RecyclerView type_list;
    /**
     * Binds the type chips. onBindViewHolder and getItemCount read a list that is local to
     * initType.
     */
    private BaseRvAdapter<Type> typeBaseRvAdapter;
    /**
     * Selected type entries. syncCache replaces this selection with one of the type fields.
     */
    private ArrayList<Type> typesFlag;
    @BindView(R.id.project_title)
    TextView project_title;
    @BindView(R.id.project_text)
    TextView project_text;
    @BindView(R.id.scroll)
    ScrollView scroll;
    @BindView(R.id.type_title)
    TextView type_title;
    @BindView(R.id.clazz_title)
    TextView clazz_title;
    @BindView(R.id.clazz_list)
    RecyclerView clazz_list;
    private BaseRvAdapter<Type> clazzAdapt;
    /**
     * Rectify class options from the server, with the "全部" sentinel at index 0. It stays null
     * until the check list response arrives, which is why syncCache checks it before matching ids.
     */
    private List<CheckItem> finalT;
    /**
     * Starts as an empty list rather than null, so next() and syncCache can run before the
     * response replaces it.
     */
    private ArrayList<CheckItem> clazzFlag = new ArrayList<>();
    /**
     * Rectify class sentinel with id "-1". While it is selected, next() leaves the rectify fields
     * unset.
     */
    private CheckItem clazzAll;
    @BindView(R.id.status_title)
    TextView status_title;
    @BindView(R.id.status_list)
    RecyclerView status_list;
    /**
     * Status sentinel with type -1. It is null until updateStatus creates a new one on each call.
     */
    private Status statusAll;

    /**
     * Selected statuses. initStatus and updateStatus both replace it with a fresh list.
     */
    private ArrayList<Status> statusFlag;
    /**
     * Status options shown by statusAdapter. updateStatus clears and refills it.
     */
    private List<Status> status;
    private BaseRvAdapter<Status> statusAdapter;
    @BindView(R.id.zdsx_title)
    TextView zdsx_title;
    @BindView(R.id.zdsx_list)
    RecyclerView zdsx_list;
    @BindView(R.id.kfjd_title)
    TextView kfjd_title;
    @BindView(R.id.kfjd_list)
    RecyclerView kfjd_list;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;

    /**
     * Start time kept in the form year-month-day plus " 00:00:00", without zero padding. It stays
     * null until a date is picked.
     */
    private String starTime;
    private String endTime;

    /**
     * Sent as the extra argument when ProjectFilterActivity is opened. updateType overwrites it.
     */
    private int source = 1001;
    /**
     * Opens a date picker preset to today. When a date is chosen, it stores the start time and
     * shows only the date part in the label.
     */
    void start(){
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so picker month index 2 is written as "3".
                // Single-digit months and days are not padded.
                starTime = year + "-" + (month+1) + "-" + dayOfMonth;
                // The midnight suffix is kept in the stored value passed on by next(). The label
                // strips it again on the next line.
                starTime = starTime + " 00:00:00";
                start.setText("开始时间："+starTime.replace(" 00:00:00",""));
            }
        }, Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Same as start(), but writes endTime and the end label.
     */
    void end(){
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                endTime = year + "-" + (month+1) + "-" + dayOfMonth;
                endTime = endTime + " 00:00:00";
                end.setText("结束时间："+endTime.replace(" 00:00:00",""));
            }
        }, Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Builds DrawerEvent(0,3) with item 4 from the current selections. For each list it collects
     * ids and names in selection order. If the ids contain "-1", the event fields for that list
     * are left unset, so "全部" means no filter. Example: clazzFlag [A(id "7"), B(id "9")] gives
     * rectifyTypeIds ["7","9"], while [全部] sets nothing. A list that the user emptied by
     * deselecting everything is sent as empty lists, not left unset.
     */
    public void next() {
        DrawerEvent msg = new DrawerEvent(0,3);
        msg.item = 4;
        if (clazzFlag != null) {
            List<String> cs = new ArrayList<>();
            List<String> csNames = new ArrayList<>();
            for (CheckItem c : clazzFlag) {
                cs.add(c.getId());
                csNames.add(c.getCheckName());
            }
            if (!cs.contains("-1")) {
                msg.rectifyTypeIds = cs;
                msg.rectifyTypeNames = csNames;
            }
        }
        if (statusFlag != null) {
            List<String> ss = new ArrayList<>();
            List<String> ssNames = new ArrayList<>();
            for (Status s : statusFlag) {
                // Status ids are the int type turned into a string, so the sentinel type -1
                // becomes "-1" and matches the check below.
                ss.add(s.type+"");
                ssNames.add(s.name);
            }
            if (!ss.contains("-1")) {
                msg.statux = ss;
                msg.statuNames = ssNames;
            }
        }

        if (mattersFlag != null) {
            List<String> ms = new ArrayList<>();
            List<String> msNames = new ArrayList<>();
            for (MajorBean s : mattersFlag) {
                ms.add(s.getId() + "");
                msNames.add(s.getIssueName());
            }
            if (!ms.contains("-1")) {
                msg.matters = ms;
                msg.matterNames = msNames;
            }
        }

        if (indexsFlag != null) {
            List<String> ms = new ArrayList<>();
            List<String> msNames = new ArrayList<>();
            for (ItemBean s : indexsFlag) {
                ms.add(s.getId() + "");
                msNames.add(s.getItemName());
            }
            if (!ms.contains("-1")) {
                msg.indexs = ms;
                msg.indexNames = msNames;
            }
        }
        // Both times are copied as they are, so a bound with no picked date is sent as null.
        msg.starTime = starTime;
        msg.endTime = endTime;
        EventBus.getDefault().post(msg);

    }
    void tempNext(){
    }

    /**
     * Posts a DrawerEvent(0,0) that carries no selections. The flag lists are left unchanged.
     */
    public void cancel() {
        EventBus.getDefault().post(new DrawerEvent(0,0));
    }

    /**
     * Posts a RESET refresh event only. The local flag lists are not cleared here.
     */
    public void reset() {
        EventBus.getDefault().post(new RectificationRefreshEvent(RectificationRefreshEvent.RESET));
    }

    public static OtherFragment newInstance() {
        return new OtherFragment();
    }

    /**
     * Major matter options from the matter/index response, with the sentinel at index 0. Null
     * until that response arrives.
     */
    private List<MajorBean> matters;
    private BaseRvAdapter<MajorBean> zdsxAdapter;
    /**
     * Selected matters. The response handler replaces it with a list that holds only the sentinel.
     */
    private ArrayList<MajorBean> mattersFlag = new ArrayList<>();
    private MajorBean mattersAll;

    /**
     * Inflates fragment_other through the base class helper, which returns the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_other, inflater, container);
    }

    /**
     * Order of setup. initType and initStatus build their adapters right away, while initClazz and
     * initItem attach theirs only when their network responses arrive on the main thread.
     */
    @Override
    protected void init() {
        initType();
        initClazz();
        initStatus();
        initItem();
    }

    //关联指标
    private List<ItemBean> indexs;
    /**
     * Adapter for the related-index chips in kfjd_list. Null until the response arrives, and stays
     * null if kfjd_list is gone by then.
     */
    private BaseRvAdapter<ItemBean> glzbAdapter;
    /**
     * Selected related indexes. Starts empty and is reset to hold only the sentinel when the
     * response arrives.
     */
    private ArrayList<ItemBean> indexsFlag = new ArrayList<>();
    private ItemBean indexsAll;

    /**
     * A single request returns both the major list and the index list. Each list gets a "全部"
     * sentinel inserted at index 0 and its flag list reset to just that sentinel. Then the two
     * adapters are built and attached. This relies on the lists returned by the model accepting
     * add(0, ...).
     */
    private void initItem() {
        NetUtil.init().postMatterIndex()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MatterIndex>((BaseActivity)getActivity()) {
            @Override
            protected void doAfter(MatterIndex matterIndex) {
                matters = matterIndex.getMajor();
                mattersAll = new MajorBean();
                mattersAll.setId("-1");
                mattersAll.setIssueName("全部");
                matters.add(0, mattersAll);
                indexs = matterIndex.getItem();
                indexsAll = new ItemBean();
                indexsAll.setId("-1");
                indexsAll.setItemName("全部");
                indexs.add(0, indexsAll);
                // Fresh flag lists drop any earlier selection, including one restored by syncCache
                // before the response arrived.
                mattersFlag = new ArrayList<>();
                mattersFlag.add(mattersAll);
                indexsFlag = new ArrayList<>();
                indexsFlag.add(indexsAll);
                // Binds one chip per index. The title's selected state mirrors whether the bound
                // item is in indexsFlag.
                glzbAdapter = new BaseRvAdapter<ItemBean>(getActivity()) {
                    @Override
                    public void onBindViewHolder(BaseHolder holder, int position) {
                        final ItemBean itemBean = indexs.get(position);
                        TextView title = ((TextView) holder.getView(R.id.title));
                        title.setText(itemBean.getItemName());
                        View h = holder.getView(R.id.holder);
                        if (indexsFlag.contains(itemBean)) {
                            title.setSelected(true);
                        } else {
                            title.setSelected(false);
                        }
                        // Tapping a selected chip deselects it, including "全部", which can leave
                        // the list empty. Tapping "全部" clears everything else. Tapping any other
                        // chip removes a leading sentinel first. Example: [全部] tap X gives [X];
                        // [X] tap Y gives [X, Y]; [X, Y] tap 全部 gives [全部].
                        h.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (indexsFlag.contains(itemBean)) {
                                    indexsFlag.remove(itemBean);
                                } else {
                                    if ("-1".equals(itemBean.getId())) {
                                        indexsFlag.clear();
                                    } else {
                                        // Only index 0 is checked, which is enough for clicks: a
                                        // tap on "全部" leaves it as the only element.
                                        if (indexsFlag.size() > 0 && "-1".equals(indexsFlag.get(0).getId()))
                                            indexsFlag.remove(0);
                                    }
                                    indexsFlag.add(itemBean);
                                }

                                tempNext();

                                // Rebinds every chip, because a single tap can change the selected
                                // state of several chips.
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public int initLayout(int type) {
                        // The item_room layout must supply the title and holder views that
                        // onBindViewHolder looks up.
                        return R.layout.item_room;
                    }

                    @Override
                    public int getItemCount() {
                        return indexs.size();
                    }
                };
                // The response can arrive after the view is torn down. Returning here also skips
                // building zdsxAdapter, so both lists stay without adapters.
                if (kfjd_list==null)
                    return;
                kfjd_list.setAdapter(glzbAdapter);
                kfjd_list.setLayoutManager(new FlowLayoutManager(getActivity(), true));
                // Disabling nested scrolling lets the outer ScrollView move these lists together
                // with the rest of the page.
                kfjd_list.setNestedScrollingEnabled(false);
                // Same binding and selection rules as the index adapter, applied to matters and
                // mattersFlag.
                zdsxAdapter = new BaseRvAdapter<MajorBean>(getActivity()) {
                    @Override
                    public void onBindViewHolder(BaseHolder holder, int position) {
                        final MajorBean majorBean = matters.get(position);
                        TextView title = ((TextView) holder.getView(R.id.title));
                        title.setText(majorBean.getIssueName());
                        View h = holder.getView(R.id.holder);
                        if (mattersFlag.contains(majorBean)) {
                            title.setSelected(true);
                        } else {
                            title.setSelected(false);
                        }
                        h.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mattersFlag.contains(majorBean)) {
                                    mattersFlag.remove(majorBean);
                                } else {
                                    if ("-1".equals(majorBean.getId())) {
                                        mattersFlag.clear();
                                    } else {
                                        if (mattersFlag.size() > 0 && "-1".equals(mattersFlag.get(0).getId()))
                                            mattersFlag.remove(0);
                                    }
                                    mattersFlag.add(majorBean);
                                }

                                tempNext();
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public int initLayout(int type) {
                        return R.layout.item_room;
                    }

                    @Override
                    public int getItemCount() {
                        return matters.size();
                    }
                };
                if (zdsx_list==null)
                    return;
                zdsx_list.setAdapter(zdsxAdapter);
                zdsx_list.setLayoutManager(new FlowLayoutManager(getActivity(), true));
                zdsx_list.setNestedScrollingEnabled(false);
            }
        });
    }


    /**
     * Starts with empty option and flag lists, which updateStatus later fills. The adapter is
     * created before the view null check, so updateStatus can notify it even when status_list is
     * absent.
     */
    private void initStatus() {
        statusFlag = new ArrayList<>();
        status = new ArrayList<>();

        statusAdapter = new BaseRvAdapter<Status>(getActivity()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                final Status states = status.get(position);
                TextView title = ((TextView) holder.getView(R.id.title));
                title.setText(states.name);
                View h = holder.getView(R.id.holder);

                if (statusFlag.contains(states)) {
                    title.setSelected(true);
                } else {
                    title.setSelected(false);
                }
                // type -8 marks an entry that stays hidden
                if (states.type == -8)
                    h.setVisibility(View.GONE);
                else
                    h.setVisibility(View.VISIBLE);
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (statusFlag.contains(states)) {
                            statusFlag.remove(states);
                        } else {
                            if (-1 == (states.type)) {
                                statusFlag.clear();
                            } else {
                                // A null first entry is removed just like the sentinel. statusFlag
                                // can hold null when syncCache adds statusAll before updateStatus
                                // has created it.
                                if (statusFlag.size() > 0 && (statusFlag.get(0) == null || statusFlag.get(0).type == -1))
                                    statusFlag.remove(0);
                            }
                            statusFlag.add(states);
                        }
                        tempNext();
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_room;
            }

            @Override
            public int getItemCount() {
                return status.size();
            }
        };
        if (status_list==null)
            return;
        status_list.setAdapter(statusAdapter);
        status_list.setLayoutManager(new FlowLayoutManager(getActivity(), true));
        status_list.setNestedScrollingEnabled(false);
    }
    /**
     * Only changes the code passed to ProjectFilterActivity. Nothing on screen is refreshed.
     */
    public void updateType(int sourceTxt) {
        source = sourceTxt;
    }
    /**
     * Rebuilds the status options for the given flag. It always starts with a new "全部" that is
     * also the only selected entry, then appends the statuses mapped to that flag. An unmapped
     * flag leaves only "全部". Example: flag 121 gives 全部, 派单待审(1), 重新派单(2), 待缴纳(3), 已缴待核(4),
     * 已缴已核(5).
     */
    public void updateStatus(int flag) {
        statusFlag = new ArrayList<>();
        status.clear();
        statusAll = new Status("全部", -1);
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

        // This second label set reuses type numbers 1 to 7 with other meanings. What a status type
        // number means depends on which flag built the list, and syncCache matches only by number.
        Status state1_FK = new Status("派单待审", 1);
        Status state2_FK = new Status("重新派单", 2);
        Status state3_FK = new Status("待缴纳", 3);
        Status state4_FK = new Status("已缴待核", 4);
        Status state5_FK = new Status("已缴已核", 5);
        Status state6_FK = new Status("已作废", 6);
        Status state7_FK = new Status("待上传", 7);

        if (flag == 111) {
            status.add(state1);
            status.add(state2);
            status.add(state3);
            status.add(state4);
            status.add(state5);
            status.add(state6);
        } else if (flag == 121) {
            status.add(state1_FK);
            status.add(state2_FK);
            status.add(state3_FK);
            status.add(state4_FK);
            status.add(state5_FK);
        } else if (flag == 131) {
            status.add(state8);
            status.add(state2);
            status.add(state5);
            status.add(state6);
        } else if (flag == 211) {
            status.add(state8);
            status.add(state2);
            status.add(state4);
            status.add(state5);
            status.add(state6);

        } else if (flag == 221) {
            status.add(state3_FK);
            status.add(state4_FK);
            status.add(state5_FK);

        } else if (flag == 113) {
            status.add(state1);
            status.add(state3);
            status.add(state5);
        } else if (flag == 114) {
            status.add(state2);
            status.add(state4);
            status.add(state6);
        } else if (flag == 124) {
            status.add(state3_FK);
            status.add(state5_FK);
        } else if (flag == 123) {
            status.add(state1_FK);
            status.add(state2_FK);
        } else if (flag == 134) {
            status.add(state2);
            status.add(state5);
            status.add(state6);
        } else if (flag == 133) {
            status.add(state8);
            status.add(state2);
            status.add(state5);
        } else if (flag == 213) {
            status.add(state8);
            status.add(state2);
            status.add(state4);
        } else if (flag == 214) {
            status.add(state2);
            status.add(state4);
            status.add(state6);
        } else if (flag == 223) {
            status.add(state3_FK);
        } else if (flag == 224) {
            status.add(state4_FK);
            status.add(state5_FK);
        }
        // Needs initStatus to have run first, since statusAdapter is created there.
        statusAdapter.notifyDataSetChanged();

    }

    /**
     * Fetches the rectify class list. A null response is treated as empty, so the "全部" sentinel is
     * always present and selected once the response arrives.
     */
    private void initClazz() {

        NetUtil.init().postCheckList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserverList<CheckItem>((BaseActivity)getActivity()) {
            @Override
            protected void doAfter(List<CheckItem> t) {
                if (t == null)
                    t = new ArrayList<>();
                clazzFlag = new ArrayList<>();
                clazzAll = new CheckItem();
                clazzAll.setCheckName("全部");
                clazzAll.setId("-1");
                t.add(0, clazzAll);
                clazzFlag.add(clazzAll);
                // Kept in a field because both the adapter built below and syncCache read it.
                finalT = t;
                // When the view is gone, clazzAdapt stays null. syncCache's fallback branch checks
                // for that.
                if (clazz_list==null)
                    return;
                // Binds CheckItem chips by casting from finalT, with the same toggle rules as the
                // other lists and "-1" as the sentinel id.
                clazzAdapt = new BaseRvAdapter<Type>(getActivity()) {
                    @Override
                    public void onBindViewHolder(BaseHolder holder, int position) {
                        final CheckItem type = finalT.get(position);
                        TextView title = ((TextView) holder.getView(R.id.title));
                        title.setText(type.getCheckName());
                        View h = holder.getView(R.id.holder);
                        if (clazzFlag.contains(type)) {
                            title.setSelected(true);
                        } else {
                            title.setSelected(false);
                        }
                        h.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (clazzFlag.contains(type)) {
                                    clazzFlag.remove(type);
                                } else {
                                    if ("-1".equals(type.getId())) {
                                        clazzFlag.clear();
                                    } else {
                                        if (clazzFlag.size() > 0 && "-1".equals(clazzFlag.get(0).getId()))
                                            clazzFlag.remove(0);
                                    }
                                    clazzFlag.add(type);
                                }

                                tempNext();
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public int initLayout(int type) {
                        return R.layout.item_room;
                    }

                    @Override
                    public int getItemCount() {
                        return finalT.size();
                    }
                };
                if (clazz_list==null)
                    return;
                clazz_list.setAdapter(clazzAdapt);
                clazz_list.setLayoutManager(new FlowLayoutManager(getActivity(), true));
                clazz_list.setNestedScrollingEnabled(false);
            }
        });

    }

    private Type type,type0,type1;

    /**
     * The option list is local and final, captured only by this adapter, so no other method can
     * add types to it.
     */
    private void initType() {
        typesFlag = new ArrayList<>();
        final List<Type> types = new ArrayList<>();
        typeBaseRvAdapter = new BaseRvAdapter<Type>(getActivity()) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                final Type type = types.get(position);
                TextView title = ((TextView) holder.getView(R.id.title));
                title.setText(type.name);
                View h = holder.getView(R.id.holder);
                if (typesFlag.contains(type)) {
                    title.setSelected(true);
                } else {
                    title.setSelected(false);
                }
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (typesFlag.contains(type)) {
                            typesFlag.remove(type);
                        } else {
                            // In this list the sentinel is the entry with type -1.
                            if (-1 == (type.type)) {
                                typesFlag.clear();
                            } else {
                                if (typesFlag.size() > 0 && typesFlag.get(0).type == -1)
                                    typesFlag.remove(0);
                            }
                            typesFlag.add(type);
                        }
                        tempNext();
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_room;
            }

            @Override
            public int getItemCount() {
                return types.size();
            }
        };
        if (type_list==null)
            return;
        type_list.setAdapter(typeBaseRvAdapter);
        type_list.setLayoutManager(new FlowLayoutManager(getActivity(), true));
        type_list.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
    }

    /**
     * Registers with EventBus, paired with unregister in onDestroy. Both project views open
     * ProjectFilterActivity with the current source code. The scroll listener is attached only on
     * API 23 and above, where View.setOnScrollChangeListener exists.
     */
    @Override
    protected void initEvent() {
        EventBus.getDefault().register(this);
        project_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).startActivity(ProjectFilterActivity.class, source);
            }
        });
        project_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).startActivity(ProjectFilterActivity.class, source);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                    // Titles are tested from the lowest section upward, so the deepest title
                    // scrolled past wins. Example: scrollY past status_title but not zdsx_title
                    // reports 3. At scrollY 0 nothing is reported. These report numbers run one
                    // higher than the initUI case that targets the same title.
                    if (checkAI&&getActivity() instanceof FormListActivity) {
                        FormListActivity activity = (FormListActivity) getActivity();
                        if (scrollY > kfjd_title.getY()) {
                            activity.performCheck(5);
                        } else if (scrollY > zdsx_title.getY()) {
                            activity.performCheck(4);
                        } else if (scrollY > status_title.getY()) {
                            activity.performCheck(3);
                        } else if (scrollY > type_title.getY()) {
                            activity.performCheck(2);
                        } else if (scrollY > 0) {
                            activity.performCheck(1);
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OtherEvent event) {
    }
    /**
     * Replays a FormQ cached while the fragment was hidden, once it becomes shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (formQ != null && !hidden) {
            syncCache(formQ);
        }
    }
    //同步缓存
    @Override
    public void syncCache(FormQ formQ) {
        if (!isVisible()) {
            this.formQ = formQ;
            return;
        }
        try {
            // More than one project name shows the first name followed by "等". Exactly one shows
            // it alone, and none clears the label.
            if (formQ.getProjectNames() != null && formQ.getProjectNames().size() > 1) {
                project_text.setText(formQ.getProjectNames().get(0) + "等");
            } else if (formQ.getProjectNames() != null && formQ.getProjectNames().size() > 0) {
                project_text.setText(formQ.getProjectNames().get(0));
            } else {
                project_text.setText("");
            }
            //type
            if ("0".equals(formQ.getQuestionType())){
                typesFlag.clear();
                typesFlag.add(type0);
                typeBaseRvAdapter.notifyDataSetChanged();
            }else if ("1".equals(formQ.getQuestionType())){
                typesFlag.clear();
                typesFlag.add(type1);
                typeBaseRvAdapter.notifyDataSetChanged();
            }else {
                typesFlag.clear();
                typesFlag.add(type);
                typeBaseRvAdapter.notifyDataSetChanged();
            }
            //rectify
            if (formQ.getRectifyTypeIds() != null && finalT != null && formQ.getRectifyTypeIds().size() >0){
                clazzFlag.clear();
                for (String item:formQ.getRectifyTypeIds()){
                    for (int i = 0;i<finalT.size();i++){
                        if (finalT.get(i).getId().equals(item)){
                            clazzFlag.add(finalT.get(i));
                            clazzAdapt.notifyDataSetChanged();
                        }
                    }
                }
            }else {
                clazzFlag.clear();
                if (clazzAll != null)
                    clazzFlag.add(clazzAll);
                if (clazzAdapt != null)
                    clazzAdapt.notifyDataSetChanged();
            }
            //status
            if (formQ.getStatus() != null && status != null && formQ.getStatus().size() > 0){
                statusFlag.clear();
                // When either doStatus or payStatus is "0", status type 9 is added to the wanted
                // set (on a copy, so the cached FormQ is left as it is). It only selects something
                // if a type-9 option is currently listed.
                List<String> statusIds = new ArrayList<>(formQ.getStatus());
                if ("0".equals(formQ.getDoStatus())||"0".equals(formQ.getPayStatus()))
                    statusIds.add("9");
                for (String item:statusIds){
                    for (int i = 0;i<status.size();i++){
                        if ((status.get(i).type+"").equals(item)){
                            statusFlag.add(status.get(i));
                            statusAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else {
                statusFlag.clear();
                // statusAll is null until updateStatus runs, so this can put a null entry in
                // statusFlag.
                statusFlag.add(statusAll);
                statusAdapter.notifyDataSetChanged();
            }
            // Same id matching as the rectify section, against the loaded matters. It is skipped
            // in favour of the sentinel fallback while matters is still null.
            if (formQ.getMajors() != null&& matters != null && formQ.getMajors().size() >0){
                mattersFlag.clear();
                for (String item:formQ.getMajors()){
                    for (int i = 0;i<matters.size();i++){
                        if (matters.get(i).getId().equals(item)){
                            mattersFlag.add(matters.get(i));
                            zdsxAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else {
                mattersFlag.clear();
                if (mattersAll != null)
                    mattersFlag.add(mattersAll);
                if (zdsxAdapter != null)
                    zdsxAdapter.notifyDataSetChanged();
            }

            // Same id matching for related indexes. The fallback null-checks indexsAll and
            // glzbAdapter because both stay null until the response arrives.
            if (formQ.getItems() != null&& indexs != null && formQ.getItems().size() >0){
                indexsFlag.clear();
                for (String item:formQ.getItems()){
                    for (int i = 0;i<indexs.size();i++){
                        if (indexs.get(i).getId().equals(item)){
                            indexsFlag.add(indexs.get(i));
                            glzbAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else {
                indexsFlag.clear();
                if (indexsAll != null)
                    indexsFlag.add(indexsAll);
                if (glzbAdapter != null)
                    glzbAdapter.notifyDataSetChanged();
            }
            // Strips the midnight suffix the same way the date pickers do. A missing time leaves
            // only the label prefix.
            if (formQ.getStarTime() != null){
                start.setText("开始时间："+formQ.getStarTime().replace(" 00:00:00",""));
            }else {
                start.setText("开始时间：");
            }
            if (formQ.getEndTime() != null){
                end.setText("结束时间："+formQ.getEndTime().replace(" 00:00:00",""));
            }else {
                end.setText("结束时间：");
            }

        } catch (Exception e) {
            Log.d("2020",e.toString());
        }
        // Clears the pending cache so a later onHiddenChanged does not apply it again.
        this.formQ = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gate for the scroll listener. initUI turns it off while it scrolls the page itself.
     */
    private Boolean checkAI=true;

    /**
     * Turns off scroll reporting, jumps to the chosen section title (0 is the top), and turns
     * reporting back on 800 ms later. This keeps the jump's own scroll events from calling
     * performCheck. A value outside 0 to 4 does not scroll but still pauses reporting.
     */
    public void initUI(int ui) {
        checkAI=false;
        switch (ui) {
            case 0:
                scroll.scrollTo(0, 0);
                break;
            case 1:
                scroll.scrollTo(0, (int) type_title.getY());
                break;
            case 2:
                scroll.scrollTo(0, (int) status_title.getY());
                break;
            case 3:
                scroll.scrollTo(0, (int) zdsx_title.getY());
                break;
            case 4:
                scroll.scrollTo(0, (int) kfjd_title.getY());
                break;
        }
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAI=true;
            }
        },800);

    }
}
