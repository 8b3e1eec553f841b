/*
 * Tests of the internal rectification list inside the form list. openInternal logs an engineer in,
 * follows the main screen's redirect into the form list and switches to the internal tab once the
 * first list has loaded. The tests check server orders with their blind-spot toggle, filter
 * buttons and reply page. Other checks cover local drafts saved through LitePal: opening one in
 * its form, uploading only complete drafts with a linked fine, and deleting the rest. Rows are
 * read with the helpers shared from TicketListTest.
 */
package com.ixvenor.sem;

import static com.ixvenor.sem.TicketListTest.answer;
import static com.ixvenor.sem.TicketListTest.button;
import static com.ixvenor.sem.TicketListTest.buttons;
import static com.ixvenor.sem.TicketListTest.picture;
import static com.ixvenor.sem.TicketListTest.rows;
import static com.ixvenor.sem.TicketListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.NBZGActivity;
import com.ixvenor.sem.activity.OffLineSettingActivity;
import com.ixvenor.sem.field.Web;
import com.ixvenor.sem.fragment.NbzgFragment;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.TicketQ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J13: the internal rectification list (NbzgFragment, tab 内部整改 of FormListActivity). */
public class NbzgListTest extends AppTestBase {

    /** Logs an engineer in; the main screen opens the form list, where the internal tab is chosen
     * once the first list has loaded. */
    static NbzgFragment openInternal(String account) {
        loginAs(account, "Passw0rd1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The form list is built from the intent the main screen started, so it receives the same
        // extras.
        FormListActivity list = Robolectric.buildActivity(FormListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        NbzgFragment nb = null;
        // If several NbzgFragment instances exist the last one is kept; if none exists, nb stays
        // null and the calls below fail.
        for (Fragment f : list.getFragmentManager().getFragments()) if (f instanceof NbzgFragment) nb = (NbzgFragment) f;
        // An effectively final copy lets the lambda use it.
        NbzgFragment loaded = nb;
        // The switch waits for the first tab's list to load, then clicks the internal tab.
        waitFor(() -> !rows(loaded).isEmpty());
        click(list.findViewById(R.id.nbzg));
        assertFalse(nb.isHidden());
        return nb;
    }

    @Test
    public void groupMemberSeesInternalOrdersAndActsOnThem() {
        Store.Order order = server.store().order("1004");
        // Order 1004 is marked before login so that, as the assertion below expects, it appears in
        // this member's internal list.
        order.q.addProperty("isEngineer", "1");
        NbzgFragment nb = openInternal("em_cc");
        // shown() renders a server row as the order number, a slash and its status label.
        String row = order.no + "/待整改";
        waitFor(() -> shown(nb).equals(Collections.singletonList(row)));
        TextView badge = nb.getView().findViewById(R.id.waitNum);
        assertEquals("1", badge.getText().toString());

        TextView md = rows(nb).get(0).findViewById(R.id.md);
        assertEquals("盲点", md.getText().toString());
        // Clicking the label marks the order as a blind spot: the store's flag becomes "1", the
        // label flips and the spot marker appears.
        click(md);
        waitFor(() -> "1".equals(order.isBlindSpot));
        waitFor(() -> "非盲点".contentEquals(((TextView) rows(nb).get(0).findViewById(R.id.md)).getText()));
        assertEquals("盲点操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rows(nb).get(0).findViewById(R.id.spot).getVisibility());

        click(nb.getView().findViewById(R.id.wait));
        // After the wait filter is chosen, the test waits until the single row has its action
        // buttons.
        waitFor(() -> rows(nb).size() == 1 && !buttons(rows(nb).get(0)).isEmpty());
        assertEquals(Arrays.asList("整改完成", "回复"), buttons(rows(nb).get(0)));
        click(button(rows(nb).get(0), "回复"));
        // The URL is passed as the assertion message so a failure shows the actual address.
        assertTrue(Web.webUrl, Web.webUrl.endsWith("#/InternalReply/1004"));

        click(nb.getView().findViewById(R.id.insert));
        Intent add = shadowOf(nb.getActivity()).getNextStartedActivity();
        // Earlier starts are still queued, so entries are skipped until the NBZGActivity launch;
        // if none is found, add is null and the next line fails.
        while (add != null && !NBZGActivity.class.getName().equals(add.getComponent().getClassName())) {
            add = shadowOf(nb.getActivity()).getNextStartedActivity();
        }
        assertEquals("2", add.getStringExtra("type"));
        click(nb.getView().findViewById(R.id.update));
        assertEquals(OffLineSettingActivity.class.getName(), shadowOf(nb.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Saves a draft with the given group and photo. A null group names it as the incomplete draft,
     * and a null picture leaves it without photos; the save must succeed.
     */
    static DefectInsertQ draft(String groupId, String pic) {
        DefectInsertQ d = new DefectInsertQ();
        d.setRectifyFrom("2");
        d.setProjectId("103");
        d.setProjectName(groupId == null ? "未完成草稿" : "湖畔雅苑");
        d.setRectifyTypeId("302");
        d.setGroupId(groupId);
        d.setTimeLimit("3");
        d.setRemark("楼道照明不亮");
        d.setPathListZGD(pic == null ? null : new ArrayList<>(Collections.singletonList(pic)));
        assertTrue(d.save());
        return d;
    }

    @Test
    public void localDraftsUploadWhenCompleteAndDelete() throws Exception {
        loginAs("em_qc", "Passw0rd1", true);
        DefectInsertQ complete = draft("42", picture("nb.jpg"));
        draft(null, null);
        // A fine saved offline with the complete draft, as the internal order screen saves it.
        TicketQ fine = new TicketQ();
        fine.setFineMoney("100");
        // The fine points to the draft through the draft's local id as a string.
        fine.setLocalRectifyId(complete.getId() + "");
        complete.setFineRequest(fine);
        // Both records are saved again so the link between them is stored.
        assertTrue(complete.save());
        assertTrue(fine.save());
        NbzgFragment nb = openInternal("em_qc");
        String server1004 = server.store().order("1004").no + "/待整改";
        waitFor(() -> rows(nb).size() == 3);
        // Local drafts are listed before server orders, each with the pending-upload label.
        assertEquals(Arrays.asList("湖畔雅苑/待上传", "未完成草稿/待上传", server1004), shown(nb));
        // A local row opens its form on the stored draft.
        click(rows(nb).get(1).findViewById(R.id.holder));
        ActivityController<NBZGActivity> form = Robolectric.buildActivity(NBZGActivity.class, shadowOf(nb.getActivity()).getNextStartedActivity()).setup();
        assertEquals("楼道照明不亮", ((EditText) form.get().findViewById(R.id.remark)).getText().toString());
        // The form is taken through pause, stop and destroy so it does not stay alive for the rest
        // of the test.
        form.pause().stop().destroy();

        // Select-all for upload takes only the draft that has everything an internal order needs.
        click(nb.getView().findViewById(R.id.upload));
        // Upload asks two questions, each answered positively: use mobile data, then select all.
        answer(DialogInterface.BUTTON_POSITIVE); // use mobile data
        answer(DialogInterface.BUTTON_POSITIVE); // select all
        click(nb.getView().findViewById(R.id.next));
        waitFor(() -> "整改单上传完成".equals(ShadowToast.getTextOfLatestToast()));
        // The newest order in the store is the one just uploaded.
        Store.Order sent = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals("2", sent.q.get("rectifyFrom").getAsString());
        assertEquals(1, sent.q.getAsJsonArray("files").size());
        assertEquals(2, sent.status);
        // The local fine now names the order on the server, so the fine list can send it.
        assertEquals(sent.id, LitePal.findFirst(TicketQ.class).getRectifyId());
        // The uploaded draft is replaced by its server row; the incomplete draft stays local.
        waitFor(() -> shown(nb).equals(Arrays.asList("未完成草稿/待上传", sent.no + "/待整改", server1004)));

        click(nb.getView().findViewById(R.id.del));
        answer(DialogInterface.BUTTON_POSITIVE); // select all
        click(nb.getView().findViewById(R.id.next));
        answer(DialogInterface.BUTTON_POSITIVE); // confirm
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shown(nb).equals(Arrays.asList(sent.no + "/待整改", server1004)));
        // Deleting all local rows leaves no DefectInsertQ records.
        assertEquals(0, LitePal.count(DefectInsertQ.class));
    }
}
