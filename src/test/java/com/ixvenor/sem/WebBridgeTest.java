/*
 * Robolectric tests for the web screen and the JavaScript object it registers under the name
 * "webview". openPage sets the static Web.webUrl, builds WebViewActivity and pulls the bridge from
 * the shadow WebView, so tests call bridge methods directly as page script would. Results reach
 * the page as javascript: URLs. pick therefore records the last loaded URL in before, and
 * pageCallback waits for a newer one with the expected function prefix and unescapes its single
 * string argument. Uploads land in the StubServer store, whose files map is compared with what the
 * page receives. The remaining tests check the screens the bridge opens and how links, tel: URIs
 * and back presses are routed.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.GFZGActivity;
import com.ixvenor.sem.activity.VideoListActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.util.PhotoUtil;
import com.ixvenor.sem.view.BaseWebView;
import com.ixvenor.sem.view.ProcessDialog;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J5: web pages and what their "webview" bridge calls do. */
public class WebBridgeTest extends AppTestBase {

    /**
     * page, web and js are replaced by every openPage call; pageCallsOpenTheirScreens reopens
     * mid-test after the first page finishes.
     */
    private WebViewActivity page;
    private BaseWebView web;
    private BaseWebView.JsInterface js;
    /** What the page had loaded before the last result came back. */
    private String before;

