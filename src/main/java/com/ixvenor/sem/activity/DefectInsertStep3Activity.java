/*
 * Collects the third and last step of recording a rectification defect: the inspection item,
 * problem description, rectifying unit and person, deadline, auditor, CC list, key matters,
 * development stage, photos and an optional fine ticket. The user picks each value in a chooser
 * activity, which sends a ChooseEvent back to oneventmainthread, and those values are written into
 * the shared defectInsertQ. Save and submit both go through initDefectInsertQ. Unless the app is
 * offline, that method first runs uploadPics, which calls it again once every photo has a server
 * record. It then either opens the ticket screen or hands the finished request to saveDefect,
 * which stores it in LitePal when offline or posts it to the server.
 */
package com.ixvenor.sem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.event.DefectClose;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.DefectCCQ;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DefectPicQ;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.IDQ;
import com.ixvenor.sem.model.ItemBean;
import com.ixvenor.sem.model.MajorBean;
import com.ixvenor.sem.model.MatterIndex;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.model.ProblemDescribe;
import com.ixvenor.sem.model.SHCSR;
import com.ixvenor.sem.model.StringOnly;
import com.ixvenor.sem.model.TicketQ;
import com.ixvenor.sem.model.ZGDW;
import com.ixvenor.sem.model.ZGR;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;
import com.ixvenor.sem.util.PhotoUtil;
import com.ixvenor.sem.view.BaseInput;
import com.yanzhenjie.album.Album;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The activity also acts as the click listener for its BaseInput rows: leftClick opens help text
 * and rightClick opens the description of the chosen inspection item.
 */
public class DefectInsertStep3Activity extends BaseActivity implements BaseInput.BaseInputClickListener {

    @BindView(com.ixvenor.sem.R.id.kfjd)
    RecyclerView kfjd;
    @BindView(com.ixvenor.sem.R.id.zdsx)
    RecyclerView zdsx;
    @BindView(com.ixvenor.sem.R.id.ticket)
    CheckBox ticket;
    @BindView(com.ixvenor.sem.R.id.quota)
    BaseInput quota;
    @BindView(com.ixvenor.sem.prod.R.id.remark)
    EditText remark;
    @BindView(com.ixvenor.sem.R.id.photos)
    RecyclerView photos;
    @BindView(com.ixvenor.sem.R.id.save)
    TextView save;
    @BindView(com.ixvenor.sem.R.id.submit)
    TextView submit;
    @BindView(com.ixvenor.sem.R.id.inspection_item)
    BaseInput inspection_item;


    /**
     * Grid adapter for the problem photos; initPhotos builds it and it is fed from pathListZGD.
     */
    private BaseRvAdapter<String> photoAdpt;

    /**
     * The request being edited. It arrives from the previous step as the "arg0" extra and is
     * replaced by the copy returned from the ticket screen. All choosers and both save paths read
     * and write this object.
     */
    private DefectInsertQ defectInsertQ;
    /**
     * Fine ticket attached to the defect, or null. It is taken from defectInsertQ.getFineRequest()
     * in initData and after the ticket screen returns.
     */
    private TicketQ ticketQ;
    /**
     * Read from the NETOFFLINE preference in initLayout. When true, uploads are skipped, submit is
     * hidden and saveDefect writes to LitePal instead of the server.
     */
    private boolean offLine;

    /**
     * Every problem photo shown in the grid. Server URLs of draft pictures come first, then local
     * file paths. Submit requires at least one entry.
     */
    private ArrayList<String> pathListZGD = new ArrayList<>();
    /**
     * Server URLs of pictures that belong to the loaded draft. They are kept apart so an album
     * pick can put them back at the front of pathListZGD.
     */
    private ArrayList<String> draftListZGD = new ArrayList<>();
    /**
     * Local photo paths for the fine ticket, as returned by the ticket screen in onActivityResult.
     */
    private ArrayList<String> pathListFKD = new ArrayList<>();
    /**
     * Server file records for pathListZGD. While its size is below the path list's size,
     * initDefectInsertQ uploads again, so it is cleared whenever the photo set changes.
     */
    private ArrayList<Pic.BaseFilesBean> backListZGD = new ArrayList<>();
    /**
     * Server file records for pathListFKD, compared the same way before the ticket is saved.
     */
    private ArrayList<Pic.BaseFilesBean> backListFKD = new ArrayList<>();


