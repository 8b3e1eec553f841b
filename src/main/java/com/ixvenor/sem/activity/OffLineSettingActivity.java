/*
 * Lists the user's projects for offline download, page by page and filtered by the search box, and
 * saves what the user picks for offline use: base data, construction drawings, house-type drawings
 * or contract and person data. Each project row can switch between three kinds of data by changing
 * the row's label. That label decides which child items are shown and which type is sent in the
 * download request. Downloads go through RxJava chains: the server response is saved with LitePal
 * on an io thread, the referenced images are pre-fetched into Glide's cache, and the version of
 * each download is then written to per-account SharedPreferences. Rows compare those stored
 * versions with the versions from the server to choose between a "download" label and a "download
 * again" label. Any cached auto-update entries are replayed when the list is built.
 */
package com.ixvenor.sem.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.AutoUpdateCache;
import com.ixvenor.sem.model.DoorPlan;
import com.ixvenor.sem.model.HXT;
import com.ixvenor.sem.model.OffLineBase;
import com.ixvenor.sem.model.OffLineProject;
import com.ixvenor.sem.model.OffLineProjects;
import com.ixvenor.sem.model.OffLineQ;
import com.ixvenor.sem.model.OffLineSettingShow;
import com.ixvenor.sem.model.SGT;
import com.ixvenor.sem.model.StringOnly;
import com.ixvenor.sem.model.UpdateQ;
import com.ixvenor.sem.service.DeleteUnablePicService;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.NetsUtil;
import com.ixvenor.sem.view.ProcessDialog;
import com.ixvenor.sem.view.PullToRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Screen for the offline download settings; the list, the paging state and the version store are
 * shared across the list adapter and the download chains below.
 */
