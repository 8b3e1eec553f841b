/*
 * Lists inner rectification orders, mixing server pages with orders drafted locally through
 * LitePal, and runs batch actions on rows picked in a selection mode. Tab methods and filter
 * events rewrite the shared query formQ. A reload resets page to 1 and clears formsData, then
 * initFormZGData appends each page. Action buttons set Edit and fill choose, and next() reads
 * both. The "MARK" preference picks the flow: "EM" merges local drafts and uploads them pictures
 * first, while the others cache status-2 orders offline and upload stored completion records.
 * uploadNum, totalNum and a five-permit semaphore coordinate the asynchronous uploads.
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
import com.ixvenor.sem.activity.NBZGActivity;
import com.ixvenor.sem.activity.OffLineSettingActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.activity.ZFActivity;
import com.ixvenor.sem.activity.ZGRChooseActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.OffLineEvent;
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

/**
 * 内部整改
 */
public class NbzgFragment extends BaseFragment {
    /**
     * Action code read by next() once the selection is confirmed: 1 assign, 2 complete, 3 upload,
     * 5 delete, 6 void. The numbers equal the ASSIGN to INVALID constants below, but the methods
     * write and compare literals.
     */
    private int Edit;
    TextView assign;
    LinearLayout bottom;
    TextView del;
    /**
     * True while the list is in selection mode. The row click handler then toggles rows in choose
     * instead of opening them, and each entry method ignores a second press until next() or
     * cancel() clears the flag.
     */
    private boolean editStatus;
    BaseInput filter;
    FilterBar filter_bar;
    /**
     * Query behind every server page request. initData restores it from the "cacheNB" preference,
     * and a DrawerEvent replaces it with formQTemp. From then on both fields point at one object,
     * so edits through either show in the other.
     */
    private FormQ formQ;
    /**
     * Working query that DrawerEvent handling edits piece by piece before it becomes formQ.
     * setFormQTemp and filterRefresh can replace it from outside.
     */
    private FormQ formQTemp;
    IRecyclerView forms;
    private BaseRvAdapter<ListBean> iAdapter;
    TextView insert;
    TextView invalid;
    LinearLayout lin_nodata;
    /**
     * Set from a network check in init and again in each refresh(). While it is true,
     * initFormZGData returns at once, and EM mode shows only local drafts.
     */
    private boolean offline;

    private LoadMoreFooterView loadMoreFooterView;
    TextView mine;
    TextView rectification;
    /**
     * Set in onPause and consumed in onResume, so the list reloads each time the fragment comes
     * back after being paused. It is false on the first resume.
     */
    private boolean refresh;
    TextView tab_done;
    TextView tab_home;
    TextView tab_offline;
    TextView tab_wait;
    ImageView tips;
    /**
     * Five permits, created in init. Each picture upload takes one before compressing and gives it
     * back in onNext or onError, so at most five compressions and uploads overlap.
     */
    private  Semaphore semaphore;

    TextView tv_waitNum;
    RelativeLayout update;
    TextView upload;
    /**
     * Number of FeedBackQ records in the current completion upload. uploadZGWCForm compares
     * uploadNum with it to detect the last response.
     */
    private int totalNum;
    /**
     * Count of responses received in the current upload run. The order path compares it with
     * choose.size(), the completion path with totalNum. Each finished or failed run resets it to
     * 0.
     */
    private int uploadNum;

    private final int ASSIGN = 1;
    private final int RECTIFICATION = 2;
    private final int UPLOAD = 3;
    private final int UPDATE = 4;
    private final int DEL = 5;
    private final int INVALID = 6;

    /**
     * One-based page number sent as pageNum. Each reload sets it back to 1, and load-more adds 1
     * before requesting the next page.
     */
    private int page = 1;
    /**
     * Backing list for the adapter. onBindViewHolder reads rows from here by position, so every
     * change must be followed by initItems or notifyDataSetChanged to keep positions aligned.
     */
    private List<ListBean> formsData = new ArrayList<>();
    /**
     * Rows built from local DefectInsertQ drafts by initLocalDataEM. It is cleared at the start of
     * each build, so repeated loads do not stack copies.
     */
    private List<ListBean> offLineZGDList = new ArrayList<>();

    /**
     * Rows picked in selection mode. Upload and delete read it after next() has left selection
     * mode, and uploadForm compares its size with uploadNum.
     */
    private List<ListBean> choose = new ArrayList<>();
    /**
     * Status labels indexed by rectifyStatus, filled by initFormStatus for indexes 0 to 8. Index 0
     * and index 8 carry the same label.
     */
    private List<String> status = new ArrayList();

