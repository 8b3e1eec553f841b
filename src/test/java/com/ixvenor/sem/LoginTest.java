/*
 * Login tests. They reach the login screen from the guest prompt on the mine tab, then check every
 * preference a successful login stores for a supplier and for an employee. They also check the
 * push alias and the per-user LitePal database, and that the main screen refreshes its tabs after
 * login. The other tests cover refusals: input checked on the device before any request, and a
 * refusal from the server. These leave no token on the server and no LOGIN flag.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.LoginActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.util.BaseSpUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J6 login and J24 the push alias set at login. */
public class LoginTest extends AppTestBase {

    @Test
    public void promptLeadsToLoginAndSupplierLandsOnMainLoggedIn() throws Exception {
        // The controller is kept so the activity can be destroyed at the end and does not outlive
        // the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A guest has no left-middle tab.
        assertEquals(View.GONE, main.get().findViewById(R.id.centerL_text).getVisibility());
        // the mine tab asks a guest to log in; the prompt's button opens the login screen
        click(main.get().findViewById(R.id.right_text));
        // The latest dialog is the login prompt that the mine-tab click just opened.
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(R.id.login));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // In these tests the third argument to loginAs is false for supplier accounts and true for
        // employee accounts.
        LoginActivity login = loginAs("hj_leader", "Passw0rd1", false);
        assertTrue(login.isFinishing());
        assertEquals("SA", BaseSpUtil.getString("MARK"));
        assertEquals("hj_leader", BaseSpUtil.getString("ACCOUNT"));
        // The token is compared with the one the stub store issued, because the server generates
        // it.
        assertEquals(StubServer.store().tokenOf("hj_leader"), BaseSpUtil.getString("AuthorizationToken"));
        assertEquals("0", BaseSpUtil.getString("USERTYPE"));
        assertEquals("3001", BaseSpUtil.getString("USERID"));
        assertEquals("华建工程有限公司", BaseSpUtil.getString("COMPANY"));
        assertEquals("总包单位", BaseSpUtil.getString("PART"));
        assertEquals("501", BaseSpUtil.getString("STOCK"));
        // USER holds the whole user object as JSON, so single fields can be read back from it.
        JSONObject user = new JSONObject(BaseSpUtil.getString("USER"));
        assertEquals("3001", user.getString("id"));
        assertEquals("SA", user.getString("mark"));
        // the user's id is the push alias and names the local database
        assertEquals("3001", BaseSpUtil.getString("ALIAS"));
        assertEquals("3001", JPushInterface.getAlias());
        // The LitePal database file is named after the user id, so each user gets a separate local
        // store.
        assertTrue(LitePal.getDatabase().getPath().endsWith("3001.db"));
        // the LoginEvent refreshed the main screen: both middle tabs for a supplier at step 3
        waitFor(() -> main.get().findViewById(R.id.centerR_text).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.centerL_text).getVisibility());
        main.destroy();
    }

    @Test
    public void employeeLoginStoresRightsAndOpensFormList() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = loginAs("em_audit", "Passw0rd1", true);
        assertEquals("EM", BaseSpUtil.getString("MARK"));
        assertEquals("9", BaseSpUtil.getString("USERTYPE"));
        assertEquals("2003", BaseSpUtil.getString("USERID"));
        assertEquals("周审核", BaseSpUtil.getString("NAME"));
        assertEquals("13900000003", BaseSpUtil.getString("PHONE"));
        assertEquals("1", BaseSpUtil.getString("TICKET_QUANXIAN"));
        // Two rights flags are stored as booleans and read with getBoolean; the ticket right is
        // also stored as the string "1".
        assertFalse(BaseSpUtil.getBoolean("ZF_FORM"));
        assertTrue(BaseSpUtil.getBoolean("ZF_TICKET"));
        assertEquals("2003", new JSONObject(BaseSpUtil.getString("USER")).getString("id"));
        assertEquals("2003", JPushInterface.getAlias());
        // 100 ms later the screen closes and the main screen, refreshed, opens the form list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.centerL_text).getVisibility());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // For this employee the refreshed main screen starts the form list.
        assertEquals(FormListActivity.class.getName(), next.getComponent().getClassName());
        main.destroy();
    }

    @Test
    public void missingFieldOrWrongCaptchaIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, "hj_leader");
        // captchaOf supplies the code the screen currently accepts, so the only gap is the missing
        // password.
        type(login, R.id.code, captchaOf(login));
        click(login.findViewById(R.id.login_btn));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password, "Passw0rd1");
        // Appending "x" makes the code wrong while the password is now filled in.
        type(login, R.id.code, captchaOf(login) + "x");
        click(login.findViewById(R.id.login_btn));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // a new picture draws a new code: the old one no longer passes
        String old = captchaOf(login);
        // Clicking the picture draws a new code, so the previous one should be refused.
        click(login.findViewById(R.id.img_code));
        type(login, R.id.code, old);
        // The toast record is cleared so that the next assertion can only pass on a toast from
        // this click, not on the earlier identical one.
        ShadowToast.reset();
        click(login.findViewById(R.id.login_btn));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No token in the store shows that none of these attempts reached the stub server.
        assertTrue(StubServer.store().tokens.isEmpty());
        assertFalse(BaseSpUtil.getBoolean("LOGIN"));
    }

    @Test
    public void refusedLoginShowsServerMessageAndStaysLoggedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, "hj_pm");
        type(login, R.id.password, "Wrong0000");
        type(login, R.id.code, captchaOf(login));
        click(login.findViewById(R.id.login_btn));
        // The message comes back from the server asynchronously, so the test waits for the toast.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BaseSpUtil.getBoolean("LOGIN"));
        assertFalse(login.isFinishing());
        assertNull(StubServer.store().tokenOf("hj_pm"));
    }

    /**
     * The text is set directly, with no key events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
