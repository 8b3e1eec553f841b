/*
 * Exercises the fine list of FormListActivity against the stub server. openFines logs in, follows
 * the Intent MainActivity started or opens the list directly, and picks the fine tab. rows, shown,
 * buttons and button read the RecyclerView after forcing a layout, so each assertion sees the rows
 * the adapter has bound. The tests cover the to-pay tab and its actions, voiding, uploading and
 * deleting fines saved through LitePal, and how a web jump, paging and search choose the tab and
 * rows.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.WebViewActivity;
import com.ixvenor.sem.activity.ZFActivity;
import com.ixvenor.sem.activity.ZGWCActivity;
import com.ixvenor.sem.event.OffLineEvent;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.fragment.TicketFragment;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.FeedBackQ;
import com.ixvenor.sem.model.TicketQ;
import com.ixvenor.sem.util.BaseSpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J12: the fine list (TicketFragment, tab 供方处罚 of FormListActivity). */
public class TicketListTest extends AppTestBase {

    // ---- helpers -------------------------------------------------------------------------

    /** Logs in and opens the form list: an engineer lands there from the main screen, a supplier
     * opens it from the home tile. Then the fine tab is chosen. */
    static TicketFragment openFines(String account, boolean inside) {
        loginAs(account, "Passw0rd1", inside);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // When MainActivity started nothing, the list is built from a plain Intent to
        // FormListActivity.
        if (next == null) next = new Intent(main, FormListActivity.class);
        FormListActivity list = Robolectric.buildActivity(FormListActivity.class, next).setup().get();
        click(list.findViewById(R.id.gfcf));
        TicketFragment t = null;
        // The last TicketFragment found is kept; if none was added, t stays null and the isHidden
        // call throws.
        for (Fragment f : list.getFragmentManager().getFragments()) if (f instanceof TicketFragment) t = (TicketFragment) f;
        assertFalse(t.isHidden());
        return t;
    }

