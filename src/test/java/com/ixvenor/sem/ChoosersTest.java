/*
 * Drives each chooser screen under Robolectric and checks what it hands back on the default
 * EventBus. Each chooser is opened with the same "arg0"/"arg1" extras the entry screens pass. The
 * test waits until the server has filled the list, then taps rows or the title's right text. A
 * Receiver is registered after login in @Before and unregistered in @After, so every ChooseEvent
 * posted during a test lands in its list. The helpers lay out the RecyclerView by hand so that
 * view holders exist, and search() moves the main looper past the box's debounce.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvenor.sem.activity.AuditorChooseActivity;
import com.ixvenor.sem.activity.BaseChooseActivity;
import com.ixvenor.sem.activity.CCChooseActivity;
import com.ixvenor.sem.activity.DefectDesChooseActivity;
import com.ixvenor.sem.activity.ProblemTypeChooseActivity;
import com.ixvenor.sem.activity.VerifyUnitChooseActivity;
import com.ixvenor.sem.activity.ZGGroupChooseActivity;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.ProblemDescribe;
import com.ixvenor.sem.model.SHCSR;
import com.ixvenor.sem.model.TicketQ;
import com.ixvenor.sem.model.ZGDW;
import com.ixvenor.sem.model.ZGGroup;
import com.ixvenor.sem.util.BaseSpUtil;
import com.ixvenor.sem.view.BaseTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** J18: the single-list choosers, started as the entry screens start them, hand the pick back. */
public class ChoosersTest extends AppTestBase {

    /** Stands for the entry screen: it receives the ChooseEvents. */
    public static class Receiver {
        /**
         * Events in posting order. JUnit 4 builds a new test object for each test method, so this
         * list starts empty in every test.
         */
        public final List<ChooseEvent<?>> got = new ArrayList<>();

