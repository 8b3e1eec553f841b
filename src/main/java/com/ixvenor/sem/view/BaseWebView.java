/*
 * WebView with JavaScript, DOM storage and a bridge object named webview, through which the hosted
 * page opens app screens, picks photos and videos, saves a screenshot, dials numbers and reads
 * stored user data. Results go back to the page through loadJS, which calls a named global JS
 * function with one escaped string argument. A view gets no activity or permission results, so the
 * host activity must forward onActivityResult and onRequestPermissionsResult to it. Those methods
 * dispatch on request code and, for photos, on the type field set by the last bridge call. The
 * navigation client keeps links on the current page's host inside the view and sends apk,
 * other-host and tel: links out. The host calls onDestroy when it is done.
 */
package com.ixvenor.sem.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.GFZGActivity;
import com.ixvenor.sem.activity.VideoListActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.event.RectificationRefreshEvent;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.http.INet;
import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.FeedBackQ;
import com.ixvenor.sem.model.Pic;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.LogUtil;
import com.ixvenor.sem.util.PhotoUtil;
import com.yanzhenjie.album.Album;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class BaseWebView extends WebView {

    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to tell the
     * page's file chooser result (1) from a video list result (2), so the photo codes from
     * PhotoUtil must differ from both to reach the photo branch.
     */
    private static final int FILE_CHOOSER = 1;
    private static final int VIDEO_CHOOSE = 2;
    /**
     * Callback of the page's pending file input, set by openFileChooser and cleared after it
     * receives one value. Only one request is pending at a time.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * File URI the camera is told to write to, returned to the page when the chooser result
     * carries no intent.
     */
    private Uri imageUri;

    /**
     * Paths parsed from the last camera or album result, passed whole to the PhotoUtil upload
     * routine chosen by type.
     */
    private ArrayList<String> pathList;
    /**
     * Upload routine selector set by the bridge before opening the picker: 0 from goPhoto, 1 from
     * messageGoPhoto, 2 from kfPhoto. It stays set until the next such call.
     */
    private int type;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Both constructors run this, so views inflated from XML get the same settings, clients and
     * bridge.
     */
    private void init() {

        WebSettings settings = this.getSettings();
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //启用数据库
        settings.setDatabaseEnabled(true);
        // One private app directory serves as both the database path and the app cache path.
        String dir = getContext().getDir("database",
                Context.MODE_PRIVATE).getPath();

        //启用javascript
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabasePath(dir);

        settings.setGeolocationEnabled(true);

        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);

        //自适应屏幕
        settings.setUseWideViewPort(true);
        //禁止file协议页面访问其他文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //允许混合内容
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }
        setWebViewClient(new BaseWebViewClient());
        setWebChromeClient(new BaseWebChromeClient());
        // Exposes JsInterface to page scripts as the global object webview, so a page calls, for
        // example, webview.goPhoto(3).
        addJavascriptInterface(new JsInterface(), "webview");
    }

    /**
     * The host activity must forward this. FILE_CHOOSER answers the page's file input and
     * VIDEO_CHOOSE uploads the picked videos. Any other successful code goes to the photo branch,
     * where CAMERA and ALBUM results set pathList and type chooses the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILE_CHOOSER) {
            if(mUploadMessage == null) {
                return;
            }
            // A cancelled result gives null, which still answers the page so its input can be used
            // again. RESULT_OK with no intent gives the camera file in imageUri. Otherwise the
            // result is the picked content URI.
            Uri result = resultCode != Activity.RESULT_OK ? null
                    : intent == null ? imageUri : intent.getData();

            mUploadMessage.onReceiveValue(result);
            // Cleared so a late or repeated result cannot call the same callback twice.
            mUploadMessage = null;
        }else if (requestCode == VIDEO_CHOOSE) {
            // The video list returns its selection as the string list extra pics. A missing intent
            // or extra uploads nothing and shows no message.
            if (intent != null){
                ArrayList<String> pics = intent.getStringArrayListExtra("pics");
                if (pics != null){
                    uploadVideos(pics);
                }
            }
        }else if(resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoUtil.CAMERA) {
                pathList = Album.parseResult(intent);
                LogUtil.d(pathList.toString());
            }else if (requestCode == PhotoUtil.ALBUM){
                pathList = Album.parseResult(intent);
                LogUtil.d(pathList.toString());
            }
            // Each routine receives the activity, the paths and this view.
            if (type == 0){
                PhotoUtil.upload((BaseActivity) getContext(),pathList,BaseWebView.this);
            }else if (type == 1){
                PhotoUtil.uploadPic((BaseActivity) getContext(),pathList,BaseWebView.this);
            }else if (type == 2){
                PhotoUtil.uploadKfPic((BaseActivity) getContext(),pathList,BaseWebView.this);
            }
        }
    }

    /**
     * The host activity must also forward this. Code 101 comes from savePic and 1000 from call,
     * and on a grant each retries its action; call reuses the number kept in tempTel. A denial, an
     * empty result, or any other code (such as the 2 requested by video) does nothing, so the page
     * must call again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许权限，保存截图
                saveWebPic();
            }
        }else if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许权限，打开拨号器
                call();
            }
        }
    }

    /**
     * Compresses each picked video, uploads it, and passes all upload replies to the page's
     * videoResult function as one JSON array. A null or empty list shows a toast and returns
     * before the progress dialog opens.
     */
    private void uploadVideos(List<String> videoList){
        if (videoList == null || videoList.size() == 0){
            Toast.makeText(getContext(), "video path is null!", Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity) getContext()).showProcessDialog();
        // Work starts on a new thread. flatMap merges the upload streams, so reply order can
        // differ from input order. toList waits for every upload before anything reaches the page.
        Observable.fromIterable(videoList)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<String, ObservableSource<Pic>>() {
                    @Override
                    public ObservableSource<Pic> apply(String s) throws Exception {
                        MultipartBody.Part body;
                        File videoFile;
                        try {
                            // The output is named from the current time in milliseconds and placed
                            // in the app's own movies directory.
                            videoFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
                            Log.d("DQ2020-onProgress", "File:" + videoFile.getAbsolutePath());
                            // Re-encodes at 3,000,000 bits per second and 60 frames per second,
                            // with a key frame interval of 1.
                            VideoProcessor.processor(getContext())
                                    .input(s)
                                    .output(videoFile.getAbsolutePath())
                                    .bitrate(3000000)
                                    .frameRate(60)
                                    .iFrameInterval(1)
                                    .progressListener(new VideoProgressListener() {
                                        @Override
                                        public void onProgress(float progress) {
                                            Log.d("DQ2020-onProgress", "onProgress:" + progress);
                                        }
                                    })
                                    .process();
                        }catch (Exception e){
                            // 压缩失败时上传原视频
                            videoFile = new File(s);
                        }
                        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), videoFile);
                        // The server receives each file under the form field aFile, with the
                        // file's own name.
                        body = MultipartBody.Part.createFormData("aFile", videoFile.getName(), requestFile);
                        INet netUtil = NetUtil.init();
                        // The returned observable is merged by flatMap, and its Pic replies are
                        // what toList collects.
                        return netUtil.postUpload(body);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        // Posted to the view so the toast is shown on the UI thread, since errors
                        // arrive on the worker thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Pic>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<Pic> strings) {
                        // Shows the first file name of the first reply. An empty list skips the
                        // toast but still calls the page.
                        if (strings != null && strings.size() > 0)
                            Toast.makeText(getContext(), strings.get(0).getBasefiles().get(0).getFilename(), Toast.LENGTH_SHORT).show();
                        // Gson turns the reply list into a JSON array string, which loadJS escapes
                        // and passes as the single argument.
                        loadJS("videoResult", new Gson().toJson(strings));
                        ((BaseActivity) getContext()).closeProcessDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure ends the whole batch here: the page's videoResult is not
                        // called and only the dialog is closed.
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getContext()).closeProcessDialog();
                    }
                });
    }

    /**
     * Captures the WebView's current area as a JPEG in the external sem folder. It reports to the
     * page's isSaveSuccessed function, with "0" for success and "1" for failure.
     */
    private void saveWebPic(){
        // The capture runs on the UI thread after a 500 ms delay.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setDrawingCacheEnabled(true);
                buildDrawingCache();
                // Measures and lays out at the current size and position so the drawing cache
                // matches the on-screen area. The bitmap is taken from it before the cache is
                // destroyed.
                measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec
                        .makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
                layout((int) getX(), (int) getY(), (int) getX() + getMeasuredWidth(), (int) getY() + getMeasuredHeight());
                Bitmap bitmap = Bitmap.createBitmap(getDrawingCache(), 0, 0, getMeasuredWidth(), getMeasuredHeight());
                setDrawingCacheEnabled(false);
                destroyDrawingCache();
                try{
                    File dir = new File(Environment.getExternalStorageDirectory()+File.separator+"sem");
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    // A random UUID name keeps each capture from overwriting an earlier one.
                    File file = new File(Environment.getExternalStorageDirectory()+File.separator+"sem"+File.separator + UUID.randomUUID().toString() + ".jpg");
                    FileOutputStream fileWriter = new FileOutputStream(file);
                    try {
                        // Quality 100 is the highest JPEG setting. The stream is closed in finally
                        // even if compress or flush throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileWriter);
                        fileWriter.flush();
                    } finally {
                        fileWriter.close();
                    }
                    // The media scan broadcast makes the new file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    getContext().sendBroadcast(intent);
                    loadJS("isSaveSuccessed","0");
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Log.d("2020",e.toString());
                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    // Any failure, from creating the file to writing it, sends "1" to the page.
                    loadJS("isSaveSuccessed","1");
                }

            }
        },500);
    }
    /**
     * tel: URL of the last dial link, kept so call can be retried after permission is granted.
     */
    private String tempTel;
    /**
     * Opens the system dialer for tempTel. If CALL_PHONE is not granted, it first asks with code
     * 1000, and onRequestPermissionsResult calls back here on a grant.
     */
    private void call(){
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) getContext(),new String[]{Manifest.permission.CALL_PHONE},1000);
        } else {//有权限，打开拨号器
            // ACTION_DIAL only fills in the number; the user still places the call. The tel: URL
            // is parsed as is.
            Intent i = new Intent(Intent.ACTION_DIAL,   Uri.parse(tempTel));//开启系统拨号器
            getContext().startActivity(i);
        }
    }
    /**
     * Bridge methods the page calls through window.webview. The WebView invokes them on a
     * background thread, not the UI thread. Many of them cast the view's context to Activity or
     * BaseActivity, so the view must be hosted directly in such an activity.
     */
    public class JsInterface {

        @JavascriptInterface
        public void backToHome() {
            ((Activity)getContext()).finish();
        }

        /**
         * Returns the USER string stored in BaseSpUtil unchanged.
         */
        @JavascriptInterface
        public String getUserInfo() {
            return BaseSpUtil.getString("USER");
        }

        /**
         * Clears the stored LOGIN flag before checkLogin, so the check sees a logged-out state.
         */
        @JavascriptInterface
        public void goLogin() {
            BaseSpUtil.put("LOGIN", false);
            ((BaseActivity)getContext()).checkLogin();
        }

        /**
         * Opens ZGWCActivity with the id and finishes the current activity, so back does not
         * return to this page.
         */
        @JavascriptInterface
        public void goRectify(String id){
            ((BaseActivity)getContext()).startActivity(ZGWCActivity.class, id);
            ((Activity)getContext()).finish();
        }

        @JavascriptInterface
        public void goPhoto(int num) {
            type = 0;
            // Shares the selection limit with PhotoUtil through its static MAX_NUM. The result
            // arrives in onActivityResult, where type 0 selects PhotoUtil.upload.
            PhotoUtil.MAX_NUM = num;
            PhotoUtil.choosePhoto((Activity) getContext(), null);
        }

        @JavascriptInterface
        public void messageGoPhoto(int num){
            type = 1;
            PhotoUtil.MAX_NUM = num;
            PhotoUtil.choosePhoto((Activity) getContext(), null);
        }

        /**
         * Uses the same picker with a fixed limit of 6 and type 2, which selects uploadKfPic.
         */
        @JavascriptInterface
        public void kfPhoto(){
            type = 2;
            PhotoUtil.MAX_NUM = 6;
            PhotoUtil.choosePhoto((Activity) getContext(), null);
        }

        /**
         * Posts on the default EventBus, so subscribers of RectificationRefreshEvent are notified.
         */
        @JavascriptInterface
        public void refreshRectifyList(){
            EventBus.getDefault().post(new RectificationRefreshEvent());
        }

        /**
         * The three numbers are passed through unchanged, with from set to WEB.
         */
        @JavascriptInterface
        public void goFormList(int type, int status, int isToDo){
            Intent intent = new Intent(getContext(), FormListActivity.class);
            intent.putExtra("from", "WEB");
            intent.putExtra("type", type);
            intent.putExtra("status", status);
            intent.putExtra("isToDo", isToDo);
            getContext().startActivity(intent);
        }

        @JavascriptInterface
        public void openNewWebviewWithUrl(String url){
            // The page path is appended after the hash of the fixed portal address, and the result
            // is stored in the static Web.webUrl. The intent itself carries no URL.
            Web.webUrl = "http://portal.example/app/#" + url;
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            getContext().startActivity(intent);
        }

        /**
         * Counts FeedBackQ rows in the local LitePal database.
         */
        @JavascriptInterface
        public int getLocalNoUploadNum(){
            return LitePal.count(FeedBackQ.class);
        }

        /**
         * GFZGActivity receives the draft id as arg3, while record passes its id as noteId.
         */
        @JavascriptInterface
        public void goDraft(String id){
            Intent intent = new Intent(getContext(), GFZGActivity.class);
            intent.putExtra("arg3", id);
            getContext().startActivity(intent);
        }

        /**
         * On Android 6 and later, if WRITE_EXTERNAL_STORAGE is missing, it is requested with code
         * 101 and the method returns; saveWebPic then runs from onRequestPermissionsResult. Older
         * versions save at once.
         */
        @JavascriptInterface
        public void savePic(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                int REQUEST_CODE_CONTACT = 101;
                for (String str : permissions) {
                    if (getContext().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions((Activity) getContext(), permissions, REQUEST_CODE_CONTACT);
                        return;
                    }
                }
            }
            saveWebPic();
        }

        @JavascriptInterface
        public void record(String id){
            // Entry needs offline base data loaded first, then at least one CheckItem with flevel
            // 0 and type 1. Otherwise a toast is shown and nothing opens.
            if (!BaseSpUtil.getBoolean("offline_base_data_load")){
                Toast.makeText(getContext(), "未离线数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            List<CheckItem> checkItems = LitePal.where("flevel=? and type = ?",
                    "0", "1").find(CheckItem.class);
            if (checkItems == null || checkItems.size() == 0){
                Toast.makeText(getContext(), "无录入权限！", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(getContext(), GFZGActivity.class);
                intent.putExtra("noteId", id);
                getContext().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void video(int n){
            // -1 is PERMISSION_DENIED. If any of the three permissions is missing, all three are
            // requested with code 2 and no list opens.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == -1
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == -1){
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                return;
            }
            Intent i = new Intent(getContext(), VideoListActivity.class);
            // n goes to the list as the num extra. The picked paths come back to onActivityResult
            // under VIDEO_CHOOSE.
            i.putExtra("num", n);
            ((Activity)getContext()).startActivityForResult(i, VIDEO_CHOOSE);
        }

        @JavascriptInterface
        public void video(){
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == -1
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == -1){
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                return;
            }
            Intent i = new Intent(getContext(), VideoListActivity.class);
            // Without an argument, the list gets num 10.
            i.putExtra("num", 10);
            ((Activity)getContext()).startActivityForResult(i, VIDEO_CHOOSE);
        }

    }

    /**
     * 转义后可安全放入单引号JS字符串
     */
    private static String escapeJs(String s) {
        // A null input returns null, which string concatenation in loadJS turns into the text
        // null.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first, so backslashes added by the later replacements are not
        // doubled again. For example, a'b becomes a\'b, and a line break becomes a backslash
        // followed by n.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * load method success to web view
     * @param url
     */
    public void loadMethod(String url) {
        // Same as loadJS with the fixed function name photoResult.
        Log.d("2020","javascript:"+"photoResult"+"('"+escapeJs(url)+"')");
        this.loadUrl("javascript:"+"photoResult"+"('"+escapeJs(url)+"')");
    }

    /**
     * load method success to web view
     * @param params
     */
    public void loadJS(String method, String params) {
        // The method name is inserted without escaping, so it must be a plain JS function name;
        // only params is escaped. For example, loadJS("isSaveSuccessed", "0") loads
        // javascript:isSaveSuccessed('0').
        Log.d("DQ2020","javascript:"+method+"('"+escapeJs(params)+"')");
        this.loadUrl("javascript:"+method+"('"+escapeJs(params)+"')");
    }

    /**
     * The host calls this when done, and the view cannot be used afterwards.
     */
    public void onDestroy() {

        // The view is detached from its parent first, since WebView.destroy expects a view already
        // removed from the hierarchy.
        ViewParent p = getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(this);
        }

        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        // destroy comes last because the earlier calls need a live WebView.
        destroy();
    }

    private class BaseWebViewClient extends WebViewClient {

        /**
         * Returning true keeps the WebView from loading the URL; false lets it load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages of another site open outside too, so only this site's pages reach the bridge.
            if (url.contains(".apk") || otherSite(view.getUrl(), url)) {//url是文件地址或别的站点
                // Any failure to open, such as no app handling the URL, is only logged, and the
                // link is still consumed.
                try{
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }catch (Exception e){
                    LogUtil.d("e:"+e.toString());
                }
                return true;
            }else if(url.startsWith("tel:")){//tel：开头
                // Stored before call so a permission request can be retried with the same number.
                tempTel = url;
                call();
                return true;
            } else {
                return false;
            }
        }

        /**
         * True only when a current page exists, the link is not tel:, and the hosts differ. For
         * example, a link to host B from a page on host A is another site, while the first load,
         * with no current page, is not. TextUtils.equals treats two null hosts as equal.
         */
        private boolean otherSite(String page, String url) {
            return page != null && !url.startsWith("tel:")
                    && !TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时停止加载
        }

    }

    /**
     * Routes file inputs to the system chooser and full-screen video to WebViewActivity.
     */
    private class BaseWebChromeClient extends WebChromeClient {

        /**
         * Adapts the array callback of newer WebViews to the single-URI flow. Returning true tells
         * the WebView the chooser is handled here.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    // Null stays null, so a cancelled pick still answers the page. Otherwise the
                    // one URI is wrapped in an array.
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            });
            return true;
        }

        /**
         * These openFileChooser overloads are not overrides. They match the methods older WebViews
         * look up by signature, and all of them end in the single-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // Replaces any earlier pending callback.
            mUploadMessage = valueCallback;
            // Captures go to a BaseWebView-LB folder in the shared Pictures directory, created if
            // missing. Each file name carries the current time in milliseconds.
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "BaseWebView-LB");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File imageFile = new File(imageStorageDir + File.separator + "IMG_"
                    + String.valueOf(System.currentTimeMillis())
                    + ".jpg");
            // Kept so onActivityResult can return it when the result carries no intent.
            imageUri = Uri.fromFile(imageFile);
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // The main choice opens any openable image. The camera capture and the gallery pick
            // are offered as extra initial entries in the same chooser.
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            final Intent Photo = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            final Intent chooserIntent = Intent.createChooser(i,"Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Parcelable[] { captureIntent, Photo });
            // The result returns through the activity's onActivityResult with FILE_CHOOSER, which
            // the host must forward to this view.
            if (getContext()!=null) {
                ((Activity) getContext()).startActivityForResult(chooserIntent, FILE_CHOOSER);
            } else {
                LogUtil.d("Activity in BaseWebView is null","NullPointException");
            }
        }

        /**
         * When hosted by WebViewActivity, the full-screen video view is handed to landVideo on
         * show, and porVideo is called on hide. Other hosts get only the default behaviour.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (getContext() instanceof WebViewActivity){
                ((WebViewActivity) getContext()).landVideo(view);
            }
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (getContext() instanceof WebViewActivity){
                ((WebViewActivity) getContext()).porVideo();
            }
            super.onHideCustomView();
        }
    }
}
