/*
 * Drives PassWordReplaceActivity through two entrances. A supplier reaches it from the main
 * screen's mine page, and LoginActivity sends an employee there when the stub server holds a
 * password it calls too simple. Each path captures the started Intent, builds the screen from it,
 * fills the three password fields through fill and confirms. It then proves the change by logging
 * in again with the new password. Toast texts and the stub store carry the assertions.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvenor.sem.activity.LoginActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.PassWordReplaceActivity;
import com.ixvenor.sem.util.BaseSpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J8 change password: from the mine page, and for a too simple password at login. */
public class PassWordReplaceTest extends AppTestBase {

    @Test
    public void supplierChangesPasswordFromMinePageThenLogsInWithIt() {
        // The false flag logs in through the supplier entrance, the opposite of the employee
        // logins below.
        loginAs("hj_pm", "Passw0rd1", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.right_text));
        click(main.findViewById(R.id.modify_pwd));
        // The next Intent is read before the main activity is destroyed; it carries the account
        // name as arg0.
        Intent next = shadowOf(main).getNextStartedActivity();
        controller.destroy();
        assertEquals("hj_pm", next.getStringExtra("arg0"));
        PassWordReplaceActivity screen = Robolectric.buildActivity(PassWordReplaceActivity.class, next).setup().get();
        // a wrong old password is refused by the server and the screen stays
        fill(screen, "Passw0rd9", "Newpass22", "Newpass22");
        // The stub server rejects the old password, so the same screen stays open and is reused
        // for the second attempt.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        fill(screen, "Passw0rd1", "Newpass22", "Newpass22");
        waitFor(screen::isFinishing);
        assertEquals("密码修改完成", ShadowToast.getTextOfLatestToast());
        // The stored LOGIN flag is cleared before logging in again. The USERID that follows shows
        // that the new password opened the same supplier account.
        BaseSpUtil.put("LOGIN", false);
        loginAs("hj_pm", "Newpass22", false);
        assertEquals("3002", BaseSpUtil.getString("USERID"));
    }

    @Test
    public void tooSimpleEmployeePasswordMustBeReplacedBeforeLogin() {
        // An all-digit stored password makes the login end with the 密码过于简单 toast and no token in
        // the store, instead of a session.
        StubServer.store().findEM("em_cc").addProperty("password", "12345678");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The inside entrance is the employee one, and captchaOf reads the captcha back from the
        // screen so the typed code matches.
        click(login.findViewById(R.id.entrance_inside));
        type(login, R.id.account, "em_cc");
        type(login, R.id.password, "12345678");
        type(login, R.id.code, captchaOf(login));
        click(login.findViewById(R.id.login_btn));
        assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.store().tokens.isEmpty());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PassWordReplaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("em_cc", next.getStringExtra("arg0"));

        PassWordReplaceActivity screen = Robolectric.buildActivity(PassWordReplaceActivity.class, next).setup().get();
        // The screen checks in this order: an empty new password, two new passwords that differ,
        // and a new password without both digits and letters. The unchanged stored password shows
        // that none of the three reached the server.
        fill(screen, "12345678", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        fill(screen, "12345678", "abcd1234", "abcd1235");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        fill(screen, "12345678", "abcdefgh", "abcdefgh");
        assertEquals("需8位以上,数字+字母组合", ShadowToast.getTextOfLatestToast());
        assertEquals("12345678", StubServer.store().findEM("em_cc").get("password").getAsString());
        // without a login the account name picks the user
        fill(screen, "12345678", "abcd1234", "abcd1234");
        waitFor(screen::isFinishing);
        loginAs("em_cc", "abcd1234", true);
        assertEquals("2004", BaseSpUtil.getString("USERID"));
    }

    /**
     * Types the old password, then the new one twice, and presses confirm; every check and any
     * server call starts from that click.
     */
    private static void fill(PassWordReplaceActivity screen, String old, String nw, String nw2) {
        type(screen, R.id.old, old);
        type(screen, R.id.nw, nw);
        type(screen, R.id.nw2, nw2);
        click(screen.findViewById(R.id.confirm));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
