/*
 * Robolectric tests that drive the main screen's home tab against the stub server. They check that
 * the notice text and the number of carousel pages match the stub store's seed data, and that the
 * tile lists change once a user logs in. They also check that each tile starts either the web
 * screen, with its address left in Web.webUrl, or the form list. Glide is reset before every test.
 * The helpers lay out the whole window first, because a RecyclerView has no child views to read
 * until it has been measured and laid out.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.field.Web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J4: the home page's carousel, notices and tiles. */
public class HomePageTest extends AppTestBase {

    /**
     * Glide's singleton outlives each test's application; a load cut off at the end of an
     * earlier test would hold every later load of the same address.
     */
    @Before
    public void freshGlide() throws ReflectiveOperationException {
        // Glide's tearDown is not public, so it is looked up and opened by reflection; it is
        // static, hence invoke(null).
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Test
    public void showsTheServersNoticesAndImages() {
        // setup() takes the activity through create, start and resume, so its requests to the stub
        // server go out here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView notices = main.findViewById(R.id.notices);
        // The expected notice is read from the stub store rather than written out, so the test
        // follows the seed data.
        String first = StubServer.store().list("notices").get(0).get("title").getAsString();
        waitFor(() -> first.contentEquals(notices.getText()));

        int banners = 0;
        // Only banners whose type is "1" become carousel pages; for example, three seeded banners
        // with two of type "1" should give an adapter count of 2.
        for (JsonElement b : StubServer.store().data.getAsJsonArray("banners")) {
            banners += "1".equals(b.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(banners, pager.getAdapter().getCount());
        // The pager's first child exists once a page is created, but its drawable is set only when
        // Glide has finished loading, so the test waits for both.
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void tilesFollowTheLoginAndOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView business = main.findViewById(R.id.list_business);
        // A guest sees the two business tiles in this order.
        assertEquals(Arrays.asList("招标公告", "中标公告"), titles(business));
        click(tile(business, "中标公告"));
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The tile writes its address into the static Web.webUrl before starting the web screen,
        // which reads it from there.
        assertEquals("http://app.example/app/#/winbid", Web.webUrl);

        loginAs("hj_leader", "Passw0rd1", false);
        RecyclerView info = main.findViewById(R.id.list_info);
        // After login the business list is hidden and the info list shows six tiles in a fixed
        // order.
        assertEquals(View.GONE, business.getVisibility());
        assertEquals(Arrays.asList("招标管理", "整改系统", "合同业务", "履约评估", "客服工单", "工程联系"), titles(info));
        click(tile(info, "客服工单"));
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("https://service.example:9443/supplier/index.html", Web.webUrl);
        click(tile(info, "整改系统"));
        assertEquals(FormListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Each call takes the next recorded start off the application's queue, so consecutive calls
     * see successive launches.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> titles(RecyclerView list) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is expected to hold a TextView with id title; a child without one ends
            // the test with an exception.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    private static View tile(RecyclerView list, String title) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                // The holder view is returned because that is the part the click is sent to.
                return item.findViewById(R.id.holder);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * The measure and layout pass run on the root view at an exact 720 by 1280 size, so the
     * RecyclerView binds child views for the items that fit.
     */
    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
}
