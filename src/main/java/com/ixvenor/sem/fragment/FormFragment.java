/*
 * Shows a paged list of records fetched from the server, mixed with records kept on the device
 * through LitePal, and runs batch actions and offline sync on them. The query lives in formQ. The
 * drawer, the filter bar and the tabs edit it, and initFormZGData sends it page by page into
 * formsData, which backs iAdapter. A selection mode, driven by editStatus, Edit and choose, lets
 * the user pick rows; next() then assigns, opens, uploads, deletes or voids them. Upload flows
 * compress pictures under a five-permit semaphore and track completion with the shared counters
 * uploadNum, totalNum and answeredNum. init must run before initData, and initData before
 * initEvent, because initEvent reads formQ and refreshes through iAdapter.
 */
package com.ixvenor.sem.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.BaseFragment;
import com.ixvenor.sem.R;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.GFZGActivity;
import com.ixvenor.sem.activity.OffLineSettingActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.activity.ZFActivity;
import com.ixvenor.sem.activity.ZGRChooseActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.OffLineEvent;
import com.ixvenor.sem.event.ProjectEvent;
import com.ixvenor.sem.event.UpdateStatesEvent;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DefectPicQ;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.FeedBackPicQ;
import com.ixvenor.sem.model.FeedBackQ;
import com.ixvenor.sem.model.Form;
import com.ixvenor.sem.model.FormQ;
import com.ixvenor.sem.model.ListBean;
import com.ixvenor.sem.model.MDQ;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.model.StringOnly;
import com.ixvenor.sem.model.TicketNew;
import com.ixvenor.sem.model.TicketQ;
import com.ixvenor.sem.model.ToDoCount;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.CacheUtilKt;
import com.ixvenor.sem.util.NetsUtil;
import com.ixvenor.sem.view.BaseInput;
import com.ixvenor.sem.view.FilterBar;
import com.ixvenor.sem.view.LoadMoreFooterView;
import com.ixvenor.sem.view.SwipeItemLayout;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class FormFragment extends BaseFragment {
    /**
     * Which batch action the current selection mode serves, one of the constants below; next()
     * branches on it once the user confirms.
     */
    private int Edit;
    /**
     * True while selection mode is on. Row taps then toggle membership in choose instead of
     * opening the row, and every action starter returns without change while it is set.
     */
    private boolean editStatus;
    /**
     * Action codes stored in Edit; only their identity matters, since next() compares Edit against
     * each of them.
     */
    private final int ASSIGN = 1;
    private final int RECTIFICATION = 2;
    private final int UPLOAD = 3;
    private final int UPDATE = 4;
    private final int DEL = 5;
    private final int INVALID = 6;

    TextView assign;
    LinearLayout lin_nodata;
    TextView rectification;
    TextView invalid;
    TextView upload;
    TextView insert;
    TextView del;
    RelativeLayout update;

    BaseInput filter;
    ImageView tips;
    TextView tab_home;
    TextView tab_offline;
    TextView tab_wait;
    TextView tab_done;
    FilterBar filter_bar;
    TextView tv_waitNum;

    TextView mine;

    IRecyclerView forms;
    LinearLayout bottom;

    /**
     * Reassigned on every bind, so it only ever holds the text view of the row bound most
     * recently.
     */
    private TextView company;


    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Adapter over formsData; onBindViewHolder reads rows from formsData by position, so formsData
     * must be the list handed to initItems.
     */
    private BaseRvAdapter<ListBean> iAdapter;
    /**
     * One-based page number sent with each list request. refresh and the filter paths reset it to
     * 1, and load-more increments it before fetching.
     */
    private int page = 1;
    private List<ListBean> formsData = new ArrayList<>();
    /**
     * Rows built from local DefectInsertQ records by initLocalDataEM; they are put ahead of the
     * first server page when the status filter allows them.
     */
    private List<ListBean> offLineZGDList = new ArrayList<>();
    /**
     * Rows picked in selection mode. next() reads its first element, and the upload and delete
     * flows iterate it after next() returns, so those flows clear it themselves.
     */
    private List<ListBean> choose = new ArrayList<>();
    /**
     * Row status labels indexed by the status code; initFormStatus fills indices 0 to 8, and a row
     * status outside that range makes get throw IndexOutOfBoundsException on bind.
     */
    private List<String> status = new ArrayList<>();
    /**
     * Query actually sent to the server. initFormZGData edits it in place, and it is cached as
     * JSON under the key cacheForm.
     */
    private FormQ formQ;
    /**
     * Working copy that drawer events edit; once applied it is assigned to formQ, after which both
     * fields point at the same object.
     */
    private FormQ formQTemp;
    /**
     * Set by onPause and consumed by onResume, so the list reloads only when the fragment comes
     * back from a pause.
     */
    private boolean refresh;
    private String isToDo;
    /**
     * True when the last network check found no connection. It blocks server fetches in
     * initFormZGData and picks the local list in refresh.
     */
    private boolean offline;

    private int extraStatue = -1;


    /**
     * Empty public constructor, which the Android framework needs to recreate the fragment.
     */
    public FormFragment() {
    }

    /**
     * Only when the stored MARK is EM does this open GFZGActivity with type "1"; for any other
     * mark the button does nothing.
     */
    void insert() {
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            Intent intent = new Intent(getActivity(), GFZGActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }

    /**
     * Enters selection mode for RECTIFICATION with an empty selection. next() later opens
     * ZGWCActivity for the first chosen row only.
     */
    void rectification() {
        if (!editStatus) {
            Edit = RECTIFICATION;
            choose.clear();
            editStatus = true;
            bottom.setVisibility(View.VISIBLE);
            iAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Needs a connection because the selection is later handed to ZGRChooseActivity; without one
     * it shows a toast and never enters selection mode.
     */
    void assign() {
        if (!NetsUtil.hasNetWorkConnection(getActivity())) {
            toast("请检查当前网络");
            return;
        }
        if (!editStatus) {
            Edit = ASSIGN;
            choose.clear();
            editStatus = true;
            bottom.setVisibility(View.VISIBLE);
            iAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Asks whether to select all. Yes preselects every loaded row with status 8 or 0, the only two
     * statuses delZGD acts on; no starts with an empty selection. Both answers dismiss the dialog,
     * even when selection mode was already on and nothing changed.
     */
    void del() {
        new AlertDialog.Builder(getActivity())
                .setMessage("是否全选？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!editStatus) {
                            Edit = DEL;
                            choose.clear();
                            for (ListBean bean : formsData) {
                                if (bean.getRectifyStatus() == 8 || bean.getRectifyStatus() == 0)
                                    choose.add(bean);
                            }
                            editStatus = true;
                            bottom.setVisibility(View.VISIBLE);
                            iAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!editStatus) {
                            Edit = DEL;
                            choose.clear();
                            editStatus = true;
                            bottom.setVisibility(View.VISIBLE);
                            iAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Needs a connection. SA on mobile data, meaning connected but not on Wi-Fi, is asked to
     * confirm before updateZGD. EM hides the tips badge and opens OffLineSettingActivity. Any
     * other case, such as SA on Wi-Fi, runs updateZGD directly.
     */
    void update() {
        if (!NetsUtil.hasNetWorkConnection(getActivity())) {
            toast("请检查当前网络");
            return;
        }
        if ("SA".equals(BaseSpUtil.getString("MARK")) && NetsUtil.hasNetWorkConnection(getActivity()) && !NetsUtil.hasWifiConnection(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("您处于3g/4g网络状态下，是否继续离线数据？")
                    .setPositiveButton("使用流量", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateZGD();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }

        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            tips.setVisibility(View.GONE);
            startActivity(OffLineSettingActivity.class);
        } else {
            updateZGD();
        }
    }

    /**
     * Needs a connection. On mobile data the user must confirm before uploadShow runs; on Wi-Fi it
     * runs straight away, whatever the mark.
     */
    void upload() {
        if (!NetsUtil.hasNetWorkConnection(getActivity())) {
            toast("请检查当前网络");
            return;
        }
        if (NetsUtil.hasNetWorkConnection(getActivity()) && !NetsUtil.hasWifiConnection(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("您处于3g/4g网络状态下，是否继续离线数据？")
                    .setPositiveButton("使用流量", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadShow();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            uploadShow();
        }
    }

    /**
     * For EM this starts selection mode for UPLOAD. For any other mark it skips selection and
     * uploads every stored FeedBackQ record through uploadZGWC.
     */
    void uploadShow() {
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("是否全选？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!editStatus) {
                                Edit = UPLOAD;
                                choose.clear();
                                for (ListBean bean : formsData) {
                                    // Select-all keeps only rows that can go up: status-8 local
                                    // drafts that pass canUpload, and status-0 rows whose
                                    // isComplete is "1". Other rows stay unticked.
                                    if (bean.getRectifyStatus() == 8 && canUpload(bean)) {
                                        choose.add(bean);
                                    } else if (bean.getRectifyStatus() == 0 && "1".equals(bean.isComplete()))
                                        choose.add(bean);

                                }
                                editStatus = true;
                                bottom.setVisibility(View.VISIBLE);
                                iAdapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!editStatus) {
                                Edit = UPLOAD;
                                choose.clear();
                                editStatus = true;
                                bottom.setVisibility(View.VISIBLE);
                                iAdapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            uploadZGWC();
        }
    }

    /**
     * Reloads the current tab with the current query; no tab or filter state changes.
     */
    void mine() {
        refresh();
    }

    /**
     * Confirm button of selection mode. It leaves selection mode and dispatches on Edit only when
     * at least one row is chosen; otherwise it behaves like cancel. UPLOAD and DEL keep choose
     * filled because uploadZGD and delZGD read it afterwards.
     */
    void next() {
        if (editStatus && choose != null && choose.size() > 0) {
            editStatus = false;
            iAdapter.notifyDataSetChanged();
            bottom.setVisibility(View.GONE);
            ListBean listBean = choose.get(0);
            // ASSIGN takes the contract bill and project ids from the first chosen row only, and
            // sends the whole selection, request code 1001 and the offline flag to
            // ZGRChooseActivity.
            if (Edit == ASSIGN) {
                DefectInsertQ defectInsertQ = new DefectInsertQ();
                defectInsertQ.setContractBillId(listBean.getContractBillId());
                defectInsertQ.setProjectId(listBean.getProjectId());
                ((BaseActivity) getActivity()).startActivity(ZGRChooseActivity.class, 1001, defectInsertQ, choose, offline);
                choose.clear();
            } else if (Edit == RECTIFICATION) {
                ((BaseActivity) getActivity()).startActivity(ZGWCActivity.class, listBean.getId());
                choose.clear();
            } else if (Edit == UPLOAD) {
                // Upload from selection mode acts only for EM; for any other mark the chosen rows
                // stay in choose with nothing sent.
                if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                    uploadZGD();
                }
            } else if (Edit == DEL) {
                delZGD();
            } else if (Edit == INVALID) {
                // Voiding collects the id of every chosen row, unlike ASSIGN and RECTIFICATION,
                // which use only the first.
                List<String> ids = new ArrayList<>();
                for (ListBean str : choose) {
                    ids.add(str.getId());
                }
                ((BaseActivity) getActivity()).startActivity(ZFActivity.class, ids, true);
                choose.clear();
            }
        } else {
            choose.clear();
            editStatus = false;
            iAdapter.notifyDataSetChanged();
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves selection mode and drops the selection without acting on it.
     */
    void cancel() {
        editStatus = false;
        choose.clear();
        iAdapter.notifyDataSetChanged();
        bottom.setVisibility(View.GONE);
    }

    /**
     * Select-all for voiding. For SA nothing gets preselected, because the MARK test fails for
     * every row. For other marks, rows with status 0, 6, 7 or 8 are skipped; for example a row
     * with status 2 is ticked and one with status 7 is not.
     */
    void invalid() {
        new AlertDialog.Builder(getActivity())
                .setMessage("是否全选？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!editStatus) {
                            Edit = INVALID;
                            choose.clear();
                            for (ListBean bean : formsData) {
                                if (!"SA".equals(BaseSpUtil.getString("MARK")) && bean.getRectifyStatus() != 0 && bean.getRectifyStatus() != 8 && bean.getRectifyStatus() != 7 && bean.getRectifyStatus() != 6)
                                    choose.add(bean);
                            }
                            editStatus = true;
                            bottom.setVisibility(View.VISIBLE);
                            iAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!editStatus) {
                            Edit = INVALID;
                            choose.clear();
                            editStatus = true;
                            bottom.setVisibility(View.VISIBLE);
                            iAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Hands filtering to the host through mListener with a fixed uri; the fragment itself opens no
     * filter UI.
     */
    void filter() {
        mListener.onFragmentInteraction(Uri.parse("app://filter"));
    }

    /**
     * Switches to the first tab by setting isMy to "2" and the type code to 111 for EM or 211
     * otherwise. The host must be a FormListActivity, or the cast throws ClassCastException.
     */
    void home() {
        tab_home.setSelected(true);
        tab_offline.setSelected(false);
        tab_wait.setSelected(false);
        tab_done.setSelected(false);
        formQ.setIsMy("2");
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(111);
            filter_bar.initTypeData(111);
        } else {
            ((FormListActivity) getActivity()).updateStatus(211);
            filter_bar.initTypeData(211);
        }
        refresh();
    }

    /**
     * Shows only an informational dialog; the offline tab is never selected and the list is left
     * as it is.
     */
    void offline() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage("“功能正在建设中~")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Wait tab: isMy "3" and type code 113 or 213. Unlike home and done, it also pushes formQ into
     * the filter bar before reloading.
     */
    void waits() {
        tab_home.setSelected(false);
        tab_offline.setSelected(false);
        tab_wait.setSelected(true);
        tab_done.setSelected(false);
        formQ.setIsMy("3");
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(113);
            filter_bar.initTypeData(113);
            filter_bar.syncCache(formQ);
        } else {
            ((FormListActivity) getActivity()).updateStatus(213);
            filter_bar.initTypeData(213);
            filter_bar.syncCache(formQ);
        }
        refresh();
    }

    /**
     * Done tab: isMy "4". The reload starts before the type code (114 or 214) reaches the host and
     * the filter bar.
     */
    void done() {
        tab_home.setSelected(false);
        tab_offline.setSelected(false);
        tab_wait.setSelected(false);
        tab_done.setSelected(true);
        formQ.setIsMy("4");
        refresh();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(114);
            filter_bar.initTypeData(114);
        } else {
            ((FormListActivity) getActivity()).updateStatus(214);
            filter_bar.initTypeData(214);
        }
    }

    /**
     * Factory with no arguments; nothing is put in a bundle.
     */
    public static FormFragment newInstance() {
        FormFragment fragment = new FormFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_form, inflater, container);
    }

    /**
     * Checks the network only once here. Offline hides the filter header and, through
     * initFormList, disables pull-to-refresh and load-more. The semaphore's five permits cap how
     * many pictures are compressed and uploaded at once.
     */
    @Override
    protected void init() {
        offline = !NetsUtil.hasNetWorkConnection(getActivity());
        if (offline) filter.setVisibility(View.GONE);
        initFormList();
        semaphore = new Semaphore(5);
    }

    /**
     * Registers for EventBus posts, matched by the unregister in onDestroy, and fills the status
     * labels. A query cached by an earlier session replaces the new formQ; formQTemp always starts
     * empty.
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        initFormStatus();
        formQ = new FormQ();
        formQTemp = new FormQ();

        if (!empty(BaseSpUtil.getString("cacheForm")))
            formQ = JSON.parseObject(BaseSpUtil.getString("cacheForm"), FormQ.class);

    }

    /**
     * Opens the wait tab when the restored query has isMy "3", otherwise the home tab, and either
     * way triggers the first load. onPause rewrites the cached isMy to "2", so after a pause the
     * next creation opens home.
     */
    @Override
    protected void initEvent() {
        if ("3".equals(formQ.getIsMy())) {
            waits();
        } else {
            home();
        }
        // SA gets a different icon on the add button; the button still acts only for EM, as insert
        // shows.
        if ("SA".equals(BaseSpUtil.getString("MARK"))) insert.setBackgroundResource(R.drawable.ic_bottom_add2);
    }

    /**
     * Builds EM's local draft rows. With no drafts it clears the list and, when online, loads page
     * 1 from the server. Otherwise each DefectInsertQ is mapped to a row on an io thread and
     * collected on the main thread. Offline, only the drafts are shown; online, initFormZGData
     * merges them ahead of the first server page.
     */
    private void initLocalDataEM() {
        offLineZGDList.clear();
        // Only records whose rectifyFrom is "1" become drafts here.
        DefectInsertQ[] localZGD = LitePal.where("rectifyFrom = ?", "1").find(DefectInsertQ.class).toArray(new DefectInsertQ[0]);
        if (localZGD.length == 0) {
            Log.d("2020", "offline data empty");
            formsData.clear();
            iAdapter.initItems(formsData);
            if (!offline) {
                page = 1;
                initFormZGData();
            }

            return;
        }
        Observable.fromArray(localZGD)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<DefectInsertQ, ListBean>() {
                    @Override
                    public ListBean apply(DefectInsertQ offLineZGD) {
                        ListBean item = new ListBean();
                        // Drafts show as unread and carry status 8, so they display the
                        // pending-upload label and a tap reopens them in GFZGActivity with
                        // "OFFLINE".
                        item.setReadFlag("0");
                        item.setRectifyStatus(8);
                        item.setIsAssign("x");
                        item.setProjectId(offLineZGD.getProjectId());
                        item.setContractBillId(offLineZGD.getContractBillId());
                        // The project name is stored in rectifyNo, which the row shows in its
                        // company text view.
                        item.setRectifyNo(offLineZGD.getProjectName());
                        item.setCheckTypeName(offLineZGD.getCheckTypeName());
                        item.setQuestionType(offLineZGD.getQuestionType());
                        item.setBuildingName(offLineZGD.getBuildName());
                        item.setUnitName(offLineZGD.getUnitName());
                        item.setFloorName(offLineZGD.getFloorName());
                        item.setDoorName(offLineZGD.getDoorName());
                        item.setCheckName(offLineZGD.getQuestionDescription());
                        item.setPlanTypeId(offLineZGD.getPlanTypeId());
                        item.setPicName(offLineZGD.getSgPicName());
                        // A time limit of 3 becomes "3天"; a null limit becomes an empty string.
                        item.setRectifyTime(offLineZGD.getTimeLimit() == null ? "" : offLineZGD.getTimeLimit() + "天");
                        // The row id is the local database id as text; canUpload and the delete
                        // and upload flows look the record up by it.
                        item.setId(offLineZGD.getId() + "");
                        return item;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListBean listBean) {
                        offLineZGDList.add(listBean);
                    }

                    // If mapping fails, the list falls back to server data from page 1;
                    // initFormZGData returns at once when offline.
                    @Override
                    public void onError(Throwable e) {
                        formsData.clear();
                        iAdapter.initItems(formsData);
                        page = 1;
                        initFormZGData();
                    }

                    @Override
                    public void onComplete() {
                        if (offline) {
                            formsData.clear();
                            iAdapter.initItems(formsData);
                            formsData.addAll(offLineZGDList);
                            iAdapter.initItems(formsData);
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            forms.setRefreshing(false);
                        } else {
                            // Online, the server fetch runs after every draft is in
                            // offLineZGDList, so the first page can be prefixed with them.
                            initFormZGData();
                        }
                    }
                });
    }

    /**
     * Shows the rows cached by updateZGD, meaning every ListBean whose rectifyFrom is not "2".
     * With none cached the list is left empty.
     */
    private void initLocalDataSA() {
        List<ListBean> listBeanList = LitePal.where("rectifyFrom != ?", "2").find(ListBean.class);
        formsData.clear();
        iAdapter.initItems(formsData);
        if (listBeanList.size() == 0) {
            return;
        } else {
            formsData.addAll(listBeanList);
            iAdapter.initItems(formsData);
        }
    }

    /**
     * Wires the recycler view: adapter, load-more, pull-to-refresh and swipe handling. It must run
     * before refresh or any fetch, since those use iAdapter and loadMoreFooterView.
     */
    private void initFormList() {
        loadMoreFooterView = (LoadMoreFooterView) forms.getLoadMoreFooterView();
        forms.setLayoutManager(new LinearLayoutManager(getActivity()));
        iAdapter = new BaseRvAdapter<ListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int initLayout(int viewType) {

                return R.layout.item_form_new;
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                ListBean bean = formsData.get(position);
                ImageView pic = (ImageView) holder.getView(com.ixvenor.sem.prod.R.id.pic);

                // Rows without a path get a placeholder; otherwise Glide loads the image from the
                // server, with the path appended as a query parameter.
                if (bean.getPath() == null) {
                    pic.setImageResource(R.drawable.ic_nopic);
                } else {
                    String tempPicPath = "http://app.example:8080/rest/api/sftp/show?path=" + bean.getPath();
                    Glide.with(getActivity()).load(tempPicPath).into(pic);
                }
                // The unread marker is reset to visible on each bind, because holders are reused,
                // and hidden only when readFlag is "1".
                ImageView read = (ImageView) holder.getView(R.id.read);
                read.setVisibility(View.VISIBLE);
                if ("1".equals(bean.getReadFlag()))
                    read.setVisibility(View.GONE);
                else
                    read.setImageResource(R.drawable.shape09);
                // Shown only when doStatus is "0"; it is made visible first so a reused holder
                // does not keep the state of an earlier row.
                ImageView yq = (ImageView) holder.getView(R.id.yq);
                yq.setVisibility(View.VISIBLE);
                if ("0".equals(bean.getDoStatus())) {
                    yq.setImageResource(R.drawable.ic_yq);
                } else {
                    yq.setVisibility(View.GONE);
                }
                // A locally stored FeedBackQ whose cid equals this row's id overrides the server
                // status with 8. A row the server reports as 2, with a local completion record, is
                // labelled pending upload. This runs a LitePal query on every bind.
                int rectifyStatus = bean.getRectifyStatus();
                FeedBackQ form = LitePal.where("cid = ?", bean.getId()).findFirst(FeedBackQ.class);
                if (form != null) {
                    rectifyStatus = 8;
                }
                company = (TextView) holder.getView(com.ixvenor.sem.prod.R.id.company);
                company.setText(bean.getRectifyNo());
                TextView state = (TextView) holder.getView(R.id.status);
                // The label comes from the index list built by initFormStatus, so the status must
                // be 0 to 8.
                state.setText(status.get(rectifyStatus));
                TextView problem = (TextView) holder.getView(R.id.problem);

                problem.setText(bean.getCheckName());
                TextView limit = (TextView) holder.getView(R.id.limit);

                limit.setText(bean.getRectifyTime());
                TextView issuesName = (TextView) holder.getView(R.id.issuesName);
                issuesName.setText(bean.getIssuesName());
                RelativeLayout h = (RelativeLayout) holder.getView(R.id.holder);
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In selection mode a tap toggles the row in the current selection.
                        if (editStatus) {
                            // Toggling uses List equality on ListBean, so whether two rows count
                            // as the same depends on ListBean's equals.
                            if (choose.contains(bean)) {
                                choose.remove(bean);
                            } else {
                                choose.add(bean);
                            }
                            return;
                        }
                        // A local draft (status 8) reopens its form on the stored record.
                        if (8 == bean.getRectifyStatus()) {
                            startActivity(GFZGActivity.class, bean.getId(), "OFFLINE");
                            return;
                        }
                        // Status 3 rows reopen in GFZGActivity for editing only for the user who
                        // entered them; anyone else gets the web page below.
                        if (3 == bean.getRectifyStatus() && BaseSpUtil.getString("USERID").equals(bean.getInputPersonId())) {
                            startActivity(GFZGActivity.class, bean.getId());
                            return;
                        }
                        // The web page address goes through the static Web.webUrl, not the intent,
                        // so it must be set before the activity starts.
                        Web.webUrl = "http://app.example/app/#/rectify/" + bean.getId();
                        startActivity(WebViewActivity.class);
                    }
                });

                // All three action buttons are blanked and hidden on each bind. The slot pickers
                // below test for empty text, so stale text from a reused holder would push buttons
                // into the wrong slot.
                TextView btn1 = (TextView) holder.getView(R.id.btn1);
                btn1.setText("");
                btn1.setVisibility(View.GONE);
                TextView btn2 = (TextView) holder.getView(R.id.btn2);
                btn2.setText("");
                btn2.setVisibility(View.GONE);
                TextView btn3 = (TextView) holder.getView(R.id.btn3);
                btn3.setText("");
                btn3.setVisibility(View.GONE);

                // Action buttons appear only on the wait tab. Each takes the first slot with empty
                // text: if isApprove and isSubmit are both "1", approval takes btn1 and the submit
                // button, seeing btn1 filled and btn2 empty, takes btn2.
                if ("1".equals(bean.getIsApprove()) && tab_wait.isSelected()) {//整改审核
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("审核");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                                // The two branches differ only in that non-EM users get isShow set
                                // to false in the page address.
                                Web.webUrl = "http://app.example/app/#/rectify-approval/?id=" + bean.getId() + "&approveId=" + bean.getApproveId() + "&projectId=" + bean.getProjectId();
                            } else {
                                Web.webUrl = "http://app.example/app/#/rectify-approval/?id=" + bean.getId() + "&approveId=" + bean.getApproveId() + "&projectId=" + bean.getProjectId() + "&isShow=" + false;
                            }
                            startActivity(WebViewActivity.class);
                        }
                    });
                }
                if ("1".equals(bean.getIsSubmit()) && tab_wait.isSelected()) {//提交整改完成
                    // This picker and the next three can fall through to btn3 when btn1 and btn2
                    // are both taken.
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : TextUtils.isEmpty(btn2.getText().toString()) ? btn2 : btn3;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("整改完成");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).startActivity(ZGWCActivity.class, bean.getId());
                        }
                    });
                }
                if ("1".equals(bean.getIsReturn()) && tab_wait.isSelected()) {//退回
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : TextUtils.isEmpty(btn2.getText().toString()) ? btn2 : btn3;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("退回");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/rectify-recall?id=" + bean.getId();
                            startActivity(WebViewActivity.class);
                        }
                    });
                }
                if ("1".equals(bean.getIsDistribute()) && tab_wait.isSelected()) {//整改指派
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : TextUtils.isEmpty(btn2.getText().toString()) ? btn2 : btn3;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("指派");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single-row assignment sends the row id as idNew with an empty
                            // selection list, unlike the batch path in next().
                            DefectInsertQ defectInsertQ = new DefectInsertQ();
                            defectInsertQ.setContractBillId(bean.getContractBillId());
                            defectInsertQ.setProjectId(bean.getProjectId());
                            defectInsertQ.setIdNew(bean.getId());
                            ((BaseActivity) getActivity()).startActivity(ZGRChooseActivity.class, 1001, defectInsertQ, new ArrayList<ListBean>(), offline);
                        }
                    });
                }
                if ("1".equals(bean.getIsDispatch()) && tab_wait.isSelected()) {//整改派单

                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : TextUtils.isEmpty(btn2.getText().toString()) ? btn2 : btn3;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("派单");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/rectify-choose?contractBillId=" + bean.getContractBillId() + "&assigning=1&unit=1";
                            startActivity(WebViewActivity.class);
                        }
                    });
                }
                // Recheck, and the three fine buttons after it, choose only between btn1 and btn2.
                if ("1".equals(bean.getIsRecheck()) && tab_wait.isSelected()) {//整改复验
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setText("复验");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/rectify-approval/?id=" + bean.getId() + "&approveId=" + bean.getApproveId() + "&revertId=" + bean.getRevertId() + "&projectId=" + bean.getProjectId();
                            startActivity(WebViewActivity.class);
                        }
                    });
                }
                if ("1".equals(bean.getIsUrgePay()) && tab_wait.isSelected()) {//罚款单 催促缴纳
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("催促缴纳");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reminder request carries the row's fine id plus the stored user
                            // id and user type; success shows only a toast.
                            TicketQ q = new TicketQ();
                            q.setFineId(bean.getFineId());
                            q.setUserId(BaseSpUtil.getString("USERID"));
                            q.setUserType(BaseSpUtil.getString("USERTYPE"));
                            NetUtil.init().postPressPay(q).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Empty>((BaseActivity) getActivity(), false) {
                                        @Override
                                        protected void doAfter(Empty empty) {
                                            toast("催促完成");
                                        }
                                    });
                        }
                    });
                }
                if ("1".equals(bean.getIsAppealShow()) && tab_wait.isSelected()) {//罚款单 申诉
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("申诉");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TicketNew q = new TicketNew();
                            // The appeal uses the row id as the fine id and the current user as
                            // both user and auditor; success redraws the rows without reloading.
                            q.setFineId(bean.getId());
                            q.setUserId(BaseSpUtil.getString("USERID"));
                            q.setAuditorId(BaseSpUtil.getString("USERID"));
                            NetUtil.init().appealEngineerFine(q).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Empty>((BaseActivity) getActivity(), false) {
                                        @Override
                                        protected void doAfter(Empty empty) {
                                            toast("申诉完成");
                                            iAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
                }
                if ("1".equals(bean.getIsPay()) && tab_wait.isSelected()) {//罚款单 缴纳

                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("缴纳");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/fine-pay?id=" + bean.getId();
                            startActivity(WebViewActivity.class);
                        }
                    });

                }
                // Per-row void request: opens ZFActivity with just this row's id, the same screen
                // the batch INVALID path uses.
                TextView zfnew = (TextView) holder.getView(R.id.zfnew);//作废申请
                zfnew.setVisibility(View.GONE);
                if ("1".equals(bean.getIsInnerCancel())) {
                    zfnew.setVisibility(View.VISIBLE);
                    zfnew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> ids = new ArrayList<>();
                            ids.add(bean.getId());
                            ((BaseActivity) getActivity()).startActivity(ZFActivity.class, ids, true);
                        }
                    });
                }
                TextView md = (TextView) holder.getView(com.ixvenor.sem.prod.R.id.md);
                md.setVisibility(View.GONE);
                if ("1".equals(bean.getIsInnerBlindSpot())) {
                    md.setVisibility(View.VISIBLE);
                    md.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sends the opposite of the current isBlindSpot flag, "1" becomes "0"
                            // and anything else becomes "1". The local flag is flipped and the
                            // list reloaded only when the server result is true; a false result or
                            // an error shows a failure toast.
                            NetUtil.init().flagBlindSpot(new MDQ(bean.getId(), "1".equals(bean.getIsBlindSpot()) ? "0" : "1"))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Consumer<Empty>() {

                                        @Override
                                        public void accept(Empty empty) throws Exception {
                                            if (empty.isResult()) {
                                                toast("盲点操作成功");
                                                bean.setIsBlindSpot("1".equals(bean.getIsBlindSpot()) ? "0" : "1");
                                                refresh();
                                            } else {
                                                toast("盲点操作失败");
                                            }
                                        }
                                    }).subscribe(empty -> { }, e -> toast("盲点操作失败"));
                        }
                    });
                }

            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };

        forms.setIAdapter(iAdapter);
        forms.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fires only while the footer allows it. Setting LOADING also makes
                // refresh() return at once until the page arrives and the footer changes to
                // THE_END or GONE.
                if (loadMoreFooterView.canLoadMore()) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    page++;
                    initFormZGData();
                }
            }
        });
        forms.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        forms.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        // With no network at start, both gestures are disabled, and nothing in this class enables
        // them again.
        if (offline) {
            forms.setRefreshEnabled(false);
            forms.setLoadMoreEnabled(false);
        }
    }

    /**
     * Does nothing while a page is loading. Otherwise it resets to page 1, checks the network
     * again, and picks the source: EM goes through the local drafts and then the server, others
     * use the cached list when offline or the server when online.
     */
    public void refresh() {
        if (loadMoreFooterView.getStatus() == LoadMoreFooterView.Status.LOADING) {
            return;
        }
        page = 1;
        formsData.clear();
        iAdapter.notifyDataSetChanged();
        offline = !NetsUtil.hasNetWorkConnection(getActivity());
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            initLocalDataEM();
        } else if (offline) {
            initLocalDataSA();
        } else {
            initFormZGData();
        }
    }

    private void initFormZGData() {
        // Returns before the progress dialog opens when offline, so no dialog is left showing.
        if (offline) return;
        ((BaseActivity) getActivity()).showProcessDialog();
        // These settings change formQ itself, so the cached and displayed query also gets page
        // size 10, the current page and the user fields.
        formQ.setIsInnerRectify("");
        formQ.setPageSize(10);
        formQ.setPageNum(page);
        formQ.setUserId(BaseSpUtil.getString("USERID"));
        formQ.setUserType(BaseSpUtil.getString("USERTYPE"));
        // Status "9" is only a marker from the drawer, which has already turned it into doStatus
        // and payStatus "0"; it is removed before sending.
        if (formQ.getStatus() != null && formQ.getStatus().contains("9")) {
            formQ.getStatus().remove("9");
        }
        // "0" for project or org means no choice and is sent as null. When org and project hold
        // the same id, for example both "12", only the org is kept.
        if ("0".equals(formQ.getProjectId())) formQ.setProjectId(null);
        if ("0".equals(formQ.getOrgId())) formQ.setOrgId(null);

        if (formQ.getOrgId() != null && formQ.getProjectId() != null && formQ.getOrgId().equals(formQ.getProjectId()))
            formQ.setProjectId(null);
        // The request comes from a clone of formQ with "-2" entries removed from its project, org
        // and id lists. If cloning throws, formQ itself is sent unchanged.
        FormQ formQNet = null;
        try {
            formQNet = (FormQ) formQ.clone();
            if (formQNet.getProjectIds() != null) formQNet.getProjectIds().remove("-2");
            if (formQNet.getOrgIds() != null) formQNet.getOrgIds().remove("-2");
            if (formQNet.getIds() != null) formQNet.getIds().remove("-2");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (formQNet == null) formQNet = formQ;

        try {
            // The badge count always asks with isMy "3", whatever tab is shown. A count of 0 hides
            // the badge; 5 shows "5".
            FormQ formGetCount = (FormQ) formQNet.clone();
            formGetCount.setIsMy("3");
            NetUtil.init().postToDoCountZG(formGetCount).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ToDoCount>((BaseActivity) getActivity()) {
                        @Override
                        protected void doAfter(ToDoCount form) {

                        }

                        @Override
                        public void onNext(ToDoCount toDoCount) {
                            if (tv_waitNum != null) {
                                if (toDoCount.getValue() == 0) {
                                    tv_waitNum.setVisibility(View.GONE);
                                } else {
                                    tv_waitNum.setVisibility(View.VISIBLE);
                                    tv_waitNum.setText(toDoCount.getValue() + "");
                                }
                            }
                        }
                    });
        } catch (CloneNotSupportedException ignored) {
        }

        // Rows are appended to formsData, so load-more pages pile up; refresh and the filter paths
        // clear the list before fetching page 1.
        NetUtil.init().postMyFormList(formQNet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Form>((BaseActivity) getActivity()) {
            @Override
            protected void doAfter(Form form) {
                List<ListBean> list = form.getList();
                if (list != null) {
                    if (lin_nodata != null) {
                        // The empty-state view follows only the page just received, so an empty
                        // later page shows it even when earlier rows are still listed.
                        if (list.size() > 0) {
                            lin_nodata.setVisibility(View.GONE);
                        } else {
                            lin_nodata.setVisibility(View.VISIBLE);
                        }
                        // Drafts are put in front only while building the first page, when
                        // formsData is still empty, and only if the status filter is empty or
                        // contains "8". A filter of ["2"], for example, hides them.
                        if (formsData.size() == 0 && offLineZGDList.size() > 0 && (formQ.getStatus() == null || formQ.getStatus().size() == 0 || formQ.getStatus().contains("8"))) {
                            formsData.addAll(0, offLineZGDList);
                        }
                        formsData.addAll(list);
                        iAdapter.initItems(formsData);
                        // The footer switches to THE_END only when the page just loaded reaches or
                        // passes the server's total page count. In every other case it is hidden so
                        // load-more can fire again.
                        if (page >= form.getTotalPage()) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        }
                        if (forms != null)
                            forms.setRefreshing(false);
                    }
                }
                // The dialog is closed only if the fragment is still attached to an activity.
                if ((BaseActivity) getActivity() != null)
                    ((BaseActivity) getActivity()).closeProcessDialog();
            }

            // A failed fetch resets to an empty page 1 with the footer hidden, then passes the
            // error to BaseObserver.
            @Override
            public void onError(Throwable e) {
                ((BaseActivity) getActivity()).closeProcessDialog();
                if (forms != null)
                    forms.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                page = 1;
                formsData.clear();
                iAdapter.notifyDataSetChanged();
                super.onError(e);
            }
        });
    }

    /**
     * Labels are placed by index so they can be read by status code; codes 0 and 8 share one
     * label.
     */
    private void initFormStatus() {
        status.add(0, "待上传");
        status.add(1, "派单待审");
        status.add(2, "待整改");
        status.add(3, "重新派单");
        status.add(4, "供方待审");
        status.add(5, "甲方待验");
        status.add(6, "复验通过");
        status.add(7, "已作废");
        status.add(8, "待上传");
    }


    /**
     * Applies a drawer filter change when status is 2 or 3, and ignores the event while the
     * fragment is hidden. item picks which part changed: 1 location, 2 plan type, 3 position
     * inside a building, 4 the remaining filters. The edited copy then becomes formQ, is cached
     * and sent as page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(DrawerEvent event) {
        if (isHidden()) return;
        Log.d("2020", "isResumed:" + isResumed());
        Log.d("2020", "isAdded:" + isAdded());
        Log.d("2020", "isHidden:" + isHidden());
        Log.d("2020", "isVisible:" + isVisible());
        if (event.status == 2 || event.status == 3) {
            if (event.name != null) formQTemp.setName(event.name);
            // Choosing a new org or project clears the plan and building filters under it, so ids
            // from the old project are not sent with the new one.
            if (event.item == 1) {
                formQTemp.setOrgId(event.orgId);
                formQTemp.setProjectId(event.projectId);
                formQTemp.setOrgIds(event.orgIds);
                formQTemp.setProjectIds(event.projectIds);
                formQTemp.setProjectNames(event.projectNames);
                formQTemp.setPlanType(null);
                formQTemp.setPlanId(null);
                formQTemp.setBuildingId(null);
                formQTemp.setUnitId(null);
                formQTemp.setFloorId(null);
                formQTemp.setDoorId(null);
                formQTemp.setConstractId(null);
            }
            if (event.item == 2) {
                List<String> temp = formQTemp.getPlanType();
                if (temp == null) temp = new ArrayList<>();
                // A non-empty planId adds planType once; an empty one removes it. With planType
                // "1" and planId set, the list gets "1", and planId and ids are copied as well;
                // other plan types store only the type.
                if (!empty(event.planId)) {
                    if (!temp.contains(event.planType))
                        temp.add(event.planType);
                } else {
                    if (temp.contains(event.planType))
                        temp.remove(event.planType);
                }
                formQTemp.setPlanType(temp);
                if ("1".equals(event.planType)) {
                    formQTemp.setPlanId(event.planId);
                    formQTemp.setIds(event.ids);
                }
            }
            if (event.item == 3) {
                formQTemp.setBuildingId(event.buildingId);
                formQTemp.setUnitId(event.unitId);
                formQTemp.setFloorId(event.floorId);
                formQTemp.setDoorId(event.roomId);
            }
            if (event.item == 4) {
                if (event.rectifyTypeIds != null) {
                    formQTemp.setRectifyTypeIds(event.rectifyTypeIds);
                    formQTemp.setRectifyTypeNames(event.rectifyTypeNames);
                } else {
                    formQTemp.setRectifyTypeIds(null);
                    formQTemp.setRectifyTypeNames(null);
                }

                if (event.statux != null) {
                    // Picking status "9" also sets doStatus and payStatus to "0"; initFormZGData
                    // later strips "9" from the status list before sending.
                    if (event.statux.contains("9")) {
                        formQTemp.setDoStatus("0");
                        formQTemp.setPayStatus("0");
                    } else {
                        formQTemp.setDoStatus(null);
                        formQTemp.setPayStatus(null);
                    }
                    formQTemp.setStatus(event.statux);
                    formQTemp.setStatusNames(event.statuNames);


                } else {
                    formQTemp.setStatus(null);
                    formQTemp.setDoStatus(null);
                    formQTemp.setPayStatus(null);
                    formQTemp.setStatusNames(null);
                }

                if (event.matters != null) {
                    formQTemp.setMajors(event.matters);
                    formQTemp.setMajorsNames(event.matterNames);
                } else {
                    formQTemp.setMajors(null);
                    formQTemp.setMajorsNames(null);
                }

                if (event.indexs != null) {
                    formQTemp.setItems(event.indexs);
                    formQTemp.setItemsNames(event.indexNames);
                } else {
                    formQTemp.setItems(null);
                    formQTemp.setItemsNames(null);
                }

                formQTemp.setStarTime(event.starTime);
                formQTemp.setEndTime(event.endTime);
            }

            if (formQTemp.getName() != null) {
                filter.setCenterText(formQTemp.getName());
            }
            // isMy comes from the selected tab rather than the event, so a filter change keeps the
            // current tab.
            if (tab_wait.isSelected()) {
                formQTemp.setIsMy("3");
            } else if (tab_done.isSelected()) {
                formQTemp.setIsMy("4");
            } else {
                formQTemp.setIsMy("2");
            }
            // From here formQ and formQTemp are the same object, so later drawer edits change the
            // live query directly.
            formQ = formQTemp;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            page = 1;
            formsData.clear();
            iAdapter.notifyDataSetChanged();
            BaseSpUtil.put("cacheForm", JSON.toJSON(formQ));
            filter_bar.syncCache(formQ);
            initFormZGData();

            if (getActivity() instanceof FormListActivity) {
                ((FormListActivity) getActivity()).syncCache(1001);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProjectEvent filterEvent) {

    }

    /**
     * Applies a query built elsewhere. Both fields share it, the list restarts at page 1, and the
     * query is cached and synced to the filter bar and the host with code 1001.
     */
    public void filterRefresh(FormQ item) {
        formQ = item;
        formQTemp = item;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        page = 1;
        formsData.clear();
        iAdapter.notifyDataSetChanged();
        initFormZGData();
        BaseSpUtil.put("cacheForm", JSON.toJSON(formQ));
        filter_bar.syncCache(formQ);
        if (getActivity() instanceof FormListActivity) {
            ((FormListActivity) getActivity()).syncCache(1001);
        }
        filter.doFilterStyle();
    }

    public void setStatus(int statue) {
        extraStatue = statue;
    }

    public void setIsToDo(String isToDo) {
        this.isToDo = isToDo;
    }

    /**
     * After confirmation, each chosen row is handled by status. Status 8 drafts lose their local
     * FeedBackQ, DefectInsertQ and TicketQ records; status 0 ids are collected and deleted on the
     * server in one request. Other statuses are skipped. Every path ends with a toast and a
     * reload.
     */
    private void delZGD() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定删除？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        List<String> nets = new ArrayList<>();
                        // The selection is copied to an array when the user confirms; later
                        // changes to choose do not affect this pass.
                        Observable.fromArray(choose.toArray(new ListBean[0]))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ListBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(ListBean listBean) {
                                        if (listBean.getRectifyStatus() == 8) {
                                            int i1 = LitePal.deleteAll("FeedBackQ", "cid = ?", listBean.getId());
                                            int i2 = LitePal.deleteAll("DefectInsertQ", "id = ?", listBean.getId());
                                            int i3 = LitePal.deleteAll("TicketQ", "localRectifyId = ?", listBean.getId());
                                            Log.d("2020", "删除整改完成数量：" + i1);
                                            Log.d("2020", "删除问题录入数量：" + i2);
                                            Log.d("2020", "删除罚款单数量：" + i3);
                                        } else if (listBean.getRectifyStatus() == 0) {
                                            nets.add(listBean.getId());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        toast("删除失败");
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The server call is made only when at least one status-0
                                        // row was chosen; otherwise success is reported straight
                                        // away after the local deletes.
                                        if (nets.size() > 0) {
                                            NetUtil.init().delZGD(nets)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<Empty>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(Empty empty) {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            toast("删除失败");
                                                            refresh();
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                            toast("删除成功");
                                                            refresh();
                                                        }
                                                    });
                                        } else {
                                            toast("删除成功");
                                            refresh();
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create()
                .show();
    }


    /**
     * Status-0 rows go up by id in one request. If all chosen rows were status 0, success ends the
     * batch; otherwise the remaining local drafts follow through uploadZGDLocal. With two status-0
     * and three status-8 rows, two ids go to the server and three drafts are uploaded afterwards.
     */
    private void uploadZGD() {
        List<String> temp = new ArrayList<>();
        for (ListBean bean : choose)
            if (bean.getRectifyStatus() == 0)
                temp.add(bean.getId());
        if (temp.size() > 0) {
            NetUtil.init().uploadZGD(temp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Empty>() {
                        @Override
                        public void accept(Empty empty) throws Exception {
                            if (empty.isResult()) {
                                if (temp.size() == choose.size()) {
                                    toast("整改单上传完成");
                                    refresh();
                                } else {
                                    uploadZGDLocal();
                                }
                            } else {
                                toast("整改单上传失败");
                            }
                        }
                    }).subscribe(empty -> { }, e -> toast("整改单上传失败"));
        } else {
            uploadZGDLocal();
        }
    }

    /**
     * Starts one upload chain per chosen draft and returns at once; uploadForm's onComplete
     * decides when the batch is over, using uploadNum.
     */
    private void uploadZGDLocal() {
        ((BaseActivity) getActivity()).showProcessDialog();

        for (int n = 0; n < choose.size(); n++) {
            if (choose.get(n).getRectifyStatus() != 0) {
                // The record is loaded with its associations so its picture paths and fine request
                // come along.
                DefectInsertQ zgd = LitePal.where("id = ?", choose.get(n).getId())
                        .findFirst(DefectInsertQ.class, true);
                List<String> pathListZGD = zgd.getPathListZGD();
                // A draft with pictures is sent only after all of them have uploaded; one without
                // pictures is sent straight away.
                if (pathListZGD != null && pathListZGD.size() > 0) {
                    for (String path :
                            pathListZGD) {
                        uploadPic(path, zgd);
                    }
                } else {
                    uploadForm(zgd);
                }
            }
        }
    }

    /**
     * Compresses and uploads one picture, then adds its server file info to the draft. The permit
     * is taken on an io thread before compression and given back in onNext or onError, so at most
     * five pictures are in flight across both upload flows.
     */
    private void uploadPic(String picLocal, DefectInsertQ defectInsertQ) {
        Observable.just(picLocal)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Pic>>() {
                    @Override
                    public ObservableSource<Pic> apply(String picLocal) throws Exception {
                        semaphore.acquire();
                        // Pictures are shrunk to fit 1000 by 1000 and saved as JPEG at quality 50
                        // before upload as the multipart part aFile.
                        File file = new Compressor(getActivity())
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(new File(picLocal));
                        MultipartBody.Part formData = MultipartBody.Part.createFormData("aFile",
                                file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                        return NetUtil.init().postUpload(formData);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pic>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pic pic) {
                        Log.d("2020", "doOnNext === 图片上传：" + pic.getBasefiles().get(0).getFilename());
                        if (defectInsertQ.getFiles() == null)
                            defectInsertQ.setFiles(new ArrayList<DefectPicQ>());
                        DefectPicQ f = new DefectPicQ();
                        // Only the first returned file entry is recorded for each picture.
                        Pic.BaseFilesBean b = pic.getBasefiles().get(0);
                        f.setFileDesc(b.getFiledesc());
                        f.setFileName(b.getFilename());
                        f.setFileOldName(b.getFileoldname());
                        f.setFilePath(b.getFilepath());
                        f.setFileSize(b.getFilesize());
                        f.setFileType(b.getFiletype());
                        defectInsertQ.getFiles().add(f);
                        Log.d("2020", "Pic NO:" + defectInsertQ.getFiles().size());
                        semaphore.release();
                    }

                    @Override
                    public void onError(Throwable e) {
                        semaphore.release();
                        uploadNum = 0;
                        Log.d("2020", "整改单上传失败停止");
                        toast("整改单上传失败停止");
                        ((BaseActivity) getActivity()).closeProcessDialog();
                    }

                    @Override
                    public void onComplete() {
                        // The form goes up only when the file count reaches the path count. With
                        // three pictures, the first two completions see 1 and 2 against 3 and do
                        // nothing; the third sees 3 and calls uploadForm.
                        if (defectInsertQ.getFiles().size() == defectInsertQ.getPathListZGD().size()) {
                            uploadForm(defectInsertQ);
                        }
                    }
                });

    }

    /**
     * Takes the fine request out and clears it and the status on the object before sending, so the
     * request carries neither; the fine request is kept in ticketQ for after the reply.
     */
    private void uploadForm(DefectInsertQ defectInsertQ) {
        TicketQ ticketQ = defectInsertQ.getFineRequest();
        defectInsertQ.setFineRequest(null);
        defectInsertQ.setRectifyStatus(null);
        NetUtil.init()
                .postSaveEngineerRectify(defectInsertQ)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<StringOnly>() {
                    @Override
                    public void accept(StringOnly stringOnly) {
                        // doOnNext runs on an io thread, and several forms can answer at once, so
                        // the increment is locked on the fragment. Every answer counts, whether or
                        // not result is true.
                        synchronized (FormFragment.this) {
                            uploadNum++;
                        }
                        Log.d("2020", "apply");
                        // On success the local draft is deleted and, if it had a fine request, the
                        // stored TicketQ gets the server's id as its rectifyId.
                        if (stringOnly.isResult()) {
                            String id = stringOnly.getValue();
                            Log.d("2020", "离线上传整改单id：" + id);
                            // The where clause is built by joining the numeric local id into the
                            // text.
                            int delete = LitePal.deleteAll("defectInsertQ", "id = " + defectInsertQ.getId());
                            Log.d("2020", "整改单提交成功后删除 id：" + delete);
                            if (ticketQ != null) {
                                Log.d("2020", "修改对应罚款单 添加线上整改单ID");
                                ContentValues values = new ContentValues();
                                values.put("rectifyId", id);
                                LitePal.update(TicketQ.class, values, ticketQ.getId());
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringOnly>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StringOnly stringOnly) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadNum = 0;
                        Log.d("2020", "整改单上传失败停止");
                        toast("整改单上传失败停止");
                        ((BaseActivity) getActivity()).closeProcessDialog();
                    }

                    @Override
                    public void onComplete() {
                        Log.d("2020", "uploadNum" + uploadNum);
                        Log.d("2020", "chooseSize" + choose.size());
                        // The batch counts as done once the number of form responses equals the
                        // number of selected local rows (status-0 rows were sent by uploadZGD). At
                        // that point the selection is cleared and the local list is rebuilt.
                        int localNum = 0;
                        // Only non-zero statuses count, matching what uploadZGDLocal sends. With
                        // one status-0 and two status-8 rows, localNum is 2, so the first
                        // completion, at uploadNum 1, waits and the second, at 2, ends the batch.
                        for (ListBean bean : choose) {
                            if (bean.getRectifyStatus() != 0) localNum++;
                        }
                        if (uploadNum == localNum) {
                            uploadNum = 0;
                            toast("整改单上传完成");
                            Log.d("2020", "整改单上传完成");
                            choose.clear();
                            refresh();
                            ((BaseActivity) getActivity()).closeProcessDialog();
                        }
                    }
                });
    }


    /**
     * Caches up to 10000 server rows with status "2" in one page for offline use by
     * initLocalDataSA. Everything after the request runs on io threads, which is why the dialog is
     * closed through closeDialog.
     */
    private void updateZGD() {
        ((BaseActivity) getActivity()).showProcessDialog();
        FormQ temp = new FormQ();
        temp.setPageSize(10000);
        temp.setPageNum(1);
        temp.setUserId(BaseSpUtil.getString("USERID"));
        temp.setUserType(BaseSpUtil.getString("USERTYPE"));
        List<String> s = new ArrayList<>();
        s.add("2");
        temp.setStatus(s);
        NetUtil.init()
                .postMyFormList(temp)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Form, ObservableSource<ListBean>>() {
                    @Override
                    public ObservableSource<ListBean> apply(Form form) {
                        return Observable.fromArray(form.getValue().getList().toArray(new ListBean[0]));
                    }
                }).observeOn(Schedulers.io())
                .subscribe(new Observer<ListBean>() {
                    // The old cache, every row whose rectifyFrom is not "2", is deleted when the
                    // chain is subscribed, so new rows replace it instead of merging with it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("2020", "清空本地 重新缓存");
                        String[] ss = {"rectifyFrom != ?", "2"};
                        LitePal.deleteAll(ListBean.class, ss);
                    }

                    @Override
                    public void onNext(ListBean listBean) {
                        // Each row is deleted before being saved again, and the log then reports
                        // the total cached count.
                        listBean.delete();
                        if (listBean.save()) {
                            Log.d("2020", "乙方 离线整改单数据成功");
                        } else {
                            Log.d("2020", "乙方 离线整改单数据失败");
                        }
                        Log.d("2020", "乙方离线整改单数量：" + LitePal.count(ListBean.class));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("2020", e.toString());
                        closeDialog("整改单离线失败");
                    }

                    @Override
                    public void onComplete() {
                        // onComplete runs on an io thread; closeDialog shows the toast and closes
                        // the dialog on the main thread.
                        closeDialog("整改单离线成功");
                    }
                });
    }

    /**
     * The empty observable only moves the work to an io thread: its onComplete loads every stored
     * FeedBackQ there. It sets totalNum to that count and resets both counters, then sends each
     * record, uploading its pictures first when it has any.
     */
    private void uploadZGWC() {
        ((BaseActivity) getActivity()).showProcessDialog();
        Observable
                .empty()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        List<FeedBackQ> feedBacks = LitePal.findAll(FeedBackQ.class);
                        // With nothing stored, a message is shown and the dialog closed, and no
                        // counters are touched.
                        if (feedBacks == null || feedBacks.size() == 0) {
                            closeDialog("没有发现需要上传的整改记录");
                            return;
                        }
                        totalNum = feedBacks.size();
                        uploadNum = 0;
                        answeredNum = 0;
                        for (FeedBackQ q : feedBacks) {
                            if (q.getPathListZGWC() == null || q.getPathListZGWC().size() == 0) {
                                uploadZGWCForm(q);
                                continue;
                            }
                            for (String picUrlLocal:
                                    q.getPathListZGWC()) {
                                uploadPicZGWC(picUrlLocal, q);
                            }
                        }
                    }
                });

    }

    /**
     * Runs its onComplete on the main thread, so it can be called from io threads to show the
     * toast and close the dialog. At least one argument is needed, since flag[0] is read.
     */
    private void closeDialog(final String... flag) {
        Observable
                .empty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        toast(flag[0]);
                        ((BaseActivity) getActivity()).closeProcessDialog();
                    }
                });

    }

    /**
     * Same compress-and-upload steps as uploadPic, but builds FeedBackPicQ entries for a
     * completion record and reports failure through closeDialog.
     */
    private void uploadPicZGWC(String picLocal, FeedBackQ feedBackQ) {
        Observable.just(picLocal)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Pic>>() {
                    @Override
                    public ObservableSource<Pic> apply(String picLocal) throws Exception {
                        semaphore.acquire();
                        File file = new Compressor(getActivity())
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(new File(picLocal));
                        MultipartBody.Part formData = MultipartBody.Part.createFormData("aFile",
                                file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                        return NetUtil.init().postUpload(formData);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pic>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pic pic) {
                        Log.d("2020", "doOnNext === 图片上传：" + pic.getBasefiles().get(0).getFilename());
                        if (feedBackQ.getFiles() == null)
                            feedBackQ.setFiles(new ArrayList<FeedBackPicQ>());
                        FeedBackPicQ f = new FeedBackPicQ();
                        Pic.BaseFilesBean b = pic.getBasefiles().get(0);
                        f.setFileDesc(b.getFiledesc());
                        f.setFileName(b.getFilename());
                        f.setFileOldname(b.getFileoldname());
                        f.setFilePath(b.getFilepath());
                        f.setFileSize(b.getFilesize());
                        f.setFileType(b.getFiletype());
                        feedBackQ.getFiles().add(f);
                        Log.d("2020", "Pic NO:" + feedBackQ.getFiles().size());
                        semaphore.release();
                    }

                    @Override
                    public void onError(Throwable e) {
                        semaphore.release();
                        uploadNum = 0;
                        Log.d("2020", "");
                        closeDialog("整改完成数据上传");
                    }

                    @Override
                    public void onComplete() {
                        // Each completion compares the file count with the path count, so only the
                        // last picture of a record sends that record.
                        if (feedBackQ.getFiles().size() == feedBackQ.getPathListZGWC().size()) {
                            uploadZGWCForm(feedBackQ);
                        }
                    }
                });

    }

    /**
     * Number of completion records in the current uploadZGWC batch; the reply filter compares
     * answeredNum against it.
     */
    private int totalNum;
    /**
     * Success count shared by both upload flows: uploadForm counts form answers and uploadZGWCForm
     * counts successful completion records. Each flow resets it to 0 when it finishes or fails.
     */
    private int uploadNum;
    // answers (success or not) to the completion records of the current uploadZGWC batch
    private int answeredNum;
    /**
     * Created in init with five permits and shared by both picture upload paths.
     */
    private Semaphore semaphore;

    /**
     * Sends one completion record. Each reply bumps answeredNum, and a successful one bumps
     * uploadNum and deletes the local record and cached rows with the same cid. The filter lets
     * only the reply that makes answeredNum equal totalNum go on.
     */
    private void uploadZGWCForm(final FeedBackQ feedBackQ) {
        NetUtil.init()
                .postSubmitFinishRectify(feedBackQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Empty>() {
                    @Override
                    public void accept(Empty empty) {
                        answeredNum++;
                        if (empty.isResult()) {
                            uploadNum++;
                            int delete = feedBackQ.delete();
                            LitePal.deleteAll(ListBean.class, "cid = ?", feedBackQ.getId());
                            Log.d("2020", "整改完成单本地删除成功"+" id:"+delete);
                        }
                    }
                })
                // Only the answer to the last record of the batch goes on.
                .filter(new Predicate<Empty>() {
                    @Override
                    public boolean test(Empty empty) {
                        return answeredNum == totalNum;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Empty>() {
                    @Override
                    public void accept(Empty empty) {
                        // With totalNum 3 and two successes, allDone is false, so the failure
                        // toast shows and the list reloads. With three successes, the list is
                        // cleared, FormListActivity starts and the host activity finishes.
                        boolean allDone = uploadNum == totalNum;
                        uploadNum = 0;
                        answeredNum = 0;
                        ((BaseActivity) getActivity()).closeProcessDialog();
                        if (!allDone) {
                            toast("整改完成信息上传失败");
                            refresh();
                            return;
                        }
                        toast("整改完成信息上传成功");
                        page = 1;
                        formsData.clear();
                        iAdapter.initItems(formsData);
                        startActivity(FormListActivity.class);
                        getActivity().finish();
                    }
                }, new Consumer<Throwable>() {
                    // A network error on any record resets both counters and closes the dialog,
                    // and that reply never reaches the count filter.
                    @Override
                    public void accept(Throwable throwable) {
                        uploadNum = 0;
                        answeredNum = 0;
                        ((BaseActivity) getActivity()).closeProcessDialog();
                        toast("整改完成信息上传失败");
                    }
                });
    }


    /**
     * Rebuilds the EM draft rows and, when online, the server page behind them, after another
     * screen changes local drafts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(OffLineEvent event) {
        initLocalDataEM();
    }

    /**
     * Shows the tips badge; update() hides it again when an EM user opens the offline settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdateStates(UpdateStatesEvent event) {
        tips.setVisibility(View.VISIBLE);

    }

    /**
     * Replaces only the working copy and syncs the filter bar if its view already exists. formQ
     * and the list are untouched until a drawer event applies the copy.
     */
    public void setFormQTemp(FormQ formQTemp) {
        this.formQTemp = formQTemp;
        if (filter_bar != null) {
            filter_bar.syncCache(formQTemp);
        }
    }

    public void setTitle(String name) {
        filter.setCenterText(name);
    }

    /**
     * Checks that a local draft has every field the server needs. A non-numeric id cannot be a
     * local draft, so it passes only for SA. A numeric id loads the record and fails on the first
     * empty field; a draft complete except for pictures returns false, so select-all leaves it
     * unticked.
     */
    public boolean canUpload(ListBean bean) {
        int id;
        try {
            id = Integer.parseInt(bean.getId());
        } catch (Exception e) {
            if ("SA".equals(BaseSpUtil.getString("MARK"))) {
                return true;
            } else {
                return false;
            }
        }

        DefectInsertQ defectInsertQ = LitePal.find(DefectInsertQ.class, id, true);
        if (empty(defectInsertQ.getCheckProjectId())) {
            return false;
        }

        if (empty(defectInsertQ.getQuestionId())) {
            return false;
        }

        if (defectInsertQ.getPathListZGD() == null || defectInsertQ.getPathListZGD().size() == 0)
            return false;

        if (empty(defectInsertQ.getSupplierId())) {
            return false;
        }

        if (empty(defectInsertQ.getUserMessageId())) {
            return false;
        }

        if (empty(defectInsertQ.getTimeLimit())) {
            return false;
        }

        if (defectInsertQ.getMajorids() == null || defectInsertQ.getMajorids().size() == 0) {
            return false;
        }

        if (defectInsertQ.getItemids() == null || defectInsertQ.getItemids().size() == 0) {
            return false;
        }
        // The cleared status is set on the loaded object only; it is not saved here.
        defectInsertQ.setRectifyStatus(null);
        return true;
    }

    /**
     * refresh starts false, so the first resume does not repeat the load initEvent already
     * started; later resumes reload after each pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            refresh();
            refresh = false;
        }
    }

    /**
     * Rewrites the cached query's isMy to "2" so the next creation opens on the home tab; the live
     * formQ keeps its tab.
     */
    @Override
    public void onPause() {
        refresh = true;
        FormQ form = CacheUtilKt.parse("cacheForm");
        if (form != null) {
            form.setIsMy("2");
            CacheUtilKt.save("cacheForm", form);
        }
        super.onPause();
    }

    /**
     * Ends the EventBus registration made in initData so no more events reach this destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
