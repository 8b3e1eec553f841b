/*
 * Runs the second step of defect entry. It shows a plan image in a PhotoView, draws points already
 * stored for that plan, and forwards the shared DefectInsertQ to step 3 with the positions held in
 * mPhotoView.add. initEvent picks the image source from the request's rectify status and plan
 * type. The source is a fixed construction image, a single house-type image, or a plan list from
 * the server (or from LitePal when offline). Picking a plan sets planId on the request, loads the
 * image with Glide, attaches the PhotoView listeners and calls initPoint. A DefectClose event on
 * the EventBus either finishes the screen or clears rectify and fine fields from the request.
 */
package com.ixvenor.sem.activity;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.DefectClose;
import com.ixvenor.sem.http.BaseObserverList;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.DefectPointQ;
import com.ixvenor.sem.model.DoorPlan;
import com.ixvenor.sem.model.HXT;
import com.ixvenor.sem.model.Point;
import com.ixvenor.sem.model.PointQ;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.view.BasePopWindow;
import com.ixvenor.sem.view.TopicScrollView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 问题录入
 */

public class DefectInsertStep2Activity extends BaseActivity {

    /**
     * The view fields below are assigned by DefectInsertStep2Activity_ViewBinding from the layout
     * and set back to null by its unbind().
     */
    PhotoView mPhotoView;
    TextView hx_choose;
    TextView drawing_title;
    TextView history;
    TopicScrollView scroll;

    /**
     * Request read from the intent extra "arg0" in initData. It is changed in place here and
     * passed on unchanged in identity to step 3.
     */
    private DefectInsertQ defectInsertQ;
    /**
     * Candidate plans for the door. It stays null until initPic fills it, and a list of exactly
     * one is selected automatically.
     */
    private List<HXT> hxs;
    /**
     * Existing points for the current plan. They are redrawn on every matrix change, and a null
     * server result keeps the previous list.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * URL of the image now shown, built from a fixed prefix plus a file path. pre() hands it to
     * ShowPictureNetActivity.
     */
    private String tempPicPath;
    /**
     * Set from the "NETOFFLINE" preference in initLayout. When true, server calls for points are
     * skipped and plans come from LitePal.
     */
    private boolean offLine;

