/*
 * Cancels the records whose ids arrive in "arg0". The user writes a required remark and can attach
 * up to nine photos. When submit is pressed with photos whose uploads are not yet recorded,
 * uploadPics compresses and uploads each photo on a thread pool and records the file data returned
 * by the server in backList. The last successful upload calls submit again, and this time the
 * request is sent. The boolean in "arg1" chooses between cancelling a rectification and cancelling
 * a fine; both post RectificationRefreshEvent and close the screen on success.
 */
package com.ixvenor.sem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.model.ZFQ;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;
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

public class ZFActivity extends BaseActivity {

    EditText remark;
    RecyclerView photos;
    /**
     * The ids of the records to cancel, passed as a serializable list in "arg0".
     */
    private List<String> id;
    private boolean type;
    private BaseRvAdapter<String> photoAdpt;
    /**
     * pathList holds the local paths of the chosen photos, and backList holds the server file
     * records of the photos uploaded so far. Submit only sends the request once both lists have
     * the same size.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<Pic.BaseFilesBean> backList = new ArrayList<>();
    private ExecutorService pool;
    private Semaphore semp;


    @OnClick(R.id.submit)
    void submit() {
        // Without photos both lists are empty, so a non-empty remark sends the request at once
        // with an empty file list.
        if (empty(text(remark))) {
            toast("请输入作废说明");
            return;
        }
        // Pictures are uploaded first; submit is called again once all uploads are done
        if (backList.size() < pathList.size()) {
            uploadPics();
            return;
        }
        // Each upload record is copied field by field into a FeedBackPicQ. The files are sent in
        // backList order, which is the order in which the uploads finished.
        ZFQ zfq = new ZFQ();
        zfq.setId(id);
        zfq.setRemark(text(remark));
        zfq.setUserType(BaseSpUtil.getString("USERTYPE"));
        List<FeedBackPicQ> fs = new ArrayList<>();
        for (Pic.BaseFilesBean s : backList) {
            FeedBackPicQ ff = new FeedBackPicQ();
            ff.setFileName(s.getFilename());
            ff.setFileOldname(s.getFileoldname());
            ff.setFilePath(s.getFilepath());
            ff.setFileDesc(s.getFiledesc());
            ff.setFileSize(s.getFilesize());
            ff.setFileType(s.getFiletype());
            fs.add(ff);
        }
        zfq.setFiles(fs);
        zfq.setUserId(BaseSpUtil.getString("USERID"));
        // True, which is also the default when "arg1" is missing, calls cancelRectify. False calls
        // cancelFine. Both handle success the same way.
        if (type) {
            NetUtil.init()
                    .cancelRectify(zfq)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Empty>(this) {
                        @Override
                        protected void doAfter(Empty empty) {
                            toast("已作废");
                            EventBus.getDefault().post(new RectificationRefreshEvent());
                            finish();
                        }
                    });
        } else {
            NetUtil.init()
                    .cancelFine(zfq)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Empty>(this) {
                        @Override
                        protected void doAfter(Empty empty) {
                            toast("已作废");
                            EventBus.getDefault().post(new RectificationRefreshEvent());
                            finish();
                        }
                    });
        }

    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_zf);
    }

    @Override
    protected void initView() {
        initTitleBar("作废");
        initPhotos();
    }

    @Override
    protected void initData() {
        id = (List<String>) getIntent().getSerializableExtra("arg0");
        type = getIntent().getBooleanExtra("arg1", true);
    }

    @Override
    protected void initEvent() {

    }


    private void initPhotos() {
        photoAdpt = new BaseRvAdapter<String>(this) {
            // The number of photos allowed.
            private int max = 9;

            // One extra cell for the "add" button while below the limit
            @Override
            public int getItemCount() {
                // For example, 3 photos give 4 cells, the last being the add button. With 9 photos
                // there are 9 cells and no add button.
                return super.getItemCount() < max ? super.getItemCount() + 1 : super.getItemCount();

            }

            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                ImageView img = holder.getView(R.id.photo);
                TextView del = holder.getView(R.id.del);
                View view = holder.getView(R.id.holder);
                // A position equal to the number of photos can only be the extra add cell that
                // getItemCount reserves.
                if (position == items.size()) {
                    del.setVisibility(View.GONE);
                    Glide.with(context).load(R.drawable.ic_add).into(img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker is given the current selection, which is presumably shown
                            // as already chosen.
                            PhotoUtil.choosePhoto(ZFActivity.this, (ArrayList<String>) items);
                        }
                    });
                    del.setOnClickListener(null);
                } else {
                    del.setVisibility(View.VISIBLE);
                    Glide.with(context).load(items.get(position)).into(img);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the selected photos in a gallery, starting at the one tapped.
                            PhotoUtil.gallery(ZFActivity.this, (ArrayList<String>) items, position);
                        }
                    });
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removing a photo also clears backList. The next submit then uploads
                            // all remaining photos again, so no record of a removed photo is sent.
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
        // Photos are laid out in three columns.
        photos.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A changed choice drops the records of earlier uploads.
            backList.clear();
            // A camera result is added to the current list, while an album result replaces the
            // whole list with the returned selection.
            if (requestCode == PhotoUtil.CAMERA) {
                pathList.addAll(Album.parseResult(data));
                LogUtil.d(pathList.toString());
                photoAdpt.initItems(pathList);
            } else if (requestCode == PhotoUtil.ALBUM) {
                pathList = Album.parseResult(data);
                LogUtil.d(pathList.toString());
                photoAdpt.initItems(pathList);
            }
        }
    }

    /**
     * Starts one task per chosen photo. The pool and the semaphore are created on the first call
     * and then reused for later tries. backList is cleared first, so a retry rebuilds the records
     * from nothing.
     */
    private void uploadPics() {
        showProcessDialog();
        backList.clear();
        for (final String pic : pathList) {
            if (pool == null) {
                pool = Executors.newCachedThreadPool();
                // At most four uploads run at the same time
                semp = new Semaphore(4);
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A task blocks here until one of the four permits is free. The permit
                        // goes back only when the upload's observer completes or fails, not when
                        // this task returns.
                        semp.acquire();
                        File file = new File(pic);
                        // Each photo is scaled to fit within 1000 × 1000, saved as a JPEG at
                        // quality 50, and sent as the multipart field "aFile" under the original
                        // file name.
                        File compressedImageFile = new Compressor(ZFActivity.this)
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(file);
                        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), compressedImageFile);
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
                        NetUtil.init()
                                .postUpload(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Pic>(ZFActivity.this, false) {
                                    @Override
                                    protected void doAfter(Pic pic) {
                                        // Only the first file record of the response is kept.
                                        // These callbacks run on the main thread, so adds from
                                        // parallel uploads never overlap.
                                        backList.add(pic.getBasefiles().get(0));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // A failed upload frees its permit, hides the dialog and
                                        // clears backList. The next submit then starts every
                                        // upload again.
                                        semp.release();
                                        closeProcessDialog();
                                        toast("图片上传失败，请重试");
                                        backList.clear();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        semp.release();
                                        // The upload that completes last makes the sizes equal.
                                        // For example, with 3 photos the third completion brings
                                        // backList to 3, and submit then passes its size check and
                                        // sends the request.
                                        if (backList.size() == pathList.size()) {
                                            closeProcessDialog();
                                            submit();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The upload never started: its permit and the run end here, as in onError.
                        if (!(e instanceof InterruptedException)) semp.release();
                        // Reports the failure through PhotoUtil, passing the records gathered so
                        // far.
                        PhotoUtil.uploadFailed(ZFActivity.this, backList);
                    }
                }
            });
        }
    }

}
