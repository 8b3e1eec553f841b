/*
 * Tests four actions reached from rows of the form list: void, rectification complete, batch
 * complete and assign. Each test taps the row's button or batch controls and builds the started
 * screen from the intent that the list recorded. It then checks the stub server's order once the
 * action screen finishes. The list controller is paused while the action screen runs and resumed
 * afterwards, and the resumed list must show the new state. Order status is sometimes set directly
 * in the store, either to make the server refuse a step or to put an order in a tab.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.ZFActivity;
import com.ixvenor.sem.activity.ZGRChooseActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.fragment.FormFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J20 void, J21 rectification complete and assign, each reached from a row of the form list. */
public class FormActionsTest extends FormListTestBase {

    @Test
    public void voidWithPhotoAndRemarkReachesServer() throws Exception {
        FormListActivity list = openAsEngineer("em_qc");
        FormFragment form = fragment(list, FormFragment.class);
        // The engineer em_qc sees three orders, so the wait ends once the first load is in.
        waitFor(() -> rows(form).size() == 3);
        click(visibleWithText(row(form, "1001"), R.id.zfnew, "作废申请"));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Pausing the list stands in for the action screen covering it; the resume further down
        // makes the list show the new state.
        listCtl.pause();
        ZFActivity zf = Robolectric.buildActivity(ZFActivity.class, intent).setup().get();

        click(zf.findViewById(R.id.submit));
        // An empty remark is refused on the device, before any photo upload or request.
        assertEquals("请输入作废说明", ShadowToast.getTextOfLatestToast());
        ((EditText) zf.findViewById(R.id.remark)).setText("重复录入");
        // a photo that can't be read ends the run: the dialog closes and nothing is sent
        choosePhoto(zf, new File(zf.getCacheDir(), "gone.png"));
        click(zf.findViewById(R.id.submit));
        waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed after the failed upload, so the screen can be used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // addPhoto writes a real 40×30 PNG, so this upload can succeed.
        addPhoto(zf);
        click(zf.findViewById(R.id.submit));
        waitFor(zf::isFinishing);
        assertEquals("已作废", ShadowToast.getTextOfLatestToast());
        Store.Order o = server.store().order("1001");
        // Status 7 is the voided state, shown in the list as 已作废.
        assertEquals(7, o.status);
        assertEquals("重复录入", o.cancel.get("remark").getAsString());
        String path = o.cancel.getAsJsonArray("files").get(0).getAsJsonObject().get("filePath").getAsString();
        // The filePath recorded on the cancel is a key in the server's file store, so the photo
        // upload finished before the void request.
        assertTrue(server.store().files.containsKey(path));

        listCtl.resume();
        // After resuming, the list keeps the same order of rows, and only 1001's status label has
        // changed.
        waitShown(form, "ZG20240507-1003 派单待审", "ZG20240506-1001 已作废", "ZG20240502-1002 甲方待验");
    }

    @Test
    public void completeWithPhotoReachesServerAndLeavesToDo() throws Exception {
        FormListActivity list = openAsSupplier("hj_member");
        FormFragment form = fragment(list, FormFragment.class);
        waitFor(() -> !rows(form).isEmpty()); // the first list is in before the tab changes
        click(form.getView().findViewById(R.id.wait));
        waitShown(form, "ZG20240506-1001 待整改");
        click(visibleWithText(row(form, "1001"), R.id.btn1, "整改完成"));
        Intent intent = shadowOf(list).getNextStartedActivity();
        listCtl.pause();
        ZGWCActivity done = Robolectric.buildActivity(ZGWCActivity.class, intent).setup().get();

        ((EditText) done.findViewById(R.id.remark)).setText("已修补空鼓");
        click(done.findViewById(R.id.submit));
        // A remark alone is refused; at least one photo is required.
        assertEquals("请选择整改图片", ShadowToast.getTextOfLatestToast());
        // the server refuses the first finish; the photo chosen next is the one sent
        Store.Order o = server.store().order("1001");
        // Status 5 makes the server refuse the completion; it is set back to 2 afterwards, so the
        // next submit can succeed.
        o.status = 5;
        addPhoto(done);
        click(done.findViewById(R.id.submit));
        waitFor(() -> "该整改单当前不能提交整改完成".equals(ShadowToast.getTextOfLatestToast()));
        o.status = 2;
        File chosen = addPhoto(done);
        click(done.findViewById(R.id.submit));
        waitFor(done::isFinishing);
        assertEquals(4, o.status); // a supplier member's completion goes to the supplier's review
        JsonObject feedback = o.feedback;
        assertEquals("已修补空鼓", feedback.get("remark").getAsString());
        // Exactly one file reaches the feedback, and its original name is that of the second temp
        // file.
        assertEquals(1, feedback.getAsJsonArray("files").size());
        assertEquals(chosen.getName(), feedback.getAsJsonArray("files").get(0).getAsJsonObject().get("fileOldname").getAsString());

        listCtl.resume();
        // With no rows expected, the completed order has left this supplier's to-do tab.
        waitShown(form);
    }

    @Test
    public void batchCompleteTakesTheTappedRow() {
        FormListActivity list = openAsSupplier("hj_member");
        FormFragment form = fragment(list, FormFragment.class);
        waitFor(() -> !rows(form).isEmpty()); // the first list is in before the tab changes
        click(form.getView().findViewById(R.id.wait));
        waitShown(form, "ZG20240506-1001 待整改");
        // The rectification button starts batch mode; tapping a row's holder selects it, and next
        // opens ZGWCActivity with the selected id in arg0.
        click(form.getView().findViewById(R.id.rectification));
        click(row(form, "1001").findViewById(R.id.holder));
        click(form.getView().findViewById(R.id.next));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ZGWCActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("arg0"));
    }

    @Test
    public void assignPicksAPersonOfTheContract() {
        // Putting order 1003 in status 2 makes it a second row in the leader's to-do tab and gives
        // it the assign button.
        server.store().order("1003").status = 2;
        FormListActivity list = openAsSupplier("hj_leader");
        FormFragment form = fragment(list, FormFragment.class);
        waitFor(() -> !rows(form).isEmpty()); // the first list is in before the tab changes
        click(form.getView().findViewById(R.id.wait));
        waitFor(() -> rows(form).size() == 2);
        click(visibleWithText(row(form, "1003"), R.id.btn2, "指派"));
        ZGRChooseActivity chooser = Robolectric.buildActivity(ZGRChooseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView people = chooser.findViewById(R.id.auditors);
        waitFor(() -> items(people).size() == 3);
        assertEquals("供方团队成员", text(items(people).get(2), R.id.work));
        android.view.View pick = null;
        // The person is found by title text; if nobody matches, pick stays null and the click
        // throws NullPointerException.
        for (android.view.View v : items(people)) if (text(v, R.id.title).equals("陈师傅")) pick = v;
        click(pick.findViewById(R.id.holder));
        waitFor(chooser::isFinishing);
        assertEquals("指派完成", ShadowToast.getTextOfLatestToast());
        // The server stores the chosen person's userMessageId, 3003, in the order's q.
        assertEquals("3003", server.store().order("1003").q.get("userMessageId").getAsString());
    }
}