    /**
     * Opens no popup for plan type "1", which has a fixed image. It also opens none when exactly
     * one plan exists, since initPic has already selected it. An empty or null list only shows a
     * toast.
     */
    void hx_choose() {
        if("1".equals(defectInsertQ.getPlanTypeId())) return;
        if(hxs != null && hxs.size() == 1) return;
        if(hxs == null || hxs.size() == 0){
            toast("没有找到户型图");
            return;
        }

        // Each row shows a plan name, and picking a row makes that plan the current one.
        new BasePopWindow<HXT>(DefectInsertStep2Activity.this,hxs) {
            @Override
            protected void handlerText(TextView textView, int position) {
                textView.setText(hxs.get(position).getPlanName());
            }
            @Override
            protected void itemClick(int position) {
                hx_choose.setText(hxs.get(position).getPlanName());
                // Storing planId here is what history() and step 3 later read.
                defectInsertQ.setPlanId(hxs.get(position).getPlanId());
                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + hxs.get(position).getFilePath();
                Glide.with(DefectInsertStep2Activity.this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoView);
                // Listeners are reattached after every image load so markers follow zoom and pan
                // on the new image.
                mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());
                mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
                mPhotoView.setOnSingleFlingListener(new SingleFlingListener());

                // Fetches points for the newly selected plan, and replaces whatever was drawn for
                // the previous one.
                initPoint(hxs.get(position).getPlanId());
            }
        }.show();
    }

    /**
     * Passes the new display rectangle on each zoom or pan so the point markers stay aligned with
     * the scaled image.
     */
    private class MatrixChangeListener implements OnMatrixChangedListener{
        @Override
        public void onMatrixChanged(RectF rect) {
            mPhotoView.addPoint(points,rect);
        }
    }

    /**
     * Taps are ignored here, so this listener adds no marks of its own.
     */
    private class PhotoTapListener implements OnPhotoTapListener{
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
        }
    }

    /**
     * Returns true for every fling, reporting it as handled.
     */
    private class SingleFlingListener implements OnSingleFlingListener{
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }


    /**
     * Returns at once when offline. Otherwise it posts the plan and building, unit, floor and door
     * IDs, and on the main thread replaces points and draws them with a null rectangle.
     */
    private void initPoint(String planId){
        if(offLine) return;

        NetUtil.init()
                .postPoint(new PointQ(planId,defectInsertQ.getBuildingId(),defectInsertQ.getUnitId(),defectInsertQ.getFloorId(),defectInsertQ.getDoorId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<Point>(DefectInsertStep2Activity.this,false) {
                    @Override
                    protected void doAfter(List<Point> t) {
                        if(t != null){
                            points = t;
                            mPhotoView.addPoint(points,null);
                        }
                    }
                });
    }


    /**
     * Refuses to continue while mPhotoView.add is empty. Each key of add is an x coordinate mapped
     * to its y, so each x yields one DefectPointQ, e.g. {0.3→0.7} becomes one point (0.3, 0.7).
     */
    void next() {
        if(mPhotoView.add.size() == 0){
            toast("尚未标记问题位置");
            return;
        }
        // This local list shadows the points field; the drawn plan points are not sent.
        List<DefectPointQ> points = new ArrayList<>();
        for (Float key : mPhotoView.add.keySet()){
            DefectPointQ p = new DefectPointQ();
            p.setXpoint(key);
            p.setYpoint(mPhotoView.add.get(key));
            points.add(p);
        }
        defectInsertQ.setPoints(points);
        startActivity(DefectInsertStep3Activity.class,defectInsertQ);
    }


    /**
     * For every plan type except "1", hx_choose must show a plan name before the image viewer
     * opens; type "1" goes straight to the viewer.
     */
    void pre() {
        if(!"1".equals(defectInsertQ.getPlanTypeId()) && empty(text(hx_choose))){
            toast("请选择图片");
            return;
        }
        startActivity(ShowPictureNetActivity.class,tempPicPath);
    }

    /**
     * Arguments are passed in the order project, building, floor, unit, door, plan.
     */
    void history(){
        startActivity(HistoryDefectActivity.class,defectInsertQ.getProjectId(),defectInsertQ.getBuildingId(),defectInsertQ.getFloorId(),defectInsertQ.getUnitId(),defectInsertQ.getDoorId(),defectInsertQ.getPlanId());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_defect_insert_step2);
        // Read once here. initEvent, initPic and initPoint all branch on it.
        offLine = BaseSpUtil.getBoolean("NETOFFLINE");


    }

    @Override
    protected void initView() {
        initTitleBar("问题录入");
    }


    @Override
    protected void initData() {
        // The previous step puts the request under the key "arg0"; a missing extra leaves
        // defectInsertQ null.
        defectInsertQ = (DefectInsertQ) getIntent().getSerializableExtra("arg0");
    }

    /**
     * The EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void initEvent() {

        /** 注册事件 */
        EventBus.getDefault().register(this);

        // Status "0" chooses the image from plan type: "3" uses the house-type image already in
        // the request, and "1" uses the construction image. Any other type loads no image here.
        if("0".equals(defectInsertQ.getRectifyStatus())){
            //户型图
            if("3".equals(defectInsertQ.getPlanTypeId())){
                drawing_title.setText("户型图选择");
                hx_choose.setText(defectInsertQ.getHxPicName());
                hx_choose.setCompoundDrawables(null,null,null,null);
                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + defectInsertQ.getHxPicPath();
                Glide.with(this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoView);
                // Also fetches the plan list. If it returns one plan, initPic sets planId from it
                // but keeps the request's own name and path.
                initPic();
            }else if("1".equals(defectInsertQ.getPlanTypeId())){
                drawing_title.setText("施工图");
                hx_choose.setText(defectInsertQ.getSgPicName());
                hx_choose.setCompoundDrawables(null,null,null,null);
                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + defectInsertQ.getSgPicPath();
                Glide.with(this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoView);
                mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());
            }

            // Only the first saved point is restored, placed using the current display rectangle.
            if(defectInsertQ.getPoints() != null && defectInsertQ.getPoints().size()> 0){
                mPhotoView.setXYAdd(defectInsertQ.getPoints().get(0).getXpoint(),defectInsertQ.getPoints().get(0).getYpoint(),mPhotoView.getAttacher().getmDisplayRect());
            }
            initPoint(defectInsertQ.getPlanId());




        }else {
            // Without a planId the user must pick a house-type plan. With one, the construction
            // image is shown directly.
            if(defectInsertQ.getPlanId() == null){
                initPic();
                //户型图选择
                drawing_title.setText("户型图选择");
            }else {
                drawing_title.setText("施工图");
                hx_choose.setText(defectInsertQ.getSgPicName());
                hx_choose.setCompoundDrawables(null,null,null,null);
                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + defectInsertQ.getSgPicPath();
                Glide.with(this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoView);
                mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());
                mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
                mPhotoView.setOnSingleFlingListener(new SingleFlingListener());
                if(defectInsertQ.getPoints() != null && defectInsertQ.getPoints().size()> 0){
                    mPhotoView.setXYAdd(defectInsertQ.getPoints().get(0).getXpoint(),defectInsertQ.getPoints().get(0).getYpoint(),mPhotoView.getAttacher().getmDisplayRect());
                }
                initPoint(defectInsertQ.getPlanId());
            }
        }



        // History needs the server, so it is hidden offline.
        if(offLine){
            history.setVisibility(View.GONE);
        }

    }

    /**
     * Offline, it builds hxs from LitePal by finding DoorPlan rows for the door, then the HXT row
     * for each planId, skipping any plan not found. Online, it replaces hxs with the server list.
     * In both cases a single plan is selected at once, and several are left to the hx_choose
     * popup.
     */
    private void initPic(){

        if(offLine){
            if(hxs == null) hxs = new ArrayList<>();
            List<DoorPlan> ss = LitePal.where("doorId = ?",defectInsertQ.getDoorId()).find(DoorPlan.class);
            for (DoorPlan s : ss){
                HXT h = LitePal.where("planId = ?",s.getPlanId()).findFirst(HXT.class);
                if(h != null) hxs.add(h);
            }
            // Only a single plan is auto-selected; offline this branch does not call initPoint.
            if(hxs != null && hxs.size() == 1){
                drawing_title.setText("户型图");
                hx_choose.setText(hxs.get(0).getPlanName());
                hx_choose.setCompoundDrawables(null,null,null,null);
                defectInsertQ.setPlanId(hxs.get(0).getPlanId());
                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + hxs.get(0).getFilePath();
                Glide.with(this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoView);
                mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());
                mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
                mPhotoView.setOnSingleFlingListener(new SingleFlingListener());
            }
            return;
        }



        NetUtil.init()
                .postHXPic(defectInsertQ.getDoorId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverList<HXT>(DefectInsertStep2Activity.this) {

                    @Override
                    protected void doAfter(List<HXT> t) {
                        // Replaces the list wholesale. A null or empty result leaves the screen
                        // with no plan chosen.
                        hxs = t;
                        if(hxs != null && hxs.size() == 1){
                            drawing_title.setText("户型图");
                            // A name and path already in the request take priority over the listed
                            // plan's own.
                            if(defectInsertQ.getHxPicName() != null){
                                hx_choose.setText(defectInsertQ.getHxPicName());
                                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + defectInsertQ.getHxPicPath();
                            }else {
                                hx_choose.setText(hxs.get(0).getPlanName());
                                tempPicPath = "http://files.example:8080/rest/api/sftp/show?path=" + hxs.get(0).getFilePath();
                            }
                            hx_choose.setCompoundDrawables(null,null,null,null);
                            // planId always comes from the listed plan, even when the name and
                            // path came from the request.
                            defectInsertQ.setPlanId(hxs.get(0).getPlanId());
                            Glide.with(DefectInsertStep2Activity.this).load(tempPicPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(mPhotoView);
                            if(defectInsertQ.getPoints() != null && defectInsertQ.getPoints().size()> 0){
                                mPhotoView.setXYAdd(defectInsertQ.getPoints().get(0).getXpoint(),defectInsertQ.getPoints().get(0).getYpoint(),mPhotoView.getAttacher().getmDisplayRect());
                            }
                            mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());
                            mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
                            mPhotoView.setOnSingleFlingListener(new SingleFlingListener());
                            initPoint(hxs.get(0).getPlanId());
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in initEvent.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * CANCEL finishes the screen. Any other type keeps it open and clears the rectify and fine
     * fields and the saved state from the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oneventmainthread(DefectClose event){
        if(event.type == DefectClose.CANCEL){
            finish();
        }else {
            defectInsertQ.setRectifyId(null);
            defectInsertQ.setFineId(null);
            defectInsertQ.setFineRequest(null);
            defectInsertQ.clearSavedState();
        }
    }
}