    private void openPage(String url) {
        // The activity loads whatever Web.webUrl holds, as the assertion at the end checks, so the
        // static must be set before the build.
        Web.webUrl = url;
        page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        web = page.findViewById(R.id.web);
        // The bridge is the object added as the JavaScript interface named "webview", cast to its
        // real type so its methods can be invoked directly.
        js = (BaseWebView.JsInterface) shadowOf(web).getJavascriptInterface("webview");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Chooses the picker's item (0 album, 1 camera), then hands the photos back as the picker would. */
    private void pick(int item, int requestCode, int photos) throws Exception {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // The item click must start the picker for a result with the expected request code: the
        // tests pass ALBUM for item 0 and CAMERA for item 1.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            // Real files are written from the stub store's seed pictures, so the upload code has
            // bytes to send.
            File photo = new File(page.getCacheDir(), "photo" + i + ".png");
            Files.write(photo.toPath(), StubServer.store().picture("seed/photo" + i + ".png"));
            paths.add(photo.getPath());
        }
        // The snapshot is taken before the result is delivered, so pageCallback can tell the new
        // callback from any earlier one.
        before = shadowOf(web).getLastLoadedUrl();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_RESULT, paths));
    }

    /** Waits for the page's callback and returns its argument as the page reads it. */
    private String pageCallback(String method) {
        // A callback is expected in the form javascript:name('argument').
        String head = "javascript:" + method + "('";
        // Requiring a URL different from before matters when one test gets photoResult twice:
        // otherwise the first callback would satisfy the second wait.
        waitFor(() -> !shadowOf(web).getLastLoadedUrl().equals(before) && shadowOf(web).getLastLoadedUrl().startsWith(head));
        String url = shadowOf(web).getLastLoadedUrl();
        // Drops the head and the closing two characters, then undoes escaped quotes and
        // backslashes. For example, javascript:photoResult('[\'a\']') yields ['a'].
        return url.substring(head.length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }

    /**
     * True while any ProcessDialog is showing. Tests use it to check that the upload spinner was
     * closed.
     */
    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProcessDialog && d.isShowing());
    }

    @Test
    public void photosPickedForThePageAreUploadedAndHandedBack() throws Exception {
        openPage("http://app.example/app/#/rectify/1");
        // goPhoto(2) opens the picker, here answered with two album photos.
        js.goPhoto(2);
        pick(0, PhotoUtil.ALBUM, 2);
        JSONArray paths = new JSONArray(pageCallback("photoResult"));
        // The two returned paths equal the full set of stored files, so both uploads reached the
        // store and nothing else was stored.
        assertEquals(StubServer.store().files.keySet(), new HashSet<>(Arrays.asList(paths.getString(0), paths.getString(1))));
        assertFalse(loading());

        // messageGoPhoto returns objects with the original name, stored path and size instead of
        // bare paths.
        js.messageGoPhoto(1);
        pick(1, PhotoUtil.CAMERA, 1);
        JSONObject file = new JSONArray(pageCallback("photoResult")).getJSONObject(0);
        assertEquals("photo0.png", file.getString("fileoldname"));
        assertTrue(StubServer.store().files.containsKey(file.getString("filepath")));
        // filesize must equal the byte count the store actually received.
        assertEquals(StubServer.store().files.get(file.getString("filepath")).bytes.length, file.getInt("filesize"));
    }

    @Test
    public void serviceDeskPhotoGoesToTheServiceDeskAndTheDialogCloses() throws Exception {
        openPage("https://service.example:9443/supplier/index.html");
        js.kfPhoto();
        pick(0, PhotoUtil.ALBUM, 1);
        JSONObject file = new JSONArray(pageCallback("photoResult")).getJSONObject(0);
        // Only one file was uploaded in this test, so the store's first key is its path.
        String path = StubServer.store().files.keySet().iterator().next();
        assertEquals("photo0.png", file.getString("name"));
        // The returned url uses the sftp show endpoint on a host other than the page's, with the
        // stored path appended.
        assertEquals("https://service-desk.example:9443/rest/api/sftp/show?path=" + path, file.getString("url"));
        assertFalse(loading());
    }

    @Test
    public void videoChosenFromTheListIsUploadedAndHandedBack() throws Exception {
        openPage("http://app.example/app/#/rectify/1");
        // Storage and camera permissions are granted before video(1), which then starts
        // VideoListActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        js.video(1);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoListActivity.class.getName(), request.intent.getComponent().getClassName());

        // The chooser lists the app's external movies directory, so writing two files there makes
        // the list count 2.
        File movies = page.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        Files.write(new File(movies, "a.mp4").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(movies, "b.mp4").toPath(), new byte[]{4, 5});
        VideoListActivity chooser = Robolectric.buildActivity(VideoListActivity.class, request.intent).setup().get();
        ListView list = chooser.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        // A second pick exceeds the limit of 1 passed to video(), which gives the toast, and only
        // the first item stays chosen.
        list.performItemClick(null, 1, 1);
        assertEquals("最多选择1个视频", ShadowToast.getTextOfLatestToast());
        // title_right confirms the choice, setting RESULT_OK and the chosen paths under "pics".
        click(chooser.findViewById(R.id.title_right));
        Intent chosen = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList(list.getItemAtPosition(0)), chosen.getStringArrayListExtra("pics"));

        before = shadowOf(web).getLastLoadedUrl();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        // The video callback nests its file: an array of objects whose basefiles array holds
        // filepath.
        JSONObject file = new JSONArray(pageCallback("videoResult")).getJSONObject(0).getJSONArray("basefiles").getJSONObject(0);
        // The stored byte count must equal the local file's length, so the whole video was
        // uploaded.
        assertEquals(new File((String) list.getItemAtPosition(0)).length(), StubServer.store().files.get(file.getString("filepath")).bytes.length);
    }

    @Test
    public void pageCallsOpenTheirScreens() {
        // Logged in as a different user, whose token and mark getUserInfo must report.
        loginAs("hj_pm", "Passw0rd1", false);
        openPage("http://app.example/app/#/todo");
        Gson gson = new Gson();
        com.google.gson.JsonObject user = gson.fromJson(js.getUserInfo(), com.google.gson.JsonObject.class);
        assertEquals(StubServer.store().tokenOf("hj_pm"), user.get("token").getAsString());
        assertEquals("SA", user.get("mark").getAsString());

        // The relative path is resolved against a base other than the current page's. The result
        // is stored in Web.webUrl for the new WebViewActivity to load.
        js.openNewWebviewWithUrl("/fine/3");
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://portal.example/app/#/fine/3", Web.webUrl);
        // The first two arguments arrive as the type and status extras, and the list is told it
        // came from "WEB".
        js.goFormList(1002, 3, 1);
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(FormListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("WEB", list.getStringExtra("from"));
        assertEquals(1002, list.getIntExtra("type", 0));
        assertEquals(3, list.getIntExtra("status", 0));
        // The draft id travels as arg3, the same extra GFZGTest uses to open a draft directly.
        js.goDraft("D7");
        assertEquals("D7", shadowOf(page).getNextStartedActivity().getStringExtra("arg3"));

        // With no offline data the call only toasts. After the flag is set and one CheckItem is
        // saved locally, the same call opens GFZGActivity with the note id.
        js.record("N1");
        assertEquals("未离线数据！", ShadowToast.getTextOfLatestToast());
        BaseSpUtil.put("offline_base_data_load", true);
        gson.fromJson("{\"flevel\":0,\"type\":\"1\"}", CheckItem.class).save();
        js.record("N1");
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(GFZGActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("N1", record.getStringExtra("noteId"));

        // goRectify opens the rectification screen with the id in arg0 and also finishes the web
        // page.
        js.goRectify("R9");
        Intent rectify = shadowOf(page).getNextStartedActivity();
        assertEquals(ZGWCActivity.class.getName(), rectify.getComponent().getClassName());
        assertEquals("R9", rectify.getStringExtra("arg0"));
        assertTrue(page.isFinishing());

        // A fresh page is needed because the previous one is finishing.
        openPage("http://app.example/app/#/todo");
        // goLogin clears the stored LOGIN flag and shows a dialog containing the login view.
        js.goLogin();
        assertFalse(BaseSpUtil.getBoolean("LOGIN"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.login).isShown());
        js.backToHome();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksStayInThePageApkGoesOutAndBackWalksTheHistory() {
        openPage("http://app.example/app/#/announces");
        // False means the WebView navigates in place, and the unchanged last loaded URL shows that
        // nothing was loaded explicitly.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/app/#/winbid"));
        assertEquals("http://app.example/app/#/announces", shadowOf(web).getLastLoadedUrl());
        // An .apk link is handed to the system as ACTION_VIEW instead of loading in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://files.example:8080/sem.apk"));
        Intent apk = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://files.example:8080/sem.apk", apk.getDataString());
        // another site leaves the view, and with it the bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page"));
        assertEquals("http://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());

        // a tel: link asks for the call permission; once it is granted the number is dialled
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand with request code 1000. After the grant, the
        // activity starts ACTION_DIAL with the same tel: URI.
        page.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // With two history entries, the first back press calls goBack once and keeps the activity.
        // The next press finishes it.
        shadowOf(web).pushEntryToHistory("http://app.example/app/#/announces");
        shadowOf(web).pushEntryToHistory("http://app.example/app/#/winbid");
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
