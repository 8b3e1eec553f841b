/*
 * Lets a screen pick pictures through the Album library and uploads them for a BaseWebView.
 * choosePhoto opens a chooser that starts the album or camera screen with the request codes held
 * here, and gallery previews images already chosen. The three upload methods share one pattern:
 * each path becomes a pool task that compresses it to JPEG, posts it as multipart, and waits in
 * its own Looper until the request ends. Results gather in a list touched on the main thread, and
 * when the count of finished uploads reaches the number of paths, the list becomes a JSON array
 * passed to web.loadMethod. The methods differ in endpoint, form field and the fields written into
 * the JSON.
 */
package com.ixvenor.sem.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;
import com.ixvenor.sem.http.BaseObserver;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.KfPic;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.view.BaseWebView;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.impl.AlbumImageLoader;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUtil {
    /**
     * Request codes given to the Album screens started below.
     */
    public static int CAMERA = 666;
    public static int ALBUM = 999;
    public static int GALLERY = 555;

    public static int MAX_NUM = 6;

    //加载提示框，选择 拍照/相册
    public static void choosePhoto(final Activity activity, final ArrayList<String> uris){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选取方式：");

        // Index 0 is the album and 1 the camera; the click handler branches on that index, so
        // reordering this array needs the same change there.
        final String[] list = {"相册","拍照"};


        // A null listener still closes the dialog when cancel is tapped.
        builder.setNegativeButton("取消", null);

        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    album(activity, uris);
                }else{
                    camera(activity);
                }
            }
        });

        builder.create().show();

    }

    //加载图片拍照
    private static void camera(final Activity activity){
        Album.camera(activity)
                .requestCode(CAMERA)
                .start();
    }

    //加载图片相册
    private static void album(final Activity activity,final ArrayList<String> uris){
        // uris goes to checkedList so images already picked start out selected; the album's own
        // camera tile is turned off because choosePhoto offers the camera as a separate choice.
        Album.album(activity)
                .requestCode(ALBUM)
                .toolBarColor(activity.getResources().getColor(R.color.colorPrimary))
                .statusBarColor(activity.getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(activity.getResources().getColor(R.color.colorPrimary))
                .title("图库")
                .columnCount(3)
                .camera(false)
                .checkedList(uris)
                .start();
    }

    //加载图片全览
    public static void gallery(final Activity activity, ArrayList<String> mImageList, final int id){
        // Previews mImageList opening at position id, with checkFunction turned off.
        Album.gallery(activity)
                .requestCode(GALLERY)
                .toolBarColor(activity.getResources().getColor(R.color.colorPrimary))
                .statusBarColor(activity.getResources().getColor(R.color.colorPrimary))
                .checkedList(mImageList)
                .currentPosition(id)
                .checkFunction(false)
                .start();
    }

    /**
     * Registers GlideImageLoader as Album's image loader through Album.initialize. It is an
     * instance method because GlideImageLoader is a non-static inner class and needs an enclosing
     * PhotoUtil object.
     */
    public void toGlideLoader(){
        Album.initialize(new AlbumConfig.Build()
                .setImageLoader(new GlideImageLoader())
                .build());
    }

    private class GlideImageLoader implements AlbumImageLoader {
        @Override
        public void loadImage(ImageView imageView, String imagePath, int width, int height) {
            // Loads the file at imagePath into the view with Glide; width and height are not used.
            Glide.with(imageView.getContext())
                    .load(new File(imagePath))
                    .into(imageView);
        }
    }

    /**
     * A picture that could not be compressed or sent ends the run on the main thread, as a failed
     * request does: the dialog closes and the results collected so far are dropped.
     */
    public static void uploadFailed(final BaseActivity activity, final List<?> backList) {
        // Callers run on pool threads, so the dialog, the toast and the list are handled on the UI
        // thread, where the upload callbacks also touch backList.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.closeProcessDialog();
                activity.toast("图片上传失败，请重试");
                backList.clear();
            }
        });
    }

    /**
     * Uploads each path and, once the number of returned file paths equals the number of paths,
     * calls web.loadMethod with a JSON array of them in completion order rather than pathList
     * order.
     */
    public static void upload(final BaseActivity activity,ArrayList<String> pathList,final BaseWebView web){
        activity.showProcessDialog();
        // A cached pool can start one thread per path; the semaphore, not the pool, limits how
        // many work at once, so the extra threads wait in acquire.
        ExecutorService pool = Executors.newCachedThreadPool();
        // At most four uploads run at once. A permit is taken before compressing and is given back
        // when the upload completes or fails.
        final Semaphore semp = new Semaphore(4);
        // Changed only from callbacks on the main thread, so adds need no lock; its size is the
        // count of successful uploads.
        final ArrayList<String> backList = new ArrayList<String>();
        for (final String pic : pathList) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        semp.acquire();
                        // Each worker gets its own Looper. Looper.loop() below then keeps the
                        // thread alive until the upload completes or fails.
                        Looper.prepare();
                        final Looper looper = Looper.myLooper();
                        final File file = new File(pic);
                        // Scales the picture to at most 1000 pixels each way and re-encodes it as
                        // JPEG at quality 50; compressToFile throws IOException on failure, which
                        // the catch below turns into uploadFailed.
                        File compressedImageFile = new Compressor(activity)
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(file);
                        RequestBody requestFile =
                                RequestBody.create(
                                        MediaType.parse("application/octet-stream"),
                                        compressedImageFile
                                );
                        // Sent under the form field "aFile" with the original file's name, while
                        // the body holds the compressed file.
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
                        NetUtil.init().postUpload(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Pic>(activity,false) {
                                    @Override
                                    protected void doAfter(Pic pic) {
                                        // Only the first entry of getBasefiles is kept, so each
                                        // upload adds one path.
                                        backList.add(pic.getBasefiles().get(0).getFilepath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        activity.closeProcessDialog();
                                        activity.toast("图片上传失败，请重试");
                                        backList.clear();
                                        semp.release();
                                        // Quitting the looper lets Looper.loop() return so this
                                        // pool thread can finish.
                                        looper.quit();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        semp.release();
                                        looper.quit();
                                        // The callback fires only when the count matches. For
                                        // example, three paths give an array of three file paths
                                        // after the third upload completes; the one dialog shown
                                        // for all of them closes then.
                                        if (backList.size()==pathList.size()){
                                            activity.closeProcessDialog();
                                            JSONArray array = new JSONArray();
                                            for (String str : backList) {
                                                array.put(str);
                                            }
                                            LogUtil.d(array.toString());
                                            LogUtil.d("fragment web id : upload"+web);
                                            // The whole array goes to the web view as one string,
                                            // for example ["p1","p2"] for two uploads.
                                            web.loadMethod(array.toString());
                                        }
                                    }
                                });
                        Looper.loop();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An InterruptedException comes from acquire before any permit was taken,
                        // so only the other exceptions, such as a compression failure after
                        // acquire, give a permit back.
                        if (!(e instanceof InterruptedException)) semp.release();
                        uploadFailed(activity, backList);
                    }
                }
            });
        }
        // shutdown only stops new tasks; the queued ones still run, so upload returns at once
        // while the work goes on.
        pool.shutdown();
    }


    /**
     * Works as upload but posts through postUploadPic and keeps whole BaseFilesBean records; the
     * final JSON has one object per picture with filename, fileoldname, filepath, filesize and
     * filetype.
     */
    public static void uploadPic(final BaseActivity activity,ArrayList<String> pathList,final BaseWebView web){
        activity.showProcessDialog();
        ExecutorService pool = Executors.newCachedThreadPool();
        final Semaphore semp = new Semaphore(4);
        final ArrayList<Pic.BaseFilesBean> backList = new ArrayList<>();
        for (final String pic : pathList) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        semp.acquire();
                        Looper.prepare();
                        final Looper looper = Looper.myLooper();
                        final File file = new File(pic);
                        File compressedImageFile = new Compressor(activity)
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(file);
                        RequestBody requestFile =
                                RequestBody.create(
                                        MediaType.parse("application/octet-stream"),
                                        compressedImageFile
                                );
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
                        NetUtil.init().postUploadPic(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Pic>(activity,false) {
                                    @Override
                                    protected void doAfter(Pic pic) {
                                        // The whole first record is kept so its five fields can be
                                        // written out below.
                                        backList.add(pic.getBasefiles().get(0));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        activity.closeProcessDialog();
                                        activity.toast("图片上传失败，请重试");
                                        backList.clear();
                                        semp.release();
                                        looper.quit();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        semp.release();
                                        looper.quit();
                                        // True after the last successful completion, when the
                                        // number of kept records equals the number of paths.
                                        if (backList.size()==pathList.size()){
                                            activity.closeProcessDialog();
                                            JSONArray array = new JSONArray();
                                            for (Pic.BaseFilesBean str : backList) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("filename",str.getFilename());
                                                    json.put("fileoldname",str.getFileoldname());
                                                    json.put("filepath",str.getFilepath());
                                                    json.put("filesize",str.getFilesize());
                                                    json.put("filetype",str.getFiletype());
                                                    array.put(json);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            LogUtil.d(array.toString());
                                            web.loadMethod(array.toString());
                                        }
                                    }
                                });
                        Looper.loop();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!(e instanceof InterruptedException)) semp.release();
                        uploadFailed(activity, backList);
                    }
                }
            });
        }
        pool.shutdown();
    }

    /**
     * Works as upload against the service from NetUtil.initKf with the form field "uploadedFile";
     * each response's value becomes a JSON object with name and url.
     */
    public static void uploadKfPic(final BaseActivity activity,ArrayList<String> pathList,final BaseWebView web){
        activity.showProcessDialog();
        ExecutorService pool = Executors.newCachedThreadPool();
        final Semaphore semp = new Semaphore(4);
        final ArrayList<KfPic.Bean> backList = new ArrayList<>();
        // A one-element array serves as a counter the anonymous observers can change, since
        // captured locals must be effectively final; it is changed only in onComplete on the main
        // thread.
        final int[] done = new int[1];
        for (final String pic : pathList) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        semp.acquire();
                        Looper.prepare();
                        final Looper looper = Looper.myLooper();
                        final File file = new File(pic);
                        File compressedImageFile = new Compressor(activity)
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(file);
                        RequestBody requestFile =
                                RequestBody.create(
                                        MediaType.parse("application/octet-stream"),
                                        compressedImageFile
                                );
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("uploadedFile", file.getName(), requestFile);
                        NetUtil.initKf().postUploadKfPic(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<KfPic>(activity,false) {
                                    @Override
                                    protected void doAfter(KfPic pic) {
                                        // A response without a value adds nothing to backList,
                                        // but still counts as a finished upload.
                                        if (pic!=null&&pic.getValue()!=null)backList.add(pic.getValue());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        activity.closeProcessDialog();
                                        activity.toast("图片上传失败，请重试");
                                        backList.clear();
                                        semp.release();
                                        looper.quit();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        semp.release();
                                        looper.quit();
                                        // Counts finished uploads, not kept values, so the array
                                        // is sent once every path completes even if some had no
                                        // value; for three paths with one empty response, two
                                        // objects go out.
                                        if (++done[0]==pathList.size()){
                                            activity.closeProcessDialog();
                                            JSONArray array = new JSONArray();
                                            for (KfPic.Bean str : backList) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("name",str.getName());
                                                    json.put("url",str.getUrl());
                                                    array.put(json);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            LogUtil.d(array.toString());
                                            web.loadMethod(array.toString());
                                        }
                                    }
                                });
                        Looper.loop();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!(e instanceof InterruptedException)) semp.release();
                        uploadFailed(activity, backList);
                    }
                }
            });
        }
        pool.shutdown();
    }
}
