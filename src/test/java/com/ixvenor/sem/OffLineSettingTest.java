/*
 * Tests the offline download screen against the stub server, logged in as the engineering user
 * before each test. open reports a wifi network, so the mobile-data prompt seen in the first test
 * does not appear, then builds the screen and waits for the project groups. Rows are read by
 * asking the ExpandableListView's adapter for group and child views directly. Outcomes are checked
 * in the LitePal tables the screen fills, in toasts and in the dialog state. Tests that alter the
 * server's store do so before the action under test runs.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixvenor.sem.activity.OffLineSettingActivity;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.DoorPlan;
import com.ixvenor.sem.model.OffLineBase;
import com.ixvenor.sem.model.ProjectItem;
import com.ixvenor.sem.model.RoomItem;
import com.ixvenor.sem.model.SGT;
import com.ixvenor.sem.model.ZGR;
import com.ixvenor.sem.service.DeleteUnablePicService;
import com.ixvenor.sem.util.BaseSpUtil;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J23: the offline download screen ("下载") against the server. */
public class OffLineSettingTest extends AppTestBase {

    @Before
    public void login() {
        loginAs("em_eng", "Passw0rd1", true);
    }

    static void wifi() {
        // The ConnectivityManager shadow is told the active network is a connected wifi one;
        // without this the screen first asks whether to go on over 3g/4g.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the screen on wifi and waits for the project list. */
    static OffLineSettingActivity open() {
        wifi();
        OffLineSettingActivity a = Robolectric.buildActivity(OffLineSettingActivity.class).setup().get();
        // Waits until at least one project group is listed.
        waitFor(() -> groups(a) > 0);
        return a;
    }

    static int groups(OffLineSettingActivity a) {
        return ((ExpandableListView) a.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount();
    }

    /** The row of a project as the list shows it, expanded. */
    static View group(OffLineSettingActivity a, int pos) {
        ExpandableListView list = a.findViewById(R.id.list);
        // With a null convertView the adapter inflates a fresh row on every call, so its text
        // reflects the adapter's current data and must be fetched again after each change.
        return list.getExpandableListAdapter().getGroupView(pos, true, null, list);
    }

    static View child(OffLineSettingActivity a, int pos, int child) {
        ExpandableListView list = a.findViewById(R.id.list);
        return list.getExpandableListAdapter().getChildView(pos, child, false, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        // showedToast looks at every toast since the last reset, not only the latest, which is why
        // tests reset before waiting for a text already shown.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Syncs the base data after the 3g/4g prompt is confirmed, then checks that clicking again
     * with the same version fetches nothing. A changed server version replaces the stored rows,
     * and the cleanup service is started.
     */
    @Test
    public void syncsBaseDataAfterTheMobilePromptAndOnlyWhenTheVersionChanged() {
        // Built without wifi(), so the mobile-data prompt shows and its positive button lets
        // loading go on.
        OffLineSettingActivity a = Robolectric.buildActivity(OffLineSettingActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您处于3g/4g网络状态下，是否继续离线数据？", shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> groups(a) == 2);
        assertEquals("滨江花园", text(group(a, 0), R.id.project));

        click(a.findViewById(R.id.title_right));
        waitToast("基础数据离线成功！");
        int checks = LitePal.count(CheckItem.class);
        // One CheckItem row is stored for each entry in the server's checks list.
        assertEquals(StubServer.store().list("checks").size(), checks);
        assertEquals("20240501", LitePal.findLast(OffLineBase.class).getVersion());
        // Passing true makes LitePal load the associated children eagerly, so getChirdren is
        // filled.
        ProjectItem org = LitePal.where("first = ?", "true").findFirst(ProjectItem.class, true);
        assertEquals(2, org.getChirdren().size());

        // same version: nothing is fetched again
        ShadowToast.reset();
        click(a.findViewById(R.id.title_right));
        waitToast("基础数据已是最新版本");
        assertFalse(ShadowToast.showedToast("基础数据离线成功！"));

        // a new version replaces the stored rows
        StubServer.store().baseDataVersion = "20240601";
        click(a.findViewById(R.id.title_right));
        waitToast("基础数据离线成功！");
        assertEquals("20240601", LitePal.findLast(OffLineBase.class).getVersion());
        // One OffLineBase row and an unchanged CheckItem count mean the old rows were replaced,
        // not added to.
        assertEquals(1, LitePal.count(OffLineBase.class));
        assertEquals(checks, LitePal.count(CheckItem.class));

        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(DeleteUnablePicService.class.getName(), service.getComponent().getClassName());
    }

    /**
     * Downloads one project's drawings, then a building's floor plans, then its contracts,
     * checking the stored rows and that each row's label turns to 重新下载.
     */
    @Test
    public void downloadsAProjectsDrawingsPlansAndContractsAndItsRowShowsIt() {
        OffLineSettingActivity a = open();
        View row = group(a, 0);
        assertEquals("全部下载", text(row, R.id.all));
        assertEquals("建筑施工图", text(child(a, 0, 0), R.id.name));
        assertEquals("下载", text(child(a, 0, 0), R.id.update));

        click(row.findViewById(R.id.all));
        waitToast("数据离线成功");
        List<SGT> roots = LitePal.where("first = ? and proId = ?", "true", "102").find(SGT.class);
        assertEquals(2, roots.size());
        assertEquals("seed/sg_702.png", roots.get(0).getChildren().get(0).getImgFile().getFileName());
        // The drawing image cache reports after the data toast, once per drawing.
        waitToast("施工图缓存成功:基础平面图");
        assertEquals("重新下载", text(group(a, 0), R.id.all));
        assertEquals("重新下载", text(child(a, 0, 1), R.id.update));

        // floor plans of one building
        click(group(a, 0).findViewById(R.id.hx));
        assertEquals("1栋 (1单元,2单元)", text(child(a, 0, 0), R.id.name));
        // Reset because 数据离线成功 was already shown by the earlier download.
        ShadowToast.reset();
        click(child(a, 0, 0).findViewById(R.id.update));
        waitToast("数据离线成功");
        RoomItem building = LitePal.where("first = ? and proId = ?", "true", "102").findFirst(RoomItem.class, true);
        assertEquals("201", building.getId());
        assertEquals(2, building.getChirdren().size());
        assertEquals("601", LitePal.where("doorId = ?", "21111").findFirst(DoorPlan.class).getPlanId());
        assertEquals("重新下载", text(child(a, 0, 0), R.id.update));
        assertEquals("下载", text(child(a, 0, 1), R.id.update));

        // contracts and their people
        click(group(a, 0).findViewById(R.id.ht));
        ShadowToast.reset();
        click(child(a, 0, 0).findViewById(R.id.update));
        waitToast("数据离线成功");
        assertTrue(LitePal.where("projectId = ?", "102").find(ZGR.class).size() > 0);
        assertEquals("重新下载", text(group(a, 0), R.id.all));
    }

    @Test
    public void searchesAndUpdatesAllProjects() {
        OffLineSettingActivity a = open();
        EditText search = a.findViewById(R.id.search);
        search.setText("湖畔");
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH, which runs the search.
        search.onEditorAction(3);
        waitFor(() -> groups(a) == 1 && text(group(a, 0), R.id.project).equals("湖畔雅苑"));

        // The search is cleared so that the update covers every project.
        search.setText("");
        click(a.findViewById(R.id.all_update));
        waitToast("数据离线成功");
        waitFor(() -> LitePal.where("first = ? and proId = ?", "true", "103").find(SGT.class).size() == 1);
        assertEquals(2, LitePal.where("first = ? and proId = ?", "true", "102").find(SGT.class).size());
        assertEquals(2, LitePal.where("first = ? and proId = ?", "true", "102").find(RoomItem.class).size());
        // the rows are redrawn after the save
        waitFor(() -> "重新下载".equals(text(group(a, 0), R.id.all)));
    }

    @Test
    public void updatesFromTheRememberedCacheAtStart() {
        // A remembered cache entry in the preferences is processed when the screen starts and then
        // cleared to an empty string.
        BaseSpUtil.put("cache", "[{\"projectId\":\"103\",\"flag\":\"3\",\"id\":\"231\",\"version\":\"2024-04-03 10:00:00\"}]");
        OffLineSettingActivity a = open();
        waitToast("数据离线成功");
        assertEquals("231", LitePal.where("first = ? and proId = ?", "true", "103").findFirst(RoomItem.class).getId());
        assertEquals("", BaseSpUtil.getString("cache"));
    }

    @Test
    public void aFailedUpdateAllClosesTheDialog() {
        OffLineSettingActivity a = open();
        // the session ends: the server answers without a value
        StubServer.store().tokens.clear();
        click(a.findViewById(R.id.all_update));
        waitToast("下载离线数据失败");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void lostPicturesAndAFailedListAreReportedAndCloseTheDialog() {
        // the server has lost its floor plans: the remembered update at start fails
        for (JsonElement plan : StubServer.store().data.getAsJsonArray("plans")) {
            plan.getAsJsonObject().addProperty("filePath", "lost/hx.png");
        }
        BaseSpUtil.put("cache", "[{\"projectId\":\"103\",\"flag\":\"3\",\"id\":\"231\",\"version\":\"2024-04-03 10:00:00\"}]");
        OffLineSettingActivity a = open();
        waitToast("下载离线数据失败");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // a lost drawing is reported as not cached
        StubServer.store().data.getAsJsonObject("drawings").getAsJsonArray("102").get(1).getAsJsonObject()
                .getAsJsonArray("children").get(0).getAsJsonObject().addProperty("fileName", "lost/sg_711.png");
        click(child(a, 0, 1).findViewById(R.id.update));
        waitToast("施工图缓存失败:基础平面图");
        assertFalse(ShadowToast.showedToast("施工图缓存成功:基础平面图"));

        // the list request fails: the dialog still closes
        server.stop();
        ((EditText) a.findViewById(R.id.search)).onEditorAction(3);
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theServiceDeletesThePicturesOfVoidedOrders() throws Exception {
        File pic = File.createTempFile("pic", ".jpg");
        // The first order is given status 7 and a file entry that points at a real temp file; the
        // service should then delete that file.
        StubServer.store().orders.get(0).status = 7;
        StubServer.store().orders.get(0).q.add("files", com.google.gson.JsonParser.parseString(
                "[{\"filePath\":\"" + pic.getAbsolutePath() + "\"}]"));
        // The service is created and given one start command with flags 0 and start id 1.
        Robolectric.buildService(DeleteUnablePicService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> !pic.exists());
    }
}
