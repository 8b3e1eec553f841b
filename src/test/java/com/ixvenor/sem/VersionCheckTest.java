/*
 * Checks the version prompt that MainActivity raises at start against the stub server's version
 * record. A newer version shows the server's message with a close button and opens appAddress on
 * confirm. A forced upgrade hides close and cannot be cancelled, and the current version raises no
 * dialog. updateDialog ignores ProcessDialog, so the loading spinner is never taken for the
 * prompt.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.view.ProcessDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** J2: coming to the foreground asks the server for the latest version. */
public class VersionCheckTest extends AppTestBase {

    /**
     * Builds MainActivity and waits until the latest alert is a dialog other than the loading one.
     */
    private static AlertDialog updateDialogOnStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> updateDialog() != null);
        return updateDialog();
    }

    /** The latest alert that is not the loading dialog. */
    private static AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d instanceof ProcessDialog ? null : d;
    }

    @Test
    public void newerVersionAsksToUpdateAndOpensItsAddress() {
        // "10.0.0" is older than "2.1.0" when compared as text
        StubServer.setVersion("10.0.0");
        StubServer.store().version.addProperty("upgradeMessage", "修复已知问题");
        AlertDialog dialog = updateDialogOnStart();
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(StubServer.store().version.get("appAddress").getAsString(), open.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateOffersNoClose() {
        StubServer.setVersion("2.10.0");
        // With forceUpgrade set to 1, the prompt's negative button is gone and back or outside
        // taps cannot cancel it.
        StubServer.store().version.addProperty("forceUpgrade", "1");
        AlertDialog dialog = updateDialogOnStart();
        assertEquals("发现新版本2.10.0,\n确定升级么？", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void currentVersionAsksNothing() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home page's notices come from the same server; give the version answer time too
        waitFor(() -> ((TextView) main.findViewById(R.id.notices)).getText().length() > 0);
        // Twenty 25 ms pauses, each followed by a waitFor that is already satisfied, give the
        // version answer about half a second before the test checks that no dialog appeared.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            waitFor(() -> true);
        }
        assertNull(updateDialog());
        assertTrue(main.findViewById(R.id.list_business).isShown());
    }
}