public class OffLineSettingActivity extends BaseActivity {
    /**
     * Projects gathered from every page loaded since the last search reset; the adapter reads it
     * directly by position, and each element's label field holds the data kind chosen for that
     * row.
     */
    private List<OffLineSettingShow> data = new ArrayList<>();
    /**
     * 1-based page index sent to the server; onLoadMore increments it and a new search resets it
     * to 1.
     */
    private int page = 1;
    /** Loads the next page; the last page swaps it out until a new search. */
    private PullToRefreshLayout.OnRefreshListener pageListener;
    /**
     * Anonymous adapter built in initList; the download chains call notifyDataSetChanged on it
     * after saving versions, so initList must run before any of them finishes.
     */
    private BaseExpandableListAdapter adapter;
    @BindView(R.id.pullLayout)
    PullToRefreshLayout pullLayout;
    @BindView(R.id.list)
    ExpandableListView list;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.search_icon)
    TextView search_icon;
    /**
     * Per-account preferences that map a drawing id, or a project id followed by "htid", to the
     * version last downloaded; "X" is written when the server sent no version.
     */
    private SharedPreferences tempSp;

    @Override
    protected void beforeCreate() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_off_line_setting);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The title bar's right-hand text works as the button that syncs base data.
        initTitleBar("下载");
        mTitle.getRightText().setText("同步基础数据");
        mTitle.getRightText().setBackgroundResource(R.drawable.selector_offline);
        mTitle.getRightText().setSelected(true);
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBaseData();
            }
        });

        String account = BaseSpUtil.getString("ACCOUNT");

        // The preferences file is named after the stored account, so each account on the device
        // keeps its own download versions.
        tempSp=getSharedPreferences(account, Activity.MODE_PRIVATE);

        initList();

        // A search resets paging and reloads from the first page using the current text in the
        // box.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only for editor action id 3; any other action leaves the list alone.
                if (actionId == 3) {
                    page = 1;
                    pullLayout.setCanPullDown(true);
                    pullLayout.setCanPullUp(true);
                    // The last page may have replaced the listener with one that only shows a
                    // toast, so the paging listener from initEvent is put back here; pageListener
                    // is set only in initEvent.
                    pullLayout.setOnRefreshListener(pageListener);
                    // The old rows are cleared and the adapter notified before the request, so
                    // results from the new search are not added to the old ones.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    start();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // With no network, a toast is shown and no request is made, so the list stays empty.
        if (!NetsUtil.hasNetWorkConnection(this)) {
            toast("请检查当前网络");
            return;
        }
        // On a connection that is not Wi-Fi, loading waits for the user to choose between using
        // mobile data and closing the screen.
        if (!NetsUtil.hasWifiConnection(this)) {
            new AlertDialog.Builder(this)
                    .setMessage("您处于3g/4g网络状态下，是否继续离线数据？")
                    .setPositiveButton("使用流量", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing close ends the activity without loading anything.
                    finish();
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        start();
    }

    @Override
    protected void initEvent() {
        // The service is started each time the screen sets up its events.
        Intent serviceIntent = new Intent(this, DeleteUnablePicService.class);
        startService(serviceIntent);

        // pageListener keeps this instance so that a search can reinstall it after a last-page
        // listener has replaced it.
        pullLayout.setOnRefreshListener(pageListener = new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down does not reload anything; it only ends the refresh animation at once.
                pullLayout.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request, and start() appends the new page's rows
                // to data.
                page++;
                start();
            }
        });
    }

    @OnTextChanged(value = R.id.search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // Shows the search icon only while the search box is empty.
        if (!empty(editable.toString())) {
            search_icon.setVisibility(View.GONE);
        } else {
            search_icon.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.all_update)
    void allUpdate() {
        // Sends one request for every project matching the current search text, not just the rows
        // loaded so far.
        ALLOffLine(search.getText().toString());
    }

    private void initList() {
        // The adapter reads groups and children straight from data; each group is a project, and
        // its label picks which child list is used.
        adapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return data.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Label 1 shows one child per construction drawing and label 3 one per house-type
                // drawing; every other label shows a single contract/person child, or none when
                // the project has no contract persons.
                if (data.get(groupPosition).label==1) {
                    return data.get(groupPosition).getBuildDraw().size();
                } else if (data.get(groupPosition).label==3) {
                    return data.get(groupPosition).getHouseDraw().size();
                } else {
                    return data.get(groupPosition).getContractPerson().size()>0?1:0;
                }
            }

            // Groups and children are never looked up through these methods; the views and click
            // handlers below index data directly.
            @Override
            public Object getGroup(int groupPosition) {
                return null;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return null;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                final GroupViewHolder holder;
                // Standard view recycling: the holder is created once per inflated row and reused
                // through the view tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(OffLineSettingActivity.this).inflate(R.layout.item_offline_project, parent, false);
                    holder = new GroupViewHolder();
                    // The project and items views are looked up through the prod R class, while
                    // the other views use the app's own R class.
                    holder.project = convertView.findViewById(com.ixvenor.sem.prod.R.id.project);
                    holder.items = convertView.findViewById(com.ixvenor.sem.prod.R.id.items);
                    holder.sg = convertView.findViewById(R.id.sg);
                    holder.hx = convertView.findViewById(R.id.hx);
                    holder.ht = convertView.findViewById(R.id.ht);
                    holder.all = convertView.findViewById(R.id.all);
                    holder.icon = convertView.findViewById(R.id.icon);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                holder.project.setText(data.get(groupPosition).getProjectName());
                // The tab and button area appears only while the group is expanded, and the icon
                // switches to match.
                holder.items.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                holder.icon.setImageResource(isExpanded ? R.drawable.ic_shou : R.drawable.ic_zhan);

                // A click listener makes the items area consume taps, so taps on the tabs'
                // background do not reach the group row and toggle expand or collapse.
                holder.items.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do nothing
                    }
                });
                // The selected tab always follows the stored label, so a recycled view shows the
                // right state when it is bound again.
                if (data.get(groupPosition).label==1){
                    //施工图
                    holder.sg.setSelected(true);
                    holder.hx.setSelected(false);
                    holder.ht.setSelected(false);

                    // "Download all" is shown if any drawing's stored version differs from the
                    // server's; the loop stops at the first mismatch.
                    boolean all=false;
                    //先判断版本号 查出是否有需要更新的数据
                    for(OffLineSettingShow.BuildDrawBean item:data.get(groupPosition).getBuildDraw()){
                        String local_version=tempSp.getString(item.getId(),"");
                        String version=item.getVersionTime();
                        // An item is up to date when the stored and server versions are equal, or
                        // when the server has no version and "X" was stored. Example: stored ""
                        // (never downloaded) with server "v2" is a mismatch; stored "X" with
                        // server null is up to date.
                        if(local_version.equals(version)||(version==null&&"X".equals(local_version))){

                        }else{
                            all=true;
                            break;
                        }
                    }

                    //显示更新按钮
                    if(all){//本地数据和网络数据有变化
                        holder.all.setText("全部下载");
                        holder.all.setVisibility(View.VISIBLE);
                    }else{
                        holder.all.setText("重新下载");
                        holder.all.setVisibility(View.VISIBLE);
                    }
                }else if(data.get(groupPosition).label==3){
                    //户型图
                    holder.sg.setSelected(false);
                    holder.hx.setSelected(true);
                    holder.ht.setSelected(false);

                    // Same check as for construction drawings, run over the house-type drawings.
                    boolean all=false;
                    for(OffLineSettingShow.HouseDrawBean item:data.get(groupPosition).getHouseDraw()){
                        String local_version=tempSp.getString(item.getId(),"");
                        String version=item.getVersionTime();
                        if(local_version.equals(version)||(version==null&&"X".equals(local_version))){

                        }else{
                            all=true;
                            break;
                        }
                    }

                    //显示更新按钮
                    if(all){//本地数据和网络数据有变化
                        holder.all.setText("全部下载");
                        holder.all.setVisibility(View.VISIBLE);
                    }else{
                        holder.all.setText("重新下载");
                        holder.all.setVisibility(View.VISIBLE);
                    }
                }else{
                    //合同
                    holder.sg.setSelected(false);
                    holder.hx.setSelected(false);
                    holder.ht.setSelected(true);

                    boolean all=false;
                    // Contract/person data has one version per project, stored under the project
                    // id with "htid" appended and taken from the first contract person.
                    String local_version=tempSp.getString(data.get(groupPosition).getProjectId()+"htid","");
                    List<OffLineSettingShow.PersonBean> contractPerson=data.get(groupPosition).getContractPerson();
                    String version=null;
                    if(contractPerson!=null&&contractPerson.size()>0){
                        version = contractPerson.get(0).getVersionTime();
                    }

                    // With no contract persons the version stays null, so the row counts as
                    // current only if "X" was stored for it.
                    if(local_version.equals(version)||(version==null&&"X".equals(local_version))){

                    }else{
                        all=true;
                    }

                    //显示更新按钮
                    if(all){//本地数据和网络数据有变化
                        holder.all.setText("全部下载");
                        holder.all.setVisibility(View.VISIBLE);
                    }else{
                        holder.all.setText("重新下载");
                        holder.all.setVisibility(View.VISIBLE);
                    }
                }

                // Each tab click writes the new label into the project model and refreshes the
                // list, which recounts the children and rebinds them for that data kind.
                holder.sg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.sg.setSelected(true);
                        holder.hx.setSelected(false);
                        holder.ht.setSelected(false);
                        data.get(groupPosition).label=1;
                        notifyDataSetChanged();
                    }
                });

                holder.hx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.sg.setSelected(false);
                        holder.hx.setSelected(true);
                        holder.ht.setSelected(false);
                        data.get(groupPosition).label=3;
                        notifyDataSetChanged();
                    }
                });

                holder.ht.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.sg.setSelected(false);
                        holder.hx.setSelected(false);
                        holder.ht.setSelected(true);
                        // Any label other than 1 or 3 means contract/person data; this tab uses 6,
                        // and that value is also sent as the download type.
                        data.get(groupPosition).label=6;
                        notifyDataSetChanged();
                    }
                });

                // "All" downloads every item of the selected kind for the project; passing the
                // project model and no id or version makes offLine store a version for each item
                // afterwards.
                holder.all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offLine(data.get(groupPosition).getProjectId(),data.get(groupPosition).label+"",null,null,data.get(groupPosition));
                    }
                });

                return convertView;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                final ChildViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(OffLineSettingActivity.this).inflate(R.layout.item_offline_item, parent, false);
                    holder = new ChildViewHolder();
                    holder.name = convertView.findViewById(R.id.name);
                    holder.update = convertView.findViewById(R.id.update);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildViewHolder) convertView.getTag();
                }

                // Each child shows a name and a button whose text comes from the same version
                // check used in the group row, for the single item at childPosition.
                if(data.get(groupPosition).label==1){
                    String name=data.get(groupPosition).getBuildDraw().get(childPosition).getPlanName();
                    String local_version=tempSp.getString(data.get(groupPosition).getBuildDraw().get(childPosition).getId(),"");
                    String version=data.get(groupPosition).getBuildDraw().get(childPosition).getVersionTime();

                    Log.d("2020",name);
                    Log.d("2020","local  version:"+local_version);
                    Log.d("2020","server version:"+version);
                    Log.d("2020","result:"+ local_version.equals(version));

                    holder.name.setText(name);

                    if(local_version.equals(version)||(version==null&&"X".equals(local_version))){
                        //数据没有更新
                        holder.update.setText("重新下载");
                        holder.update.setVisibility(View.VISIBLE);
                    }else{
                        //数据有更新
                        holder.update.setText("下载");
                        holder.update.setVisibility(View.VISIBLE);
                    }
                }else if(data.get(groupPosition).label==3){
                    // House-type children are named by building and unit, with the unit in
                    // parentheses.
                    String name=data.get(groupPosition).getHouseDraw().get(childPosition).getBuildName()+" ("+data.get(groupPosition).getHouseDraw().get(childPosition).getUnitName()+")";
                    String local_version=tempSp.getString(data.get(groupPosition).getHouseDraw().get(childPosition).getId(),"");
                    String version=data.get(groupPosition).getHouseDraw().get(childPosition).getVersionTime();

                    Log.d("2020",name);
                    Log.d("2020","local  version:"+local_version);
                    Log.d("2020","server version:"+version);
                    Log.d("2020","result:"+ local_version.equals(version));

                    holder.name.setText(name);

                    if(local_version.equals(version)||(version==null&&"X".equals(local_version))){
                        //数据没有更新
                        holder.update.setText("重新下载");
                        holder.update.setVisibility(View.VISIBLE);
                    }else{
                        //数据有更新
                        holder.update.setText("下载");
                        holder.update.setVisibility(View.VISIBLE);
                    }
                }else{
                    // The contract/person child is one fixed row that uses the project-level
                    // "htid" version.
                    String name="合同/人员";
                    String local_version=tempSp.getString(data.get(groupPosition).getProjectId()+"htid","");
                    List<OffLineSettingShow.PersonBean> contractPerson=data.get(groupPosition).getContractPerson();
                    String version=null;
                    if(contractPerson!=null&&contractPerson.size()>0){
                        version = contractPerson.get(0).getVersionTime();
                    }

                    holder.name.setText(name);

                    if(local_version.equals(version)||(version==null&&"X".equals(local_version))){
                        //数据没有更新
                        holder.update.setText("重新下载");
                        holder.update.setVisibility(View.VISIBLE);
                    }else{
                        //数据有更新
                        holder.update.setText("下载");
                        holder.update.setVisibility(View.VISIBLE);
                    }
                }

                // Drawing rows download one drawing by id; the contract/person row goes through
                // the same project-wide path as the group's "all" button.
                holder.update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int label=data.get(groupPosition).label;

                        String buildingId=null;
                        String version=null;

                        if(label==1){
                            buildingId=data.get(groupPosition).getBuildDraw().get(childPosition).getId();
                            version=data.get(groupPosition).getBuildDraw().get(childPosition).getVersionTime();
                        }else if(label==3){
                            buildingId=data.get(groupPosition).getHouseDraw().get(childPosition).getId();
                            version=data.get(groupPosition).getHouseDraw().get(childPosition).getVersionTime();
                        }else{
                            offLine(data.get(groupPosition).getProjectId(),data.get(groupPosition).label+"",null,null,data.get(groupPosition));
                            return;
                        }

                        // A missing server version is saved as "X" so that the later check (null
                        // server version with stored "X") counts the row as current.
                        if(version==null){
                            version="X";
                        }

                        // With an id and a version given, offLine saves just that one version
                        // under the drawing id after success.
                        offLine(data.get(groupPosition).getProjectId(),data.get(groupPosition).label+"",buildingId,version,null);
                    }
                });

                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Children cannot be selected; their only action is the update button.
                return false;
            }
        };
        list.setAdapter(adapter);

        // Replays any pending auto-update entries stored as a JSON array under "cache", calling
        // autoOffLine once for each entry. autoOffLine empties "cache" after a successful
        // download.
        String temp=BaseSpUtil.getString("cache");
        if(!empty(temp)){
            List<AutoUpdateCache> caches=JSON.parseObject(temp, new TypeReference<ArrayList<AutoUpdateCache>>() {});
            // Each entry is passed to autoOffLine on the main thread; each call starts its own
            // network chain and shows the shared progress dialog.
            Observable.fromArray(caches.toArray(new AutoUpdateCache[]{}))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<AutoUpdateCache>() {
                @Override
                public void accept(AutoUpdateCache autoUpdateCache) throws Exception {
                    autoOffLine(autoUpdateCache.getProjectId(),autoUpdateCache.getFlag(),autoUpdateCache.getId(),autoUpdateCache.getVersion(),null);
                }
            })
                    .subscribe();
        }
    }

    /**
     * Requests one page of 20 projects for the current user and search text, appends it to data
     * and refreshes the list. The first row of a non-empty page says whether it is the last page.
     */
    @SuppressLint("CheckResult")
    private void start() {
        Log.d("2020","请求列表数据：getUpdateSettings");
        showProcessDialog();

        //获取项目列表
        NetUtil.init().getUpdateSettings(new UpdateQ(BaseSpUtil.getString("USERID"), text(search), page, 20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OffLineSettingShow>() {
                    @Override
                    public void accept(OffLineSettingShow offLineSetting) {
                        Log.d("2020","请求列表数据：完成");

                        //更新列表项
                        if (offLineSetting != null&&offLineSetting.getValue()!=null) {
                            // Rows are appended, never replaced; only a search or a new screen
                            // clears data.
                            data.addAll(offLineSetting.getValue());

                            if(offLineSetting.getValue().size()>0){
                                // On the last page, pulling is turned off both ways and the paging
                                // listener is replaced with one that only reports that everything
                                // is loaded, until a search puts pageListener back.
                                if(offLineSetting.getValue().get(0).isLastPage()){
                                    pullLayout.setCanPullDown(false);
                                    pullLayout.setCanPullUp(false);
                                    pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                                        @Override
                                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                            pullLayout.refreshFinish(0);

                                        }

                                        @Override
                                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                            toast("已经全部加载完啦");
                                            pullLayout.loadmoreFinish(0);
                                            // changeState is given 5 as it stands.
                                            pullLayout.changeState(5);
                                        }
                                    });
                                }
                            }
                        }
                        // The adapter exists once initList has run in initView; the null check
                        // covers a response arriving before that.
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                            Log.d("2020","展示列表数据：完成");
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<OffLineSettingShow>() {
                    @Override
                    public void accept(OffLineSettingShow offLineSetting) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OffLineSettingShow>() {
                    @Override
                    public void accept(OffLineSettingShow offLineSettingShow) throws Exception {
                        // A successful request ends the load-more animation with 0 and closes the
                        // dialog; the error handler below ends it with 1 instead.
                        pullLayout.loadmoreFinish(0);
                        closeProcessDialog();
                    }
                })
                .subscribe(offLineSettingShow -> { }, throwable -> {
                    pullLayout.loadmoreFinish(1);
                    closeProcessDialog();
                });
    }

    /**
     * Syncs base data. It compares the server's base data version with the version of the last
     * OffLineBase row saved by LitePal, and downloads and saves fresh data only when they differ.
     * The outcome is stored in the "offline_base_data_load" flag.
     */
    private void initBaseData() {
        Log.d("2020","判断基础数据更新：judgeIsUpdate");

        OffLineBase version_base=LitePal.findLast(OffLineBase.class);
        String version;

        // With no saved base data the local version is "", so any non-empty server version counts
        // as newer.
        if(version_base==null){
            version="";
        }else{
            version=version_base.getVersion();
        }

        Log.d("2020","version:"+version);

        final String local_version=version;

        NetUtil.init().getJudgeIsUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<StringOnly>() {
                    @Override
                    public void accept(StringOnly stringOnly) throws Exception {
                        // The dialog opens only after the version check returns, and it is closed
                        // on every path below: when the check filters the item out, on error, or
                        // when saving finishes.
                        showProcessDialog();
                    }
                })
                .filter(new Predicate<StringOnly>() {
                    @Override
                    public boolean test(StringOnly stringValue) {
                        Log.d("2020","server-version::"+stringValue.getValue());
                        Log.d("2020","local -version::"+local_version);
                        // The download goes ahead when the server version is empty or differs from
                        // the local one. Example: server "7" with local "7" is dropped with a
                        // "latest version" toast; server "8" with local "7" continues.
                        boolean result=empty(stringValue.getValue()) || !stringValue.getValue().equals(local_version);

                        if(!result){
                            closeProcessDialog();
                            toast("基础数据已是最新版本");
                            Log.d("2020","判断基础数据更新：基础数据已是最新版本");
                        }
                        return result;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<StringOnly, ObservableSource<OffLineBase>>() {
                    @Override
                    public ObservableSource<OffLineBase> apply(StringOnly stringOnly) {
                        // The inner request handles its own errors: it shows a failure toast,
                        // clears the load flag and closes the dialog, and then the error also
                        // reaches the outer doOnError.
                        Log.d("2020","请求基础数据：getBaseData");
                        //获取基础数据
                        return NetUtil.init().postBaseData(new OffLineQ(BaseSpUtil.getString("USERID")))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.d("2020","请求基础数据：Exception");
                                        toast("基础数据下载失败");
                                        BaseSpUtil.put("offline_base_data_load",false);
                                        closeProcessDialog();
                                    }
                                });
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<OffLineBase, Boolean>() {
                    @Override
                    public Boolean apply(OffLineBase offLineBase) {
                        Log.d("2020","请求基础数据：完成");
                        // Runs on an io thread. The old base data is deleted before the new value
                        // is saved, and the saving branch returns the result of save(); a null
                        // response or value returns false.
                        if(offLineBase!=null&&offLineBase.getValue()!=null){
                            long time1 = System.currentTimeMillis();
                            //先删旧数据
                            offLineBase.deleteAll();
                            //存入新数据
                            boolean result=offLineBase.getValue().save();
                            long time2 = System.currentTimeMillis();
                            Log.d("DQ2020","save basedata time==>>" + (time2-time1));
                            Log.d("2020",result?"将基础数据插入数据库成功":"将基础数据插入数据库失败");
                            return result;
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("2020","请求基础数据：Exception");
                        // Errors clear the flag and close the dialog; the empty error consumer in
                        // subscribe keeps RxJava from rethrowing.
                        BaseSpUtil.put("offline_base_data_load",false);
                        closeProcessDialog();
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        closeProcessDialog();
                        // The flag records whether the latest sync saved data, so a failed sync
                        // also writes false.
                        if(b){
                            BaseSpUtil.put("offline_base_data_load",true);
                            toast("基础数据离线成功！");
                        }else{
                            BaseSpUtil.put("offline_base_data_load",false);
                            toast("基础数据离线失败");

                        }
                    }
                })
                .subscribe(b -> { }, throwable -> { }); // the error is handled by doOnError above
    }

    /**
     * Downloads one project's data of the kind in picType. picId narrows it to one drawing when
     * given. The response is saved, its house-type and construction images are pre-fetched, and
     * versions are stored on success: one version under picId when version and picId are both set,
     * otherwise every item's version from proj.
     */
    @SuppressLint("CheckResult")
    private void offLine(String proID,String picType,String picId,String version,OffLineSettingShow proj){
        Log.d("2020","请求离线数据：offLine");
        OffLineQ offLineQ=new OffLineQ(BaseSpUtil.getString("USERID"),proID);
        // Type and id are sent only when picType is non-empty; from this screen picType always
        // comes from a label.
        if(!empty(picType)){
            offLineQ.setType(picType);
            offLineQ.setId(picId);
        }

        showProcessDialog();

        NetUtil.init().updateSettings(offLineQ)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) {
                        //判空
                        if (offLineProject != null&&offLineProject.getValue()!=null) {
                            //保存离线数据
                            OffLineProject offLine=offLineProject.getValue();

                            // The saved record is tagged with the project id, and for house-type
                            // downloads (type "3") with the building id, so it can be found by
                            // those ids later.
                            offLine.setProId(proID);

                            if("3".equals(picType)){
                                offLine.setBuildingId(picId);
                            }

                            long time1 = System.currentTimeMillis();
                            // LitePal's save() runs here on an io thread, before any images are
                            // fetched.
                            offLine.save();
                            long time2 = System.currentTimeMillis();
                            Log.d("DQ2020","save time==>>" + (time2-time1));
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {
                        //缓存户型图
                        if(offLineProject==null||offLineProject.getValue()==null){
                            // Image caching needs the saved value; a null response or value skips
                            // this stage.
                            return;
                        }
                        List<HXT> hxts=offLineProject.getValue().getHousePic();
                        if(hxts==null){
                            return;
                        }
                        long time1 = System.currentTimeMillis();
                        for(HXT i:hxts){
                            Log.d("2020","缓存户型图：" + i.getPlanName()+" : http://offline.example:8080/rest/api/sftp/show?path="+i.getFilePath());
                            // get() blocks this io thread until Glide has fetched and cached each
                            // image, so images download one at a time. A failure here stops the
                            // chain and goes to the doOnError below.
                            Glide.with(OffLineSettingActivity.this).load("http://offline.example:8080/rest/api/sftp/show?path="+i.getFilePath()).downloadOnly(1080,1080).get();
                        }
                        long time2 = System.currentTimeMillis();
                        Log.d("DQ2020","缓存户型图 time==>>" + (time2-time1));

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error so far closes the dialog and shows a failure toast; the stages
                        // after it are skipped for that error.
                        closeProcessDialog();
                        toast("下载离线数据失败");
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {

                        if(offLineProject==null||offLineProject.getValue()==null){
                            return;
                        }
                        long time1 = System.currentTimeMillis();
                        // Construction drawings form a tree; loadPic fetches every level and
                        // catches its own exceptions.
                        List<SGT> sgts=offLineProject.getValue().getBuildPic();
                        loadPic(sgts);
                        long time2 = System.currentTimeMillis();
                        Log.d("DQ2020","loadPic time==>>" + (time2-time1));

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {
                        toast("数据离线成功");
                        long time1 = System.currentTimeMillis();
                        // A single-item download saves its one version; a project-wide download
                        // writes the version of every item of the label's kind, using "X" for
                        // null, so every row then reads as current.
                        if(version!=null&&picId!=null){
                            tempSp.edit().putString(picId,version).apply();
                        }else{
                            //更新多个版本号
                            if(proj!=null){
                                if(proj.label==1){
                                    for(OffLineSettingShow.BuildDrawBean item:proj.getBuildDraw()){
                                        String version=item.getVersionTime();
                                        if(version==null){
                                            version="X";
                                        }
                                        tempSp.edit().putString(item.getId(),version).apply();
                                    }
                                }else if(proj.label==3){
                                    for(OffLineSettingShow.HouseDrawBean item:proj.getHouseDraw()){
                                        String version=item.getVersionTime();
                                        if(version==null){
                                            version="X";
                                        }
                                        tempSp.edit().putString(item.getId(),version).apply();
                                    }
                                }else{
                                    String version=null;
                                    if(proj.getContractPerson()!=null&&!proj.getContractPerson().isEmpty()){
                                        version=proj.getContractPerson().get(0).getVersionTime();
                                    }
                                    if(version==null) {
                                        version = "X";
                                    }
                                    // Contract/person data stores one version per project under
                                    // the project id with "htid" appended.
                                    tempSp.edit().putString(proj.getProjectId()+"htid",version).apply();
                                }
                            }
                        }
                        // The refresh redraws the button texts from the updated versions; this
                        // stage runs on the main thread.
                        adapter.notifyDataSetChanged();
                        long time2 = System.currentTimeMillis();
                        Log.d("DQ2020","notifyDataSetChanged time==>>" + (time2-time1));
                        closeProcessDialog();
                    }
                })
                .subscribe(offLine -> { }, throwable -> { }); // the error is shown by doOnError above
    }

    /**
     * Walks a construction drawing tree depth-first and caches each node's image through Glide,
     * blocking until each download ends. Only leaf nodes report the result of their own image with
     * a toast.
     */
    private void loadPic(List<SGT> sgts){
        try{
            // Any exception escaping the loop is logged and stops the rest of the nodes at that
            // level, including a null list.
            for(SGT i:sgts){
                boolean hasPic=false;

                //缓存当前施工图
                SGT.ImgFileBean image=i.getImgFile();
                if(image!=null){
                    boolean isDown;
                    try {
                        // The download counts as successful only when Glide returns an existing
                        // file; any exception counts as a failure.
                        isDown=Glide.with(OffLineSettingActivity.this).load("http://offline.example:8080/rest/api/sftp/show?path="+image.getFileName()).downloadOnly(1080,1080).get().isFile();
                    } catch (Exception e) {
                        isDown=false;
                    }
                    hasPic=isDown;
                    Log.d("DQ2020","缓存图片结果："+isDown);
                    Log.d("DQ2020","施工图name："+image.getFileName());
                    Log.d("DQ2020","施工图path："+image.getFilePath());
                    Log.d("DQ2020","施工图version："+i.getVersionTime());
                    Log.d("DQ2020","施工图缓存成功："+i.getPlanName());
                }else{
                    Log.d("DQ2020","无施工图："+i.getPlanName());
                }

                //递归缓存下级
                List<SGT> temps=i.getChildren();
                // Nodes with children recurse, and nodes without children post the toast to the
                // main thread because this runs on an io thread.
                if(temps!=null){
                    loadPic(temps);
                }else{
                    // Runs on an io thread: the toast is shown from the main thread.
                    final String msg = (hasPic ? "施工图缓存成功:" : "施工图缓存失败:") + i.getPlanName();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(msg);
                        }
                    });
                }
            }
        }catch (Exception e){
            Log.d("DQ2020","Exception："+e.toString());
        }
    }

    /**
     * Creates the shared progress dialog once and shows it only if it is not already visible, so
     * overlapping downloads share one dialog rather than stacking several.
     */
    @Override
    public void showProcessDialog() {
        if (processDialog == null) {
            processDialog = new ProcessDialog(context, "loading", true, false, null);
        }
        if (!processDialog.isShowing())
            processDialog.show();
    }

    /**
     * Same download path as offLine, run for each cached auto-update entry. It differs in three
     * ways: all work stages share one io observeOn, house-type image errors reach the error
     * handler directly, and success empties the "cache" preference.
     */
    private void autoOffLine(String proID,String picType,String picId,String version,OffLineSettingShow proj){
        Log.d("2020","请求离线数据：autoOffLine");
        OffLineQ offLineQ=new OffLineQ(BaseSpUtil.getString("USERID"),proID);
        if(!empty(picType)){
            offLineQ.setType(picType);
            offLineQ.setId(picId);
        }

        showProcessDialog();

        NetUtil.init().updateSettings(offLineQ)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) {
                        //判空
                        if (offLineProject != null&&offLineProject.getValue()!=null) {
                            //保存离线数据
                            OffLineProject offLine=offLineProject.getValue();

                            offLine.setProId(proID);

                            if("3".equals(picType)){
                                offLine.setBuildingId(picId);
                            }
                            // Saved the same way as in offLine: tagged with the project id, plus
                            // the building id for type "3".
                            offLine.save();
                        }
                    }
                })
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {
                        //缓存户型图
                        if(offLineProject==null||offLineProject.getValue()==null){
                            return;
                        }
                        List<HXT> hxts=offLineProject.getValue().getHousePic();
                        if(hxts==null){
                            return;
                        }
                        for(HXT i:hxts){
                            Log.d("2020","缓存户型图：" + i.getPlanName()+" : http://offline.example:8080/rest/api/sftp/show?path="+i.getFilePath());
                            Glide.with(OffLineSettingActivity.this).load("http://offline.example:8080/rest/api/sftp/show?path="+i.getFilePath()).downloadOnly(1080,1080).get();
                        }
                    }
                })
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {
                        if(offLineProject==null||offLineProject.getValue()==null){
                            return;
                        }
                        List<SGT> sgts=offLineProject.getValue().getBuildPic();
                        // Construction drawing images are fetched after the house-type images, on
                        // the same io thread.
                        loadPic(sgts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {
                        toast("数据离线成功");
                        // Success empties the "cache" key, so initList finds nothing to replay the
                        // next time the screen is built.
                        BaseSpUtil.put("cache","");
                        // Callers here pass no project model, so when version or picId is null no
                        // version is stored.
                        if(version!=null&&picId!=null){
                            tempSp.edit().putString(picId,version).apply();
                        }else{
                            //更新多个版本号
                            if(proj!=null){
                                if(proj.label==1){
                                    for(OffLineSettingShow.BuildDrawBean item:proj.getBuildDraw()){
                                        String version=item.getVersionTime();
                                        if(version==null){
                                            version="X";
                                        }
                                        Log.d("2020-auto",item.getPlanName()+"        "+item.getVersionTime());
                                        tempSp.edit().putString(item.getId(),version).apply();
                                    }
                                }else if(proj.label==3){
                                    for(OffLineSettingShow.HouseDrawBean item:proj.getHouseDraw()){
                                        String version=item.getVersionTime();
                                        if(version==null){
                                            version="X";
                                        }
                                        tempSp.edit().putString(item.getId(),version).apply();
                                    }
                                }else{
                                    String version=null;
                                    if(proj.getContractPerson()!=null&&!proj.getContractPerson().isEmpty()){
                                        version=proj.getContractPerson().get(0).getVersionTime();
                                    }
                                    if(version==null) {
                                        version = "X";
                                    }
                                    tempSp.edit().putString(proj.getProjectId()+"htid",version).apply();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        closeProcessDialog();
                    }
                })
                .subscribe(offLine -> { }, throwable -> {
                    closeProcessDialog();
                    toast("下载离线数据失败");
                });
    }

    /**
     * Downloads every project matching the search text in one request, sent with type "5". The
     * chain splits the response into projects and saves each one, caches its images and stores
     * versions, then refreshes the list.
     */
    private void ALLOffLine(String search){
        Log.d("2020","请求离线数据：ALLOffLine");
        OffLineQ offLineQ=new OffLineQ();
        offLineQ.setUserId(BaseSpUtil.getString("USERID"));
        offLineQ.setType("5");

        if(!empty(search)) {
            offLineQ.setSearch(search);
        }

        showProcessDialog();

        // This is the list variant of the request (updateSettingss), which returns all projects
        // wrapped in one object.
        NetUtil.init().updateSettingss(offLineQ)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<OffLineProjects, ObservableSource<OffLineProject>>() {
                    @Override
                    public ObservableSource<OffLineProject> apply(OffLineProjects offLineProjects) {
                        Log.e("2020","接口调用成功");
                        List<OffLineProject> values=offLineProjects.getValue();
                        // flatMap emits each project on its own, so every later stage, including
                        // the success toast and the list refresh, runs once for each project.
                        return Observable.fromArray(values.toArray(new OffLineProject[]{}));
                    }
                })
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLine) {
                        if (offLine.getDoorPlan() == null || offLine.getDoorPlan().isEmpty()) {

                        } else {
                            // When door plans exist, the project record takes the building id of
                            // the first door plan; otherwise it is saved without one.
                            offLine.setBuildingId(offLine.getDoorPlan().get(0).getBuildingId());
                        }
                        offLine.save();
                    }
                })
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLine) {
                        //缓存户型图
                        List<HXT> hxts = offLine.getHousePic();
                        if (hxts == null) {
                            return;
                        }
                        for (HXT i : hxts) {
                            Log.d("2020", "缓存户型图：" + i.getPlanName() + " : http://offline.example:8080/rest/api/sftp/show?path=" + i.getFilePath());
                            try {
                                // Unlike offLine, a failed house-type image is logged and skipped,
                                // so one bad image does not abort the whole download.
                                Glide.with(OffLineSettingActivity.this).load("http://offline.example:8080/rest/api/sftp/show?path=" + i.getFilePath()).downloadOnly(1080, 1080).get();
                            } catch (Exception e) {
                                Log.e("2020", e.toString());
                            }
                        }
                        //缓存版本号
                        if (offLine.getDoorPlan() != null) {
                            // Only the first door plan's version is stored, keyed by its building
                            // id, with "X" in place of an empty version; the break ends the loop
                            // after one pass.
                            for (DoorPlan i : offLine.getDoorPlan()) {
                                tempSp.edit().putString(i.getBuildingId(), empty(i.getVersionTime()) ? "X" : i.getVersionTime()).apply();
                                break;
                            }
                        }
                    }
                })
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLine) throws Exception {
                        List<SGT> sgts=offLine.getBuildPic();
                        if (sgts == null) {
                            return;
                        }
                        for (SGT i : sgts) {
                            // Versions of the top-level construction drawings are stored before
                            // their images are fetched; child drawings get no entry here.
                            tempSp.edit().putString(i.getId(),i.getVersionTime()).apply();
                        }
                        loadPic(sgts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OffLineProject>() {
                    @Override
                    public void accept(OffLineProject offLineProject) throws Exception {
                        // Runs once per project, so a download of several projects shows several
                        // toasts; the dialog closes on the first one.
                        toast("数据离线成功");
                        adapter.notifyDataSetChanged();
                        closeProcessDialog();
                    }
                })
                .subscribe(offLine -> { }, throwable -> {
                    closeProcessDialog();
                    toast("下载离线数据失败");
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pullLayout may be null if the views were never bound, so it is checked before its own
        // cleanup is called.
        if(pullLayout!=null)
            pullLayout.onDestroy();
    }

    /**
     * Holds the views of one project row: the name, the expandable items area, the three data-kind
     * tabs, the "all" button and the expand/collapse icon.
     */
    private class GroupViewHolder {
        TextView project;
        ConstraintLayout items;
        TextView sg;
        TextView hx;
        TextView ht;
        TextView all;
        ImageView icon;
    }

    /**
     * Holds the views of one child row: the item name and its download button.
     */
    private class ChildViewHolder {
        TextView name;
        TextView update;
    }
}
