/*
 * Tests of the mine tab. They check the profile fields and the project and team counts a supplier
 * sees, and the narrower view an employee gets. Each count row sets Web.webUrl before opening the
 * web screen. Further tests cover the push alias being restored at start and cleared at logout,
 * together with the stored login, and the clear-cache dialog removing the per-user database and
 * version preferences. Every test keeps its MainActivity in one field so the @After method can
 * destroy it.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.util.BaseSpUtil;

import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** J9 the mine page and J24 the push alias at start and at logout. */
public class MineTest extends AppTestBase {
    /**
     * Set by openMine or directly in a test; it stays null when no test code built the main
     * screen.
     */
    private ActivityController<MainActivity> controller;

    /** Unregisters the main screen from EventBus, so later logins do not reach it. */
    @After
    public void closeMain() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void supplierSeesProfileCountsAndTeamPages() {
        loginAs("hj_leader", "Passw0rd1", false);
        MainActivity main = openMine();
        // The supplier's company, part, address and card number come from the stored login.
        assertEquals("华建工程有限公司", text(main, R.id.company));
        assertEquals("总包单位", text(main, R.id.part));
        assertEquals("杭州市滨江区江南大道100号", text(main, R.id.address));
        assertEquals("91330100MA2B0001X1", text(main, R.id.card));
        // The phone row is hidden for a supplier.
        assertEquals(View.GONE, main.findViewById(R.id.phone).getVisibility());
        // two contracted projects, two contracts, three people of the supplier
        waitFor(() -> "我的项目(2)".equals(text(main, R.id.project)));
        assertEquals("管理团队(2)", text(main, R.id.manager_team));
        assertEquals("施工团队(3)", text(main, R.id.worker_team));

        click(main.findViewById(R.id.project));
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each row writes its own page into Web.webUrl before starting the web screen.
        assertTrue(Web.webUrl.endsWith("#/projects/project"));
        click(main.findViewById(R.id.manager_team));
        assertTrue(Web.webUrl.endsWith("#/projects/team-lead"));
        click(main.findViewById(R.id.worker_team));
        assertTrue(Web.webUrl.endsWith("#/projects/team-exec"));
    }

    @Test
    public void employeeSeesNameAndPhoneWithoutTeams() {
        loginAs("em_eng", "Passw0rd1", true);
        MainActivity main = openMine();
        // For an employee the company field shows the person's name, the phone row is shown and
        // the supplier info and team rows are hidden.
        assertEquals("张工程", text(main, R.id.company));
        assertEquals("13900000002", text(main, R.id.phone));
        assertEquals(View.GONE, main.findViewById(R.id.mine_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.manager_team).getVisibility());
        waitFor(() -> "我的项目(2)".equals(text(main, R.id.project)));
    }

    @Test
    public void startSetsPushAliasAndLogoutClearsLogin() {
        loginAs("hj_pm", "Passw0rd1", false);
        String token = BaseSpUtil.getString("AuthorizationToken");
        // a fresh start sets the alias again from the stored user
        JPushInterface.deleteAlias(null, 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("3002", JPushInterface.getAlias());

        // The mine tab is opened first, because the exit button belongs to it.
        click(main.findViewById(R.id.right_text));
        click(main.findViewById(R.id.exit_btn));
        waitFor(() -> !BaseSpUtil.getBoolean("LOGIN"));
        // Logout revokes the token on the server as well as on the device.
        assertFalse(StubServer.store().tokens.containsKey(token));
        // Cleared preferences read back as empty strings.
        assertEquals("", BaseSpUtil.getString("AuthorizationToken"));
        assertEquals("", BaseSpUtil.getString("USERID"));
        assertEquals("", BaseSpUtil.getString("USER"));
        assertNull(JPushInterface.getAlias());
        // Logout also stops push for the app.
        assertTrue(JPushInterface.isPushStopped(main));
        // back on the home tab, without the middle tabs
        assertTrue(main.findViewById(R.id.left_text).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.centerL_text).getVisibility());
        assertFalse(main.findViewById(R.id.exit_btn).isShown());
    }

    @Test
    public void clearCacheDeletesLocalData() {
        loginAs("hj_leader", "Passw0rd1", false);
        Context app = RuntimeEnvironment.getApplication();
        // Opening the database creates the user's file, so the deletion below has something to
        // remove.
        LitePal.getDatabase();
        // A preference file named after the account holds a version entry that clearing should
        // empty.
        SharedPreferences versions = app.getSharedPreferences("hj_leader", Context.MODE_PRIVATE);
        versions.edit().putString("102", "20240501").commit();
        BaseSpUtil.put("offline_base_data_load", true);
        MainActivity main = openMine();

        click(main.findViewById(R.id.clear));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("清除缓存？", shadowOf(ask).getMessage().toString());
        // The positive button confirms; the deletions checked below have all happened by the time
        // click returns.
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(app.getDatabasePath("3001.db").exists());
        assertTrue(versions.getAll().isEmpty());
        assertFalse(BaseSpUtil.getBoolean("offline_base_data_load"));
        // the progress bar only counts up; leave it with back so no toast reaches a later test
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar instanceof ProgressDialog && bar.isShowing());
        // Back dismisses the progress dialog.
        bar.onBackPressed();
    }

    private MainActivity openMine() {
        // The controller is stored so the @After method destroys this activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.right_text));
        return controller.get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
