package com.ixvenor.sem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixvenor.sem.activity.LoginActivity;
import com.ixvenor.sem.util.BaseSpUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Gives each test a freshly seeded replacement server and points the app's hosts at it through
 * the JVM proxy settings, as the README's start command does. The port stays the same, so the
 * app's cached clients keep reaching it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        } else {
            int port = server.port();
            server.stop();
            try {
                server = StubServer.start(port);
            } catch (IllegalStateException e) {
                // the old port can stay taken while closed connections linger; any port will do
                server = StubServer.start(0);
            }
        }
        server.installAsProxy();
    }

    /**
     * Runs the main looper until the condition holds: the app's requests answer on io threads and
     * post back to the main thread.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the login screen as a person would: picks the entrance, types the account,
     * the password and the captcha that the screen drew, and presses login.
     */
    protected static LoginActivity loginAs(String account, String password, boolean inside) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(inside ? R.id.entrance_inside : R.id.entrance_outside));
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.code)).setText(captchaOf(login));
        click(login.findViewById(R.id.login_btn));
        waitFor(() -> BaseSpUtil.getBoolean("LOGIN"));
        return login;
    }

    /**
     * Clicks a view and runs the main looper: ButterKnife's click listeners let the next click
     * through only after the looper has run.
     */
    protected static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code that the login screen's captcha image shows. */
    protected static String captchaOf(LoginActivity login) {
        try {
            java.lang.reflect.Field codes = LoginActivity.class.getDeclaredField("codes");
            codes.setAccessible(true);
            return (String) codes.get(login);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
