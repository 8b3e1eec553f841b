/*
 * Tests of the main screen's four tab fragments. They check which fragment is shown after each tab
 * click or TabEvent, and which page each web tab loads for a supplier or an employee. They also
 * check that the messages tab follows the supplier's stock step and that a guest gets the login
 * prompt. Other checks cover the back key walking web history before a two-press exit, and a
 * picked photo being uploaded and handed back only to the shown web tab. The helpers collect the
 * fragments in the order they were added and assert that exactly one is visible.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.event.LoginEvent;
import com.ixvenor.sem.event.TabEvent;
import com.ixvenor.sem.fragment.MainFragment;
import com.ixvenor.sem.fragment.MineFragment;
import com.ixvenor.sem.view.BaseWebView;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J3: the main screen's four tabs. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void tabsShowTheirPagesAndBackWalksTheWebHistoryThenExitsOnTheSecondPress() {
        // Logging in before the activity is built means the main screen starts in the logged-in
        // state.
        loginAs("hj_leader", "Passw0rd1", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Fragment> tabs = tabs(main);
        click(main.findViewById(R.id.centerL_text));
        assertShown(tabs, 1);
        assertEquals("http://app-host.example/app/#/todo", shadowOf(web(tabs, 1)).getLastLoadedUrl());
        click(main.findViewById(R.id.centerR_text));
        assertShown(tabs, 2);
        assertEquals("http://app-host.example/app/#/msgexList", shadowOf(web(tabs, 2)).getLastLoadedUrl());
        click(main.findViewById(R.id.right_text));
        assertShown(tabs, 3);
        // Posting TabEvent(2) brings back tab 1, the to-do page, as the assertion shows, so the
        // event's number is not the list index.
        EventBus.getDefault().post(new TabEvent(2));
        // The tab switch runs after a short delay, so the looper clock is moved on by 60 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertShown(tabs, 1);

        // the page followed a link: back returns to it, then two presses leave
        shadowOf(web(tabs, 1)).pushEntryToHistory("http://app-host.example/app/#/todo");
        shadowOf(web(tabs, 1)).pushEntryToHistory("http://app-host.example/app/#/rectify/1");
        main.onBackPressed();
        assertEquals(1, shadowOf(web(tabs, 1)).getGoBackInvocations());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The next press only shows the exit prompt and leaves the activity open; a further press
        // within the prompt's window finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void messagesTabFollowsTheSuppliersStep() {
        // This supplier is seeded at a stock step that hides the messages tab, while the to-do tab
        // stays visible.
        loginAs("mj_leader", "Passw0rd1", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View messages = main.findViewById(R.id.centerR_text);
        assertEquals(View.VISIBLE, main.findViewById(R.id.centerL_text).getVisibility());
        waitFor(() -> messages.getVisibility() == View.GONE);

        // Raising the supplier's step in the store and posting LoginEvent makes the main screen
        // query again and show the messages tab.
        StubServer.store().supplier("502").addProperty("stockStep", "3");
        EventBus.getDefault().post(new LoginEvent());
        waitFor(() -> messages.getVisibility() == View.VISIBLE);
    }

    @Test
    public void engineerIsSentToTheFormListAndGetsTheStaffToDoPage() {
        loginAs("em_qc", "Passw0rd1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An engineer's start is sent straight to the form list, and the to-do tab then loads the
        // staff page instead of the supplier one.
        assertEquals(FormListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<Fragment> tabs = tabs(main);
        click(main.findViewById(R.id.centerL_text));
        assertEquals("http://app-host.example/app/#/em-todo", shadowOf(web(tabs, 1)).getLastLoadedUrl());
    }

    @Test
    public void visitorIsAskedToLogInForTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.centerL_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.centerR_text).getVisibility());
        click(main.findViewById(R.id.right_text));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.login).isShown());
        // The prompt opens but the mine tab is not shown, so home stays visible.
        assertShown(tabs(main), 0);
    }

    @Test
    public void pickedPhotoGoesOnlyToTheShownWebTab() throws Exception {
        loginAs("hj_pm", "Passw0rd1", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Fragment> tabs = tabs(main);
        click(main.findViewById(R.id.centerL_text));
        ((BaseWebView.JsInterface) shadowOf(web(tabs, 1)).getJavascriptInterface("webview")).goPhoto(1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

        File photo = new File(main.getCacheDir(), "site.png");
        // Real image bytes from the store are written to the cache file so the upload has a
        // picture to send.
        Files.write(photo.toPath(), StubServer.store().picture("seed/site.png"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picker's result carries the chosen paths under Album.KEY_RESULT, here one file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_RESULT, paths));
        waitFor(() -> shadowOf(web(tabs, 1)).getLastLoadedUrl().startsWith("javascript:photoResult("));
        // The stub store holds one uploaded file, and its key is the path handed back to the page.
        // In the URL each slash shows as two backslashes and a slash, so a/b.png appears as
        // a\\/b.png.
        String path = StubServer.store().files.keySet().iterator().next();
        assertEquals("javascript:photoResult('[\"" + path.replace("/", "\\\\/") + "\"]')",
                shadowOf(web(tabs, 1)).getLastLoadedUrl());
        assertEquals(1, StubServer.store().files.size());
        // The messages tab received no javascript: call, so the result went only to the shown tab.
        assertFalse(shadowOf(web(tabs, 2)).getLastLoadedUrl().startsWith("javascript:"));

        // the shown tab's tel: link is dialled once the call permission is granted
        shadowOf(web(tabs, 1)).getWebViewClient().shouldOverrideUrlLoading(web(tabs, 1), "tel:4008001234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Request code 1000 is passed together with the granted CALL_PHONE result, and the dial
        // intent is then started.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:4008001234", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The four tab fragments in the order they were added. */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        // Only BaseFragment instances are kept, in the fragment manager's order, which the tests
        // take as home, to-do, messages, mine.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                tabs.add(f);
            }
        }
        return tabs;
    }

    /** Tab i (0 home, 1 to-do, 2 messages, 3 mine) is the only one shown. */
    private static void assertShown(List<Fragment> tabs, int i) {
        // The type is checked only for tabs 0 and 3; for 1 and 2 the expression is always true.
        assertTrue(i == 0 ? tabs.get(0) instanceof MainFragment : i != 3 || tabs.get(3) instanceof MineFragment);
        for (int t = 0; t < 4; t++) {
            // Every tab except i must be hidden; the message names the tab that failed.
            assertEquals("tab " + t, t != i, tabs.get(t).isHidden());
        }
    }

    private static BaseWebView web(List<Fragment> tabs, int i) {
        // The root view of tabs 1 and 2 is a BaseWebView; asking for tab 0 or 3 fails the cast.
        return (BaseWebView) tabs.get(i).getView();
    }
}