    /**
     * Opens the order entry screen with type "2" for a new order. The list reloads on return
     * through the onPause/onResume refresh flag.
     */
    void insert() {
        Intent intent = new Intent(getActivity(), NBZGActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    /**
     * Enters selection mode for completion (Edit 2) with nothing preselected. next() then opens
     * the completion screen for the first chosen row only.
     */
    void rectification() {
        if (!this.editStatus) {
            this.Edit = 2;
            this.choose.clear();
            this.editStatus = true;
            this.bottom.setVisibility(View.VISIBLE);
            this.iAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Assignment needs the server, so it refuses to enter selection mode (Edit 1) without a
     * connection.
     */
    void assign() {
        if(!NetsUtil.hasNetWorkConnection(getActivity())){
            toast("请检查当前网络");
            return;
        }
        if (!this.editStatus) {
            this.Edit = 1;
            this.choose.clear();
            this.editStatus = true;
            this.bottom.setVisibility(View.VISIBLE);
            this.iAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks whether to select all. "Yes" preselects every loaded row with status 8 or 0, the only
     * statuses delZGD acts on. "No" starts with an empty selection. Either answer enters delete
     * mode (Edit 5), unless selection mode is already on.
     */
    void del() {
        new AlertDialog.Builder(getActivity()).setMessage("是否全选？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!NbzgFragment.this.editStatus) {
                    NbzgFragment.this.Edit = 5;
                    NbzgFragment.this.choose.clear();
                    for (ListBean bean : NbzgFragment.this.formsData) {
                        if (bean.getRectifyStatus() == 8 || bean.getRectifyStatus() == 0) {
                            NbzgFragment.this.choose.add(bean);
                        }
                    }
                    NbzgFragment.this.editStatus = true;
                    NbzgFragment.this.bottom.setVisibility(View.VISIBLE);
                    NbzgFragment.this.iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!NbzgFragment.this.editStatus) {
                    NbzgFragment.this.Edit = 5;
                    NbzgFragment.this.choose.clear();

                    NbzgFragment.this.editStatus = true;
                    NbzgFragment.this.bottom.setVisibility(View.VISIBLE);
                    NbzgFragment.this.iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Caches orders for offline use. A connection is required first. "SA" goes through updateZGD
     * after a mobile-data confirmation, "EM" hides the update badge and opens the offline settings
     * screen instead, and any other mark calls updateZGD directly.
     */
    void update() {

        if(!NetsUtil.hasNetWorkConnection(getActivity())){
            toast("请检查当前网络");
            return;
        }

        if ("SA".equals(BaseSpUtil.getString("MARK"))) {
            // The early return above means a connection exists here, so this test is true exactly
            // when the device is on mobile data rather than Wi-Fi, and only then does the
            // confirmation dialog appear.
            if (NetsUtil.hasNetWorkConnection(getActivity()) && !NetsUtil.hasWifiConnection(getActivity())) {
                //当前处于3g/4g网络
                new AlertDialog.Builder(getActivity()).setMessage("您处于3g/4g网络状态下，是否继续离线数据？").setPositiveButton("使用流量", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        NbzgFragment.this.updateZGD();
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            } else {
                updateZGD();
            }

        } else if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            tips.setVisibility(View.GONE);
            startActivity(OffLineSettingActivity.class);
        } else {
            updateZGD();
        }
    }

    /**
     * Requires a connection, then asks for confirmation on mobile data before uploadShow.
     * Dismissing the dialog uploads nothing.
     */
    void upload() {
        if(!NetsUtil.hasNetWorkConnection(getActivity())){
            toast("请检查当前网络");
            return;
        }

        if (NetsUtil.hasNetWorkConnection(getActivity()) && !NetsUtil.hasWifiConnection(getActivity())) {
            //当前处于3g/4g网络
            new AlertDialog.Builder(getActivity()).setMessage("您处于3g/4g网络状态下，是否继续离线数据？").setPositiveButton("使用流量", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    NbzgFragment.this.uploadShow();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        } else {
            uploadShow();
        }
    }

    /**
     * "EM" users pick the orders to upload through selection mode (Edit 3), which next() hands to
     * uploadZGD. Other marks skip selection and upload every stored completion record through
     * uploadZGWC.
     */
    void uploadShow() {
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            new AlertDialog.Builder(getActivity()).setMessage("是否全选？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (!NbzgFragment.this.editStatus) {
                        NbzgFragment.this.Edit = 3;
                        NbzgFragment.this.choose.clear();
                        for (ListBean bean : NbzgFragment.this.formsData) {
                            // Select-all picks local drafts (status 8) that pass canUpload, plus
                            // server rows in status 0 whose isComplete is "1". A draft with a
                            // missing required field stays unselected.
                            if ((bean.getRectifyStatus() == 8 && canUpload(bean)) || (bean.getRectifyStatus() == 0 && "1".equals(bean.isComplete()))) {
                                NbzgFragment.this.choose.add(bean);
                            }
                        }
                        NbzgFragment.this.editStatus = true;
                        NbzgFragment.this.bottom.setVisibility(View.VISIBLE);
                        NbzgFragment.this.iAdapter.notifyDataSetChanged();
                    }
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (!NbzgFragment.this.editStatus) {
                        NbzgFragment.this.Edit = 3;
                        NbzgFragment.this.choose.clear();

                        NbzgFragment.this.editStatus = true;
                        NbzgFragment.this.bottom.setVisibility(View.VISIBLE);
                        NbzgFragment.this.iAdapter.notifyDataSetChanged();
                    }
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else {
            uploadZGWC();
        }
    }

    /**
     * Reloads the list with the current query.
     */
    void mine() {
        refresh();
    }

    /**
     * Confirm button of the bottom bar. It leaves selection mode first, then acts on choose
     * according to Edit. Assign and complete use only the first chosen row. With an empty
     * selection, or outside selection mode, it just resets the bar.
     */
    void next() {
        if (this.editStatus && this.choose != null && this.choose.size() > 0) {
            this.editStatus = false;
            this.iAdapter.notifyDataSetChanged();
            this.bottom.setVisibility(View.GONE);
            // First chosen row, used by the assign and complete branches. For example, with three
            // rows picked for completion, only choose.get(0) is opened.
            ListBean listBean = this.choose.get(0);
            int i = this.Edit;
            if (i == 1) {
                DefectInsertQ defectInsertQ = new DefectInsertQ();
                defectInsertQ.setContractBillId(listBean.getContractBillId());
                defectInsertQ.setProjectId(listBean.getProjectId());
                // 1001 makes the chooser assign the chosen rows on the server (any other code only
                // posts the person back, which nothing here receives).
                ((BaseActivity) getActivity()).startActivity(ZGRChooseActivity.class, 1001, defectInsertQ, this.choose, this.offline);
                this.choose.clear();
            } else if (i == 2) {
                ((BaseActivity) getActivity()).startActivity(ZGWCActivity.class, listBean.getId());
                this.choose.clear();
            } else if (i == 3) {
                if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                    uploadZGD();
                }
            } else if (i == 5) {
                // Delete also leaves choose in place, because delZGD reads it after its own
                // confirmation dialog.
                delZGD();
            } else if (i == 6) {
                // Voiding passes the ids of all chosen rows to ZFActivity in one batch, unlike
                // assign and complete, which use only the first row.
                List<String> ids = new ArrayList<>();
                for (ListBean item : this.choose) {
                    ids.add(item.getId());
                }
                ((BaseActivity) getActivity()).startActivity(ZFActivity.class, ids, true);
                this.choose.clear();
            }
        } else {
            this.choose.clear();
            this.editStatus = false;
            this.iAdapter.notifyDataSetChanged();
            this.bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves selection mode without acting and drops the current selection.
     */
    void cancel() {
        this.editStatus = false;
        this.choose.clear();
        this.iAdapter.notifyDataSetChanged();
        this.bottom.setVisibility(View.GONE);
    }

    /**
     * Same select-all prompt as del(). Here "yes" preselects rows whose status is not 0, 8, 7 or
     * 6, and only when the mark is not "SA". The button is shown only for "EM" users with the
     * ZF_FORM flag, so that check always passes when reached from this screen.
     */
    void invalid() {
        new AlertDialog.Builder(getActivity()).setMessage("是否全选？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!NbzgFragment.this.editStatus) {
                    NbzgFragment.this.Edit = 6;
                    NbzgFragment.this.choose.clear();
                    for (ListBean bean : NbzgFragment.this.formsData) {
                        if (!"SA".equals(BaseSpUtil.getString("MARK")) && bean.getRectifyStatus() != 0 && bean.getRectifyStatus() != 8 && bean.getRectifyStatus() != 7 && bean.getRectifyStatus() != 6) {
                            NbzgFragment.this.choose.add(bean);
                        }
                    }
                    NbzgFragment.this.editStatus = true;
                    NbzgFragment.this.bottom.setVisibility(View.VISIBLE);
                    NbzgFragment.this.iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!NbzgFragment.this.editStatus) {
                    NbzgFragment.this.Edit = 6;
                    NbzgFragment.this.choose.clear();

                    NbzgFragment.this.editStatus = true;
                    NbzgFragment.this.bottom.setVisibility(View.VISIBLE);
                    NbzgFragment.this.iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Delegates opening the filter to the fragment's interaction listener through a URI. The
     * resulting choices come back as DrawerEvent.
     */
    void filter() {
        this.mListener.onFragmentInteraction(Uri.parse("app://filter"));
    }

    /**
     * Each tab method sets isMy before refresh() so the reload already carries the new scope. The
     * home tab sends "2". The code passed to the activity and the filter bar depends on the mark.
     */
    void home() {
        this.tab_home.setSelected(true);
        this.tab_offline.setSelected(false);
        this.tab_wait.setSelected(false);
        this.tab_done.setSelected(false);
        this.formQ.setIsMy("2");
        refresh();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(131);
            this.filter_bar.initTypeData(131);
        } else {
            ((FormListActivity) getActivity()).updateStatus(231);
            this.filter_bar.initTypeData(231);
        }
    }

    /**
     * Shows an informational dialog and leaves the tab state and the query unchanged.
     */
    void offline() {
        new AlertDialog.Builder(getActivity()).setMessage("“功能正在建设中~").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Wait tab: isMy "3". The row buttons in onBindViewHolder appear only while this tab is
     * selected.
     */
    void waits() {
        this.tab_home.setSelected(false);
        this.tab_offline.setSelected(false);
        this.tab_wait.setSelected(true);
        this.tab_done.setSelected(false);
        this.formQ.setIsMy("3");
        refresh();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(133);
            this.filter_bar.initTypeData(133);
        } else {
            ((FormListActivity) getActivity()).updateStatus(233);
            this.filter_bar.initTypeData(233);
        }
    }

    /**
     * Done tab: isMy "4", with a mark-dependent status code for the activity and the filter bar.
     */
    void done() {
        this.tab_home.setSelected(false);
        this.tab_offline.setSelected(false);
        this.tab_wait.setSelected(false);
        this.tab_done.setSelected(true);
        this.formQ.setIsMy("4");
        refresh();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(134);
            this.filter_bar.initTypeData(134);
        } else {
            ((FormListActivity) getActivity()).updateStatus(234);
            this.filter_bar.initTypeData(234);
        }
    }

    public static NbzgFragment newInstance() {
        return new NbzgFragment();
    }

    /**
     * initBaseView inflates the layout and is expected to bind the view fields used below.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initBaseView(R.layout.fragment_form, inflater, container);
    }

    /**
     * Computes the offline flag before initFormList, which reads it to switch off pull-to-refresh
     * and load-more. initFormList also creates iAdapter and loadMoreFooterView, which every loader
     * uses.
     */
    protected void init() {
        this.offline = !NetsUtil.hasNetWorkConnection(getActivity());
        if (this.offline) {
            this.filter.setVisibility(View.GONE);
        }
        initFormList();
        semaphore = new Semaphore(5);

    }

    /**
     * Single status filter injected through setStatus. -1 means none. Any other value replaces
     * formQ's status list in initData, so it must be set before initData runs.
     */
    private int extraStatue = -1;

    /**
     * Registers for EventBus (unregistered in onDestroy), builds the status labels and both
     * queries with isInnerRectify "1", restores any cached query, and then loads by mark and
     * connectivity.
     */
    protected void initData() {
        EventBus.getDefault().register(this);
        initFormStatus();
        this.formQ = new FormQ();
        this.formQ.setIsInnerRectify("1");

        this.formQTemp = new FormQ();
        this.formQTemp.setIsInnerRectify("1");

        // A cached query replaces formQ whole. The remembered project id and name are used only
        // when nothing is cached, and formQTemp stays a fresh query either way.
        if (!empty(BaseSpUtil.getString("cacheNB"))) {
            this.formQ = JSON.parseObject(BaseSpUtil.getString("cacheNB"), FormQ.class);
        } else if (!empty(BaseSpUtil.getString("memoryProjectId"))) {
            this.formQ.setProjectId(BaseSpUtil.getString("memoryProjectId"));
            this.filter.setCenterText(BaseSpUtil.getString("memoryProjectName"));
        }

        // The injected status wins over any cached status list. For example, extraStatue 2 gives
        // formQ the status list ["2"].
        if (extraStatue != -1) {
            List<String> sx = new ArrayList<>();
            sx.add(extraStatue+"");
            formQ.setStatus(sx);
        }

        // "EM" always starts from local drafts, online or not, because initLocalDataEM goes on to
        // the server itself when online. Other marks read the offline cache only when there is no
        // connection.
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            initLocalDataEM();
        } else if (this.offline) {
            initLocalDataSA();
        } else {
            initFormZGData();
        }
    }

    /**
     * Turns stored DefectInsertQ drafts into list rows. The mapping runs on an io thread, and the
     * rows are collected in offLineZGDList on the main thread. Offline they are the whole list.
     * Online, initFormZGData puts them ahead of the first server page.
     */
    private void initLocalDataEM() {
        offLineZGDList.clear();
        DefectInsertQ[] items = LitePal.where("rectifyFrom = ?", "2").find(DefectInsertQ.class).toArray(new DefectInsertQ[0]);
        // Without drafts, the list is cleared and, when online, server page 1 is loaded directly.
        if (items.length == 0) {
            Log.d("2020", "offline data empty");
            this.formsData.clear();
            this.iAdapter.initItems(this.formsData);

            if (!offline) {
                this.page = 1;
                initFormZGData();
            }
            return;
        }

        Observable.fromArray(items)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<DefectInsertQ, ListBean>() {
                    @Override
                    public ListBean apply(DefectInsertQ defectInsertQ) {
                        // Each draft becomes a status 8 row whose id is the local record id as a
                        // string. canUpload, delZGD, uploadZGDLocal and the row click handler all
                        // look the draft up again by that id.
                        ListBean item = new ListBean();//这个是整改单列表
                        item.setReadFlag("0");
                        item.setRectifyStatus(8);
                        item.setIsAssign("x");
                        item.setProjectId(defectInsertQ.getProjectId());
                        item.setContractBillId(defectInsertQ.getContractBillId());
                        // The project name is placed in the field the list shows as the order
                        // number, since a draft has no server number yet.
                        item.setRectifyNo(defectInsertQ.getProjectName());
                        item.setCheckTypeName(defectInsertQ.getCheckTypeName());
                        item.setQuestionType(defectInsertQ.getQuestionType());
                        item.setBuildingName(defectInsertQ.getBuildName());
                        item.setUnitName(defectInsertQ.getUnitName());
                        item.setFloorName(defectInsertQ.getFloorName());
                        item.setDoorName(defectInsertQ.getDoorName());

                        item.setCheckName(defectInsertQ.getQuestionDescription());
                        item.setPlanTypeId(defectInsertQ.getPlanTypeId());
                        item.setPicName(defectInsertQ.getSgPicName());
                        // A limit of 3 shows as "3天". A null limit shows as an empty string.
                        item.setRectifyTime(defectInsertQ.getTimeLimit() == null ? "" : defectInsertQ.getTimeLimit() + "天");
                        item.setId("" + defectInsertQ.getId());

                        item.setIsBlindSpot(defectInsertQ.getIsBlindSpot());
                        item.setIsEngineer(defectInsertQ.getIsEngineer());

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

                    // If the mapping fails, the drafts are dropped and the list falls back to
                    // server page 1.
                    @Override
                    public void onError(Throwable e) {
                        formsData.clear();
                        iAdapter.initItems(formsData);

                        page = 1;
                        initFormZGData();
                    }

                    @Override
                    public void onComplete() {
                        // Offline: show only the drafts and mark the footer as the end, since
                        // offline there is no server paging.
                        if (offline) {
                            formsData.clear();
                            iAdapter.initItems(formsData);
                            formsData.addAll(offLineZGDList);
                            iAdapter.initItems(formsData);

                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            forms.setRefreshing(false);
                        } else {
                            // Online: the drafts wait in offLineZGDList for initFormZGData to
                            // merge them into the first page.
                            initFormZGData();
                        }
                    }
                });

    }

    /**
     * Shows orders cached by updateZGD (rectifyFrom "2") in one block, with no paging.
     */
    private void initLocalDataSA() {
        List<ListBean> items = LitePal.where("rectifyFrom = ?", "2").find(ListBean.class);
        this.formsData.clear();
        this.iAdapter.initItems(this.formsData);

        if (items.size() != 0) {
            this.formsData.addAll(items);
            this.iAdapter.initItems(this.formsData);
        }
    }

    /**
     * Sets which bottom buttons show from stored preferences. Upload and update are always
     * visible, and the other buttons depend on mark and user type.
     */
    protected void initEvent() {
        this.upload.setVisibility(View.VISIBLE);
        this.update.setVisibility(View.VISIBLE);
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            this.insert.setBackgroundResource(R.drawable.ic_bottom_add1);
        } else {
            this.insert.setBackgroundResource(R.drawable.ic_bottom_add2);
        }

        // Assignment is offered only to USERTYPE "1" or "0".
        if ("1".equals(BaseSpUtil.getString("USERTYPE")) || "0".equals(BaseSpUtil.getString("USERTYPE"))) {
            this.assign.setVisibility(View.VISIBLE);
        } else {
            this.assign.setVisibility(View.GONE);
        }

        if ("SA".equals(BaseSpUtil.getString("MARK"))) {
            this.rectification.setVisibility(View.VISIBLE);
        } else {
            this.rectification.setVisibility(View.GONE);
        }
        // The mine button needs the "EM" mark together with TICKET_MANAGER "0".
        if ("EM".equals(BaseSpUtil.getString("MARK")) && "0".equals(BaseSpUtil.getString("TICKET_MANAGER"))) {
            this.mine.setVisibility(View.VISIBLE);
        } else {
            this.mine.setVisibility(View.GONE);
        }

        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            this.del.setVisibility(View.VISIBLE);
        } else {
            this.del.setVisibility(View.GONE);
        }
        // Void is hidden unless the mark is "EM" and the ZF_FORM flag is set.
        if (!"EM".equals(BaseSpUtil.getString("MARK")) || !BaseSpUtil.getBoolean("ZF_FORM")) {
            this.invalid.setVisibility(View.GONE);
        } else {
            this.invalid.setVisibility(View.VISIBLE);
        }
        // Starts the filter bar and the activity on the home tab's code, matching tab_home being
        // selected below.
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            filter_bar.initTypeData(131);
            ((FormListActivity) getActivity()).updateStatus(131);
        } else {
            filter_bar.initTypeData(231);
            ((FormListActivity) getActivity()).updateStatus(231);
        }
        this.tab_home.setSelected(true);
    }

    private void initFormList() {
        loadMoreFooterView = (LoadMoreFooterView) forms.getLoadMoreFooterView();
        this.forms.setLayoutManager(new LinearLayoutManager(getActivity()));

        // One view type and one layout for every row, drafts and server orders alike.
        this.iAdapter = new BaseRvAdapter<ListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int initLayout(int viewType) {
                return R.layout.item_form_new;
            }

            @Override
            public int getItemCount() {
                int count = super.getItemCount();
                return count;
            }

            // Binds from formsData, not from the adapter's own copy, so formsData must match what
            // initItems last received.
            public void onBindViewHolder(BaseHolder holder, int position) {
                ListBean bean = (ListBean) NbzgFragment.this.formsData.get(position);
                ImageView pic = (ImageView) holder.getView(com.ixvenor.sem.prod.R.id.pic);
                // Without a path the placeholder shows. Otherwise Glide loads the image from the
                // server by its path.
                if (bean.getPath() == null) {
                    pic.setImageResource(R.drawable.ic_nopic);
                } else {
                    String tempPicPath = "http://app.example:8080/rest/api/sftp/show?path=" + bean.getPath();
                    Glide.with(NbzgFragment.this.getActivity()).load(tempPicPath).into(pic);
                }
                ImageView read = (ImageView) holder.getView(R.id.read);
                read.setVisibility(View.VISIBLE);
                // Holders are reused, so each indicator is first made visible and then hidden
                // again where its condition fails.
                if ("1".equals(bean.getReadFlag())) {
                    read.setVisibility(View.GONE);
                } else {
                    read.setImageResource(R.drawable.shape09);
                }
                ImageView yq = (ImageView) holder.getView(R.id.yq);
                yq.setVisibility(View.VISIBLE);
                if ("0".equals(bean.getDoStatus())) {
                    yq.setImageResource(R.drawable.ic_yq);
                } else {
                    yq.setVisibility(View.GONE);
                }

                ImageView spot = (ImageView) holder.getView(R.id.spot);

                spot.setVisibility(View.VISIBLE);
                if ("1".equals(bean.getIsBlindSpot())) {
                    spot.setImageResource(R.drawable.ic_md);
                } else {
                    spot.setVisibility(View.GONE);
                }

                // A stored completion record whose cid matches the row id makes the row show the
                // status 8 label, whatever the server status is. Only the label changes: click
                // handling and button rules still use the row's own status.
                int rectifyStatus = bean.getRectifyStatus();
                FeedBackQ first = LitePal.where("cid = ?", bean.getId()).findFirst(FeedBackQ.class);
                if (first != null) {
                    rectifyStatus = 8;
                }

                TextView company = (TextView) holder.getView(com.ixvenor.sem.prod.R.id.company);
                company.setText(bean.getRectifyNo());

                TextView state = (TextView) holder.getView(R.id.status);
                // rectifyStatus, or the forced 8, must lie between 0 and 8, the range
                // initFormStatus fills.
                state.setText((CharSequence) NbzgFragment.this.status.get(rectifyStatus));

                TextView problem = (TextView) holder.getView(R.id.problem);
                problem.setText(bean.getCheckName());

                TextView limit = (TextView) holder.getView(R.id.limit);
                limit.setText(bean.getRectifyTime());

                TextView issuesName = (TextView) holder.getView(R.id.issuesName);
                issuesName.setText(bean.getIssuesName());
                RelativeLayout h = (RelativeLayout) holder.getView(R.id.holder);
                h.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // In selection mode a tap toggles the row in the current selection.
                        if (NbzgFragment.this.editStatus) {
                            if (NbzgFragment.this.choose.contains(bean)) {
                                NbzgFragment.this.choose.remove(bean);
                            } else {
                                NbzgFragment.this.choose.add(bean);
                            }
                            return;
                        }
                        // A local draft (status 8) reopens its form on the stored record.
                        if (8 == bean.getRectifyStatus()) {
                            NbzgFragment.this.startActivity(NBZGActivity.class, bean.getId(), "OFFLINE");
                            return;
                        }
                        // WebViewActivity reads the static Web.webUrl, so the URL must be set
                        // before each start.
                        Web.webUrl = "http://app.example/app/#/internalRectify/" + bean.getId();
                        NbzgFragment.this.startActivity(WebViewActivity.class);
                    }
                });

                // Clearing the text on all three buttons frees the slots for this row. The slot
                // pickers below take the first button whose text is empty.
                TextView btn1 = (TextView) holder.getView(R.id.btn1);
                btn1.setText("");
                btn1.setVisibility(View.GONE);

                TextView btn2 = (TextView) holder.getView(R.id.btn2);
                btn2.setText("");
                btn2.setVisibility(View.GONE);

                TextView btn3 = (TextView) holder.getView(R.id.btn3);
                btn3.setText("");
                btn3.setVisibility(View.GONE);

                TextView btn;

                // Each action takes the first free slot of btn1 to btn3, and only on the wait tab.
                // If all three are taken, a later action overwrites btn3's text and listener. For
                // example, approve, submit, return and distribute together end with distribute on
                // btn3.
                if ("1".equals(bean.getIsApprove()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("审核");
                    btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/rectify-approval/?id=" + bean.getId() + "&approveId=" + bean.getApproveId() + "&projectId=" + bean.getProjectId();
                            NbzgFragment.this.startActivity(WebViewActivity.class);
                        }
                    });
                }
                if ("1".equals(bean.getIsSubmit()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("整改完成");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            ((BaseActivity) NbzgFragment.this.getActivity()).startActivity(ZGWCActivity.class, bean.getId());
                        }
                    });
                }
                if ("1".equals(bean.getIsReturn()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("退回");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/rectify-recall?id=" + bean.getId();
                            NbzgFragment.this.startActivity(WebViewActivity.class);
                        }
                    });
                }
                // Assigning from a row passes an empty selection list and sets idNew, so the
                // chooser works on this one order.
                if ("1".equals(bean.getIsDistribute()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("指派");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            DefectInsertQ defectInsertQ = new DefectInsertQ();
                            defectInsertQ.setContractBillId(bean.getContractBillId());
                            defectInsertQ.setProjectId(bean.getProjectId());
                            // The chooser assigns idNew when no batch selection is passed.
                            defectInsertQ.setIdNew(bean.getId());
                            ((BaseActivity) NbzgFragment.this.getActivity()).startActivity(ZGRChooseActivity.class, 1001, defectInsertQ, new ArrayList<ListBean>(), NbzgFragment.this.offline);
                        }
                    });
                }
                // Dispatch only ever picks btn1 or btn2. When btn1 is taken it writes to btn2,
                // even if btn2 already holds another action.
                if ("1".equals(bean.getIsDispatch()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else {
                        btn = btn2;
                    }
                    btn.setText("派单");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/rectify-choose?contractBillId=" + bean.getContractBillId() + "&assigning=" + 1 + "&unit=1";
                            NbzgFragment.this.startActivity(WebViewActivity.class);
                        }
                    });
                }
                if ("1".equals(bean.getIsRecheck()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("复验");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/InternalReview/" + bean.getId();
                            NbzgFragment.this.startActivity(WebViewActivity.class);
                        }
                    });
                }
                // Sends a payment reminder for the row's fine id as the current user. Success only
                // shows a toast, and the list is not reloaded.
                if ("1".equals(bean.getIsUrgePay()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("催促缴纳");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            TicketQ q = new TicketQ();
                            q.setFineId(bean.getFineId());
                            q.setUserId(BaseSpUtil.getString("USERID"));
                            q.setUserType(BaseSpUtil.getString("USERTYPE"));
                            NetUtil.init().postPressPay(q).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Empty>((BaseActivity) NbzgFragment.this.getActivity(), false) {
                                        protected void doAfter(Empty empty) {
                                            NbzgFragment.this.toast("催促完成");
                                        }
                                    });
                        }
                    });
                }
                // Appeals with the row's id as the fine id and the current user as both user and
                // auditor, then rebinds the list after success.
                if ("1".equals(bean.getIsAppealShow()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("申诉");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            TicketNew q = new TicketNew();
                            q.setFineId(bean.getId());
                            q.setUserId(BaseSpUtil.getString("USERID"));
                            q.setAuditorId(BaseSpUtil.getString("USERID"));
                            NetUtil.init().appealEngineerFine(q).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Empty>((BaseActivity) NbzgFragment.this.getActivity(), false) {
                                        protected void doAfter(Empty empty) {
                                            NbzgFragment.this.toast("申诉完成");
                                            iAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
                }
                if ("1".equals(bean.getIsPay()) && tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("缴纳");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/fine-pay?id=" + bean.getId();
                            NbzgFragment.this.startActivity(WebViewActivity.class);
                        }
                    });
                }
                // Reply is offered for every row except status 7 on the wait tab. Since it is
                // decided last, it takes the last free slot or overwrites btn3.
                if (7 != bean.getRectifyStatus() && NbzgFragment.this.tab_wait.isSelected()) {
                    if (TextUtils.isEmpty(btn1.getText().toString())) {
                        btn = btn1;
                    } else if (TextUtils.isEmpty(btn2.getText().toString())) {
                        btn = btn2;
                    } else {
                        btn = btn3;
                    }
                    btn.setText("回复");
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Web.webUrl = "http://app.example/app/#/InternalReply/" + bean.getId();
                            NbzgFragment.this.startActivity(WebViewActivity.class);
                        }
                    });
                }

                TextView zfnew = (TextView) holder.getView(R.id.zfnew);
                zfnew.setVisibility(View.GONE);

                // Void from a row hands ZFActivity a one-id list, the same screen next() uses for
                // a batch.
                if("1".equals(bean.getIsInnerCancel())){
                    zfnew.setVisibility(View.VISIBLE);
                    zfnew.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            List<String> ids = new ArrayList<>();
                            ids.add(bean.getId());
                            ((BaseActivity) NbzgFragment.this.getActivity()).startActivity(ZFActivity.class, ids,true);
                        }
                    });
                }

                TextView md = (TextView) holder.getView(com.ixvenor.sem.prod.R.id.md);
                md.setVisibility(View.GONE);
                // The label offers the opposite of the current state. The request sends the
                // flipped flag, and only a successful result flips the row's value and rebinds.
                if("1".equals(bean.getIsEngineer())){
                    md.setVisibility(View.VISIBLE);
                    if("1".equals(bean.getIsBlindSpot())){
                        md.setText("非盲点");
                    }else{
                        md.setText("盲点");
                    }
                    md.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            NetUtil.init().flagBlindSpot(new MDQ(bean.getId(),"1".equals(bean.getIsBlindSpot())?"0":"1")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Empty>() {
                                        @Override
                                        public void accept(Empty empty) throws Exception {
                                            if(empty.isResult()) {
                                                NbzgFragment.this.toast("盲点操作成功");
                                                bean.setIsBlindSpot("1".equals(bean.getIsBlindSpot())?"0":"1");
                                                notifyDataSetChanged();
                                            } else {
                                                NbzgFragment.this.toast("盲点操作失败");
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable e) {
                                            NbzgFragment.this.toast("盲点操作失败");
                                        }
                                    });
                        }
                    });
                }
            }
        };
        this.forms.setIAdapter(this.iAdapter);

        // Load-more runs only when the footer allows it. Setting LOADING also makes refresh()
        // ignore pulls until this page's response sets the footer again.
        this.forms.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                if (NbzgFragment.this.loadMoreFooterView.canLoadMore()) {
                    NbzgFragment.this.loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    NbzgFragment.this.page++;
                    NbzgFragment.this.initFormZGData();
                }
            }
        });
        this.forms.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                NbzgFragment.this.refresh();
            }
        });

        this.forms.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        // Offline at setup, the list turns off pull-to-refresh and load-more, since the data comes
        // from local storage only.
        if (this.offline) {
            this.forms.setRefreshEnabled(false);
            this.forms.setLoadMoreEnabled(false);
        }
    }

    /**
     * Skipped while a page is loading, so a reset cannot clear formsData under a pending response.
     * Each call re-reads connectivity before choosing local or server data.
     */
    public void refresh() {
        if (this.loadMoreFooterView.getStatus() != LoadMoreFooterView.Status.LOADING) {
            this.page = 1;
            this.formsData.clear();
            // Notifying right after the clear keeps the recycler from binding old positions
            // against an emptied formsData.
            this.iAdapter.notifyDataSetChanged();
            this.offline = !NetsUtil.hasNetWorkConnection(getActivity());
            if ("EM".equals(BaseSpUtil.getString("MARK"))) {
                initLocalDataEM();
            } else if (this.offline) {
                initLocalDataSA();
            } else {
                initFormZGData();
            }
        }
    }

    /**
     * Requests one page of ten for the current page number and appends it. The dialog shown here
     * is closed in doAfter or onError.
     */
    private void initFormZGData() {
        if (this.offline) {
            return;
        }
        ((BaseActivity) getActivity()).showProcessDialog();
        this.formQ.setIsInnerRectify("1");
        this.formQ.setPageSize(10);
        this.formQ.setPageNum(this.page);
        this.formQ.setUserId(BaseSpUtil.getString("USERID"));
        this.formQ.setUserType(BaseSpUtil.getString("USERTYPE"));
        // Status "9" is never sent. The DrawerEvent handler turns it into doStatus and payStatus
        // "0", and here it is removed from formQ itself.
        if (this.formQ.getStatus() != null && this.formQ.getStatus().contains("9")) {
            this.formQ.getStatus().remove("9");
        }
        // When the same id is chosen as both org and project, the project filter is dropped and
        // only the org filter goes out.
        if(formQ.getOrgId() != null){
            if(formQ.getProjectId() != null){
                if(formQ.getOrgId().equals(formQ.getProjectId())){
                    formQ.setProjectId(null);
                }
            }
        }
        // The request is built from a clone so that the "-2" entries can be removed from the
        // selection lists just for the request. If cloning throws, formQ itself is sent.
        FormQ formQNet = null;//请求用的副本，去掉所选项中的 -2
        try {
            formQNet = (FormQ)formQ.clone();
            if (formQNet.getProjectIds() != null) {
                formQNet.getProjectIds().remove("-2");
            }
            if (formQNet.getOrgIds() != null) {
                formQNet.getOrgIds().remove("-2");
            }
            if (formQNet.getIds() != null) {
                formQNet.getIds().remove("-2");
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if(formQNet == null){
            formQNet = formQ;
        }
        // The wait-tab count uses its own clone with isMy "3", so the badge shows pending orders
        // whichever tab is active. A count of 0 hides the badge.
        try {
            FormQ formGetCount = ((FormQ)formQ.clone());
            formGetCount.setIsMy("3");
            //获取待办数量
            NetUtil.init().postToDoCountZG(formGetCount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ToDoCount>((BaseActivity) NbzgFragment.this.getActivity()) {
                        public void onNext(ToDoCount toDoCount) {
                            if(tv_waitNum != null) {
                                if (toDoCount.getValue() == 0) {
                                    tv_waitNum.setVisibility(View.GONE);
                                } else {
                                    tv_waitNum.setVisibility(View.VISIBLE);
                                    tv_waitNum.setText(toDoCount.getValue() + "");
                                }
                            }
                        }
                        protected void doAfter(ToDoCount toDoCount) {
                        }
                    });
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        NetUtil.init().postMyFormList(formQNet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Form>((BaseActivity) NbzgFragment.this.getActivity()) {
                    protected void doAfter(Form form) {
                        List<ListBean> list = form.getList();
                        // If the list or the no-data view is missing, nothing is appended and the
                        // footer is left as it was, but the dialog is still closed.
                        if (list != null && NbzgFragment.this.lin_nodata != null) {

                            if(list.size() > 0){
                                lin_nodata.setVisibility(View.GONE);
                            } else {
                                lin_nodata.setVisibility(View.VISIBLE);
                            }

                            // Drafts are put at the head only while formsData is empty, so only on
                            // the first page after a reset. The status filter must also be empty
                            // or include "8". For example, a filter of ["2"] shows no drafts.
                            if (NbzgFragment.this.formsData.size() == 0) {
                                if (NbzgFragment.this.offLineZGDList.size() > 0) {
                                    if(NbzgFragment.this.formQ.getStatus() == null || NbzgFragment.this.formQ.getStatus().size() == 0 || NbzgFragment.this.formQ.getStatus().contains("8")){
                                        NbzgFragment.this.formsData.addAll(0, NbzgFragment.this.offLineZGDList);
                                    }
                                }
                            }
                            NbzgFragment.this.formsData.addAll(list);
                            NbzgFragment.this.iAdapter.initItems(NbzgFragment.this.formsData);
                            // The footer ends when the page just loaded reaches or passes
                            // totalPage. For example, with totalPage 3 the footer is GONE after
                            // pages 1 and 2 and THE_END after page 3.
                            if (NbzgFragment.this.page >= form.getTotalPage()) {
                                NbzgFragment.this.loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            } else {
                                NbzgFragment.this.loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }

                            // The list view may already be gone when the response arrives, and
                            // then the refresh indicator is left alone.
                            if(NbzgFragment.this.forms == null){
                                return;
                            }
                            NbzgFragment.this.forms.setRefreshing(false);

                        }
                        if ((BaseActivity) NbzgFragment.this.getActivity() != null) {
                            ((BaseActivity) NbzgFragment.this.getActivity()).closeProcessDialog();
                        }
                    }

                    // A failed page resets the list to an empty page 1 and hides the footer before
                    // the base observer handles the error.
                    public void onError(Throwable e) {
                        if (NbzgFragment.this.getActivity() != null) {
                            ((BaseActivity) NbzgFragment.this.getActivity()).closeProcessDialog();
                        }
                        if(NbzgFragment.this.forms == null){
                            return;
                        }
                        NbzgFragment.this.forms.setRefreshing(false);
                        NbzgFragment.this.loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        NbzgFragment.this.page = 1;
                        NbzgFragment.this.formsData.clear();
                        NbzgFragment.this.iAdapter.notifyDataSetChanged();
                        super.onError(e);
                    }
                });
    }

    /**
     * Index equals status code. add(index, …) keeps indexes 0 to 8 right even if initData runs
     * again.
     */
    private void initFormStatus() {
        this.status.add(0, "待上传");
        this.status.add(1, "甲方内部待审核");
        this.status.add(2, "待整改");
        this.status.add(3, "重新派单");
        this.status.add(4, "施工方项目经理待审核");
        this.status.add(5, "甲方待验");
        this.status.add(6, "复验通过");
        this.status.add(7, "已作废");
        this.status.add(8, "待上传");
    }

    /**
     * Applies a filter choice from the drawer. event.item tells which part changed, and the query
     * is then reloaded from page 1, cached and synced. Events with other statuses, or arriving
     * while the fragment is hidden, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(DrawerEvent event) {
        if (isHidden()) {
            return;
        }
        Log.d("2020","isResumed:"+isResumed());
        Log.d("2020","isAdded:"+isAdded());
        Log.d("2020","isHidden:"+isHidden());
        Log.d("2020","isVisible:"+isVisible());
        if (event.status == 2 || event.status == 3) {//通过筛选查询
            if (event.name != null) {
                this.formQTemp.setName(event.name);
            }
            // Choosing an org or project clears the plan, location and contract filters chosen
            // under the previous one.
            if (event.item == 1) {
                this.formQTemp.setOrgId(event.orgId);
                this.formQTemp.setProjectId(event.projectId);
                this.formQTemp.setOrgIds(event.orgIds);
                this.formQTemp.setProjectIds(event.projectIds);
                this.formQTemp.setProjectNames(event.projectNames);

                this.formQTemp.setPlanType(null);
                this.formQTemp.setPlanId(null);
                this.formQTemp.setBuildingId(null);
                this.formQTemp.setUnitId(null);
                this.formQTemp.setFloorId(null);
                this.formQTemp.setDoorId(null);
                this.formQTemp.setConstractId(null);
            }
            if (event.item == 2) {
                List<String> temp = this.formQTemp.getPlanType();
                if(temp == null){
                    temp = new ArrayList<>();
                }

                // A plan type is added to the list once when a plan id comes with it, and removed
                // when the id is empty. For example, type "1" with a plan id adds "1", and a later
                // "1" with an empty id removes it.
                if (!empty(event.planId)) {
                    if(!temp.contains(event.planType)){
                        temp.add(event.planType);
                    }
                } else {
                    if(temp.contains(event.planType)){
                        temp.remove(event.planType);
                    }
                }
                this.formQTemp.setPlanType(temp);
                // Only plan type "1" carries a plan id and an id list into the query.
                if ("1".equals(event.planType)) {
                    this.formQTemp.setPlanId(event.planId);
                    this.formQTemp.setIds(event.ids);
                }
            }
            if (event.item == 3) {
                this.formQTemp.setBuildingId(event.buildingId);
                this.formQTemp.setUnitId(event.unitId);
                this.formQTemp.setFloorId(event.floorId);
                this.formQTemp.setDoorId(event.roomId);
            }
            if (event.item == 4) {
                if (event.rectifyTypeIds != null) {
                    this.formQTemp.setRectifyTypeIds(event.rectifyTypeIds);
                    this.formQTemp.setRectifyTypeNames(event.rectifyTypeNames);
                } else {
                    this.formQTemp.setRectifyTypeIds(null);
                    this.formQTemp.setRectifyTypeNames(null);
                }

                // A status list containing "9" also sets doStatus and payStatus to "0". A list
                // without it clears both, and a null list clears the status filter as well.
                if (event.statux != null) {
                    if(event.statux.contains("9")){
                        this.formQTemp.setDoStatus("0");
                        this.formQTemp.setPayStatus("0");
                    }else{
                        this.formQTemp.setDoStatus(null);
                        this.formQTemp.setPayStatus(null);
                    }
                    this.formQTemp.setStatus(event.statux);
                    this.formQTemp.setStatusNames(event.statuNames);
                } else {
                    this.formQTemp.setStatus(null);
                    this.formQTemp.setDoStatus(null);
                    this.formQTemp.setPayStatus(null);
                }
                if (event.matters != null) {
                    this.formQTemp.setMajors(event.matters);
                    this.formQTemp.setMajorsNames(event.matterNames);
                } else {
                    this.formQTemp.setMajors(null);
                    this.formQTemp.setMajorsNames(null);
                }
                if (event.indexs != null) {
                    this.formQTemp.setItems(event.indexs);
                    this.formQTemp.setItemsNames(event.indexNames);
                } else {
                    this.formQTemp.setItems(null);
                    this.formQTemp.setItemsNames(null);
                }
                this.formQTemp.setStarTime(event.starTime);
                this.formQTemp.setEndTime(event.endTime);
            }
            if (this.formQTemp.getName() != null) {
                this.filter.setCenterText(this.formQTemp.getName());
            }
            // isMy follows the selected tab, so filtering keeps the current tab's scope.
            if (this.tab_wait.isSelected()) {
                this.formQTemp.setIsMy("3");
            } else if (this.tab_done.isSelected()) {
                this.formQTemp.setIsMy("4");
            } else {
                this.formQTemp.setIsMy("2");
            }
            // From here formQ and formQTemp are one object.
            this.formQ = this.formQTemp;

            this.loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            this.page = 1;
            this.formsData.clear();
            this.iAdapter.notifyDataSetChanged();
            initFormZGData();
            // Stored as JSON under "cacheNB", the key initData restores from and onPause rewrites.
            BaseSpUtil.put("cacheNB", JSON.toJSON(this.formQ));
            if (getActivity() instanceof FormListActivity) {
                ((FormListActivity) getActivity()).syncCache(1003);
            }
            filter_bar.syncCache(formQ);
        }
    }

    /**
     * Applies a query built elsewhere to both fields, reloads from page 1 and caches it, the same
     * sequence as a drawer filter, and then restyles the filter input.
     */
    public void filterRefresh(FormQ item) {
        this.formQ = item;
        this.formQTemp = item;
        this.loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        this.page = 1;
        this.formsData.clear();
        this.iAdapter.notifyDataSetChanged();
        initFormZGData();
        BaseSpUtil.put("cacheNB", JSON.toJSON(this.formQ));
        filter_bar.syncCache(formQ);
        if (getActivity() instanceof FormListActivity) {
            ((FormListActivity) getActivity()).syncCache(1003);
        }
        this.filter.doFilterStyle();
    }

    /**
     * Read only in initData, so it has an effect only when called before the data loads.
     */
    public void setStatus(int statue){
        this.extraStatue = statue;
    }

    /**
     * After confirmation, drafts (status 8) are deleted locally with their completion, order and
     * fine rows. Server rows in status 0 are collected and deleted in one request after the loop.
     * Rows in other statuses are skipped. The list reloads on every outcome.
     */
    private void delZGD() {
        new AlertDialog.Builder(getActivity()).setMessage("确定删除？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                List<String> nets = new ArrayList<>();

                // onNext runs on the main thread, so nets is only touched there and is complete by
                // onComplete.
                Observable.fromArray(choose.toArray(new ListBean[0]))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ListBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ListBean listBean) {
                                if(listBean.getRectifyStatus() == 8){//本地删除

                                    int i1 = LitePal.deleteAll("FeedBackQ", "cid = ?", listBean.getId());
                                    int i2 = LitePal.deleteAll("DefectInsertQ", "id = ?", listBean.getId());
                                    int i3 = LitePal.deleteAll("TicketQ", "localRectifyId = ?", listBean.getId());

                                    Log.d("2020","删除整改完成数量："+i1);
                                    Log.d("2020","删除问题录入数量："+i2);
                                    Log.d("2020","删除罚款单数量："+i3);
                                }else if(listBean.getRectifyStatus() == 0){
                                    nets.add(listBean.getId());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast("删除失败");
                            }

                            @Override
                            public void onComplete() {
                                // With no server ids, only local rows were deleted, so success is
                                // reported at once.
                                if(nets.size() > 0) {
                                    NetUtil.init().delZGD(nets).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<Empty>() {
                                                @Override
                                                public void onSubscribe(Disposable disposable) {

                                                }

                                                @Override
                                                public void onNext(Empty empty) {

                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    toast("删除失败");
                                                    refresh();

                                                }

                                                @Override
                                                public void onComplete() {
                                                    toast("删除成功");
                                                    refresh();
                                                }
                                            });
                                }else {
                                    toast("删除成功");
                                    refresh();
                                }
                            }
                        });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Server rows in status 0 are uploaded first in one request. If every chosen row was status 0,
     * the run ends there. Otherwise the drafts follow through uploadZGDLocal. For example, two
     * status 0 rows and one draft give 2 ≠ 3, so the draft is uploaded next. A failed first
     * request stops before the drafts.
     */
    private void uploadZGD() {
        final List<String> temp = new ArrayList<>();
        for (ListBean bean : choose) {
            if (bean.getRectifyStatus() == 0) {
                temp.add(bean.getId());
            }
        }

        if (temp.size() > 0) {
            //先更新线上数据状态
            NetUtil.init().uploadZGD(temp).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Empty>() {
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
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            toast("整改单上传失败");
                        }
                    });
        } else {
            uploadZGDLocal();
        }
    }

    /**
     * Loads each remaining draft with its associations by the row id. Drafts with pictures go
     * through uploadPic, and the others are submitted at once.
     */
    private void uploadZGDLocal() {
        ((BaseActivity) getActivity()).showProcessDialog();
        // Status 0 rows went up in bulk in uploadZGD. They leave choose, so the completion check in
        // uploadForm counts only the drafts sent here.
        for (int n = choose.size() - 1; n >= 0; n--) {
            if (choose.get(n).getRectifyStatus() == 0) choose.remove(n);
        }
        for (int n = 0; n < choose.size(); n++) {
            if (choose.get(n).getRectifyStatus() != 0) {
                DefectInsertQ defectInsertQ = LitePal.where("id = ?", choose.get(n).getId()).findFirst(DefectInsertQ.class, true);
                List<String> pathListZGD = defectInsertQ.getPathListZGD();

                if (pathListZGD != null && pathListZGD.size() > 0) {
                    for (final String picLocal : pathListZGD) {
                        uploadPic(picLocal,defectInsertQ);
                    }
                }else{
                    uploadForm(defectInsertQ);
                }
            }
        }
    }

    /**
     * Compresses the picture to at most 1000×1000 JPEG at quality 50 on an io thread while holding
     * a permit, posts it as the multipart field "aFile", and stores the returned file data on the
     * order.
     */
    private void uploadPic(final String picLocal, final DefectInsertQ defectInsertQ){

        //先上传图片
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

                        MultipartBody.Part part = MultipartBody.Part.createFormData("aFile", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));

                        return NetUtil.init().postUpload(part);
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pic>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pic pic) {
                        // Only the first entry of the returned file list is used.
                        Log.d("2020", "doOnNext === 图片上传：" + pic.getBasefiles().get(0).getFilename());
                        if(defectInsertQ.getFiles() == null){
                            defectInsertQ.setFiles(new ArrayList<>());
                        }
                        DefectPicQ f = new DefectPicQ();
                        Pic.BaseFilesBean b = pic.getBasefiles().get(0);
                        f.setFileDesc(b.getFiledesc());
                        f.setFileName(b.getFilename());
                        f.setFileOldName(b.getFileoldname());
                        f.setFilePath(b.getFilepath());
                        f.setFileSize(b.getFilesize());
                        f.setFileType(b.getFiletype());
                        defectInsertQ.getFiles().add(f);
                        Log.d("2020","Pic NO:"+defectInsertQ.getFiles().size());

                        semaphore.release();
                    }

                    // A failed picture ends the run: the counter is reset and the list reloads.
                    // Uploads already in flight carry on.
                    @Override
                    public void onError(Throwable e) {
                        semaphore.release();
                        uploadNum = 0;

                        Log.d("2020","整改单上传失败停止");
                        toast("整改单上传失败停止");
                        ((BaseActivity) getActivity()).closeProcessDialog();
                        refresh();
                    }

                    @Override
                    public void onComplete() {

                        // Only the picture whose completion brings the file count up to the number
                        // of local paths submits the order. For example, with three paths the
                        // third completion sees 3 == 3 and calls uploadForm.
                        if(defectInsertQ.getFiles().size() == defectInsertQ.getPathListZGD().size()) {

                            uploadForm(defectInsertQ);

                        }
                    }
                });
    }

    /**
     * The fine request is kept aside and removed from the order together with its status before
     * posting. On success the local draft is deleted and the new server id is written onto its
     * fine rows, both on an io thread.
     */
    private void uploadForm(final DefectInsertQ defectInsertQ){

        final TicketQ ticketQ = defectInsertQ.getFineRequest();

        defectInsertQ.setFineRequest(null);
        defectInsertQ.setRectifyStatus(null);
        NetUtil.init().postSaveEngineerRectify(defectInsertQ)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<StringOnly>() {
                    @Override
                    public void accept(StringOnly stringOnly){
                        Log.d("2020","apply");

                        if(stringOnly.isResult()){

                            String id = stringOnly.getValue();
                            Log.d("2020","离线上传整改单id："+id);
                            //1.删除 DefectInsertQ
                            int delete = LitePal.deleteAll("defectInsertQ", "id = " + defectInsertQ.getId());
                            Log.d("2020","整改单提交成功后删除 id："+delete);

                            //2.给对应罚款单写入线上整改单ID
                            if(ticketQ != null){
                                Log.d("2020","修改对应罚款单 添加线上整改单ID");
                                ContentValues values = new ContentValues();
                                values.put("rectifyId",id);
                                // The fine row is found by its local order: the fine copy kept
                                // inside the order does not carry the fine row's own id.
                                LitePal.updateAll(TicketQ.class, values, "localRectifyId = ?", defectInsertQ.getId() + "");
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
                        // Counts every response, whatever its result. The run finishes when the
                        // count reaches choose.size(), the drafts left after uploadZGDLocal
                        // removed status 0 rows.
                        uploadNum++;

                    }

                    // A failed submit resets the counter, closes the dialog and reloads, so the
                    // list shows whatever remains local.
                    @Override
                    public void onError(Throwable e) {
                        uploadNum = 0;

                        Log.d("2020","整改单上传失败停止");
                        toast("整改单上传失败停止");
                        ((BaseActivity) getActivity()).closeProcessDialog();
                        refresh();
                    }

                    @Override
                    public void onComplete() {
                        Log.d("2020","uploadNum"+uploadNum);
                        Log.d("2020","chooseSize"+choose.size());
                        // For example, with two drafts the second response brings uploadNum to 2
                        // == choose.size(), and the selection is cleared and the list reloaded.
                        if(uploadNum == choose.size()){
                            uploadNum = 0;
                            toast("整改单上传完成");
                            Log.d("2020","整改单上传完成");
                            choose.clear();
                            ((BaseActivity) getActivity()).closeProcessDialog();
                            refresh();
                        }
                    }
                });
    }

    /**
     * Rebuilds the offline cache from one request for page 1 with up to 10000 status "2" orders.
     * The old cache is deleted as soon as the request is subscribed, so a failed request leaves no
     * cached orders.
     */
    private void updateZGD() {
        ((BaseActivity) getActivity()).showProcessDialog();

        FormQ temp = new FormQ();
        temp.setIsInnerRectify("1");
        temp.setPageSize(10000);
        temp.setPageNum(1);
        temp.setUserId(BaseSpUtil.getString("USERID"));
        temp.setUserType(BaseSpUtil.getString("USERTYPE"));
        List<String> s = new ArrayList<>();

        //只缓存待整改状态
        s.add("2");

        temp.setStatus(s);

        NetUtil.init().postMyFormList(temp)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Form, ObservableSource<ListBean>>() {
                    @Override
                    public ObservableSource<ListBean> apply(Form form){
                        // Each order in the response is handed on separately to be saved.
                        return Observable.fromArray(form.getValue().getList().toArray(new ListBean[0]));
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("2020", "清空本地 重新缓存");
                        LitePal.deleteAll(ListBean.class, "rectifyFrom = ?", "2");
                    }

                    @Override
                    public void onNext(ListBean listBean) {

                        listBean.delete();

                        // The "2" tag is what initLocalDataSA and the cache clear above select on.
                        listBean.setRectifyFrom("2");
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
                        // onComplete runs on an io thread: closeDialog shows the toast and closes
                        // the dialog on the main thread.
                        closeDialog("整改单离线成功");
                    }
                });
    }

    /**
     * Observable.empty only moves onComplete onto an io thread, where all stored completion
     * records are read and their upload starts. totalNum is fixed before the first submit, so
     * uploadZGWCForm can detect the last one.
     */
    private void uploadZGWC() {
        ((BaseActivity) getActivity()).showProcessDialog();
        Observable.empty()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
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
                        List<FeedBackQ> feedBacks = LitePal.findAll(FeedBackQ.class);
                        if (feedBacks == null || feedBacks.size() == 0) {
                            closeDialog("没有发现需要上传的整改记录");
                            return;
                        }
                        totalNum = feedBacks.size();
                        uploadNum = 0;
                        for (FeedBackQ q : feedBacks) {
                            // Records without pictures are submitted at once. The others are
                            // submitted after their last picture.
                            if (q.getPathListZGWC() == null || q.getPathListZGWC().isEmpty()) {
                                uploadZGWCForm(q);
                                continue;
                            }
                            for (String picUrlLocal : q.getPathListZGWC()) {
                                uploadPicZGWC(picUrlLocal, q);
                            }
                        }
                    }
                });
    }

    /**
     * The toast and the dialog call need the main thread, so an empty observable delivers
     * onComplete there. Callers must pass at least one message, since flag[0] is read.
     */
    private void closeDialog(final String... flag) {
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {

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
     * Same compress-and-post steps as uploadPic, storing the results on a completion record. Its
     * onComplete submits the record once the file count reaches the number of local paths.
     */
    private void uploadPicZGWC(String picLocal, final FeedBackQ feedBackQ) {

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

                        MultipartBody.Part part = MultipartBody.Part.createFormData("aFile", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));

                        return NetUtil.init().postUpload(part);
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
                        if(feedBackQ.getFiles() == null){
                            feedBackQ.setFiles(new ArrayList<>());
                        }
                        FeedBackPicQ f = new FeedBackPicQ();
                        Pic.BaseFilesBean b = pic.getBasefiles().get(0);
                        f.setFileDesc(b.getFiledesc());
                        f.setFileName(b.getFilename());
                        f.setFileOldname(b.getFileoldname());
                        f.setFilePath(b.getFilepath());
                        f.setFileSize(b.getFilesize());
                        f.setFileType(b.getFiletype());
                        feedBackQ.getFiles().add(f);
                        Log.d("2020","Pic NO:"+feedBackQ.getFiles().size());
                        semaphore.release();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed picture resets the counter and closes the dialog with a
                        // message. Records already submitted stay deleted.
                        semaphore.release();
                        uploadNum = 0;

                        Log.d("2020", "");
                        closeDialog("整改完成数据上传");

                    }

                    @Override
                    public void onComplete() {

                        if(feedBackQ.getFiles().size() == feedBackQ.getPathListZGWC().size()) {

                            uploadZGWCForm(feedBackQ);

                        }
                    }
                });
    }

    /**
     * A successful submit counts up and removes the stored record and any cached row with that
     * cid. The result runs on the main thread, so uploadNum changes happen there.
     */
    private void uploadZGWCForm(final FeedBackQ feedBackQ){
        NetUtil.init().postSubmitFinishRectify(feedBackQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Empty>() {
                    @Override
                    public void accept(Empty empty) {
                        if(empty.isResult()){
                            uploadNum++;
                            int delete = feedBackQ.delete();
                            LitePal.deleteAll(ListBean.class, "cid = ?", feedBackQ.getId());
                            Log.d("2020","整改完成单本地删除成功 id:"+delete);
                        }
                    }
                })
                .filter(new Predicate<Empty>() {
                    @Override
                    public boolean test(Empty empty) {
                        // A rejected response passes on, as does the one that brings uploadNum up to totalNum.
                        return !empty.isResult() || uploadNum == totalNum;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Empty>() {
                    @Override
                    public void accept(Empty empty){
                        // Reached by a rejected response, or once by the response that completes the run (the filter above).
                        uploadNum = 0;
                        if (!empty.isResult()) {
                            toast("整改完成信息上传失败");
                            ((BaseActivity) getActivity()).closeProcessDialog();
                            return;
                        }
                        toast("整改完成信息上传成功");
                        page = 1;
                        formsData.clear();
                        iAdapter.initItems(formsData);
                        ((BaseActivity) getActivity()).closeProcessDialog();

                        //跳转
                        startActivity(FormListActivity.class);
                        // The host activity is finished after starting a new list screen, so the
                        // user returns to a freshly built list.
                        getActivity().finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        uploadNum = 0;
                        ((BaseActivity) getActivity()).closeProcessDialog();
                    }
                });
    }

    /**
     * Reloads from local drafts after offline settings change. When online, initLocalDataEM then
     * merges in server page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(OffLineEvent event) {
        this.page = 1;
        this.formsData.clear();
        this.iAdapter.notifyDataSetChanged();
        initLocalDataEM();
    }

    /**
     * Shows the update badge, which update() hides again for "EM" users before opening offline
     * settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdateStates(UpdateStatesEvent event) {
        tips.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the working query without reloading. It becomes formQ with the next drawer event.
     * The filter bar is synced only once its view exists.
     */
    public void setFormQTemp(FormQ formQTemp) {
        this.formQTemp = formQTemp;
        if(filter_bar != null) {
            filter_bar.syncCache(formQTemp);
        }
    }

    public void setTitle(String name){
        this.filter.setCenterText(name);
    }

    /**
     * Checks whether a draft is complete enough to upload. The row id must parse as a local record
     * id, and the draft must exist and have a question id, a remark or at least one photo, plus a
     * rectify type, a group and a time limit. For example, a draft with only a photo, a type, a
     * group and a limit passes.
     */
    public boolean canUpload(ListBean bean){
        int id;
        try {
            id = Integer.parseInt(bean.getId());
        }catch (Exception e){
            return false;
        }
        DefectInsertQ defectInsertQ = LitePal.find(DefectInsertQ.class, id, true);
        if(defectInsertQ == null) {
            return false;
        }

        //问题描述和照片
        if ((empty(defectInsertQ.getQuestionId()) && empty(defectInsertQ.getRemark()))
                && (defectInsertQ.getPathListZGD() == null || defectInsertQ.getPathListZGD().size() == 0)) {
            return false;
        }

        //整改类别
        if(empty(defectInsertQ.getRectifyTypeId())){
            return false;
        }

        //指定责任单位
        if(empty(defectInsertQ.getGroupId())){
            return false;
        }

        //整改期限时间
        if (empty(defectInsertQ.getTimeLimit())) {
            return false;
        }

        defectInsertQ.setRectifyStatus(null);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag set in onPause makes every return to this screen reload the list.
        if(refresh){//返回此界面需要刷新
            refresh();
            refresh = false;
        }
    }

    /**
     * The cached query is saved back with isMy "2", so a query restored by initData starts with
     * the home tab's scope.
     */
    @Override
    public void onPause() {
        refresh = true;
        FormQ form = CacheUtilKt.parse("cacheNB");
        if(form != null){
            form.setIsMy("2");
            CacheUtilKt.save("cacheNB", form);
        }
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so events stop reaching this fragment once it
        // is gone.
        EventBus.getDefault().unregister(this);
    }
}
