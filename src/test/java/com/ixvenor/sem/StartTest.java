/*
 * Checks where the app lands. SplashActivity forwards to MainActivity and finishes, and
 * MainActivity then shows MainFragment with every other BaseFragment hidden and the business list
 * visible. A logged-in engineer also sees the middle tabs.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.SplashActivity;
import com.ixvenor.sem.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher opens MainActivity with its home tab. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithHomeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainFragment home = null;
        // A fragment that is neither MainFragment nor a BaseFragment is left unchecked. If no
        // MainFragment was added, home stays null and the next assertion fails.
        for (android.app.Fragment f : main.get().getFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                home = (MainFragment) f;
            } else if (f instanceof BaseFragment) {
                assertTrue(f.isHidden());
            }
        }
        assertTrue(home != null && !home.isHidden());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.list_business).getVisibility());
    }

    @Test
    public void loggedInEngineerLandsOnMainWithMiddleTabs() {
        // The engineer logs in through the inside entrance before MainActivity is built, so the
        // screen starts out for a logged-in user.
        loginAs("em_qc", "Passw0rd1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.centerL_text).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_info).getVisibility());
    }
}
