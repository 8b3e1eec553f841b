/*
 * Tests the form list screen for engineer and supplier accounts against the stub server. The tests
 * cover how local LitePal drafts and server orders are merged and paged, the filter drawer with
 * its per-tab cache in BaseSpUtil, search by number and the batch modes' select-all. addOrder adds
 * orders to the stub store before login, and saveLocalDraft writes a draft to the local database.
 * Between taps, work on the main looper is run either by waitFor or by idle, which moves the
 * looper's clock ahead.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.ProjectFilterActivity;
import com.ixvenor.sem.fragment.FormFragment;
import com.ixvenor.sem.fragment.OtherFragment;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.view.LoadMoreFooterView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J10/J11: the form list screen, its filter drawer and the supplier rectification tab. */
public class FormListTest extends FormListTestBase {

    /** A stored order of em_qc, copied from order 1001 (project 滨江花园, supplier 华建). */
    private static Store.Order addOrder(String id, int status, String day) {
        // Worked example: id "1200" with day "2024-04-10" gives no "ZG20240410-1200" and inputDate
        // "2024-04-10 08:00:00"; the list orders rows newest first by that date.
        Store st = server.store();
        Store.Order o = new Store.Order();
        o.id = id;
        o.status = status;
        o.creatorId = "2001";
        o.inputDate = day + " 08:00:00";
        o.no = "ZG" + day.replace("-", "") + "-" + id;
        // deepCopy keeps order 1001's q untouched when a test removes fields from the copy, as
        // selectAllPicksByStatusPerBatchMode does.
        o.q = st.order("1001").q.deepCopy();
        st.orders.add(o);
        return o;
    }

    private static void saveLocalDraft(String place) {
        DefectInsertQ d = new DefectInsertQ();
        d.setProjectName(place);
        d.setQuestionDescription("地面开裂");
        // save returns false if LitePal did not write the row, so a failed draft stops the test
        // here.
        assertTrue(d.save());
    }

    @Test
    public void listShowsServerOrdersAndLocalDraftPagesOnAndUrgesPayment() {
        // This adds ten orders, 1200 to 1209, in status 2 and dated 2024-04-10 to 2024-04-19.
        for (int i = 0; i < 10; i++) addOrder("" + (1200 + i), 2, "2024-04-1" + i);
        loginAs("em_qc", "Passw0rd1", true);
        saveLocalDraft("滨江花园");
        FormListActivity list = openEngineerList();
        FormFragment form = fragment(list, FormFragment.class);
        // 1 local draft plus a server page of 10 gives 11 rows: 1003, 1001 and 1002, then 1209
        // down to 1203.
        waitFor(() -> rows(form).size() == 11);
        // the local draft first, then the server's first page of 10, newest first
        List<String> first = shown(form);
        assertEquals(Arrays.asList("滨江花园 待上传", "ZG20240507-1003 派单待审", "ZG20240506-1001 待整改", "ZG20240502-1002 甲方待验"), first.subList(0, 4));
        // Index 10 is the last row of the first page: the draft at 0, three original orders at 1
        // to 3, then 1209 at 4 down to 1203 at 10.
        assertEquals("ZG20240413-1203 待整改", first.get(10));
        // R.id.waitNum shows 2 for this account's to-do tab.
        assertEquals("2", text(form.getView(), R.id.waitNum));

        ((IRecyclerView) form.getView().findViewById(R.id.forms)).loadMore();
        // The second page brings the remaining 1202, 1201 and 1200, giving 14 rows, and the footer
        // then reports the end.
        waitFor(() -> rows(form).size() == 14);
        assertEquals("ZG20240410-1200 待整改", shown(form).get(13));
        IRecyclerView forms = form.getView().findViewById(R.id.forms);
        assertEquals(LoadMoreFooterView.Status.THE_END, ((LoadMoreFooterView) forms.getLoadMoreFooterView()).getStatus());

        // the to-do tab (local drafts stay on top): the creator of a fine to pay urges payment from the row
        click(form.getView().findViewById(R.id.wait));
        waitShown(form, "滨江花园 待上传", "ZG20240506-1001 待整改", "ZG20240502-1002 甲方待验");
        click(visibleWithText(row(form, "1001"), R.id.btn1, "催促缴纳"));
        waitFor(() -> "催促完成".equals(ShadowToast.getTextOfLatestToast()));
        // A single urge raises the press count of fine 1101 to 1.
        assertEquals(1, server.store().fine("1101").pressCount);
    }

