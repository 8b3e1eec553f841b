/*
 * Hosts each drawer page of the project screen inside a Robolectric-built ProjectActivity and
 * checks which DrawerEvent each tap posts, read through a Receiver registered on the default
 * EventBus. Set-up logs in, registers the receiver and builds the activity, and teardown reverses
 * this. Each test adds a page with show and finds its level fragments with child or by index in
 * the child fragment manager. It then lays out their lists at phone size so that rows exist, taps
 * rows and reads the newest event. JUnit makes a new instance for each test, so every test starts
 * with an empty event list.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.sem.activity.ProjectActivity;
import com.ixvenor.sem.event.DrawerEvent;
import com.ixvenor.sem.event.DrawingEvent;
import com.ixvenor.sem.fragment.ChooseDrawingHXFragment;
import com.ixvenor.sem.fragment.ChooseDrawingSGFragment;
import com.ixvenor.sem.fragment.ChooseProjectFragment;
import com.ixvenor.sem.fragment.ChooseRoomFragment;
import com.ixvenor.sem.fragment.DoorsFragment;
import com.ixvenor.sem.fragment.DrawingFragment;
import com.ixvenor.sem.fragment.ProjectFragment;
import com.ixvenor.sem.fragment.RoomFragment;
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
import org.robolectric.android.controller.ActivityController;

/** J26: the drawer pages that nothing starts yet, hosted in ProjectActivity, post their picks. */
public class DrawersTest extends AppTestBase {

    /** Stands for the list screen that the drawer reports to. */
    public static class Receiver {
        /**
         * Holds events in the order they were posted, so last() is the event from the most recent
         * tap.
         */
        final List<DrawerEvent> got = new ArrayList<>();

        /**
         * Under EventBus's default thread mode the subscriber runs on the posting thread, so the
         * event is already in got when the tap that posted it returns.
         */
        @Subscribe
        public void on(DrawerEvent e) {
            got.add(e);
        }

        /**
         * Throws IndexOutOfBoundsException when nothing has been posted (index -1), which fails
         * the test at that point.
         */
        DrawerEvent last() {
            return got.get(got.size() - 1);
        }
    }

    /**
     * Registered in open and unregistered in close, so the events of one test never reach another
     * test's list.
     */
    private final Receiver receiver = new Receiver();
    private ActivityController<ProjectActivity> host;

    /**
     * The receiver is registered before the activity is built, so events posted while the activity
     * is created are caught too; the title check confirms the activity opened in its
     * project-choosing state.
     */
    @Before
    public void open() {
        loginAs("em_eng", "Passw0rd1", true);
        EventBus.getDefault().register(receiver);
        host = Robolectric.buildActivity(ProjectActivity.class).setup();
        assertEquals("选择项目", ((BaseTitle) host.get().findViewById(R.id.title)).getTitleText().getText().toString());
    }

    /**
     * The activity is destroyed before the receiver is unregistered, so pages still post to the
     * receiver while they are torn down; the default EventBus is process-wide and would otherwise
     * keep the receiver alive after the test.
     */
    @After
    public void close() {
        host.destroy();
        EventBus.getDefault().unregister(receiver);
    }