    /**
     * The RecyclerView is measured and laid out 20000 pixels tall so that every adapter item of a
     * normal list gets a child view. Children without a company field, such as a footer, are left
     * out.
     */
    static List<View> rows(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.forms);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.company) != null) out.add(rv.getChildAt(i));
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row (company, status) pairs as shown. */
    static List<String> shown(Fragment f) {
        List<String> out = new ArrayList<>();
        for (View r : rows(f)) out.add(text(r, R.id.company) + "/" + text(r, R.id.status));
        return out;
    }

    /** The visible action buttons of a row, in slot order. */
    static List<String> buttons(View row) {
        List<String> out = new ArrayList<>();
        // Slots are read in btn1, btn2, btn3 order and only visible ones count, so a row with no
        // actions gives an empty list.
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3}) {
            TextView b = row.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) out.add(b.getText().toString());
        }
        return out;
    }

    /**
     * Returns the visible slot whose text equals the label. When none matches, it fails with the
     * row's visible labels.
     */
    static View button(View row, String label) {
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3}) {
            TextView b = row.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && label.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no button " + label + " in " + buttons(row));
    }

    /**
     * Presses a button of the most recent AlertDialog, then idles the main looper so the work the
     * click posted runs before the test goes on.
     */
    static void answer(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 40 by 30 JPEG into the app cache dir and returns its absolute path, so the upload
     * tests have real picture files to send.
     */
    static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Returns the first stub fine linked to the given order id, or null when there is none.
     */
    static Store.Fine fineOf(String rectifyId) {
        for (Store.Fine f : server.store().fines) if (rectifyId.equals(f.rectifyId)) return f;
        return null;
    }

    // ---- the job -------------------------------------------------------------------------

    @Test
    public void engineerSeesFinesWithCountAndPressesPay() {
        // On the default tab the one seeded fine shows with no action buttons, and the waitNum
        // badge shows 1 for it.
        TicketFragment fines = openFines("em_qc", true);
        waitFor(() -> rows(fines).size() == 1);
        View row = rows(fines).get(0);
        assertEquals("FK20240506-1101/待缴纳", shown(fines).get(0));
        assertEquals("500元", text(row, R.id.issuesName));
        TextView badge = fines.getView().findViewById(R.id.waitNum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertTrue(buttons(row).isEmpty());

        // After switching to the wait tab, the same fine gains the single 催促缴纳 action. Pressing it
        // raises the store's pressCount for 1101 to 1.
        click(fines.getView().findViewById(R.id.wait));
        waitFor(() -> rows(fines).size() == 1 && !buttons(rows(fines).get(0)).isEmpty());
        assertEquals(Collections.singletonList("催促缴纳"), buttons(rows(fines).get(0)));
        click(button(rows(fines).get(0), "催促缴纳"));
        waitFor(() -> server.store().fine("1101").pressCount == 1);
        waitFor(() -> "催促完成".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the row body opens WebViewActivity. The address is read from the static
        // Web.webUrl, which must end with the fine's route.
        click(rows(fines).get(0).findViewById(R.id.holder));
        Intent web = shadowOf(fines.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(Web.webUrl, Web.webUrl.endsWith("#/fine/1101"));
    }

    @Test
    public void supplierLeaderAppealsAndCompletesTheFinedOrder() {
        // hj_leader logs in through the supplier entrance.
        TicketFragment fines = openFines("hj_leader", false);
        waitFor(() -> !rows(fines).isEmpty()); // the first list is in before the tab changes
        click(fines.getView().findViewById(R.id.wait));
        // Three visible buttons show that the wait tab's row has been bound, not the row from the
        // first list.
        waitFor(() -> rows(fines).size() == 1 && buttons(rows(fines).get(0)).size() == 3);
        // The fine's own actions and its order's completion share the row's three slots.
        assertEquals(Arrays.asList("整改完成", "缴纳", "申诉"), buttons(rows(fines).get(0)));

        // 整改完成 opens ZGWCActivity with the fine id 1101 as arg0.
        click(button(rows(fines).get(0), "整改完成"));
        Intent done = shadowOf(fines.getActivity()).getNextStartedActivity();
        assertEquals(ZGWCActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("1101", done.getStringExtra("arg0"));

        // Appealing sets the stub fine's appealed field to 1. After the list reloads, the 申诉 slot
        // is gone and the two other actions remain in order.
        click(button(rows(fines).get(0), "申诉"));
        waitFor(() -> "1".equals(server.store().fine("1101").appealed));
        waitFor(() -> "申诉完成".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(fines).size() == 1 && buttons(rows(fines).get(0)).equals(Arrays.asList("整改完成", "缴纳")));
    }

    @Test
    public void voidFromTheRowAndFromTheSelection() {
        TicketFragment fines = openFines("em_qc", true);
        waitFor(() -> rows(fines).size() == 1);
        // zfnew is the row's own void button. It opens ZFActivity with a one-item id list as arg0
        // and arg1 false.
        View zf = rows(fines).get(0).findViewById(R.id.zfnew);
        assertEquals(View.VISIBLE, zf.getVisibility());
        click(zf);
        Intent one = shadowOf(fines.getActivity()).getNextStartedActivity();
        assertEquals(ZFActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(Collections.singletonList("1101"), one.getSerializableExtra("arg0"));
        assertFalse(one.getBooleanExtra("arg1", true));

        // Batch void: confirming the dialog shows the bottom bar, and next starts ZFActivity with
        // the single fine's id in a list. The bottom bar is hidden again once that activity
        // starts.
        click(fines.getView().findViewById(R.id.invalid));
        answer(DialogInterface.BUTTON_POSITIVE);
        View bottom = fines.getView().findViewById(R.id.bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        click(fines.getView().findViewById(R.id.next));
        Intent batch = shadowOf(fines.getActivity()).getNextStartedActivity();
        assertEquals(ZFActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals(Collections.singletonList("1101"), batch.getSerializableExtra("arg0"));
        assertEquals(View.GONE, bottom.getVisibility());
    }

    // ---- local fines: upload and delete --------------------------------------------------

    static final List<Object> events = new ArrayList<>();

    /**
     * This subscriber is registered only during the upload test. Each OffLineEvent posted on the
     * default EventBus is appended to the shared static events list, which that test clears in
     * finally.
     */
    public static class Events {
        @Subscribe
        public void on(OffLineEvent e) {
            events.add(e);
        }
    }

    @Test
    public void localFinesUploadWithTheirPicturesAndLocalOrder() throws Exception {
        loginAs("em_qc", "Passw0rd1", true);
        // A fine saved offline together with its new order, as the order screen saves them.
        DefectInsertQ order = new DefectInsertQ();
        order.setProjectId("102");
        order.setProjectName("滨江花园");
        order.setContractBillId("901");
        order.setSupplierId("501");
        order.setQuestionDescription("门窗渗水");
        order.setTimeLimit("5");
        order.setPathListZGD(new ArrayList<>(Collections.singletonList(picture("zg.jpg"))));
        TicketQ withOrder = new TicketQ();
        withOrder.setProjectId("102");
        withOrder.setProjectName("滨江花园");
        withOrder.setFineMoney("300");
        withOrder.setPathListFKD(new ArrayList<>(Arrays.asList(picture("fk1.jpg"), picture("fk2.jpg"))));
        // The fine is attached to the order before the order is saved. The order has an id to
        // record as the fine's localRectifyId only after that save.
        order.setFineRequest(withOrder);
        assertTrue(order.save());
        withOrder.setLocalRectifyId(order.getId() + "");
        assertTrue(withOrder.save());
        // A fine saved offline for an order that is already on the server.
        TicketQ alone = new TicketQ();
        // This fine refers to order 1002 already on the server, so it carries a rectifyId and no
        // local order.
        alone.setRectifyId("1002");
        alone.setProjectId("102");
        alone.setProjectName("滨江花园二期");
        alone.setFineMoney("200");
        alone.setPathListFKD(new ArrayList<>(Collections.singletonList(picture("fk3.jpg"))));
        assertTrue(alone.save());

        TicketFragment fines = openFines("em_qc", true);
        // Both local fines are listed first as 待上传, ahead of the server fine 1101.
        waitFor(() -> rows(fines).size() == 3);
        assertEquals(Arrays.asList("滨江花园/待上传", "滨江花园二期/待上传", "FK20240506-1101/待缴纳"), shown(fines));

        Events sub = new Events();
        EventBus.getDefault().register(sub);
        try {
            // The two confirmations are answered in the order their dialogs appear, and next then
            // uploads the selection.
            click(fines.getView().findViewById(R.id.upload));
            answer(DialogInterface.BUTTON_POSITIVE); // use mobile data
            answer(DialogInterface.BUTTON_POSITIVE); // select all
            click(fines.getView().findViewById(R.id.next));
            waitFor(() -> "罚款单上传完成".equals(ShadowToast.getTextOfLatestToast()));
            waitFor(() -> rows(fines).size() == 3 && !shown(fines).toString().contains("待上传"));
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(sub);
            events.clear();
        }
        // Both LitePal tables are empty, which shows that the uploaded fines and the local order
        // were deleted after sending.
        assertEquals(0, LitePal.count(TicketQ.class));
        assertEquals(0, LitePal.count(DefectInsertQ.class));

        // The local order is the last one added. Its status 2 and one file show it was submitted
        // with its picture, and its fine refers to it by the new server id.
        Store.Order sent = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals("门窗渗水", sent.q.get("questionDescription").getAsString());
        assertEquals(1, sent.q.getAsJsonArray("files").size());
        assertEquals(2, sent.status);
        Store.Fine fine = fineOf(sent.id);
        assertEquals("300", fine.q.get("fineMoney").getAsString());
        assertEquals(2, fine.q.getAsJsonArray("files").size());
        Store.Fine onServerOrder = fineOf("1002");
        assertEquals("200", onServerOrder.q.get("fineMoney").getAsString());
        assertEquals(1, onServerOrder.q.getAsJsonArray("files").size());
        // Four stored files: one order picture, two pictures of the first fine and one of the
        // second.
        assertEquals(4, server.store().files.size());
    }

    @Test
    public void batchDeleteRemovesLocalFinesAndServerDrafts() throws Exception {
        loginAs("em_qc", "Passw0rd1", true);
        // A server-side draft fine for order 1002 is put straight into the store, next to a local
        // fine for the same order.
        Store.Fine draft = new Store.Fine();
        draft.id = "1102";
        draft.no = "FK20240507-1102";
        draft.rectifyId = "1002";
        draft.creatorId = "2001";
        draft.inputDate = "2024-05-07 10:00:00";
        draft.q.addProperty("fineMoney", "80");
        server.store().fines.add(draft);
        TicketQ local = new TicketQ();
        local.setRectifyId("1002");
        local.setProjectName("本地罚款");
        local.setFineMoney("50");
        assertTrue(local.save());

        TicketFragment fines = openFines("em_qc", true);
        waitFor(() -> rows(fines).size() == 3);
        // The local fine comes first, then the server draft, both 待上传, and then the payable 1101.
        assertEquals(Arrays.asList("本地罚款/待上传", "FK20240507-1102/待上传", "FK20240506-1101/待缴纳"), shown(fines));

        // After the dialog is confirmed, next deletes both 待上传 fines: the local one from LitePal
        // and the draft 1102 from the store. The fine 1101 stays.
        click(fines.getView().findViewById(R.id.del));
        answer(DialogInterface.BUTTON_POSITIVE);
        click(fines.getView().findViewById(R.id.next));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shown(fines).equals(Collections.singletonList("FK20240506-1101/待缴纳")));
        assertNull(server.store().fine("1102"));
        assertEquals(0, LitePal.count(TicketQ.class));
    }

    // ---- rules the list rests on ---------------------------------------------------------

    @Test
    public void rowWithALocalCompletionShowsWaitingForUpload() {
        loginAs("em_qc", "Passw0rd1", true);
        // A FeedBackQ saved locally under the fine's id 1101 makes that server row show 待上传
        // instead of 待缴纳.
        FeedBackQ saved = new FeedBackQ();
        saved.setId("1101");
        saved.setRemark("已整改");
        assertTrue(saved.save());
        TicketFragment fines = openFines("em_qc", true);
        waitFor(() -> rows(fines).size() == 1);
        assertEquals("FK20240506-1101/待上传", shown(fines).get(0));
    }

    @Test
    public void webJumpOpensTheFineToDoPagesMoreAndSearchKeepsToFines() {
        Store st = server.store();
        // Eleven more status-3 fines for order 1002, with input times from 08:10 to 08:20, join
        // the seeded 1101. The wait tab therefore holds twelve fines.
        for (int i = 0; i < 11; i++) {
            Store.Fine f = new Store.Fine();
            f.id = "" + (1200 + i);
            f.no = "FK20240401-" + f.id;
            f.rectifyId = "1002";
            f.creatorId = "2001";
            f.status = 3;
            f.inputDate = "2024-04-01 08:" + (10 + i) + ":00";
            f.q.addProperty("fineMoney", "10");
            st.fines.add(f);
        }
        loginAs("em_qc", "Passw0rd1", true);
        // What the web to-do page's goFormList(1002, 3, 1) starts.
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), FormListActivity.class)
                .putExtra("from", "WEB").putExtra("type", 1002).putExtra("status", 3).putExtra("isToDo", 1);
        // The extras from WEB, with type 1002 and isToDo 1, open the list on the fine tab with the
        // wait filter selected.
        FormListActivity list = Robolectric.buildActivity(FormListActivity.class, jump).setup().get();
        TicketFragment fines = null;
        for (Fragment f : list.getFragmentManager().getFragments()) if (f instanceof TicketFragment) fines = (TicketFragment) f;
        TicketFragment shownFines = fines;
        assertFalse(fines.isHidden());
        assertTrue(fines.getView().findViewById(R.id.wait).isSelected());
        // The first page holds ten rows, so the other two fines need a second request.
        waitFor(() -> rows(shownFines).size() == 10);
        // Scroll to the end on a phone-sized list: the footer comes into view and asks for more.
        RecyclerView rv = fines.getView().findViewById(R.id.forms);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1500);
        // Scrolling far past the end brings the footer into view and loads the last two fines. The
        // oldest, 1200 from 08:10, sorts last at index 11.
        rv.scrollBy(0, 100000);
        waitFor(() -> rows(shownFines).size() == 12);
        assertEquals("FK20240401-1200/待缴纳", shown(fines).get(11));

        // Searching for 1101 narrows the list to that fine, and the search term is kept in the
        // cacheTicket preference.
        click(list.findViewById(R.id.rightSearch1));
        ((TextView) list.findViewById(R.id.et_txt)).setText("1101");
        click(list.findViewById(R.id.tv_commit));
        waitFor(() -> rows(shownFines).size() == 1);
        assertEquals("FK20240506-1101/待缴纳", shown(fines).get(0));
        assertTrue(BaseSpUtil.getString("cacheTicket").contains("1101"));
    }
}