    @Test
    public void filterNarrowsTheListAndIsKeptPerTab() {
        FormListActivity list = openAsEngineer("em_qc");
        FormFragment form = fragment(list, FormFragment.class);
        OtherFragment drawer = fragment(list, OtherFragment.class);
        waitFor(() -> rows(form).size() == 3);

        // project 滨江花园 through the project filter screen
        click(drawer.getView().findViewById(R.id.project_text));
        ProjectFilterActivity projects = Robolectric.buildActivity(ProjectFilterActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The project list loads asynchronously; waiting for more than three items makes sure the
        // wanted project is bound before it is tapped.
        waitFor(() -> items(projects.findViewById(R.id.pro_values)).size() > 3);
        click(visibleWithText(projects.findViewById(R.id.pro_values), R.id.title, "滨江花园"));
        click(projects.findViewById(R.id.next));
        waitShown(form, "ZG20240506-1001 待整改", "ZG20240502-1002 甲方待验");
        assertEquals("滨江花园", text(drawer.getView(), R.id.project_text));

        // status 甲方待验 through the drawer
        click(form.getView().findViewById(R.id.filter));
        // The click goes to the parent of the matching title, the view that selects a status chip.
        click((View) visibleWithText(drawer.getView().findViewById(R.id.status_list), R.id.title, "甲方待验").getParent());
        click(drawerButton(list, R.id.next));
        waitShown(form, "ZG20240502-1002 甲方待验");
        // The form tab's cached filter holds status "5" for 甲方待验 and project id "102" for 滨江花园.
        String cached = BaseSpUtil.getString("cacheForm");
        assertTrue(cached, cached.contains("\"status\":[\"5\"]") && cached.contains("\"projectIds\":[\"102\"]"));

        // the fine tab has its own (empty) filter; back on this tab the drawer shows this tab's
        click(list.findViewById(R.id.gfcf));
        // Idling 600 ms of fake time lets delayed work posted by the tab switch run before the
        // drawer is read.
        idle(600);
        assertTrue(selected(drawer, "全部"));
        // The fine tab keeps its filter under its own key, cacheTicket, so the status picked on
        // the form tab does not appear there.
        assertFalse(BaseSpUtil.getString("cacheTicket").contains("\"5\""));
        click(list.findViewById(R.id.gfzg));
        idle(600);
        assertTrue(selected(drawer, "甲方待验"));
        waitShown(form, "ZG20240502-1002 甲方待验");

        // reset clears this tab's filter; OK shows everything again
        click(drawerButton(list, R.id.reset));
        assertTrue(selected(drawer, "全部"));
        click(drawerButton(list, R.id.next));
        waitFor(() -> rows(form).size() == 3);
        assertFalse(BaseSpUtil.getString("cacheForm").contains("\"status\":[\"5\"]"));
    }

    @Test
    public void searchByNumberOnAFreshTabNarrowsTheList() {
        FormListActivity list = openAsEngineer("em_qc");
        FormFragment form = fragment(list, FormFragment.class);
        waitFor(() -> rows(form).size() == 3);
        ((android.widget.EditText) list.findViewById(R.id.et_txt)).setText("1002");
        click(list.findViewById(R.id.tv_commit));
        waitShown(form, "ZG20240502-1002 甲方待验");
    }

    /** The batch modes' "select all" (是) picks by status; the status labels of the rows. */
    @Test
    public void selectAllPicksByStatusPerBatchMode() {
        // Both new orders are server drafts (status 0); 1302 loses its contract and supplier
        // fields, so upload does not take it.
        Store.Order ready = addOrder("1301", 0, "2024-05-09");
        Store.Order unfinished = addOrder("1302", 0, "2024-05-10");
        unfinished.q.remove("contractBillId");
        unfinished.q.remove("supplierId");
        addOrder("1303", 6, "2024-04-01");
        addOrder("1304", 7, "2024-04-02");
        loginAs("em_qc", "Passw0rd1", true);
        saveLocalDraft("湖畔雅苑");
        FormListActivity list = openEngineerList();
        FormFragment form = fragment(list, FormFragment.class);
        // 1 local draft, 3 original orders and 4 added orders make 8 rows.
        waitFor(() -> rows(form).size() == 8);
        assertEquals(Arrays.asList("湖畔雅苑 待上传", "ZG20240510-1302 待上传", "ZG20240509-1301 待上传", "ZG20240507-1003 派单待审",
                "ZG20240506-1001 待整改", "ZG20240502-1002 甲方待验", "ZG20240402-1304 已作废", "ZG20240401-1303 复验通过"), shown(form));
        View next = form.getView().findViewById(R.id.next);

        // void: the rows still under way (not drafts, passed or void)
        click(form.getView().findViewById(R.id.invalid));
        // The positive button answers the select-all prompt; void then selects only 1003, 1001 and
        // 1002.
        pressPositive();
        click(next);
        assertEquals(Arrays.asList("1003", "1001", "1002"), shadowOf(list).getNextStartedActivity().getSerializableExtra("arg0"));

        // upload: only server drafts that are complete (the local one lacks its fields)
        click(form.getView().findViewById(R.id.upload));
        pressPositive(); // use mobile data
        pressPositive(); // select all
        click(next);
        // The upload moves the complete draft to status 1, shown as 派单待审, while the incomplete
        // draft stays at 0.
        waitFor(() -> ready.status == 1);
        assertEquals(0, unfinished.status);
        waitFor(() -> rows(form).size() == 8 && shown(form).contains("ZG20240509-1301 派单待审"));

        // delete: the server draft left and the local draft
        click(form.getView().findViewById(R.id.del));
        pressPositive();
        click(next);
        pressPositive(); // 确定删除？
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().order("1302"));
        assertEquals(0, LitePal.count(DefectInsertQ.class));
        // Deleting the server draft and the local draft leaves 6 rows, none of them labelled 待上传.
        waitFor(() -> rows(form).size() == 6 && !shown(form).toString().contains("待上传"));
    }

    private static boolean selected(OtherFragment drawer, String chip) {
        // The chip counts as chosen when its title view is selected.
        return visibleWithText(drawer.getView().findViewById(R.id.status_list), R.id.title, chip).isSelected();
    }

    private static void idle(long ms) {
        // Moves the main looper's fake clock ahead by ms, running only the tasks due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
