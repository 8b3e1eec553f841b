/*
 * Robolectric tests that drive the remark text screen, the contract chooser fragment hosted inside
 * it, and the two picture viewers through their views. Each test builds its activity from an
 * intent and waits for asynchronous loading with waitFor from AppTestBase. It then asserts on what
 * the views show. The contract test keeps a DrawerEvent collector on the default EventBus only
 * around its two taps, so only events from those taps are counted. The picture tests learn which
 * file is displayed by reading the image view's private uri field.
 */
package com.ixvenor.sem;

import static com.ixvenor.sem.ChoosersTest.row;
import static com.ixvenor.sem.ChoosersTest.search;
import static com.ixvenor.sem.ChoosersTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixvenor.sem.activity.ShowPictureActivity;
import com.ixvenor.sem.activity.ShowPictureNetActivity;
import com.ixvenor.sem.activity.TextDesActivity;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.fragment.ContractFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J18/J22: the remark text, the contract chooser and the picture viewers. */
public class ViewersTest extends AppTestBase {

    @Test
    public void textDesShowsTheRemarkOfItsType() {
        loginAs("em_qc", "Passw0rd1", true);
        // TicketInsertActivity's help for its 发单报审人 row
        Intent i = new Intent().putExtra("arg0", "3").putExtra("arg1", "");
        TextDesActivity a = Robolectric.buildActivity(TextDesActivity.class, i).setup().get();
        TextView tt = a.findViewById(R.id.tt);
        // The remark arrives asynchronously, so the assertion waits until the TextView holds any
        // text at all.
        waitFor(() -> tt.getText().length() > 0);
        assertEquals("发单报审人：罚款单提交后由所选报审人审核，审核通过后通知供方缴纳。", tt.getText().toString());
    }

    /**
     * Collects every DrawerEvent posted while it is registered, in posting order, which is the
     * order the assertions index into.
     */
    public static class Drawers {
        public final List<DrawerEvent> got = new ArrayList<>();

        @Subscribe
        public void on(DrawerEvent e) {
            got.add(e);
        }
    }

    @Test
    public void contractFragmentListsProjectContractsAndHandsBackThePick() {
        loginAs("em_qc", "Passw0rd1", true);
        TextDesActivity host = Robolectric.buildActivity(TextDesActivity.class, new Intent()).setup().get();
        ContractFragment f = ContractFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist before setProjectId
        // asks it to load contracts.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setProjectId("102");
        assertEquals(Arrays.asList("滨江花园总包工程合同", "滨江花园精装修合同"), titles(host, 2));

        search(host, "精装");
        // Waiting for the fragment's data to shrink to one entry keeps the row tap from landing on
        // the unfiltered list.
        waitFor(() -> f.datas.size() == 1);
        Drawers d = new Drawers();
        // The collector is registered after the search, so only the two taps are counted. It is
        // removed in finally, so a failing click cannot leave it on the shared default bus for
        // later tests.
        EventBus.getDefault().register(d);
        try {
            click(row(host, 0));
            click(host.findViewById(R.id.next));
        } finally {
            EventBus.getDefault().unregister(d);
        }
        // Exactly two events arrive across the row tap and the next button. The later one carries
        // status 3, item 5 and the picked contract's id.
        assertEquals(2, d.got.size());
        assertEquals(2, d.got.get(0).status);
        assertEquals(3, d.got.get(1).status);
        assertEquals(5, d.got.get(1).item);
        assertEquals("902", d.got.get(1).contrackId);
    }

    /**
     * Reads the private uri field by reflection. Any reflective failure is wrapped in an unchecked
     * AssertionError, which lets this helper be called inside waitFor lambdas.
     */
    private static Uri shown(SubsamplingScaleImageView v) {
        try {
            java.lang.reflect.Field f = SubsamplingScaleImageView.class.getDeclaredField("uri");
            f.setAccessible(true);
            return (Uri) f.get(v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void netPictureShowsTheDownloadedFileAndTapCloses() {
        String url = "http://files.example:8080/rest/api/sftp/show?path=seed/hx_601.png";
        Intent i = new Intent().putExtra("arg0", url);
        ShowPictureNetActivity a = Robolectric.buildActivity(ShowPictureNetActivity.class, i).setup().get();
        ViewPager pager = a.findViewById(R.id.show_pic_pager);
        // One URL in arg0 gives a pager with exactly one page.
        assertEquals(1, pager.getAdapter().getCount());
        SubsamplingScaleImageView page = (SubsamplingScaleImageView) pager.getChildAt(0);
        // The shown uri becomes a file: URI once the remote image has been saved locally, and the
        // next line checks that this file is non-empty.
        waitFor(() -> "file".equals(shown(page).getScheme()));
        assertTrue(new java.io.File(shown(page).getPath()).length() > 0);
        click(page);
        assertTrue(a.isFinishing());
    }

    @Test
    public void localPictureShowsPreJpg() {
        // Built without extras, this viewer shows a pre.jpg found under a picture directory.
        ShowPictureActivity a = Robolectric.buildActivity(ShowPictureActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.show_pic_pager);
        SubsamplingScaleImageView page = (SubsamplingScaleImageView) pager.getChildAt(0);
        assertTrue(shown(page).getPath().endsWith("/picture/pre.jpg"));
        // A single tap on the image finishes the viewer.
        click(page);
        assertTrue(a.isFinishing());
    }
}