        /**
         * With no thread mode given, EventBus delivers on the posting thread, so an event posted
         * from a row click is already in got when click returns.
         */
        @Subscribe
        public void on(ChooseEvent<?> e) {
            got.add(e);
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void login() {
        loginAs("em_qc", "Passw0rd1", true);
        // Registered only after login, so events posted while logging in are not collected.
        EventBus.getDefault().register(receiver);
    }

    @After
    public void unregister() {
        // EventBus.getDefault() is one bus for the whole process, so without this an earlier
        // test's receiver would keep collecting the next test's events.
        EventBus.getDefault().unregister(receiver);
    }

    /** Starts a chooser with the extras BaseActivity.startActivity(cls, id, q) gives. */
    static <A extends Activity> A open(Class<A> cls, int id, DefectInsertQ q) {
        // For example, open(ProblemTypeChooseActivity.class, 7, q) puts 7 under "arg0", and the
        // test expects 7 back in the event's id, so the chooser echoes the caller's id.
        Intent i = new Intent().putExtra("arg0", id).putExtra("arg1", q);
        // setup() takes the activity through create, start and resume, so its first server request
        // is already under way.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Exact 1080x4000 specs give the list room for all of its short rows; without a measure
        // and layout pass no view holders exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The rows' title texts once the server answered with at least `min` rows. */
    static List<String> titles(Activity a, int listId, int min) {
        // Waits on the adapter count rather than on laid-out views, because rows arrive
        // asynchronously after the server answers.
        waitFor(() -> ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount() >= min);
        // Laid out only after the data has arrived, so each adapter position has a holder.
        RecyclerView rv = list(a, listId);
        List<String> t = new ArrayList<>();
        // Reads every adapter item, not just min of them, so callers can compare the whole list.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            t.add(((TextView) row(rv, i).findViewById(R.id.title)).getText().toString());
        }
        return t;
    }

    static List<String> titles(Activity a, int min) {
        // All the choosers here put their rows in R.id.auditors.
        return titles(a, R.id.auditors, min);
    }

    static View row(RecyclerView rv, int i) {
        // Works only after a layout pass; if a position has no holder, the call returns null and
        // this line throws.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static View row(Activity a, int i) {
        // Lays the list out again on every call, so the row reflects the latest data.
        return row(list(a, R.id.auditors), i);
    }

    static boolean checked(Activity a, int i) {
        // The chooser marks the current or picked entry through this RadioButton.
        return ((RadioButton) row(a, i).findViewById(R.id.check)).isChecked();
    }

    /** Types into the search box and lets its 500 ms debounce run. */
    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.search)).setText(text);
        // 600 ms covers the 500 ms debounce, so the reload fires within this one idle.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private ChooseEvent<?> lastEvent() {
        // Exactly one event is required, so a chooser that posted twice fails here; both reads
        // return the same first event.
        assertEquals(1, receiver.got.size());
        return receiver.got.get(0);
    }

    static DefectInsertQ project102() {
        DefectInsertQ q = new DefectInsertQ();
        // Choosers that list by project read this id from the q passed under "arg1".
        q.setProjectId("102");
        return q;
    }

    @Test
    public void problemTypeRowsComeFromServerAndTapHandsBackTypeWithId() {
        ProblemTypeChooseActivity a = open(ProblemTypeChooseActivity.class, 7, new DefectInsertQ());
        assertEquals(Arrays.asList("质量管理类", "安全文明类", "交付评估类"), titles(a, 3));
        // This chooser keeps its search_demo view hidden.
        assertEquals(View.GONE, a.findViewById(R.id.search_demo).getVisibility());
        // Row 1 is the second type in the server's order; its id, 302, is checked below.
        click(row(a, 1));
        CheckItem picked = (CheckItem) lastEvent().a;
        assertEquals("302", picked.getId());
        assertEquals(7, lastEvent().id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void defectDescriptionsOfTheCheckItem() {
        DefectInsertQ q = new DefectInsertQ();
        q.setCheckProjectId("321");
        // The description chooser lists the descriptions of the check item carried in q.
        DefectDesChooseActivity a = open(DefectDesChooseActivity.class, 5, q);
        assertEquals(Arrays.asList("墙面空鼓", "墙面开裂"), titles(a, 2));
        click(row(a, 1));
        assertEquals("402", ((ProblemDescribe) lastEvent().a).getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void verifyUnitListsProjectContractsMarksCurrentAndSearchNarrows() {
        DefectInsertQ q = project102();
        q.setCheckProjectId("321");
        // Presetting the contract makes its row start checked: row 1 below is the 902 contract.
        q.setContractBillId("902");
        VerifyUnitChooseActivity a = open(VerifyUnitChooseActivity.class, 9, q);
        assertEquals(Arrays.asList("滨江花园总包工程合同", "滨江花园精装修合同"), titles(a, 2));
        assertFalse(checked(a, 0));
        assertTrue(checked(a, 1));
        // The tel view of a contract row shows the second party's name, not a phone number.
        assertEquals("美居装饰有限公司", ((TextView) row(a, 1).findViewById(R.id.tel)).getText().toString());

        search(a, "精装");
        // Waits on the activity's own datas, since the filtered reload replaces what the adapter
        // shows.
        waitFor(() -> a.datas.size() == 1);
        assertEquals(Arrays.asList("滨江花园精装修合同"), titles(a, 1));
        click(row(a, 0));
        ZGDW unit = (ZGDW) lastEvent().a;
        assertEquals("902", unit.getFid());
        assertEquals("502", unit.getSecondParty());
    }

    @Test
    public void zgGroupListsGroupsOfEachOrgMarksCurrentAndSearchDoesNotDuplicate() {
        DefectInsertQ q = new DefectInsertQ();
        // Two org ids, comma-separated: groups of both are loaded, three rows in all. The order
        // between orgs is not fixed, so rows are found with indexOf.
        q.setZgGroupObjId("11,12");
        q.setGroupId("42");
        ZGGroupChooseActivity a = open(ZGGroupChooseActivity.class, 3, q);
        waitFor(() -> a.datas.size() == 3);
        List<String> rows = titles(a, 3);
        assertTrue(rows.containsAll(Arrays.asList("工程一组", "维修二组", "工程三组")));
        int repair = rows.indexOf("维修二组");
        int eng = rows.indexOf("工程一组");
        assertTrue(checked(a, repair));
        // The work line shows only for groups that have one; the repair group's row hides it.
        assertEquals("工程组", ((TextView) row(a, eng).findViewById(R.id.work)).getText().toString());
        assertEquals(View.GONE, row(a, repair).findViewById(R.id.work).getVisibility());

        // "组" matches all three groups, so a correct reload still holds 3 rows.
        search(a, "组");
        waitFor(() -> a.datas.size() == 3);
        // The extra 300 ms gives any late second answer time to land; the count must still be 3,
        // so rows are not appended twice.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        rows = titles(a, 3);
        assertEquals(3, rows.size());
        click(row(a, rows.indexOf("维修二组")));
        // The picked group's cid equals the groupId preset in q.
        assertEquals("42", ((ZGGroup) lastEvent().a).getCid());
    }

    @Test
    public void auditorOffersNoneFirstCheckedWhenUnsetAndSearchNarrows() {
        // TicketInsertActivity passes its TicketQ here
        TicketQ q = new TicketQ();
        // open() takes a DefectInsertQ, so passing a TicketQ compiles only because TicketQ is a
        // DefectInsertQ.
        q.setProjectId("102");
        AuditorChooseActivity a = open(AuditorChooseActivity.class, 11, q);
        List<String> rows = titles(a, 3);
        assertEquals("不选", rows.get(0));
        assertTrue(rows.containsAll(Arrays.asList("周审核", "李质检")));
        // With no auditor set, the "不选" row starts checked.
        assertTrue(checked(a, 0));

        // the box waits 500 ms after the last edit before it reloads
        ((EditText) a.findViewById(R.id.search)).setText("周");
        // 400 ms is short of the 500 ms debounce, so no reload has run yet, though the search icon
        // is already hidden by the edit.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, a.findViewById(R.id.search_icon).getVisibility());
        try {
            // Sleeping in real time does not move the looper's clock, so the pending reload still
            // has not run after the idle below.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(3, a.datas.size());
        // Setting the text again restarts the wait; search() then idles 600 ms, enough for the
        // reload.
        search(a, "周");
        waitFor(() -> a.datas.size() == 2);
        // The "不选" row is kept at the top even when the filter matches only one person.
        assertEquals(Arrays.asList("不选", "周审核"), titles(a, 2));
        click(row(a, 1));
        assertEquals("2003", ((SHCSR) lastEvent().a).getId());
        assertEquals(11, lastEvent().id);
    }

    @Test
    public void auditorNoneRowHandsBackMinusOne() {
        DefectInsertQ q = project102();
        // A preset auditor makes that person's row checked and leaves "不选" unchecked.
        q.setAuditorId("2003");
        AuditorChooseActivity a = open(AuditorChooseActivity.class, 11, q);
        List<String> rows = titles(a, 3);
        assertFalse(checked(a, 0));
        assertTrue(checked(a, rows.indexOf("周审核")));
        click(row(a, 0));
        // The auditor chooser hands back "不选" as a person whose id is "-1".
        assertEquals("-1", ((SHCSR) lastEvent().a).getId());
        assertTrue(a.isFinishing());
    }

    private static void done(Activity a) {
        // The multi-pick chooser finishes through the title's right text ("完成"), not through a row
        // tap.
        click(((BaseTitle) a.findViewById(R.id.title)).getRightText());
    }

    @Test
    public void ccPicksSeveralPersonsAndDoneHandsBackAll() {
        CCChooseActivity a = open(CCChooseActivity.class, 13, project102());
        List<String> rows = titles(a, 3);
        assertEquals("不选", rows.get(0));
        assertEquals("完成", ((BaseTitle) a.findViewById(R.id.title)).getRightText().getText().toString());
        // Rows toggle: the second tap on row 2 unchecks it and the third checks it again, so two
        // persons end up picked.
        click(row(a, 1));
        click(row(a, 2));
        assertTrue(checked(a, 1) && checked(a, 2));
        click(row(a, 2));
        assertFalse(checked(a, 2));
        click(row(a, 2));
        done(a);
        // A multi pick comes back as the list s, not as the single value a.
        List<?> picked = lastEvent().s;
        assertEquals(2, picked.size());
        assertEquals(13, lastEvent().id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void ccPresetPersonsComeFirstAndChecked() {
        DefectInsertQ q = project102();
        SHCSR pre = new SHCSR();
        pre.setId("2002");
        pre.setName("张工程");
        // Preset persons are placed after "不选" and before the server's persons, and start checked.
        q.setPerson(new ArrayList<>(Arrays.asList(pre)));
        CCChooseActivity a = open(CCChooseActivity.class, 13, q);
        assertEquals(Arrays.asList("不选", "张工程", "吴抄送"), titles(a, 3));
        assertTrue(checked(a, 1));
        assertFalse(checked(a, 2));
        done(a);
        assertEquals("2002", ((SHCSR) lastEvent().s.get(0)).getId());
    }

    @Test
    public void ccNoneOrNothingPickedHandsBackNoPerson() {
        CCChooseActivity a = open(CCChooseActivity.class, 13, project102());
        titles(a, 3);
        click(row(a, 0));
        // Unlike the auditor chooser's "-1", "不选" here gives a null list and a person with a null
        // id.
        assertNull(lastEvent().s);
        assertNull(((SHCSR) lastEvent().a).getId());

        // searching first, then "完成" with nobody picked
        receiver.got.clear();
        CCChooseActivity b = open(CCChooseActivity.class, 13, project102());
        titles(b, 3);
        search(b, "吴");
        waitFor(() -> b.datas.size() == 2);
        // The search keeps "不选" and narrows the persons to one.
        assertEquals(Arrays.asList("不选", "吴抄送"), titles(b, 2));
        done(b);
        assertNull(lastEvent().s);
        assertNull(((SHCSR) lastEvent().a).getId());
    }
}
