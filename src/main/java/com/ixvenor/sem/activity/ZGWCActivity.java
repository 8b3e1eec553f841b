/*
 * Collects a completion report for the record whose id arrives as extra "arg0": a required remark
 * and at least one chosen photo. submit runs in two passes. While backList holds fewer upload
 * records than pathList has paths, it hands off to uploadPics, which compresses and uploads the
 * photos in parallel and calls submit again once every upload has returned a record. The second
 * pass sends the remark and those file records through postSubmitFinishRectify, then posts
 * RectificationRefreshEvent and closes the screen. Deleting a photo or making a new choice clears
 * backList, so the next submit uploads the whole selection again.
 */
package com.ixvenor.sem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.adapter.BaseHolder;
import com.ixvenor.sem.adapter.BaseRvAdapter;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.Empty;
import com.ixvenor.sem.model.FeedBackPicQ;
import com.ixvenor.sem.model.FeedBackQ;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;
import com.ixvenor.sem.util.NetsUtil;
import com.ixvenor.sem.util.PhotoUtil;
import com.yanzhenjie.album.Album;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ZGWCActivity extends BaseActivity {
    @BindView(R.id.photos)
    RecyclerView photos;
    @BindView(R.id.remark)
    EditText remark;

    private BaseRvAdapter<String> photoAdpt;
    /**
     * Local paths of the chosen photos; their count is what submit and onComplete compare backList
     * against.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Server file records from successful uploads, one per upload, in the order the uploads finish
     * rather than the order of pathList.
     */
    private ArrayList<Pic.BaseFilesBean> backList = new ArrayList<>();

    /**
     * Record id taken from extra "arg0" and sent as the report's id.
     */
    private String id;
    private boolean offline;
    /**
     * Created on the first upload together with semp, and reused by later uploads.
     */
    private ExecutorService pool;
    private Semaphore semp;

    @OnClick({R.id.submit})
    void submit(){
        // Both checks stop before any upload, so an empty remark or an empty photo list never
        // reaches the network.
        if (empty(text(remark))){
            toast("请输入整改完成说明");
            return;
        }
        if (pathList.size() <= 0){
            toast("请选择整改图片");
            return;
        }
        offline = !NetsUtil.hasNetWorkConnection(this);
        // Offline saving is forced off
        offline = false;
        if (offline){
            FeedBackQ feedBackQ = new FeedBackQ();
            feedBackQ.setId(id);
            feedBackQ.setRemark(text(remark));
            feedBackQ.setUserType(BaseSpUtil.getString("USERTYPE"));
            feedBackQ.setUserId(BaseSpUtil.getString("USERID"));
            feedBackQ.setPathListZGWC(pathList);
            feedBackQ.setFiles(null);
            boolean save = feedBackQ.save();
            if(save){
                toast("整改完成");
                EventBus.getDefault().post(new RectificationRefreshEvent());
                finish();
            }else {
                toast("保存失败");
            }
            return;
        }
        // Upload the pictures first; submit() is called again once all are uploaded
        if (backList.size() < pathList.size()){
            uploadPics();
            return;
        }
        // Second pass: backList has a record for every path, so the report can be built from it.
        FeedBackQ feedBackQ = new FeedBackQ();
        feedBackQ.setId(id);
        feedBackQ.setRemark(text(remark));
        feedBackQ.setUserType(BaseSpUtil.getString("USERTYPE"));
        List<FeedBackPicQ> fs = new ArrayList<>();
        // Each server record is copied field by field into the FeedBackPicQ the submit request
        // expects.
        for (Pic.BaseFilesBean s : backList){
            FeedBackPicQ ff = new FeedBackPicQ();
            ff.setFileName(s.getFilename());
            ff.setFileOldname(s.getFileoldname());
            ff.setFilePath(s.getFilepath());
            ff.setFileDesc(s.getFiledesc());
            ff.setFileSize(s.getFilesize());
            ff.setFileType(s.getFiletype());
            fs.add(ff);
        }
        feedBackQ.setFiles(fs);
        feedBackQ.setUserId(BaseSpUtil.getString("USERID"));
        // If this request fails, backList keeps its records, so pressing submit again skips the
        // upload step and only resends the report.
        NetUtil.init().postSubmitFinishRectify(feedBackQ)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<Empty>(this) {
                @Override
                protected void doAfter(Empty empty) {
                    ZGWCActivity.this.toast("整改完成");
                    EventBus.getDefault().post(new RectificationRefreshEvent());
                    finish();
                }
            });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_form_feed_back);
    }

    @Override
    protected void initView() {
        initTitleBar("整改完成");
        initPhotos();
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("arg0");
    }

    @Override
    protected void initEvent() {

    }

    private void initPhotos() {
        photoAdpt = new BaseRvAdapter<String>(this) {
            // Photo count at which the extra add cell stops being shown.
            private int max = 9;

            // One extra cell for the "add" button until the maximum is reached
            @Override
            public int getItemCount() {
                // With 3 photos the grid has 4 cells, the last one being add; with 9 photos it has
                // 9 cells and no add cell.
                return super.getItemCount() < max ? super.getItemCount() + 1 : super.getItemCount();
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                ImageView img = holder.getView(R.id.photo);
                TextView del = holder.getView(R.id.del);
                View view = holder.getView(R.id.holder);
                // The position just past the last photo is the add cell, which shows the add icon
                // and no delete button.
                if (position == items.size()) {
                    del.setVisibility(View.GONE);
                    Glide.with(context).load(R.drawable.ic_add).into(img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotoUtil.choosePhoto(ZGWCActivity.this, (ArrayList<String>) items);
                        }
                    });
                    del.setOnClickListener(null);
                } else {
                    del.setVisibility(View.VISIBLE);
                    Glide.with(context).load(items.get(position)).into(img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition gives the row's index at click time, not the
                            // position it was bound at.
                            PhotoUtil.gallery(ZGWCActivity.this, (ArrayList<String>) items, holder.getAdapterPosition());
                        }
                    });
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing backList makes the next submit upload the remaining photos
                            // again. notifyDataSetChanged rebinds every cell, so the positions
                            // captured by the delete listeners are refreshed.
                            items.remove(position);
                            backList.clear();
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public int initLayout(int type) {
                return R.layout.item_photo;
            }
        };
        photos.setAdapter(photoAdpt);
        photos.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave both the selection and backList unchanged.
        if (resultCode == RESULT_OK) {
            // A changed choice drops the records of earlier uploads.
            backList.clear();
            // A camera result is added to the existing paths, while an album result replaces
            // pathList with the returned list.
            if (requestCode == PhotoUtil.CAMERA) {
                pathList.addAll(Album.parseResult(data));
                LogUtil.d(pathList.toString());
                photoAdpt.initItems(pathList);
            }else if (requestCode == PhotoUtil.ALBUM) {
                pathList = Album.parseResult(data);
                LogUtil.d(pathList.toString());
                photoAdpt.initItems(pathList);
            }
        }
    }

    /**
     * Uploads every selected path in parallel. Each success adds a record to backList. When
     * backList reaches the size of pathList, the dialog closes and submit() runs again, now past
     * the upload step. Each run and any error clear backList, so the next submit uploads everything
     * again.
     */
    private void uploadPics() {
        showProcessDialog();
        backList.clear();
        // One task per path. Each task blocks on semp, so with 6 photos 4 compress and upload at
        // once and the other 2 wait for a release.
        for (String pic:pathList) {
            if (pool == null){
                pool = Executors.newCachedThreadPool();
                // At most 4 uploads at a time
                semp = new Semaphore(4);
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The permit is released in onComplete or onError on the main thread, not
                        // by this worker.
                        semp.acquire();
                        File file = new File(pic);
                        // Each photo is scaled to fit within 1000×1000 and re-encoded as JPEG at
                        // quality 50 before upload.
                        File compressedImageFile = new Compressor(ZGWCActivity.this).setMaxWidth(1000).setMaxHeight(1000).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(file);
                        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), compressedImageFile);
                        // The compressed bytes go in the "aFile" form part under the original
                        // file's name.
                        MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
                        NetUtil.init().postUpload(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Pic>(ZGWCActivity.this, false) {
                                @Override
                                protected void doAfter(Pic pic) {
                                    // Only the first file record of each response is kept, so
                                    // backList grows by one for each successful upload.
                                    backList.add(pic.getBasefiles().get(0));
                                }

                                @Override
                                public void onError(Throwable tx) {
                                    super.onError(tx);
                                    semp.release();
                                    closeProcessDialog();
                                    ZGWCActivity.this.toast("图片上传失败，请重试");
                                    backList.clear();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    semp.release();
                                    // Every completion checks the count, but only the one that
                                    // brings backList up to pathList.size() closes the dialog and
                                    // reruns submit; with 3 photos, that is the third success.
                                    if (backList.size() == pathList.size()) {
                                        closeProcessDialog();
                                        submit();
                                    }
                                }
                            });
                    }catch (Exception e){
                        e.printStackTrace();
                        // The upload never started: its permit and the run end here, as in onError.
                        if (!(e instanceof InterruptedException)) semp.release();
                        PhotoUtil.uploadFailed(ZGWCActivity.this, backList);
                    }
                }
            });
        }
    }
}