    private BaseRvAdapter<ItemBean> kfjdAdpt;
    private BaseRvAdapter<MajorBean> zdsxAdpt;
    /**
     * Selected development stages; initIndex keeps at most one. Submit requires at least one.
     */
    private List<ItemBean> kfjdItems = new ArrayList<>();
    /**
     * Selected key matters; submit requires at least one. initMatter keeps a general matter
     * exclusive of all others.
     */
    private List<MajorBean> zdsxItems = new ArrayList<>();
    /**
     * When the box is checked and a ticket already exists, the ticket is attached again and its
     * amount row is shown. With no ticket yet, the full submit validation runs with the "goTicket"
     * form, which opens TicketInsertActivity on success. Any failed check unchecks the box again.
     * Unchecking detaches the ticket from the request.
     */
    @OnCheckedChanged(com.ixvenor.sem.R.id.ticket)
    void checkChanged(boolean check) {
        if (check) {
            if (ticketQ != null) {
                defectInsertQ.setFineRequest(ticketQ);
                quota.setVisibility(View.VISIBLE);
            } else {
                initDefectInsertQ(true, "goTicket");
            }
        } else {
            // Clearing both the id and the request makes initEvent and initDefectInsertQ treat the
            // defect as having no fine.
            defectInsertQ.setFineId(null);
            defectInsertQ.setFineRequest(null);
            quota.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(value = com.ixvenor.sem.prod.R.id.remark, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Debounce: only the last edit in any 1s window is written to defectInsertQ here.
        // initDefectInsertQ also reads the field directly, so saving keeps the final keystrokes.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                defectInsertQ.setRemark(s.toString());
            }
        }, 1000);
        // Example: pasting text that brings the field to 1000 characters trims it to the first 999
        // and moves the cursor to the end. Setting the text fires this listener again with 999
        // characters, which reschedules the debounced write.
        if (s.toString().length() > 999) {
            toast("超出字数限制！");
            remark.setText(s.toString().substring(0, 999));
            remark.setSelection(remark.getText().length());
        }
    }

    @OnClick(com.ixvenor.sem.R.id.quota)
    void quota() {
        initDefectInsertQ(true, "goTicket");
    }

    @OnClick(com.ixvenor.sem.R.id.inspection_item)
    void inspection_item() {
        // The JUMP preference is set to false before the inspection-item chooser opens.
        BaseSpUtil.put("JUMP", false);
        startActivity(CheckItemChooseActivity.class, com.ixvenor.sem.R.id.inspection_item, defectInsertQ);
    }

    @OnClick(com.ixvenor.sem.prod.R.id.problem_description)
    void problem_description() {
        // The problem description depends on the inspection item, so the chooser is blocked until
        // a check project id exists.
        if (empty(defectInsertQ.getCheckProjectId())) {
            toast("请选择检查项...");
            return;
        }
        startActivity(DefectDesChooseActivity.class, com.ixvenor.sem.prod.R.id.problem_description, defectInsertQ);
    }

    @OnClick(com.ixvenor.sem.R.id.rectification_unit)
    void rectification_unit() {
        // Units are offered per inspection item, so a check project id is required first.
        if (empty(defectInsertQ.getCheckProjectId())) {
            toast("请先选择检查项");
            return;
        }
        startActivity(VerifyUnitChooseActivity.class, com.ixvenor.sem.R.id.rectification_unit, defectInsertQ);
    }

    @OnClick(com.ixvenor.sem.R.id.reorganizer)
    void reorganizer() {
        // The person list depends on the chosen unit's contract bill id, which the ZGDW event
        // sets.
        if (empty(defectInsertQ.getContractBillId())) {
            toast("请先选择整改单位");
            return;
        }
        startActivity(ZGRChooseActivity.class, com.ixvenor.sem.R.id.reorganizer, defectInsertQ);
    }

    @OnClick(com.ixvenor.sem.R.id.reorganizer_next)
    void reorganizer_next() {
        startActivity(AuditorChooseActivity.class, com.ixvenor.sem.R.id.reorganizer_next, defectInsertQ);
    }

    @OnClick(com.ixvenor.sem.prod.R.id.cc)
    void cc() {
        startActivity(CCChooseActivity.class, com.ixvenor.sem.prod.R.id.cc, defectInsertQ);
    }

    @OnClick(com.ixvenor.sem.R.id.cancel)
    void cancel() {
        // A request with no rectify id was never stored on the server, so closing only needs to
        // tell the earlier steps through DefectClose. A stored draft gets a dialog offering to
        // delete it or just leave.
        if (empty(defectInsertQ.getRectifyId())) {
            EventBus.getDefault().post(new DefectClose(DefectClose.CANCEL));
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("是否删除草稿？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The server draft is deleted first. Only after success are the
                            // earlier steps closed and the rectification list told to refresh.
                            NetUtil.init().deleteRectify(new IDQ(defectInsertQ.getRectifyId()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Empty>(DefectInsertStep3Activity.this) {
                                        @Override
                                        protected void doAfter(Empty empty) {
                                            toast("删除成功");
                                            EventBus.getDefault().post(new DefectClose(DefectClose.CANCEL));
                                            EventBus.getDefault().post(new RectificationRefreshEvent());
                                            finish();
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new DefectClose(DefectClose.CANCEL));
                            finish();
                        }
                    }).create().show();
        }
    }

    @OnClick(com.ixvenor.sem.R.id.save)
    void save() {
        initDefectInsertQ(false);
    }

    @OnClick(com.ixvenor.sem.R.id.submit)
    void submit() {
        initDefectInsertQ(true);
    }

    /**
     * Shared path for save (online false), submit (online true) and the ticket button (online true
     * with a form). It validates, sets the status, makes sure every photo is uploaded, then either
     * opens the ticket screen or assembles the request and calls saveDefect. uploadPics calls it
     * again with the same arguments after uploads finish, so the validation runs a second time on
     * that pass.
     */
    private void initDefectInsertQ(boolean online, String... form) {
        // The remark is read straight from the field because the debounced write in
        // afterTextChanged may still be pending.
        defectInsertQ.setRemark(remark.getText().toString());
        String period = ((BaseInput) findViewById(com.ixvenor.sem.R.id.rectification_period)).getRightText();
        // Submit checks fields in a fixed order and stops at the first gap: item, description,
        // photos, unit, person, deadline, auditor, CC, key matters, stage. The deadline is copied
        // into the request only once it passes.
        if (online) {
            if (empty(defectInsertQ.getCheckProjectId())) {
                toast("请选择检查项");
                // If the ticket box was checked, unchecking it fires checkChanged(false), which
                // detaches any fine from the request before the user fixes the form.
                ticket.setChecked(false);
                return;
            }
            if (empty(defectInsertQ.getQuestionId())) {
                toast("请选择问题描述");
                ticket.setChecked(false);
                return;
            }
            if (pathListZGD.size() == 0) {
                toast("请选择问题图片");
                ticket.setChecked(false);
                return;
            }
            if (empty(defectInsertQ.getSupplierId())) {
                toast("请选择整改单位");
                ticket.setChecked(false);
                return;
            }
            if (empty(defectInsertQ.getUserMessageId())) {
                toast("请选择整改人");
                ticket.setChecked(false);
                return;
            }
            if (empty(period)) {
                toast("请填写整改期限");
                ticket.setChecked(false);
                return;
            } else {
                defectInsertQ.setTimeLimit(period);
            }
            if (empty(((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer_next)).getRightText())) {
                toast("请选择发单报审人");
                ticket.setChecked(false);
                return;
            }
            if (empty(((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).getRightText())) {
                toast("请选择抄送人");
                ticket.setChecked(false);
                return;
            }
            if (zdsxItems == null || zdsxItems.isEmpty()) {
                toast("请选择重点事项");
                ticket.setChecked(false);
                return;
            }
            if (kfjdItems == null || kfjdItems.isEmpty()) {
                toast("请选择开发阶段");
                ticket.setChecked(false);
                return;
            }

            // A submitted request carries no status, unlike the draft status "0" used by save.
            defectInsertQ.setRectifyStatus(null);
            if (ticketQ != null) {
                ticketQ.setRectifyStatus(null);
            }

        } else {
            // Saving a draft accepts missing fields and keeps an empty deadline as null. Status
            // "0" is what initEvent checks to refill the form when the draft is reopened.
            defectInsertQ.setTimeLimit(!empty(period) ? period : null);
            defectInsertQ.setRectifyStatus("0");
            if (ticketQ != null) {
                ticketQ.setRectifyStatus("0");
            }
        }

        // Uploading happens only online and only while some photo still lacks a server record.
        // Example: 3 paths with 3 records skips the upload, while 3 paths with 0 records starts
        // it. The upload then re-enters this method once the counts match.
        if (!offLine && backListZGD.size() < pathListZGD.size()) {
            uploadPics(defectInsertQ, pathListZGD, backListZGD, online, form);
        } else {
            // A non-empty form means the call came from the ticket controls. The request and photo
            // paths go to TicketInsertActivity, and the result is handled under request code 5566
            // in onActivityResult.
            if (form.length > 0) {
                Intent intent = new Intent(this, TicketInsertActivity.class);
                intent.putExtra("arg0", defectInsertQ);
                intent.putExtra("arg1", pathListZGD);
                startActivityForResult(intent, 5566);
            } else {
                // The selected key matters and stage are sent as id lists. The bean lists and
                // photo paths are also stored so a saved draft can restore the selection.
                List<String> majors = new ArrayList<>();
                for (MajorBean majorBean : zdsxItems) {
                    majors.add(majorBean.getId());
                }
                defectInsertQ.setMajorids(majors);

                List<String> items = new ArrayList<>();
                for (ItemBean itemBean : kfjdItems) {
                    items.add(itemBean.getId());
                }
                defectInsertQ.setItemids(items);
                defectInsertQ.setPathListZGD(pathListZGD);
                defectInsertQ.setMajorBean(zdsxItems);
                defectInsertQ.setItemBean(kfjdItems);
                if (defectInsertQ.getFineRequest() != null) {
                    // Ticket photos are uploaded in a separate pass. ticketQ is passed as the
                    // DefectInsertQ argument, and the form is dropped, so the re-entry after
                    // upload continues toward saveDefect.
                    if (!offLine && defectInsertQ.getFineRequest() != null && backListFKD.size() < pathListFKD.size()) {
                        uploadPics(ticketQ, pathListFKD, backListFKD, online);
                        return;
                    }
                    // The ticket repeats the defect's location, description and type fields, so
                    // they are copied over just before saving.
                    ticketQ.setProjectName(defectInsertQ.getProjectName());
                    ticketQ.setBuildName(defectInsertQ.getBuildName());
                    ticketQ.setUnitName(defectInsertQ.getUnitName());
                    ticketQ.setFloorName(defectInsertQ.getFloorName());
                    ticketQ.setDoorName(defectInsertQ.getDoorName());
                    ticketQ.setDoorId(defectInsertQ.getDoorId());
                    ticketQ.setQuestionDescription(defectInsertQ.getQuestionDescription());
                    ticketQ.setCheckTypeName(defectInsertQ.getCheckTypeName());
                    ticketQ.setQuestionType(defectInsertQ.getQuestionType());
                    ticketQ.setPlanTypeId(defectInsertQ.getPlanTypeId());
                    ticketQ.setSgPicName(defectInsertQ.getSgPicName());
                }
                // CC people chosen as SHCSR are converted into the DefectCCQ id and name pairs
                // that are saved. Without a selection, any personcc from the draft is kept.
                List<SHCSR> persons = defectInsertQ.getPerson();
                if (persons != null) {
                    List<DefectCCQ> cc = new ArrayList<>();
                    for (SHCSR shcsr : persons) {
                        DefectCCQ ccq = new DefectCCQ(shcsr.getId(), shcsr.getName());
                        cc.add(ccq);
                    }
                    defectInsertQ.setPersoncc(cc);
                }
                // The ticket's CC list is rebuilt the same way, but it is always set, and stays
                // empty when the ticket has no people.
                if (defectInsertQ.getFineRequest() != null) {
                    List<DefectCCQ> cc = new ArrayList<>();
                    List<SHCSR> shcsrs = ticketQ.getPerson();
                    if (shcsrs != null) {
                        for (SHCSR shcsr : shcsrs) {
                            DefectCCQ ccq = new DefectCCQ(shcsr.getId(), shcsr.getName());
                            cc.add(ccq);
                        }
                    }
                    ticketQ.setPersoncc(cc);

                    ticketQ.initCCID();
                }
                saveDefect();
            }
        }
    }

    /**
     * The local ticketQ is read from the request rather than the field, so it reflects the fine
     * actually attached at save time.
     */
    private void saveDefect() {
        TicketQ ticketQ = defectInsertQ.getFineRequest();
        if (offLine) {
            Log.d("2020", "SHCSR      " + LitePal.count("SHCSR"));
            Log.d("2020", "DefectCCQ  " + LitePal.count("DefectCCQ"));
            Log.d("2020", "MajorBean  " + LitePal.count("MajorBean"));
            Log.d("2020", "ItemBean   " + LitePal.count("ItemBean"));
            // Any stored copy of this draft, and of its ticket, is deleted by id first, so saving
            // an edited draft leaves one row rather than two.
            int del1 = LitePal.deleteAll("DefectInsertQ", "id =" + defectInsertQ.getId());
            Log.d("2020", "离线整改单删除：" + del1);
            if (ticketQ != null) {
                int del2 = LitePal.deleteAll("TicketQ", "id =" + ticketQ.getId());
                Log.d("2020", "离线罚款单单删除：" + del2);
            }

            // The defect is saved before the ticket because the ticket is linked to it through the
            // defect's id, which is read after save. The ticket also records the current USERID
            // preference.
            boolean save = defectInsertQ.save();
            if (ticketQ != null) {
                ticketQ.setLocalRectifyId(defectInsertQ.getId() + "");
                ticketQ.setUserId(BaseSpUtil.getString("USERID"));
                ticketQ.save();
            }
            Log.d("2020", save ? "整改单保存成功" : "整改单保存失败");
            // On success the earlier steps close, the list refreshes, LAST_CHECK is cleared, and
            // the key-matter and stage ids are remembered. initMatterIndexData reads those ids
            // back to preselect them next time.
            if (save) {
                toast("离线数据保存成功");
                EventBus.getDefault().post(new DefectClose());
                EventBus.getDefault().post(new RectificationRefreshEvent());
                BaseSpUtil.put("LAST_CHECK", "");
                BaseSpUtil.put("REM_ZDSX", defectInsertQ.getMajorids());
                BaseSpUtil.put("REM_KFJD", defectInsertQ.getItemids());
                Log.d("2020", "SHCSR      " + LitePal.count("SHCSR"));
                Log.d("2020", "DefectCCQ  " + LitePal.count("DefectCCQ"));
                Log.d("2020", "MajorBean  " + LitePal.count("MajorBean"));
                Log.d("2020", "ItemBean   " + LitePal.count("ItemBean"));
                finish();
            } else {
                toast("离线数据保存失败");
            }
        } else {
            // Online saving posts the whole request. On success it does the same closing and
            // remembering as the offline path.
            NetUtil.init().postSaveEngineerRectify(defectInsertQ)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<StringOnly>(this) {
                        @Override
                        protected void doAfter(StringOnly stringOnly) {
                            toast("提交成功");
                            EventBus.getDefault().post(new DefectClose());
                            EventBus.getDefault().post(new RectificationRefreshEvent());
                            BaseSpUtil.put("LAST_CHECK", "");
                            BaseSpUtil.put("REM_ZDSX", defectInsertQ.getMajorids());
                            BaseSpUtil.put("REM_KFJD", defectInsertQ.getItemids());
                            // A draft that was stored offline and is now submitted is removed from
                            // LitePal so it is not listed again.
                            int del1 = LitePal.deleteAll("DefectInsertQ", "id =" + defectInsertQ.getId());
                            Log.d("2020", "离线整改单删除：" + del1);
                            if (ticketQ != null) {
                                int del2 = LitePal.deleteAll("TicketQ", "id =" + ticketQ.getId());
                                Log.d("2020", "离线罚款单单删除：" + del2);
                            }
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void initLayout() {
        setContentView(com.ixvenor.sem.R.layout.activity_defext_insert_step3);
        offLine = BaseSpUtil.getBoolean("NETOFFLINE");
    }

    @Override
    protected void initView() {
        initTitleBar("问题录入", true);
        initPhotos();
        initMatter();
        initIndex();
    }

    @Override
    protected void initData() {
        defectInsertQ = (DefectInsertQ) getIntent().getSerializableExtra("arg0");
        if (defectInsertQ.getFineRequest() != null) {
            ticketQ = defectInsertQ.getFineRequest();
        }
        // Handler used by the remark debounce in afterTextChanged.
        mHandler = new Handler();
        initMatterIndexData();
    }

    @Override
    protected void initEvent() {

        EventBus.getDefault().register(this);

        if (offLine) {
            submit.setVisibility(View.GONE);
        }

        if ("0".equals(defectInsertQ.getRectifyStatus())) {

            if (!empty(defectInsertQ.getCheckName())) {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.inspection_item)).setRightText(defectInsertQ.getCheckName());
                inspection_item.setRightIcon();
            }
            if (!empty(defectInsertQ.getQuestionDescription())) {
                ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.problem_description)).setRightText(defectInsertQ.getQuestionDescription());
            }
            if (!empty(defectInsertQ.getTimeLimit())) {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.rectification_period)).setRightText(defectInsertQ.getTimeLimit());
            }
            if (!empty(defectInsertQ.getRemark())) {
                ((EditText) findViewById(com.ixvenor.sem.prod.R.id.remark)).setText(defectInsertQ.getRemark());
            }
            if (!empty(defectInsertQ.getSupplierName())) {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.rectification_unit)).setRightText(defectInsertQ.getSupplierName());
            }
            if (!empty(defectInsertQ.getUserMessageName())) {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer)).setRightText(defectInsertQ.getUserMessageName());
            }


            // The auditor id is taken from the stored auditor object, because the draft keeps the
            // object itself.
            if (defectInsertQ.getAuditor() != null) {
                defectInsertQ.setAuditorId(defectInsertQ.getAuditor().getId());
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer_next)).setRightText(defectInsertQ.getAuditor().getName());
            }
            // Saved CC pairs are turned back into SHCSR people so the CC chooser and a later save
            // see the same list. The "first name and more" label set here is replaced at once by
            // the full joined list in the next block.
            if (defectInsertQ.getPersoncc() != null && defectInsertQ.getPersoncc().size() > 0) {
                List<SHCSR> cc = new ArrayList<>();
                for (DefectCCQ c : defectInsertQ.getPersoncc()) {
                    SHCSR s = new SHCSR();
                    s.setId(c.getId());
                    s.setName(c.getUser_message_name());
                    cc.add(s);
                }
                defectInsertQ.setPerson(cc);
                ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).setRightText(defectInsertQ.getPersoncc().get(0).getUser_message_name() + "等...");
            }
            // Example: people A and B give "A,B," and dropping the last comma leaves "A,B".
            if (defectInsertQ.getPerson() != null && defectInsertQ.getPerson().size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (SHCSR s : defectInsertQ.getPerson()) {
                    sb.append(s.getName()).append(",");
                }
                if (sb.toString().endsWith(",")) {
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
                ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).setRightArr();
                ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).setRightText(sb.toString());
            }

            // Pictures of a server draft are shown through the file server's show URL built from
            // each file path. Those URLs later tell uploadPics to reuse a record instead of
            // uploading. A draft saved offline keeps local paths instead.
            if (defectInsertQ.getFiles() != null && defectInsertQ.getFiles().size() > 0) {
                for (DefectPicQ pic : defectInsertQ.getFiles()) {
                    String string = "http://sem-files.example:8080/rest/api/sftp/show?path=" + pic.getFilePath();
                    draftListZGD.add(string);
                }
                pathListZGD.addAll(0, draftListZGD);
                photoAdpt.initItems(pathListZGD);
            } else if (defectInsertQ.getPathListZGD() != null && defectInsertQ.getPathListZGD().size() > 0) {
                draftListZGD.addAll(defectInsertQ.getPathListZGD());
                pathListZGD.addAll(0, draftListZGD);
                photoAdpt.initItems(pathListZGD);
            }
            // The fine row is shown if the draft has either a fine id or a fine request, and its
            // label uses the request's quota.
            if (defectInsertQ.getFineId() != null || defectInsertQ.getFineRequest() != null) {
                quota.setVisibility(View.VISIBLE);
                quota.setLeftText("罚款单金额：" + defectInsertQ.getQuota() + "元");
            } else {
                ticket.setChecked(false);
                quota.setVisibility(View.GONE);
            }
        } else {
            ticket.setChecked(false);
        }
    }

    /**
     * Development stages use the same three-column tile grid as key matters. The click rule makes
     * the selection single-choice, and a tap on the selected tile clears it.
     */
    private void initIndex() {
        kfjdAdpt = new BaseRvAdapter<ItemBean>(this) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                ItemBean itemBean = items.get(position);
                TextView title = (TextView) holder.getView(com.ixvenor.sem.R.id.title);
                title.setText(itemBean.getItemName());
                View view = holder.getView(com.ixvenor.sem.R.id.holder);
                // Selected tiles are drawn in orange with white text. contains() compares against
                // kfjdItems, which initMatterIndexData fills with the same instances it passes to
                // the adapter.
                if (kfjdItems.contains(itemBean)) {
                    title.setTextColor(Color.parseColor("#ffffff"));
                    title.setBackgroundColor(Color.parseColor("#f38716"));
                } else {
                    title.setTextColor(Color.parseColor("#000000"));
                    title.setBackgroundResource(com.ixvenor.sem.R.drawable.shape13);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (kfjdItems.contains(itemBean)) {
                            kfjdItems.remove(itemBean);
                        } else {
                            // only one development stage can be selected
                            kfjdItems.clear();
                            kfjdItems.add(itemBean);
                        }

                        // Redraws every tile, because picking one stage can unselect another.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int viewType) {
                return com.ixvenor.sem.R.layout.item_room;
            }
        };
        kfjd.setAdapter(kfjdAdpt);
        kfjd.setNestedScrollingEnabled(false);
        kfjd.setLayoutManager(new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));

    }


    /**
     * Key matters, in the same tile grid, allow several selections unless a general matter is
     * involved.
     */
    private void initMatter() {
        zdsxAdpt = new BaseRvAdapter<MajorBean>(this) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                MajorBean itemBean = items.get(position);
                TextView title = (TextView) holder.getView(com.ixvenor.sem.R.id.title);
                title.setText(itemBean.getIssueName());
                View view = holder.getView(com.ixvenor.sem.R.id.holder);
                if (zdsxItems.contains(itemBean)) {
                    title.setTextColor(Color.parseColor("#ffffff"));
                    title.setBackgroundColor(Color.parseColor("#f38716"));
                } else {
                    title.setTextColor(Color.parseColor("#000000"));
                    title.setBackgroundResource(com.ixvenor.sem.R.drawable.shape13);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (zdsxItems.contains(itemBean)) {
                            zdsxItems.remove(itemBean);
                        } else {
                            // a general matter excludes all other matters
                            if ("1".equals(itemBean.getIsGeneralMatter())) {
                                zdsxItems.clear();
                            } else {
                                // Example: with {G} selected, where G is general, tapping X
                                // removes G and leaves {X}. With {X, Y} selected, tapping G clears
                                // both and leaves {G}.
                                MajorBean temp = null;
                                for (MajorBean b : zdsxItems) {
                                    if ("1".equals(b.getIsGeneralMatter())) {
                                        temp = b;
                                    }
                                }
                                if (temp != null) {
                                    zdsxItems.remove(temp);
                                }
                            }
                            zdsxItems.add(itemBean);
                        }

                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int initLayout(int viewType) {
                return com.ixvenor.sem.R.layout.item_room;
            }
        };
        zdsx.setAdapter(zdsxAdpt);
        zdsx.setNestedScrollingEnabled(false);
        zdsx.setLayoutManager(new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
    }

    /**
     * Photo grid with an add cell after the last photo. Tapping a photo previews it and its delete
     * label removes it.
     */
    private void initPhotos() {

        photoAdpt = new BaseRvAdapter<String>(this) {

            // At most six photos. Example: 4 photos give 5 cells, the last one being add. 6 photos
            // give 6 cells and no add cell.
            private int max = 6;
            @Override
            public int getItemCount() {
                // extra cell for the "add" button while below the limit
                return super.getItemCount() < max ? super.getItemCount() + 1 : super.getItemCount();
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                ImageView img = (ImageView) holder.getView(com.ixvenor.sem.R.id.photo);
                TextView del = (TextView) holder.getView(com.ixvenor.sem.R.id.del);
                View view = holder.getView(com.ixvenor.sem.R.id.holder);
                // The cell just past the last photo is the add button. It has no delete label.
                if (position == items.size()) {
                    del.setVisibility(View.GONE);
                    Glide.with(context).load(com.ixvenor.sem.R.drawable.ic_add).into(img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only local paths go to the photo picker as its current selection,
                            // since draft pictures on the server are not picker files. The ALBUM
                            // result then puts the draft URLs back in front.
                            ArrayList<String> temp = new ArrayList<>();
                            for (String item : items) {
                                if (!item.startsWith("http://sem-files.example:8080/rest/api/sftp/show?path=")) {
                                    temp.add(item);
                                }
                            }
                            PhotoUtil.choosePhoto(DefectInsertStep3Activity.this,  temp);
                        }
                    });
                    del.setOnClickListener(null);
                } else {
                    del.setVisibility(View.VISIBLE);
                    Glide.with(context).load(items.get(position)).into(img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> temp = new ArrayList<>();
                            for (String item : items) {
                                if (!item.startsWith("http://sem-files.example:8080/rest/api/sftp/show?path=")) {
                                    temp.add(item);
                                }
                            }
                            // Preview only covers local photos, so a server picture opens nothing.
                            // The index is the photo's place among the local ones.
                            int index = temp.indexOf(items.get(position));
                            if (index < 0) {
                                return;
                            }
                            PhotoUtil.gallery(DefectInsertStep3Activity.this, temp, index);
                        }
                    });
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deleting a draft picture also drops it from draftListZGD, so a later
                            // album pick does not bring it back.
                            if (pathListZGD.get(position).startsWith("http://sem-files.example:8080/rest/api/sftp/show?path=")) {
                                draftListZGD.remove(pathListZGD.get(position));
                            }
                            items.remove(position);
                            // Any change to the photo set invalidates earlier upload results,
                            // which forces a full upload on the next save or submit.
                            backListZGD.clear();
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public int initLayout(int viewType) {
                return com.ixvenor.sem.R.layout.item_photo;
            }
        };
        photos.setAdapter(photoAdpt);

        photos.setNestedScrollingEnabled(false);
        photos.setLayoutManager(new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));

    }

    /**
     * Loads the key-matter and development-stage lists, from LitePal when offline or from the
     * server otherwise, and preselects entries. A draft's own selection is matched by id. When the
     * request has no major list, the ids remembered at the last successful save are used instead.
     */
    private void initMatterIndexData() {
        if (offLine) {
            List<MajorBean> majorBean = LitePal.findAll(MajorBean.class);
            List<ItemBean> itemBeans = LitePal.findAll(ItemBean.class);

            if (defectInsertQ.getMajorBean() != null && defectInsertQ.getMajorBean().size() > 0) {
                for (MajorBean m : majorBean) {
                    for (MajorBean n : defectInsertQ.getMajorBean()) {
                        // The listed instance m is added, not the draft's n, so the contains()
                        // checks in the adapters compare against the objects actually bound.
                        if (m.getId().equals(n.getId())) {
                            MajorBean i = new MajorBean();
                            i.setId(m.getId());
                            i.setIssueName(m.getIssueName());
                            zdsxItems.add(m);
                        }
                    }
                }
            }

            if (defectInsertQ.getItemBean() != null && defectInsertQ.getItemBean().size() > 0) {
                for (ItemBean m : itemBeans) {
                    for (ItemBean n : defectInsertQ.getItemBean()) {
                        if (m.getId().equals(n.getId())) {
                            ItemBean i = new ItemBean();
                            i.setId(m.getId());
                            i.setItemName(m.getItemName());
                            kfjdItems.add(m);
                        }
                    }
                }
            }
            // no saved selection: restore the last used ids
            if (defectInsertQ == null || defectInsertQ.getMajorBean() == null) {
                // The remembered ids are parsed from the list's text form. Example: "[a, b]"
                // becomes "a,b" and splits into "a" and "b", and each listed matter whose id
                // equals one of them is selected.
                String ms = BaseSpUtil.getString("REM_ZDSX").replace("[", "").replace("]", "").replaceAll(" ", "");
                for (MajorBean m : majorBean) {
                    String[] split1 = ms.split(",");
                    for (String s : split1) {
                        if (s.equals(m.getId())) {
                            zdsxItems.add(m);
                        }
                    }
                }

                String is = BaseSpUtil.getString("REM_KFJD").replace("[", "").replace("]", "").replaceAll(" ", "");
                for (ItemBean i : itemBeans) {
                    String[] split1 = is.split(",");
                    // contains() is only a quick pre-check on the raw text. The exact equality in
                    // the inner loop decides the selection, so an id that only appears inside a
                    // longer one is not picked.
                    if (is.contains(i.getId())) {
                        for (String s : split1) {
                            if (s.equals(i.getId())) {
                                kfjdItems.add(i);
                            }
                        }
                    }
                }
            }

            // The adapters get their items only after the selection lists are filled, so the first
            // draw already shows the highlights.
            zdsxAdpt.initItems(majorBean);
            kfjdAdpt.initItems(itemBeans);
        } else {
            // The server returns both lists in one MatterIndex response, and the same matching as
            // in the offline branch runs on it when it arrives on the main thread.
            NetUtil.init().postMatterIndex()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MatterIndex>(DefectInsertStep3Activity.this) {
                        @Override
                        protected void doAfter(MatterIndex matterIndex) {
                            if (defectInsertQ.getMajorBean() != null && defectInsertQ.getMajorBean().size() > 0) {
                                for (MajorBean m : matterIndex.getMajor()) {
                                    for (MajorBean n : defectInsertQ.getMajorBean()) {
                                        if (m.getId().equals(n.getId())) {
                                            zdsxItems.add(m);
                                        }
                                    }
                                }
                            }

                            if (defectInsertQ.getItemBean() != null && defectInsertQ.getItemBean().size() > 0) {
                                for (ItemBean m : matterIndex.getItem()) {
                                    for (ItemBean n : defectInsertQ.getItemBean()) {
                                        if (m.getId().equals(n.getId())) {
                                            kfjdItems.add(m);
                                        }
                                    }
                                }
                            }
                            // no saved selection: restore the last used ids
                            if (defectInsertQ == null || defectInsertQ.getMajorBean() == null) {
                                String ms = BaseSpUtil.getString("REM_ZDSX").replace("[", "").replace("]", "").replaceAll(" ", "");
                                for (MajorBean m : matterIndex.getMajor()) {
                                    String[] split1 = ms.split(",");
                                    for (String s : split1) {
                                        if (s.equals(m.getId())) {
                                            zdsxItems.add(m);
                                        }
                                    }
                                }

                                String is = BaseSpUtil.getString("REM_KFJD").replace("[", "").replace("]", "").replaceAll(" ", "");
                                for (ItemBean i : matterIndex.getItem()) {
                                    String[] split1 = is.split(",");
                                    if (is.contains(i.getId())) {
                                        for (String s : split1) {
                                            if (s.equals(i.getId())) {
                                                kfjdItems.add(i);
                                            }
                                        }
                                    }
                                }
                            }

                            zdsxAdpt.initItems(matterIndex.getMajor());
                            kfjdAdpt.initItems(matterIndex.getItem());
                        }
                    });
        }

    }

    /**
     * The left text of the auditor row and of the CC row opens TextDesActivity with "0" or "1"
     * respectively.
     */
    @Override
    public void leftClick(int id) {
        LogUtil.d("leftClick" + id);
        if (id == com.ixvenor.sem.R.id.reorganizer_next) {
            startActivity(TextDesActivity.class, "0", "");
        }
        if (id == com.ixvenor.sem.prod.R.id.cc) {
            startActivity(TextDesActivity.class, "1", "");
        }
    }

    /**
     * The inspection-item row's right icon opens that item's description, but only once a check
     * project id exists.
     */
    @Override
    public void rightClick(int id) {
        if (id == com.ixvenor.sem.R.id.inspection_item) {
            if (!empty(defectInsertQ.getCheckProjectId())) {
                startActivity(CheckItemDesActivity.class, defectInsertQ.getCheckProjectId(), checkItemName);
            }
        }
    }

    @Override
    public void centerClick(int id) {

    }

    /**
     * Set only by the CheckItem event, so it stays null while the item shown was restored from a
     * draft.
     */
    private String checkItemName;

    /**
     * Handles results from the photo picker, the camera and the ticket screen. Only RESULT_OK is
     * acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Camera shots are added to the existing photos, and the upload results are reset.
            if (requestCode == PhotoUtil.CAMERA) {
                pathListZGD.addAll(Album.parseResult(data));
                backListZGD.clear();
                LogUtil.d(pathListZGD.toString());
                photoAdpt.initItems(pathListZGD);
            } else if (requestCode == PhotoUtil.ALBUM) {
                // An album pick returns the full local selection, so it replaces the list. Draft
                // server URLs are then put back at the front.
                pathListZGD = Album.parseResult(data);
                backListZGD.clear();
                LogUtil.d(pathListZGD.toString());

                pathListZGD.addAll(0, draftListZGD);

                photoAdpt.initItems(pathListZGD);
            } else if (requestCode == 5566) {
                // The ticket screen returns an updated request that replaces the current one,
                // along with its fine request and the ticket's local photo paths. The amount row
                // is shown only when the ticket has a fine amount.
                defectInsertQ = (DefectInsertQ) data.getSerializableExtra("defectInsertQ");
                ticketQ = defectInsertQ.getFineRequest();
                pathListFKD = (ArrayList<String>) ticketQ.getPathListFKD();
                if (ticketQ.getFineMoney() != null) {
                    quota.setVisibility(View.VISIBLE);
                    quota.setLeftText("罚款单金额：" + ticketQ.getFineMoney() + "元");
                } else {
                    quota.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Receives chooser results on the main thread and dispatches on the type of the chosen object.
     * For SHCSR, the row id tells the auditor apart from the CC list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(ChooseEvent event) {
        if (event.a instanceof SHCSR) {
            if (event.id == com.ixvenor.sem.R.id.reorganizer_next) {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer_next)).setRightText(((SHCSR) event.a).getName());
                defectInsertQ.setAuditorId(((SHCSR) event.a).getId());
                defectInsertQ.setAuditor(((SHCSR) event.a));
                // An auditor id of "-1" is stored as a null id, while the auditor object itself is
                // kept.
                if ("-1".equals(defectInsertQ.getAuditorId())) {
                    defectInsertQ.setAuditorId(null);
                }
            } else if (event.id == com.ixvenor.sem.prod.R.id.cc) {

                // An empty or null CC selection shows a fixed "none" label. Otherwise the names
                // are joined with commas, as in initEvent.
                defectInsertQ.setPerson(event.s);
                if (event.s == null || event.s.size() == 0) {
                    ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).setRightText("不选");
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (SHCSR s : defectInsertQ.getPerson()) {
                        sb.append(s.getName()).append(",");
                    }
                    if (sb.toString().endsWith(",")) {
                        sb.deleteCharAt(sb.lastIndexOf(","));
                    }
                    ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).setRightArr();
                    ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.cc)).setRightText(sb.toString());
                }
            }
        }
        // Choosing a unit stores its supplier, name and contract bill id, and fills in its manager
        // as the rectifying person. Without a manager name, any previously chosen person is
        // cleared so it cannot belong to the old unit.
        if (event.a instanceof ZGDW) {
            ((BaseInput) findViewById(com.ixvenor.sem.R.id.rectification_unit)).setRightText(((ZGDW) event.a).getSupplierName());
            defectInsertQ.setSupplierId(((ZGDW) event.a).getSecondParty());
            defectInsertQ.setSupplierName(((ZGDW) event.a).getSupplierName());
            defectInsertQ.setContractBillId(((ZGDW) event.a).getFid());
            if (empty(((ZGDW) event.a).getManagerName())) {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer)).setRightText("");
                defectInsertQ.setUserMessageId(null);
                defectInsertQ.setUserMessageName(null);
                defectInsertQ.setUserType(null);
                return;
            } else {
                ((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer)).setRightText(((ZGDW) event.a).getManagerName());
                defectInsertQ.setUserMessageId(((ZGDW) event.a).getManagerId());
                defectInsertQ.setUserMessageName(((ZGDW) event.a).getManagerName());
                defectInsertQ.setUserType(((ZGDW) event.a).getUserType());
            }

        }
        if (event.a instanceof ZGR) {
            ((BaseInput) findViewById(com.ixvenor.sem.R.id.reorganizer)).setRightText(((ZGR) event.a).getFcallname());
            defectInsertQ.setUserMessageId(((ZGR) event.a).getId());
            defectInsertQ.setUserMessageName(((ZGR) event.a).getFcallname());
            defectInsertQ.setUserType(((ZGR) event.a).getUserType());
        }
        // After an inspection item is chosen, the problem-description chooser opens straight away,
        // since a description is required next.
        if (event.a instanceof CheckItem) {
            ((BaseInput) findViewById(com.ixvenor.sem.R.id.inspection_item)).setRightText(((CheckItem) event.a).getCheckName());
            defectInsertQ.setCheckName(((CheckItem) event.a).getCheckName());
            defectInsertQ.setCheckProjectId(((CheckItem) event.a).getId());
            checkItemName = ((CheckItem) event.a).getCheckName();
            inspection_item.setRightIcon();
            startActivity(DefectDesChooseActivity.class, com.ixvenor.sem.prod.R.id.problem_description, defectInsertQ);
        }
        // A chosen description also fills the deadline row with its own time limit, which
        // initDefectInsertQ later reads back as the period.
        if (event.a instanceof ProblemDescribe) {
            ((BaseInput) findViewById(com.ixvenor.sem.prod.R.id.problem_description)).setRightText(((ProblemDescribe) event.a).getQuestionDescription());
            defectInsertQ.setQuestionId(((ProblemDescribe) event.a).getId());
            defectInsertQ.setQuestionDescription(((ProblemDescribe) event.a).getQuestionDescription());
            ((BaseInput) findViewById(com.ixvenor.sem.R.id.rectification_period)).setRightText(((ProblemDescribe) event.a).getTimeLimit() + "");
        }
    }

    /**
     * Brings backList level with pathList, then stores the records on the given request as
     * DefectPicQ files and re-enters initDefectInsertQ with the same online flag and form. Draft
     * URLs are matched to the request's existing files and reused without uploading. Every other
     * path is compressed and uploaded.
     */
    private void uploadPics(DefectInsertQ defectInsertQ, List<String> pathList, List<Pic.BaseFilesBean> backList, boolean online, String... form) {
        backList.clear();
        // One dialog per run: onComplete or onError closes it once.
        showProcessDialog();
        // The filter runs on the main thread because of the observeOn before it, so backList is
        // only written from the main thread.
        Observable.fromArray(pathList.toArray(new String[]{}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // draft pictures already on the server are reused instead of uploaded again
                        if (s.startsWith("http://sem-files.example:8080/rest/api/sftp/show?path=")) {
                            // A URL is matched to a stored file when it contains that file's path,
                            // and the match is copied into backList field by field.
                            for (DefectPicQ q : defectInsertQ.getFiles()) {
                                if (s.contains(q.getFilePath())) {
                                    Pic.BaseFilesBean b = new Pic.BaseFilesBean();
                                    b.setFilepath(q.getFilePath());
                                    b.setFilename(q.getFileName());
                                    b.setFileoldname(q.getFileOldName());
                                    b.setFiledesc(q.getFileDesc());
                                    b.setFilesize(q.getFileSize());
                                    b.setFiletype(q.getFileType());
                                    backList.add(b);
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String pic) throws Exception {
                        // Each photo is scaled to fit within 1000×1000 and saved as JPEG at
                        // quality 50 before uploading, which keeps the request size bounded.
                        return new Compressor(DefectInsertStep3Activity.this)
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(new File(pic));
                    }
                })
                .map(new Function<File, MultipartBody.Part>() {
                    @Override
                    public MultipartBody.Part apply(File file) throws Exception {
                        // Each file is sent as the "aFile" part of a multipart form with a generic
                        // binary media type.
                        return MultipartBody.Part.createFormData("aFile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    }
                })
                .flatMap(new Function<MultipartBody.Part, ObservableSource<Pic>>() {
                    @Override
                    public ObservableSource<Pic> apply(MultipartBody.Part part) throws Exception {
                        // flatMap lets the uploads finish in any order, so backList follows
                        // completion order rather than pathList order.
                        return NetUtil.init().postUpload(part);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Pic>(this, false) {
                    @Override
                    protected void doAfter(Pic pic) {
                        // Only the first file record of each upload response is kept, one per
                        // uploaded photo.
                        backList.add(pic.getBasefiles().get(0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeProcessDialog();
                        toast("图片上传失败，请重试");
                        // After a failure the partial results are discarded, so the next attempt
                        // uploads everything again.
                        backList.clear();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Example: 3 paths, where 1 is a reused draft picture and 2 are uploaded,
                        // give 3 records, which equals 3, so the request is completed.
                        if (backList.size() == pathList.size()) {
                            closeProcessDialog();
                            List<DefectPicQ> fs = new ArrayList<>();
                            for (Pic.BaseFilesBean b : backList) {
                                DefectPicQ f = new DefectPicQ();
                                f.setFileDesc(b.getFiledesc());
                                f.setFileName(b.getFilename());
                                f.setFileOldName(b.getFileoldname());
                                f.setFilePath(b.getFilepath());
                                f.setFileSize(b.getFilesize());
                                f.setFileType(b.getFiletype());
                                fs.add(f);
                            }
                            defectInsertQ.setFiles(fs);
                            // On this pass the size check in initDefectInsertQ passes, so it moves
                            // on to the ticket screen, the ticket photos or saveDefect.
                            initDefectInsertQ(online, form);
                        }
                    }
                });
    }

    /**
     * Pairs the EventBus register in initEvent, so a closed screen no longer receives chooser
     * events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