    <F extends Fragment> F show(F f) {
        // commit only schedules the transaction; idling the main looper runs it, so the fragment's
        // view exists when the fragment is returned.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    /**
     * Returns the first child fragment of that type; if there is none, the AssertionError naming
     * the class fails the test.
     */
    static <F extends Fragment> F child(Fragment parent, Class<F> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** The rows of a fragment's list, laid out as on a phone. */
    static RecyclerView rows(Fragment f, int id) {
        // An exact 1080×1920 measure and layout makes the RecyclerView bind holders for the rows
        // that fit; rows that are never laid out have no holder.
        RecyclerView rv = f.getView().findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition returns null for a row outside the laid-out area, so
        // this throws NullPointerException for such a position.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps a row as a person does and lets the events through. */
    static void tap(RecyclerView rv, int pos) {
        // The click goes to the row's R.id.holder child, which is the view these tests tap.
        click(row(rv, pos).findViewById(R.id.holder));
    }

    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matches when its text contains the given text, ignoring case; get(0) throws
        // when no view matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String title(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void drawingPageShowsFloorPlansFirstAndPostsThePickedDrawing() {
        DrawingFragment page = show(new DrawingFragment());
        ChooseDrawingHXFragment hx = child(page, ChooseDrawingHXFragment.class);
        ChooseDrawingSGFragment sg = child(page, ChooseDrawingSGFragment.class);
        assertFalse(hx.isHidden());
        assertTrue(sg.isHidden());

        // On the floor-plan list the first row posts planType "3" together with the planId "not".
        tap(rows(hx, R.id.drawing), 0);
        assertEquals("3", receiver.last().planType);
        assertEquals("not", receiver.last().planId);

        page.setProjectId("102");
        // Setting the project id starts a load for the construction-drawing list; the wait lasts
        // until its adapter exists and holds two rows.
        waitFor(() -> rows(sg, R.id.drawing).getAdapter() != null && rows(sg, R.id.drawing).getAdapter().getItemCount() == 2);
        // Tapping the tab label inside the magic indicator switches which of the two child pages
        // is hidden.
        click(withText(page.getView().findViewById(R.id.magic_indicator), "施工图"));
        assertTrue(hx.isHidden());
        assertFalse(sg.isHidden());

        // After this first tap, row 0 shows a drawing, and the next tap on row 0 posts item 2,
        // with that drawing as planId and its parent as the only id in ids.
        tap(rows(sg, R.id.drawing), 0);
        assertEquals("1栋一层平面图", title(rows(sg, R.id.drawing), 0));
        tap(rows(sg, R.id.drawing), 0);
        DrawerEvent pick = receiver.last();
        assertEquals(2, pick.item);
        assertEquals("1", pick.planType);
        assertEquals("702", pick.planId);
        assertEquals(Arrays.asList("701"), pick.ids);

        // deselecting the leaf keeps its parent in the path
        tap(rows(sg, R.id.drawing), 0);
        assertNull(receiver.last().planId);
        assertEquals(Arrays.asList("701"), receiver.last().ids);

        // In answer to a DrawingEvent(true), the page posts a further DrawerEvent, and its status
        // is 0.
        EventBus.getDefault().post(new DrawingEvent(true));
        assertEquals(0, receiver.last().status);
    }

    @Test
    public void projectPagePostsTheChosenOrgAndThenTheProject() {
        ProjectFragment page = show(new ProjectFragment());
        List<ChooseProjectFragment> levels = new ArrayList<>();
        // Every child is cast to ChooseProjectFragment, so any other kind of child ends the test
        // with ClassCastException.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            levels.add((ChooseProjectFragment) f);
        }
        // added from the deepest level up: the bloc level is the last one, the area level before it
        ChooseProjectFragment bloc = levels.get(5), area = levels.get(4);
        // The bloc level loads asynchronously; its single row is the region that the next tap
        // posts as item 1 with its org id.
        waitFor(() -> rows(bloc, R.id.rooms).getAdapter().getItemCount() == 1);
        assertEquals("华东区域", title(rows(bloc, R.id.rooms), 0));

        tap(rows(bloc, R.id.rooms), 0);
        DrawerEvent org = receiver.last();
        assertEquals(1, org.item);
        assertEquals("华东区域", org.name);
        assertEquals("11", org.orgId);

        // The project tab makes the area level visible; the project in row 1 is posted with orgId
        // equal to projectId, both "103".
        click(page.getView().findViewById(R.id.project));
        assertFalse(area.isHidden());
        assertEquals("湖畔雅苑", title(rows(area, R.id.rooms), 1));
        tap(rows(area, R.id.rooms), 1);
        DrawerEvent project = receiver.last();
        assertEquals("湖畔雅苑", project.name);
        assertEquals("103", project.orgId);
        assertEquals("103", project.projectId);
    }

    @Test
    public void roomPagePostsTheChosenUnitAndThenTheRoom() {
        RoomFragment page = show(new RoomFragment());
        page.setProjectId("102");
        // Levels are picked by position in the child fragment manager: index 3 holds the unit list
        // and index 2 the floor view.
        List<Fragment> levels = page.getChildFragmentManager().getFragments();
        ChooseRoomFragment units = (ChooseRoomFragment) levels.get(3);
        DoorsFragment floors = (DoorsFragment) levels.get(2);
        waitFor(() -> rows(units, R.id.rooms).getAdapter().getItemCount() == 3);
        assertEquals("1栋2单元", title(rows(units, R.id.rooms), 1));

        // Choosing a unit posts item 3 with building and unit ids and a null floorId; it also
        // shows the floor level and selects the room tab view.
        tap(rows(units, R.id.rooms), 1);
        DrawerEvent unit = receiver.last();
        assertEquals(3, unit.item);
        assertEquals("201", unit.buildingId);
        assertEquals("212", unit.unitId);
        assertNull(unit.floorId);
        assertFalse(floors.isHidden());
        assertTrue(page.getView().findViewById(R.id.room).isSelected());

        // Each floor row holds its own room RecyclerView; the outer layout also lays out that
        // inner list, so its rows can be read and tapped without measuring it separately.
        RecyclerView floorRows = rows(floors, R.id.projects);
        assertEquals("1层", ((TextView) row(floorRows, 0).findViewById(R.id.floor)).getText().toString());
        RecyclerView rooms = row(floorRows, 0).findViewById(R.id.rooms);
        assertEquals("101", title(rooms, 0));
        // The room event carries the whole path: building, unit, floor and room ids.
        tap(rooms, 0);
        DrawerEvent room = receiver.last();
        assertEquals("201", room.buildingId);
        assertEquals("212", room.unitId);
        assertEquals("2121", room.floorId);
        assertEquals("21211", room.roomId);
    }
}
