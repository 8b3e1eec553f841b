/*
 * Drives the forgot-password screen, opened from the login screen, against the stub server. The
 * happy path asks for a code and types the code the server issued, as read with
 * StubServer.lastCode. It then confirms and logs in with the password the server stored. The
 * second test checks three refusals: a malformed phone caught before any request, an account and
 * phone pair the server rejects, and a wrong code that leaves the stored password unchanged.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixvenor.sem.activity.ForgotPwdActivity;
import com.ixvenor.sem.activity.LoginActivity;
import com.ixvenor.sem.util.BaseSpUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J7 forgot password: a code by phone, then the server sets a new password. */
public class ForgotPwdTest extends AppTestBase {

    @Test
    public void codeFromServerResetsPasswordThatThenLogsIn() {
        ForgotPwdActivity forgot = openFromLogin();
        type(forgot, R.id.account, "em_eng");
        type(forgot, R.id.tel, "13900000002");
        View getCode = forgot.findViewById(R.id.get_code);
        click(getCode);
        // The code request runs asynchronously, so the test waits for the success toast before
        // checking that the button is disabled.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // no second code for 10 seconds
        assertFalse(getCode.isEnabled());
        // idleFor moves the main looper's fake clock ahead by 10 s and runs the callbacks due in
        // that time, so the button is enabled again without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(getCode.isEnabled());

        type(forgot, R.id.code, StubServer.lastCode("em_eng"));
        click(forgot.findViewById(R.id.confirm));
        waitFor(forgot::isFinishing);
        // The test never types the new password; logging in with the value the server stored shows
        // the reset took effect, and USERID 2002 is this account's id.
        String sent = StubServer.store().newPasswords.get("em_eng");
        loginAs("em_eng", sent, true);
        assertEquals("2002", BaseSpUtil.getString("USERID"));
    }

    @Test
    public void badPhoneWrongPairAndWrongCodeAreRefused() {
        ForgotPwdActivity forgot = openFromLogin();
        View getCode = forgot.findViewById(R.id.get_code);
        type(forgot, R.id.account, "em_eng");
        // A ten-digit number is refused on the device with no request sent, so the toast is
        // checked at once, without waitFor.
        type(forgot, R.id.tel, "1390000000");
        click(getCode);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // another person's phone: the server refuses and the button stays usable
        type(forgot, R.id.tel, "13900000001");
        click(getCode);
        waitFor(() -> "账号与手机号不匹配".equals(ShadowToast.getTextOfLatestToast()));
        // A null lastCode shows that the server issued no code for the mismatched pair.
        assertNull(StubServer.lastCode("em_eng"));
        assertTrue(getCode.isEnabled());

        type(forgot, R.id.tel, "13900000002");
        click(getCode);
        waitFor(() -> StubServer.lastCode("em_eng") != null);
        // Adding a digit makes the code wrong; the toast and the unchanged stored password show
        // that nothing was reset.
        type(forgot, R.id.code, StubServer.lastCode("em_eng") + "1");
        click(forgot.findViewById(R.id.confirm));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
        assertEquals("Passw0rd1", StubServer.store().findEM("em_eng").get("password").getAsString());
    }

    private static ForgotPwdActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.forgot));
        // Robolectric records the started intent but does not launch it, so the test builds
        // ForgotPwdActivity from that intent.
        return Robolectric.buildActivity(ForgotPwdActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
