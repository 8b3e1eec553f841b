/*
 * Shows a paged list of fine records that joins fine rows saved on the device with pages loaded
 * from the server, and lets the user select rows to upload, delete or void. Each load goes through
 * refresh(): initOffLineFormFKData turns the stored TicketQ rows into ListBean items in
 * offLineFKDList, then initFormFKData fetches a page with formQ and puts those local rows first
 * when the list is empty. Filter changes arrive as DrawerEvent or through filterRefresh, are
 * gathered in formQTemp, copied into formQ, cached under "cacheTicket", and reload page 1. An
 * upload run goes uploadFKD, uploadFKDLocal, uploadPic, then uploadForm or uploadFKDOnly, which
 * share choose, uploadNum and semaphore and end when uploadNum equals choose.size().
 */
package com.ixvenor.sem.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.activity.ZFActivity;
import com.ixvenor.sem.activity.ZGRChooseActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.OffLineEvent;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DefectPicQ;
import com.ixvenor.sem.model.Empty;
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

import butterknife.BindView;
import butterknife.OnClick;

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

public class TicketFragment extends BaseFragment {
    @BindView(R.id.insert)
    TextView insert;
    @BindView(R.id.upload)
    TextView upload;
    @BindView(R.id.urge_payment)
    TextView urge_payment;
    @BindView(R.id.del)
    TextView del;
    @BindView(R.id.mine)
    TextView mine;
    @BindView(R.id.invalid)
    TextView invalid;
    @BindView(R.id.filter)
    BaseInput filter;
    @BindView(R.id.forms)
    IRecyclerView forms;
    @BindView(R.id.lin_nodata)
    LinearLayout lin_nodata;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.home)
    TextView tab_home;
    @BindView(R.id.offline)
    TextView tab_offline;
    @BindView(R.id.wait)
    TextView tab_wait;
    @BindView(R.id.done)
    TextView tab_done;
    @BindView(R.id.waitNum)
    TextView tv_waitNum;

    @BindView(R.id.filter_bar)
    FilterBar filter_bar;

    /**
     * True while the bottom bar is shown and a row tap toggles the row in choose instead of
     * opening its detail page. The del, upload and invalid dialogs set it; next() and cancel()
     * clear it.
     */
    private boolean editStatus;
    //获取是否是本地缓存的值
    private boolean offline;
    /**
     * 1-based page number sent as pageNum. refresh, filter changes and a failed load set it back
     * to 1, and load-more raises it before fetching, so it always holds the page being requested.
     */
    private int page = 1;
    private LoadMoreFooterView loadMoreFooterView;
    //1：上传 、2：删除、6：作废
    private int edit;
    /**
     * Mode codes stored in edit by the three selection dialogs; next() picks its action by
     * comparing edit with them.
     */
    private final int UPLOAD = 1;
    private final int DEL = 2;
    private final int INVALID = 6;
    /**
     * Query sent to the server. initFormFKData rewrites some of its fields in place before each
     * request, so it is not a plain copy of what the user chose.
     */
    private FormQ formQ;
    /**
     * Collects filter changes from drawer events. Once a drawer event is applied, formQ is set to
     * this same object, so later edits here also change formQ.
     */
    private FormQ formQTemp;
    private BaseRvAdapter<ListBean> iAdapter;
    /**
     * Items behind the adapter: local rows first, when shown, then server pages in the order they
     * were loaded. Loads handle it directly with clear and addAll, then pass it back through
     * initItems.
     */
    private List<ListBean> formsData = new ArrayList<>();
    /**
     * Number of rows the server accepted in the current upload run. uploadForm and uploadFKDOnly
     * raise it, and the run ends when it reaches choose.size(); any upload failure sets it back to
     * 0.
     */
    private int uploadNum;
    /**
     * Local fine rows turned into ListBean items with rectifyStatus 7. It is rebuilt on each local
     * load and reused when the server's first page comes back.
     */
    private List<ListBean> offLineFKDList = new ArrayList<>();
    /**
     * Rows selected for the current mode. The upload path also reads it as the number of rows the
     * run has to confirm, so it must not be cleared before the run ends.
     */
    private List<ListBean> choose = new ArrayList<>();
    /**
     * Status labels indexed by rectifyStatus, filled by initFormStatus. The row binder looks up
     * labels by position, so shown statuses must stay within 0 to 8.
     */
    private List<String> status = new ArrayList<>();
    private int extraStatue = -1;

    @OnClick(R.id.mine)
    void mine() {
        refresh();
    }

    @OnClick(R.id.urge_payment)
    void urge_payment() {
        formQ.setUserId(BaseSpUtil.getString("USERID"));
        formQ.setUserType(BaseSpUtil.getString("USERTYPE"));
    }

    @OnClick(R.id.del)
    void del() {
        // "Yes" selects every deletable row at once and "no" starts delete mode with an empty
        // selection for tapping. Either choice does nothing if a selection mode is already open,
        // apart from closing the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("是否全选？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!editStatus) {
                    edit = DEL;
                    choose.clear();
                    for (ListBean ticketQ : formsData) {
                        // Only local rows (7) and status 0 rows are deletable: delFKD removes the
                        // 7 rows from the local database and sends the ids of the 0 rows to the
                        // server.
                        if ((ticketQ.getRectifyStatus() == 7) || (ticketQ.getRectifyStatus() == 0)) {
                            choose.add(ticketQ);
                        }
                    }
                    editStatus = true;
                    bottom.setVisibility(View.VISIBLE);
                    iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!editStatus) {
                    edit = DEL;
                    choose.clear();
                    editStatus = true;
                    bottom.setVisibility(View.VISIBLE);
                    iAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    @OnClick(R.id.insert)
    void insert() {

    }

    @OnClick(R.id.upload)
    void upload() {
        // With no connection at all, the upload selection never opens.
        if(!NetsUtil.hasNetWorkConnection(getActivity())){
            toast("请检查当前网络");
        }else {
            // True when connected but not on Wi-Fi. In that case the user must agree to use mobile
            // data before the selection dialog opens.
            boolean hasNetWifiConnection = NetsUtil.hasNetWorkConnection(getActivity())&&!NetsUtil.hasWifiConnection(getActivity());
            if (hasNetWifiConnection) {
                new AlertDialog.Builder(getActivity()).setMessage("您处于3g/4g网络状态下，是否继续离线数据？").setPositiveButton("使用流量", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!editStatus) {
                            uploadShow();
                        }
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                // On Wi-Fi the selection dialog opens at once; uploadShow itself ignores the
                // request while another selection is open.
                uploadShow();
            }

        }
    }

    void uploadShow() {
        new AlertDialog.Builder(getActivity()).setMessage("是否全选？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!editStatus) {
                    edit = UPLOAD;
                    choose.clear();
                    for (ListBean ticketQ : formsData) {
                        // Select-all for upload takes status 0 rows and local rows whose id parses
                        // as an int. For example, a local row with id "15" is taken and one with
                        // id "x15" is not.
                        if (((ticketQ.getRectifyStatus() == 7) && (canUpload(ticketQ))) || (ticketQ.getRectifyStatus() == 0)) {
                            choose.add(ticketQ);
                        }
                    }
                    editStatus = true;
                    bottom.setVisibility(View.VISIBLE);
                    iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!editStatus) {
                    edit = UPLOAD;
                    choose.clear();
                    editStatus = true;
                    bottom.setVisibility(View.VISIBLE);
                    iAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    @OnClick(R.id.next)
    void next() {
        // The confirm button acts by edit mode. Each mode needs at least one chosen row.
        if (editStatus && choose != null && choose.size() > 0 && edit == UPLOAD) {
            editStatus = false;
            iAdapter.notifyDataSetChanged();
            bottom.setVisibility(View.GONE);
            // choose is not cleared here: uploadFKD and the later upload steps need it to split
            // rows and to count how many must be confirmed.
            uploadFKD();
        } else if (editStatus && choose != null && choose.size() > 0 && edit == DEL) {
            editStatus = false;
            iAdapter.notifyDataSetChanged();
            bottom.setVisibility(View.GONE);
            // delFKD also reads choose to decide which rows are local and which are on the server.
            delFKD();
        } else if (editStatus && choose != null && choose.size() > 0 && edit == INVALID) {
            editStatus = false;
            iAdapter.notifyDataSetChanged();
            bottom.setVisibility(View.GONE);
            // Voiding happens in ZFActivity. Only the ids are passed, and the selection is cleared
            // at once because no other step here uses it.
            List<String> temp = new ArrayList<>();
            for (ListBean bean : choose) {
                temp.add(bean.getId());
            }
            ((BaseActivity) getActivity()).startActivity(ZFActivity.class, temp, false);
            choose.clear();
        } else {
            // An empty selection, or no mode, just closes selection mode without doing anything.
            choose.clear();
            editStatus = false;
            iAdapter.notifyDataSetChanged();
            bottom.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel)
    void cancel() {
        editStatus = false;
        choose.clear();
        iAdapter.notifyDataSetChanged();
        bottom.setVisibility(View.GONE);
    }

    @OnClick(R.id.invalid)
    void invalid() {
        new AlertDialog.Builder(getActivity()).setMessage("是否全选？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!editStatus) {
                    edit = INVALID;
                    choose.clear();
                    for (ListBean ticketQ : formsData) {
                        // Rows are skipped when the stored MARK is "SA" (so nothing is
                        // preselected) or when the status is 0, 7 or 6; every other row is chosen.
                        // For example, with another mark, statuses 1, 3 and 6 give a selection of
                        // the 1 and 3 rows.
                        if (("SA".equals(BaseSpUtil.getString("MARK")) || ticketQ.getRectifyStatus() == 0 || ticketQ.getRectifyStatus() == 7 || ticketQ.getRectifyStatus() == 7 || ticketQ.getRectifyStatus() == 6)) {

                        } else {
                            choose.add(ticketQ);
                        }
                    }
                    editStatus = true;
                    bottom.setVisibility(View.VISIBLE);
                    iAdapter.notifyDataSetChanged();
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!editStatus) {
                    edit = INVALID;
                    choose.clear();
                    editStatus = true;
                    bottom.setVisibility(View.VISIBLE);
                    iAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }).create().show();

    }

    @OnClick(R.id.filter)
    void filter() {
        // The filter panel belongs to the host, so the fragment only signals it through mListener
        // with a filter URI.
        mListener.onFragmentInteraction(Uri.parse("app://filter"));
    }

    @OnClick(R.id.home)
    void home() {
        tab_home.setSelected(true);
        tab_offline.setSelected(false);
        tab_wait.setSelected(false);
        tab_done.setSelected(false);
        // isMy "2" is the home tab's query value. The status code passed to the activity and
        // filter bar depends on whether the stored MARK is "EM".
        formQ.setIsMy("2");
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(121);
            filter_bar.initTypeData(121);
        } else {
            ((FormListActivity) getActivity()).updateStatus(221);
            filter_bar.initTypeData(221);
        }


        refresh();
    }

    @OnClick(R.id.offline)
    void offline() {
        // The offline tab only shows a notice; it changes neither the selected tab nor the query.
        new AlertDialog.Builder(getActivity()).setMessage("“功能正在建设中~").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @OnClick(R.id.wait)
    void waits() {
        tab_home.setSelected(false);
        tab_offline.setSelected(false);
        tab_wait.setSelected(true);
        tab_done.setSelected(false);
        // isMy "3" marks the wait tab. Row action buttons are bound only while tab_wait is
        // selected, so the reload after switching tabs also shows or hides them.
        formQ.setIsMy("3");
        refresh();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(123);
            filter_bar.initTypeData(123);
        } else {
            ((FormListActivity) getActivity()).updateStatus(223);
            filter_bar.initTypeData(223);
        }

    }

    @OnClick(R.id.done)
    void done() {
        tab_home.setSelected(false);
        tab_offline.setSelected(false);
        tab_wait.setSelected(false);
        tab_done.setSelected(true);
        // isMy "4" is the done tab. Here the reload starts before the activity and filter bar get
        // the new status code, as in waits().
        formQ.setIsMy("4");
        refresh();
        if ("EM".equals(BaseSpUtil.getString("MARK"))) {
            ((FormListActivity) getActivity()).updateStatus(124);
            filter_bar.initTypeData(124);
        } else {
            ((FormListActivity) getActivity()).updateStatus(224);
            filter_bar.initTypeData(224);
        }

    }

    /**
     * Set in onPause and used in onResume to reload the list once after the fragment comes back.
     */
    private boolean refresh;

    public TicketFragment() {

    }

    public static TicketFragment newInstance() {
        TicketFragment fragment = new TicketFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initBaseView comes from BaseFragment and inflates the shared list layout.
        return initBaseView(R.layout.fragment_form, inflater, container);
    }

    @Override
    protected void init() {
        // offline is set here from the current connection and again on each refresh. When offline,
        // the filter input is hidden, and initFormList turns off pull-to-refresh and load-more.
        offline = NetsUtil.hasNetWorkConnection(getActivity()) ? false : true;
        if (offline) filter.setVisibility(View.GONE);
        initFormList();
    }

    @Override
    protected void initData() {
        // Registers for DrawerEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        formQ = new FormQ();
        formQTemp = new FormQ();
        // A filter cached by an earlier session replaces the blank query. formQTemp stays blank,
        // so the next drawer event starts from an empty filter.
        String cache = BaseSpUtil.getString("cacheTicket");
        if (!empty(cache)) {
            formQ = JSON.parseObject(cache, FormQ.class);
        }
        // Must run only once: initFormStatus adds labels by index and expects an empty list.
        initFormStatus();
        // The list loads once, from the tab that initEvent selects (home() or waits()): a second
        // load here would add the first page twice.
    }

    @Override
    protected void initEvent() {

        insert.setBackgroundResource(R.drawable.ic_bottom_add2);
        // The restored isMy picks the first tab: "3" opens the wait tab and any other value opens
        // home. Each tab click starts the first load.
        if ("3".equals(formQ.getIsMy())) {
            waits();
        } else {
            home();
        }

    }

    private void initFormList() {
        // The footer view shows the load-more state, and the scroll and fetch code read it to
        // decide whether another page may load.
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
                final ListBean bean = formsData.get(position);
                ImageView pic = holder.getView(R.id.pic);
                // A row with no path shows a placeholder. Otherwise Glide loads the picture from
                // the server's file endpoint with the path added to the query.
                if (bean.getPath() == null) {
                    pic.setImageResource(R.drawable.ic_nopic);
                } else {
                    String tempPicPath = "http://portal.example:8080/rest/api/sftp/show?path=" + bean.getPath();
                    Glide.with(getActivity()).load(tempPicPath).into(pic);
                }
                ImageView read = holder.getView(R.id.read);
                // Both badges are reset to visible first because holders are reused, and a reused
                // one could still be hidden from an earlier row.
                read.setVisibility(View.VISIBLE);
                // readFlag "1" hides the unread marker; any other value, including null, shows it.
                if ("1".equals(bean.getReadFlag())) {
                    read.setVisibility(View.GONE);
                } else {
                    read.setImageResource(R.drawable.shape09);
                }
                ImageView yq = holder.getView(R.id.yq);
                yq.setVisibility(View.VISIBLE);
                // doStatus "0" shows the ic_yq marker; any other value hides it.
                if ("0".equals(bean.getDoStatus())) {
                    yq.setImageResource(R.drawable.ic_yq);
                } else {
                    yq.setVisibility(View.GONE);
                }
                int rectifyStatus = bean.getRectifyStatus();
                // A FeedBackQ stored on the device whose cid is this row's id changes the shown
                // status to 8, whatever the server sent. This query runs on each bind.
                FeedBackQ first = LitePal.where("cid = ?", bean.getId()).findFirst(FeedBackQ.class);
                if (first != null) {
                    rectifyStatus = 8;
                }
                TextView company = holder.getView(R.id.company);
                // The company text shows fineId; local rows put the project name there.
                company.setText(bean.getFineId());
                TextView state = holder.getView(R.id.status);
                // For example, rectifyStatus 3 shows the fourth label from initFormStatus, and 0,
                // 7 and 8 show the same text.
                state.setText(status.get(rectifyStatus));

                TextView problem = holder.getView(R.id.problem);
                problem.setText(bean.getCheckName());
                TextView limit = holder.getView(R.id.limit);
                limit.setText(bean.getRectifyTime());
                TextView issuesNametxt = holder.getView(R.id.issuesNametxt);
                issuesNametxt.setText("金额");
                TextView issuesName = holder.getView(R.id.issuesName);
                issuesName.setText(bean.getFineMoney() + "元");

                final RelativeLayout h = holder.getView(R.id.holder);
                h.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In selection mode a tap toggles the row in the current selection.
                        if (editStatus) {
                            if (choose.contains(bean)) {
                                choose.remove(bean);
                            } else {
                                choose.add(bean);
                            }
                            return;
                        }
                        // Outside selection mode the row opens its web detail page. The page
                        // address is handed over through the static Web.webUrl, set just before
                        // the activity starts.
                        Web.webUrl = "http://portal.example/app/#/fine/" + bean.getId();
                        startActivity(WebViewActivity.class);
                    }
                });

                // Every action button is cleared and hidden before binding because holders are
                // reused; otherwise a row could show an earlier row's button and its click action.
                TextView btn1 = holder.getView(R.id.btn1);
                btn1.setText("");
                btn1.setVisibility(View.GONE);
                TextView btn2 = holder.getView(R.id.btn2);
                btn2.setText("");
                btn2.setVisibility(View.GONE);
                TextView btn3 = holder.getView(R.id.btn3);
                btn3.setText("");
                btn3.setVisibility(View.GONE);


                // Each action takes btn1 while its text is empty, otherwise btn2. For example,
                // with isApprove, isSubmit and isPay all "1", approval goes in btn1, submit in
                // btn2, and pay then replaces btn2's text and listener. All of these need the wait
                // tab.
                if ("1".equals(bean.getIsApprove()) && tab_wait.isSelected()) {//审核
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("审核");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://portal.example/app/#/fine-audit?id=" + bean.getId() + "&approveId=" + bean.getApproveId() + "&projectId=" + bean.getProjectId();
                            startActivity(WebViewActivity.class);
                        }
                    });
                }

                if ("1".equals(bean.getIsSubmit()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("整改完成");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).startActivity(ZGWCActivity.class, bean.getId());
                        }
                    });
                }

                if ("1".equals(bean.getIsReturn()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("退回");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://portal.example/app/#/rectify-recall?id=" + bean.getId();
                            startActivity(WebViewActivity.class);
                        }
                    });
                }

                if ("1".equals(bean.getIsDistribute()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("指派");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the request for the assignee chooser from the row's contract
                            // bill and project, and starts it with request code 1001, an empty
                            // batch list and the current offline flag.
                            DefectInsertQ defectInsertQ = new DefectInsertQ();
                            defectInsertQ.setContractBillId(bean.getContractBillId());
                            defectInsertQ.setProjectId(bean.getProjectId());
                            // The chooser assigns idNew when no batch selection is passed.
                            defectInsertQ.setIdNew(bean.getId());
                            ((BaseActivity) getActivity()).startActivity(ZGRChooseActivity.class, 1001, defectInsertQ, new ArrayList<ListBean>(), offline);
                        }
                    });
                }

                if ("1".equals(bean.getIsDispatch()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("派单");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatch opens a web page keyed by the contract bill rather than by
                            // the row id.
                            Web.webUrl = "http://portal.example/app/#/rectify-choose?contractBillId=" + bean.getContractBillId() + "&assigning=1&unit=1";
                            startActivity(WebViewActivity.class);
                        }
                    });
                }

                if ("1".equals(bean.getIsRecheck()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("复验");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recheck uses the row's rectifyId, approveId and revertId instead of
                            // its own id.
                            Web.webUrl = "http://portal.example/app/#/rectify-approval?id=" + bean.getRectifyId() + "&approveId=" + bean.getApproveId() + "&revertId=" + bean.getRevertId();
                            startActivity(WebViewActivity.class);
                        }
                    });
                }

                if ("1".equals(bean.getIsUrgePay()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("催促缴纳");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // Urging payment posts the fine id with the stored user id and type.
                           // Success only shows a message; the list is not reloaded.
                           TicketQ q = new TicketQ();
                           q.setFineId(bean.getId());
                           q.setUserId(BaseSpUtil.getString("USERID"));
                           q.setUserType(BaseSpUtil.getString("USERTYPE"));
                            NetUtil.init().postPressPay(q).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Empty>((BaseActivity) getActivity(),false) {
                                @Override
                                protected void doAfter(Empty empty) {
                                    toast("催促完成");
                                }
                            });
                        }
                    });
                }

                if ("1".equals(bean.getIsAppealShow()) && tab_wait.isSelected()) {
                    // Appeal always uses btn3, so it never takes a slot from the btn1/btn2
                    // actions. The stored user id is sent as both the user and the auditor.
                    btn3.setVisibility(View.VISIBLE);
                    TextView btn = btn3;
                    btn.setText("申诉");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TicketNew q = new TicketNew();
                            q.setFineId(bean.getId());
                            q.setUserId(BaseSpUtil.getString("USERID"));
                            q.setAuditorId(BaseSpUtil.getString("USERID"));
                            NetUtil.init().appealEngineerFine(q).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Empty>((BaseActivity) getActivity(),false) {
                                @Override
                                protected void doAfter(Empty empty) {
                                    toast("申诉完成");
                                    // A successful appeal reloads the list so the row shows its
                                    // new state. A failure shows a message and then passes the
                                    // error to BaseObserver.
                                    refresh();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    toast("申诉失败");
                                    super.onError(e);
                                }
                            });
                        }
                    });
                }

                if ("1".equals(bean.getIsPay()) && tab_wait.isSelected()) {
                    TextView btn = TextUtils.isEmpty(btn1.getText().toString()) ? btn1 : btn2;
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("缴纳");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Web.webUrl = "http://portal.example/app/#/fine-pay?id=" + bean.getId();
                            startActivity(WebViewActivity.class);
                        }
                    });
                }
                TextView zfnew = holder.getView(R.id.zfnew);
                // The void and blind-spot buttons ignore the selected tab and depend only on the
                // row's own flags.
                zfnew.setVisibility(View.GONE);
                if ("1".equals(bean.getIsInnerCancel())) {//销项-作废
                    zfnew.setVisibility(View.VISIBLE);
                    zfnew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> temp = new ArrayList<>();
                            temp.add(bean.getId());
                            ((BaseActivity) getActivity()).startActivity(ZFActivity.class, temp, false);
                        }
                    });
                }

                TextView md = holder.getView(R.id.md);
                md.setVisibility(View.GONE);
                if ("1".equals(bean.getIsInnerBlindSpot())) {//销项-盲点
                    md.setVisibility(View.VISIBLE);
                    md.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the flipped flag: an isBlindSpot of "1" sends "0", and any
                            // other value, null included, sends "1". Only a true result flips the
                            // bean the same way and reloads; a false result or an error shows a
                            // failure message.
                            NetUtil.init().flagBlindSpot(new MDQ(bean.getId(), "1".equals(bean.getIsBlindSpot()) ? "0" : "1")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Empty>() {
                                @Override
                                public void accept(Empty empty) throws Exception {
                                    if(empty.isResult()) {
                                        toast("盲点操作成功");
                                        bean.setIsBlindSpot("1".equals(bean.getIsBlindSpot()) ? "0" : "1");
                                        refresh();
                                    }else {
                                        toast("盲点操作失败");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) {
                                    toast("盲点操作失败");
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public int getItemCount() {
                // The count comes from the list BaseRvAdapter got through initItems, not from
                // formsData directly.
                return super.getItemCount();
            }
        };
        forms.setIAdapter(iAdapter);
        forms.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer's canLoadMore state stops a second load while one is running or after
                // the last page. The footer is set to LOADING before the fetch, and refresh checks
                // that state.
                if (loadMoreFooterView.canLoadMore()) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    page = page + 1;
                    initFormFKData();
                }
            }
        });
        forms.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Lets rows with swipe layouts take swipe gestures.
        forms.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        // With no connection only local rows are shown, so pull-to-refresh and load-more are
        // turned off for the fragment's life; a later refresh does not turn them back on.
        if (offline) {
            forms.setRefreshEnabled(false);
            forms.setLoadMoreEnabled(false);
        }
    }

    public void refresh() {
        // A refresh during a load-more is skipped entirely. Resetting page and the list then would
        // mix the old page's response into the new list.
        if (loadMoreFooterView.getStatus() != LoadMoreFooterView.Status.LOADING) {
            page = 1;
            formsData.clear();
            iAdapter.notifyDataSetChanged();
            offline = NetsUtil.hasNetWorkConnection(getActivity()) ? false : true;
            // Every refresh reads local rows first; that step then starts the server fetch when
            // online.
            initOffLineFormFKData();
        }
    }

    private void initFormFKData() {
        // Offline does nothing, not even the progress dialog.
        if (offline) return;
        ((BaseActivity) getActivity()).showProcessDialog();
        // The query is set up in place: page size 10, the current page, and the stored user id and
        // type go into formQ itself.
        formQ.setIsInnerRectify("");
        formQ.setPageSize(10);
        formQ.setPageNum(page);
        formQ.setUserId(BaseSpUtil.getString("USERID"));
        formQ.setUserType(BaseSpUtil.getString("USERTYPE"));
        // Status "9" goes out as doStatus and payStatus "0", which the drawer handler sets, so it
        // is taken out of the status list before sending.
        if (formQ.getStatus() != null && formQ.getStatus().contains("9")) {
            formQ.getStatus().remove("9");
        }
        // "0" for project or org means no choice and is sent as null. A projectId equal to orgId
        // is dropped as well, so only the org is sent.
        if ("0".equals(formQ.getProjectId()))
            formQ.setProjectId(null);
        if ("0".equals(formQ.getOrgId()))
            formQ.setOrgId(null);
        if ((formQ.getOrgId() != null) && (formQ.getProjectId() != null) && (formQ.getOrgId().equals(formQ.getProjectId())))
            formQ.setProjectId(null);

        FormQ formQNet = null;
        try {
            // The request uses a clone, and "-2" entries are removed from its project, org and id
            // lists. If cloning fails, formQ itself is sent.
            formQNet = (FormQ) formQ.clone();
            if (formQNet.getProjectIds() != null)
                formQNet.getProjectIds().remove("-2");
            if (formQNet.getOrgIds() != null)
                formQNet.getOrgIds().remove("-2");
            if (formQNet.getIds() != null)
                formQNet.getIds().remove("-2");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (formQNet == null)
            formQNet = formQ;
        try {
            FormQ formGetCount = (FormQ) formQ.clone();
            // The badge count always asks with isMy "3", so it shows the wait tab's count
            // whichever tab is open; a count of 0 hides the badge.
            formGetCount.setIsMy("3");
            NetUtil.init().postToDoCount(formGetCount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ToDoCount>((BaseActivity) getActivity()) {

                        @Override
                        public void onNext(ToDoCount toDoCount) {
                            // The badge is skipped when the view field is null.
                            if (tv_waitNum != null) {
                                if (toDoCount.getValue() == 0) {
                                    tv_waitNum.setVisibility(View.GONE);
                                } else {
                                    tv_waitNum.setVisibility(View.VISIBLE);
                                    tv_waitNum.setText(toDoCount.getValue() + "");
                                }
                            }

                        }

                        @Override
                        protected void doAfter(ToDoCount form) {

                        }
                    });
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        NetUtil.init().postEngineerList(formQNet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Form>((BaseActivity) getActivity()) {
            @Override
            protected void doAfter(Form form) {
                List<ListBean> list = form.getList();
                // A null list skips all list, footer and refresh updates; only the progress dialog
                // is closed.
                if (list != null && lin_nodata != null) {
                    if (list.size() > 0) {
                        lin_nodata.setVisibility(View.GONE);
                    } else {
                        lin_nodata.setVisibility(View.VISIBLE);
                    }
                    Log.d("2020", "online data :" + list.size());
                    // Local rows are put first only when the list is still empty, that is on page
                    // 1, and when the status filter is empty or includes "7". For example,
                    // statuses ["1","3"] hide them and ["7"] shows them.
                    if (formsData != null && formsData.size() == 0 && offLineFKDList.size() > 0 && (formQ.getStatus() == null || formQ.getStatus().size() == 0 || formQ.getStatus().contains("7"))) {
                        formsData.addAll(0, offLineFKDList);
                    }
                    formsData.addAll(list);
                    // The whole list is handed over again after each page, so the adapter always
                    // shows formsData in full.
                    iAdapter.initItems(formsData);

                    // The last page, or one past it, sets the footer to THE_END. Any other page
                    // hides the footer so loading more can happen. For example, with totalPage 3,
                    // loading page 3 ends the list.
                    if (page >= form.getTotalPage()) {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    } else {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                    if (forms != null)
                        forms.setRefreshing(false);
                }
                if ((BaseActivity) getActivity() != null)
                    ((BaseActivity) getActivity()).closeProcessDialog();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) getActivity()).closeProcessDialog();
                if (forms != null)
                    forms.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                // A failed load, even a load-more, clears all loaded pages and sets the page back
                // to 1.
                page = 1;
                formsData.clear();
                iAdapter.notifyDataSetChanged();
                super.onError(e);
            }
        });
    }

    private void initOffLineFormFKData() {
        //本地获取数据
        offLineFKDList.clear();
        formsData.clear();
        iAdapter.initItems(formsData);
        // All stored TicketQ rows are read on the calling thread.
        TicketQ[] items = LitePal.findAll(TicketQ.class).toArray(new TicketQ[0]);
        // With no local rows, the server loads page 1 when online; offline, the list stays empty.
        if (items.length == 0){
            if(!offline){
                page = 1;
                initFormFKData();
            }
            return;
        }
        // Each local TicketQ becomes a list item on the IO thread, and the items are collected on
        // the main thread.
        Observable.fromArray(items).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function<TicketQ, ListBean>() {
            @Override
            public ListBean apply(TicketQ defectInsertQ) throws Exception {
                ListBean item = new ListBean();
                item.setReadFlag("0");
                // Status 7 marks a row as local only. Delete, upload and void selection all tell
                // local rows apart by this value.
                item.setRectifyStatus(7);
                item.setIsAssign("x");
                item.setProjectId(defectInsertQ.getProjectId());
                item.setContractBillId(defectInsertQ.getContractBillId());
                // The project name is stored in fineId because the row binder shows fineId as the
                // company text.
                item.setFineId(defectInsertQ.getProjectName());
                item.setCheckTypeName(defectInsertQ.getCheckTypeName());
                item.setQuestionType(defectInsertQ.getQuestionType());
                item.setBuildingName(defectInsertQ.getBuildName());
                item.setUnitName(defectInsertQ.getUnitName());
                item.setFloorName(defectInsertQ.getFloorName());
                item.setDoorName(defectInsertQ.getDoorName());
                item.setCheckName(defectInsertQ.getQuestionDescription());
                item.setPlanTypeId(defectInsertQ.getPlanTypeId());
                item.setPicName(defectInsertQ.getSgPicName());
                item.setFineMoney(defectInsertQ.getFineMoney());
                // Local rows have no server deadline, so a fixed text is shown.
                item.setRectifyTime(" 7 天");
                // The numeric local id becomes a string; canUpload parses it back when select-all
                // for upload runs.
                item.setId(defectInsertQ.getId() + "");
                return item;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListBean listBean) {
                offLineFKDList.add(listBean);
            }

            @Override
            public void onError(Throwable e) {
                // If mapping fails, local rows are dropped and the server loads from page 1.
                Log.d("2020", "offline data empty");
                formsData.clear();
                iAdapter.initItems(formsData);
                page = 1;
                initFormFKData();
            }

            @Override
            public void onComplete() {
                // Offline, only local rows are shown and the footer is set to THE_END. Online, the
                // server fetch runs, and for page 1 it puts these rows first.
                if (offline) {
                    formsData.clear();
                    iAdapter.initItems(formsData);
                    formsData.addAll(offLineFKDList);
                    iAdapter.initItems(formsData);
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    if (forms != null)
                        forms.setRefreshing(false);
                } else {
                    initFormFKData();
                }
            }
        });
    }

    /**
     * Labels are added by index so that position equals the rectifyStatus code. This needs an
     * empty list and indices in ascending order.
     */
    private void initFormStatus() {
        status.add(0, "待上传");
        status.add(1, "派单待审");
        status.add(2, "重新派单");
        status.add(3, "待缴纳");
        status.add(4, "已缴待核");
        status.add(5, "已缴已核");
        status.add(6, "已作废");
        status.add(7, "待上传");//本地状态
        // A row whose completion (FeedBackQ) is saved locally shows 8, as in the other lists.
        status.add(8, "待上传");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(DrawerEvent event) {
        // Events are ignored while the fragment is hidden, and only status 2 or 3 events change
        // the filter.
        if (isHidden())
            return;
        if (event.status == 2 || event.status == 3) {
            if (event.name != null)
                formQTemp.setName(event.name);
            // item says which filter group changed: 1 location, 2 plan type, 3 building position,
            // 4 types, status, majors, items and times, 5 contract. A new org or project clears
            // every finer filter below it.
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
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                // A non-empty planId adds planType to the list if missing; an empty one removes
                // it. planId is kept only for planType "1". For example, planType "1" with planId
                // "p" gives ["1"] and planId "p".
                if (!empty(event.planId)) {
                    if (!temp.contains(event.planType)) {
                        temp.add(event.planType);
                    }
                } else {
                    if (temp.contains(event.planType)) {
                        temp.remove(event.planType);
                    }
                }
                formQTemp.setPlanType(temp);
                if ("1".equals(event.planType))
                    formQTemp.setPlanId(event.planId);
            }
            if (event.item == 3) {
                formQTemp.setBuildingId(event.buildingId);
                formQTemp.setUnitId(event.unitId);
                formQTemp.setFloorId(event.floorId);
                formQTemp.setDoorId(event.roomId);
            }
            if (event.item == 4) {
                // Each group in item 4 is replaced as a whole: a null id list in the event clears
                // both ids and names.
                if (event.rectifyTypeIds != null) {
                    formQTemp.setRectifyTypeIds(event.rectifyTypeIds);
                    formQTemp.setRectifyTypeNames(event.rectifyTypeNames);
                }else{
                    formQTemp.setRectifyTypeIds(null);
                    formQTemp.setRectifyTypeNames(null);
                }

                if (event.statux != null) {
                    // Status "9" becomes doStatus and payStatus "0". The "9" stays in the list
                    // here and initFormFKData removes it before sending.
                    if (event.statux.contains("9")) {
                        formQTemp.setDoStatus("0");
                        formQTemp.setPayStatus("0");
                    } else {
                        formQTemp.setDoStatus(null);
                        formQTemp.setPayStatus(null);
                    }
                    formQTemp.setStatus(event.statux);
                    formQTemp.setStatusNames(event.statuNames);
                }else {
                    formQTemp.setStatus(null);
                    formQTemp.setDoStatus(null);
                    formQTemp.setPayStatus(null);
                }

                if (event.matters != null) {
                    formQTemp.setMajors(event.matters);
                    formQTemp.setMajorsNames(event.matterNames);
                }else {
                    formQTemp.setMajors(null);
                    formQTemp.setMajorsNames(null);
                }

                if (event.indexs != null) {
                    formQTemp.setItems(event.indexs);
                    formQTemp.setItemsNames(event.indexNames);
                }else {
                    formQTemp.setItems(null);
                    formQTemp.setItemsNames(null);
                }

                // Both times are always overwritten, so a null in the event clears an earlier
                // range.
                formQTemp.setStarTime(event.starTime);
                formQTemp.setEndTime(event.endTime);

            }
            if (event.item == 5) {
                formQTemp.setConstractId(event.contrackId);
            }

            if (formQTemp.getName() != null)
                filter.setCenterText(formQTemp.getName());

            // isMy follows the selected tab, so changing a filter never switches tabs.
            if (tab_wait.isSelected()) {
                formQTemp.setIsMy("3");
            } else if (tab_done.isSelected()) {
                formQTemp.setIsMy("4");
            } else {
                formQTemp.setIsMy("2");
            }
            // From here formQ and formQTemp are the same object.
            formQ = formQTemp;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            page = 1;
            formsData.clear();
            iAdapter.notifyDataSetChanged();
            // The fetch goes straight to the server without reading local rows again. If the
            // status filter allows, page 1 puts first the offLineFKDList from the last local load.
            initFormFKData();
            // The query is cached as JSON under "cacheTicket", then the activity, with code 1002,
            // and the filter bar are synced to the same query.
            BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
            if (getActivity() instanceof FormListActivity)
                ((FormListActivity) getActivity()).syncCache(1002);
            filter_bar.syncCache(formQ);
        }
    }

    public void setStatus(int statue) {
        this.extraStatue = statue;
    }


    /**
     * 删除选中的罚款单（本地的及线上的）
     */
    private void delFKD() {
        List<String> nets = new ArrayList<>();
        // Rows are handled one by one on the main thread: local rows are deleted from the
        // database, and server rows are gathered in nets.
        Observable.fromArray((ListBean[]) choose.toArray(new ListBean[0])).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListBean listBean) {
                if (listBean.getRectifyStatus() == 7) {
                    // A local row is deleted by its id written into the condition string; the
                    // number of deleted rows is only logged.
                    int i = LitePal.deleteAll("TicketQ", "id = " + listBean.getId());
                    Log.d("2020", "删除罚款单数量：" + i);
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
                // The server delete runs after every row is seen, whatever nets holds. Success and
                // failure both reload the local rows and then the server list.
                NetUtil.init().delFKD(nets).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Empty>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Empty empty) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        toast("删除失败");
                        initOffLineFormFKData();
                    }

                    @Override
                    public void onComplete() {
                        toast("删除成功");
                        initOffLineFormFKData();
                    }
                });
            }
        });
    }

    private void uploadFKD() {
        // Status 0 rows already exist on the server and go up together as one id list. Local rows
        // go through uploadFKDLocal.
        List<String> temp = new ArrayList<>();
        for (ListBean bean : choose) {
            if (bean.getRectifyStatus() == 0) {
                temp.add(bean.getId());
            }
        }

        if (temp.size() > 0) {
            NetUtil.init().uploadFKD(temp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Empty>() {
                @Override
                public void accept(Empty empty) throws Exception {
                    if (empty.isResult()) {
                        // Some chosen rows are not status 0, so the local path goes on after the
                        // bulk call. For example, with 3 chosen rows of which 2 are status 0, the
                        // list holds 2 ids, not 3, so the one local row is uploaded next.
                        if (temp.size() != choose.size()) {
                            uploadFKDLocal();
                        } else {
                            toast("罚款单上传完成");
                            // Every chosen row was status 0, so the run ends here.
                            refresh();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    toast("罚款单上传失败停止");
                }
            });
        } else {
            // Without status 0 rows, the local path starts directly.
            uploadFKDLocal();
        }
    }

    /**
     * Limits the picture steps of a run: each picture takes a permit before compressing and
     * uploading, and gives it back after its response or error.
     */
    private Semaphore semaphore;
    private void uploadFKDLocal() {
        ((BaseActivity) getActivity()).showProcessDialog();
        // A new semaphore with five permits is made per run, so at most five pictures are
        // compressed or uploaded at once.
        semaphore = new Semaphore(5);
        // Status 0 rows are already on the server and were sent in bulk by uploadFKD. They leave
        // choose, so the completion checks count only the local status 7 rows sent here.
        for (int n = choose.size() - 1; n >= 0; n--) {
            if (choose.get(n).getRectifyStatus() == 0) choose.remove(n);
        }
        for (int n = 0; n < choose.size(); n++) {
            // Each chosen local row is reloaded from the database by id, with eager loading so its
            // lists of picture paths come with it.
            TicketQ ticketQ = LitePal.where("id = ?", choose.get(n).getId()).findFirst(TicketQ.class, true);
            if (empty(ticketQ.getRectifyId())) {// 罚款单与本地整改单一起上传
                // A fine with no server order was saved with a local order, found through
                // localRectifyId. The order's pictures and the fine's pictures must all go up
                // before uploadForm sends them together.
                DefectInsertQ defectInsertQ = LitePal.where("id = ?", ticketQ.getLocalRectifyId()).findFirst(DefectInsertQ.class, true);
                if (defectInsertQ == null) {
                    Log.e("2020", "exception:defectInsertQ is null");
                    Log.e("2020", "exception:defectInsertQ id == " + ticketQ.getLocalRectifyId());
                    ((BaseActivity) getActivity()).closeProcessDialog();
                    // A missing order closes the dialog and stops the loop, so rows after it are
                    // not handled in this run.
                    return;
                }
                List<String> pathListZGD = defectInsertQ.getPathListZGD();
                if (pathListZGD == null) {
                    Log.e("2020", "exception:pathListZGD is null");
                    pathListZGD = new ArrayList<>();
                }
                for (String picLocal : pathListZGD) {
                    uploadPic(picLocal, defectInsertQ, defectInsertQ);
                }
                TicketQ fineRequest = defectInsertQ.getFineRequest();
                fineRequest.getPersoncc();
                List<String> pathListFKD = fineRequest.getPathListFKD();
                if (pathListFKD == null) {
                    Log.e("2020", "exception:pathListZGD is null");
                    return;
                }
                for (String picLocal : pathListFKD) {
                    uploadPic(picLocal, fineRequest, defectInsertQ);
                }

            } else {// 已有整改单的罚款单，只上传罚款单
                // A fine whose order is already on the server is sent alone: right away when it
                // has no pictures, otherwise after its last picture goes up.
                List<String> pathListFKD = ticketQ.getPathListFKD();
                if (pathListFKD == null || pathListFKD.isEmpty()) {
                    uploadFKDOnly(ticketQ);
                    continue;
                }
                for (String picLocal : pathListFKD) {
                    uploadPic(picLocal, ticketQ, ticketQ);
                }
            }

        }
    }

    /**
     * defectInsertQ receives the uploaded file record, and insertQ is the object whose completion
     * is checked. For the pictures of a local order both are the order; for its fine's pictures
     * the target is the fine request and insertQ is the order; for a fine alone both are the
     * TicketQ.
     */
    private void uploadPic(String picLocal, DefectInsertQ defectInsertQ, DefectInsertQ insertQ) {
        Observable.just(picLocal).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<Pic>>() {
            @Override
            public ObservableSource<Pic> apply(String picLocal) throws Exception {
                try {
                    // The permit is taken on the IO thread before compressing, so a sixth picture
                    // waits there until an earlier upload returns.
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each picture is compressed to at most 1000 by 1000 pixels as JPEG at quality 50,
                // then sent as the multipart part "aFile".
                File file = new Compressor(getActivity()).setMaxWidth(1000).setMaxHeight(1000).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(new File(picLocal));
                MultipartBody.Part part = MultipartBody.Part.createFormData("aFile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                return NetUtil.init().postUpload(part);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Pic>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Pic pic) {
                // Only the first entry of the response's basefiles is used, so each response must
                // hold at least one.
                Log.d("2020", "doOnNext === 图片上传：" + pic.getBasefiles().get(0).getFilename());
                if (defectInsertQ.getFiles() == null) {
                    defectInsertQ.setFiles(new ArrayList<DefectPicQ>());
                }
                DefectPicQ f = new DefectPicQ();
                Pic.BaseFilesBean b = pic.getBasefiles().get(0);
                f.setFileDesc(b.getFiledesc());
                f.setFileName(b.getFilename());
                f.setFileOldName(b.getFileoldname());
                f.setFilePath(b.getFilepath());
                f.setFileSize(b.getFilesize());
                f.setFileType(b.getFiletype());
                // The target's file list grows by one per uploaded picture. The completion check
                // compares this size with the number of local paths.
                defectInsertQ.getFiles().add(f);
                Log.d("2020", "Pic NO:" + defectInsertQ.getFiles().size());
                semaphore.release();
            }

            @Override
            public void onError(Throwable e) {
                // 上传图片失败
                semaphore.release();
                // A picture failure resets the run counter and closes the dialog; the run does not
                // end normally after this.
                uploadNum = 0;
                Log.d("2020", "罚款单上传失败停止");
                toast("罚款单上传失败停止");
                ((BaseActivity) getActivity()).closeProcessDialog();
            }

            @Override
            public void onComplete() {

                // Each picture has its own subscription, so this runs once per picture. Only the
                // one that sees all files present submits. For example, with three fine pictures
                // the counts are 1, 2 and 3, and only the third calls uploadForm or uploadFKDOnly.
                if (insertQ instanceof TicketQ) {
                    insertQ.getPersoncc();
                    if (insertQ.getFiles().size() == ((TicketQ) insertQ).getPathListFKD().size()) {
                        uploadFKDOnly((TicketQ) insertQ);
                    }
                } else {
                    try {
                        // A local order is sent only when its own pictures and its fine's pictures
                        // are all in. An exception during the check is caught and logged instead
                        // of reaching the stream.
                        if ((sizeOf(insertQ.getFiles()) == sizeOf(insertQ.getPathListZGD()))
                                && (sizeOf(insertQ.getFineRequest().getFiles()) == sizeOf(insertQ.getFineRequest().getPathListFKD()))
                                ) {
                            uploadForm(insertQ);
                        }
                    }catch (Exception e){
                        Log.d("2020", "线程问题导致的空指针 忽略");
                    }

                }
            }
        });
    }

    private void uploadForm(DefectInsertQ defectInsertQ) {
        // rectifyStatus is set to null on both the order and its fine before sending.
        defectInsertQ.setRectifyStatus(null);
        TicketQ ticketQ = defectInsertQ.getFineRequest();
        ticketQ.setRectifyStatus(null);
        //当前整改单上传
        NetUtil.init().postSaveEngineerRectify(defectInsertQ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<StringOnly>() {
            @Override
            public void accept(StringOnly stringOnly) throws Exception {
                Log.d("2020", "apply");
                if (stringOnly.isResult()) {
                    uploadNum++;
                    // 上传成功后删除本地的整改单和罚款单
                    String id = stringOnly.getValue();
                    Log.d("2020", "离线上传整改单id：" + id);
                    int i = LitePal.deleteAll("DefectInsertQ", "id =" + defectInsertQ.getId());
                    Log.d("2020", "整改单提交成功后删除 id：" + i);
                    // The fine row is found by its local order: the fine copy kept inside the
                    // order does not carry the fine row's own id.
                    int i1 = LitePal.deleteAll("TicketQ", "localRectifyId = ?", defectInsertQ.getId() + "");
                    Log.d("2020", "罚款单提交成功后删除 id：" + i1);
                } else {
                    toast("整改单上传失败");
                    ((BaseActivity) getActivity()).closeProcessDialog();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StringOnly>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(StringOnly stringOnly) {
            }

            @Override
            public void onError(Throwable e) {
                // 上传表单失败
                uploadNum = 0;
                choose.clear();
                Log.d("2020", "整改单上传失败停止");
                toast("罚款单+整改单上传失败停止");
                initOffLineFormFKData();
                ((BaseActivity) getActivity()).closeProcessDialog();
            }

            @Override
            public void onComplete() {

                Log.d("2020", "uploadNum" + uploadNum);
                Log.d("2020", "chooseSize" + choose.size());
                // uploadNum counts confirmed submissions from both uploadForm and uploadFKDOnly.
                // The run closes only when that count reaches the number of chosen rows. Until
                // then each completion just logs.
                // choose is cleared by the first path that ends the run; the other ends nothing.
                if (!choose.isEmpty() && uploadNum == choose.size()) {
                    uploadNum = 0;
                    toast("罚款单上传完成");
                    Log.d("2020", "罚款单上传完成");
                    choose.clear();
                    initOffLineFormFKData();
                    EventBus.getDefault().post(new OffLineEvent());
                    ((BaseActivity) getActivity()).closeProcessDialog();
                }
            }
        });
    }

    private void uploadFKDOnly(TicketQ ticketQ) {
        Log.d("2020", "uploadFKDOnly");
        // rectifyStatus is set to null before posting, as in uploadForm.
        ticketQ.setRectifyStatus(null);
        NetUtil.init().postEngineerFine(ticketQ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<Empty>() {
            @Override
            public boolean test(Empty empty) throws Exception {
                Log.d("2020", " 罚款单 提交");
                // The counter goes up only for responses the server accepted.
                if (empty.isResult()) {
                    uploadNum++;
                    int i = LitePal.deleteAll("TicketQ", "id =" + ticketQ.getId());
                    Log.d("2020", "罚款单提交成功后删除 id：" + i);
                } else {
                    toast("罚款单上传失败");
                    ((BaseActivity) getActivity()).closeProcessDialog();
                }
                // Rejected responses are filtered out, so onComplete still runs but the counter
                // has not moved and the run cannot end on them.
                return empty.isResult();
            }
        }).subscribe(new Observer<Empty>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Empty ticketQ) {
            }

            @Override
            public void onError(Throwable e) {
                // Clearing choose here keeps any later completion from ending the run.
                Log.d("2020", e.getMessage());
                choose.clear();
                ((BaseActivity) getActivity()).closeProcessDialog();
                initOffLineFormFKData();
            }

            @Override
            public void onComplete() {
                Log.d("2020", "uploadNum" + uploadNum);
                Log.d("2020", "chooseSize" + choose.size());
                // choose is cleared by the first path that ends the run; the other ends nothing.
                if (!choose.isEmpty() && uploadNum == choose.size()) {
                    uploadNum = 0;
                    toast("罚款单上传完成");
                    Log.d("2020", "整罚款单上传完成");
                    choose.clear();
                    initOffLineFormFKData();
                    // The run may end here rather than in uploadForm: the other lists still have
                    // to drop the local orders that went up with their fines.
                    EventBus.getDefault().post(new OffLineEvent());
                    ((BaseActivity) getActivity()).closeProcessDialog();
                }
            }
        });

    }


    /**
     * Only the drawer's staging query and the filter bar change; formQ stays as it was until the
     * next drawer event or filterRefresh. The filter bar is synced only when its view is bound.
     */
    public void setFormQTemp(FormQ formQTemp) {
        this.formQTemp = formQTemp;
        if (this.filter_bar != null) {
            this.filter_bar.syncCache(formQTemp);
        }
    }

    /**
     * Shows the given name as the filter input's center text.
     */
    public void setTitle(String name) {
        filter.setCenterText(name);
    }
    /**
     * True only when the id parses as an int. For example, "42" gives true, while "", null or
     * "3000000000" (above the int range) give false.
     */
    public boolean canUpload(ListBean item) {
        try {
            Integer.parseInt(item.getId());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null list counts as 0, so a missing path list matches a missing file list in the upload
     * checks.
     */
    private int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }
    public void filterRefresh(FormQ item) {
        // Both queries become the same object, as after a drawer event, so later drawer edits
        // change this query directly.
        formQ = item;
        formQTemp = item;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        page = 1;
        formsData.clear();
        iAdapter.notifyDataSetChanged();
        // With isMy "3" the wait tab's click below loads the list; loading here as well would
        // show the first page twice.
        if (!"3".equals(formQ.getIsMy())) initFormFKData();
        // The query is cached, and the filter bar and host activity are synced before the tab
        // switch below.
        BaseSpUtil.put("cacheTicket", JSON.toJSON(formQ));
        filter_bar.syncCache(formQ);
        if (getActivity() instanceof FormListActivity)
            ((FormListActivity) getActivity()).syncCache(1002);
        // doFilterStyle is a FilterBar/BaseInput call on the filter input made after the query is
        // applied.
        filter.doFilterStyle();

        if ("3".equals(formQ.getIsMy())) {
            // The click runs waits(), which selects the wait tab, reloads local and server rows,
            // and sends the tab's status code. The filter bar is then synced to the query again.
            tab_wait.performClick();
            filter_bar.syncCache(formQ);
        }
    }

    @Override
    public void onPause() {
        // Marks the list for one reload when the fragment resumes.
        refresh = true;
        // The query stored under "cacheTicket" through CacheUtilKt is saved back with isMy "2".
        FormQ form = CacheUtilKt.parse("cacheTicket");
        if (form != null) {
            form.setIsMy("2");
            CacheUtilKt.save("cacheTicket", form);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a pause; the first resume uses the load already started by initEvent.
        if (refresh) {
            refresh();
            refresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no drawer event reaches the fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
