/*
 * Shared helpers that act out a person filling the engineer rectification form. They open the form
 * list from the main screen, start a new form, and choose the project, room, problem point,
 * chooser values and a photo. They also find or tap views by their text. The list activity and its
 * controller are kept as instance state, so subclasses can pause the list while a form is open and
 * restart it afterwards. Screens started by the app are located with started(), which discards
 * earlier intents of other classes. Results are passed back by hand with receiveResult, because
 * Robolectric does not run the started screen on its own.
 */
package com.ixvenor.sem.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvenor.sem.AppTestBase;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.fragment.FormFragment;
import com.ixvenor.sem.model.CheckItem;
import com.ixvenor.sem.model.Question;
import com.ixvenor.sem.model.SHCSR;
import com.ixvenor.sem.model.ZGDW;
import com.ixvenor.sem.view.BaseInput;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps a person takes on the engineer rectification form, shared by the J14/J16/J19 tests. */
public abstract class GFZGFormBase extends AppTestBase {
    /**
     * Fixtures below use unquoted keys and single quotes; Gson's fromJson(String) reads leniently,
     * so they parse.
     */
    static final Gson GSON = new Gson();
    protected FormListActivity list;
    /**
     * The controller is kept alongside the activity so tests can drive the list's lifecycle
     * (pause, stop, restart, resume) around a form.
     */
    protected org.robolectric.android.controller.ActivityController<FormListActivity> listScreen;

    /** Logs in as em_qc and opens the form list that the main screen sends an engineer to. */
    protected FormFragment openFormList() {
        loginAs("em_qc", "Passw0rd1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent MainActivity started for FormListActivity is reused, so the list opens
        // exactly as the main screen asked.
        listScreen = Robolectric.buildActivity(FormListActivity.class, started(main, FormListActivity.class)).setup();
        list = listScreen.get();
        waitFor(() -> true);
        return formFragment();
    }

    protected FormFragment formFragment() {
        // Returns the first FormFragment attached to the list and fails the test if there is none.
        for (android.app.Fragment f : list.getFragmentManager().getFragments()) {
            if (f instanceof FormFragment) return (FormFragment) f;
        }
        throw new AssertionError("no FormFragment");
    }

    /** The new-order button of the supplier rectification list opens the form. */
    protected GFZGActivity newFormFromList() {
        click(formFragment().getView().findViewById(R.id.insert));
        // The list is paused and stopped before the form opens; backToList runs the matching
        // restart and resume.
        listScreen.pause().stop();
        return open(started(list, GFZGActivity.class));
    }

    /** Back on the list after the form closed. */
    protected void backToList() {
        // restart followed by resume mirrors the earlier pause and stop. Tests then wait for the
        // list to show the newly submitted or saved order.
        listScreen.restart().resume();
        waitFor(() -> true);
    }

    protected static GFZGActivity open(Intent intent) {
        GFZGActivity form = Robolectric.buildActivity(GFZGActivity.class, intent).setup().get();
        waitFor(() -> true);
        return form;
    }

    /** Picks the project in ProjectFilterActivity as the form starts it (request 1004). */
    protected static void chooseProject(GFZGActivity form, String name) {
        // A right-side click on the project input starts ProjectFilterActivity for a result.
        input(form, R.id.project).performRightClick();
        Intent to = shadowOf(form).getNextStartedActivityForResult().intent;
        ProjectFilterActivity pf = Robolectric.buildActivity(ProjectFilterActivity.class, to).setup().get();
        waitFor(() -> byText(pf.getWindow().getDecorView(), name) != null);
        click(byText(pf.getWindow().getDecorView(), name));
        click(pf.findViewById(R.id.next));
        // The chooser's result code and intent are forwarded to the form by hand.
        shadowOf(form).receiveResult(to, shadowOf(pf).getResultCode(), shadowOf(pf).getResultIntent());
    }

    /** 空间: building/unit and room in the drawer, then the problem point screen that opens. */
    protected static ProblemPointActivity chooseRoom(GFZGActivity form, String unit, String room) {
        // loc_2 opens the space drawer. Each tap waits for its row to appear, because the rooms
        // show only after the unit is chosen.
        click(form.findViewById(R.id.loc_2));
        waitFor(() -> byText(form.findViewById(R.id.drawer_c), unit) != null);
        tapText(form.findViewById(R.id.drawer_c), unit);
        waitFor(() -> byText(form.findViewById(R.id.drawer_c), room) != null);
        tapText(form.findViewById(R.id.drawer_c), room);
        // Choosing a room makes the form start ProblemPointActivity, which is built from that
        // intent.
        return Robolectric.buildActivity(ProblemPointActivity.class, started(form, ProblemPointActivity.class)).setup().get();
    }

    /** The next screen of this class that the activity started (others started before are passed over). */
    protected static Intent started(android.app.Activity from, Class<?> screen) {
        // A one-element array lets the lambda store the intent it polled.
        Intent[] next = new Intent[1];
        // Each poll consumes the next started intent, so intents of other classes are dropped for
        // good and cannot be read again later.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Taps the plan once it shows, at view position (x, y). */
    protected static void tapPlan(ProblemPointActivity pp, float x, float y) {
        com.github.chrisbanes.photoview.PhotoView pic = pp.findViewById(R.id.pic);
        // The plan must have a drawable before it can take a tap.
        waitFor(() -> pic.getDrawable() != null);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form one tap at (x, y).
        pic.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        pic.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What the choosers hand back (ChooseEvent), with rows shaped as the server sends them. */
    protected static void chooseRest(GFZGActivity form, boolean auditor) {
        EventBus bus = EventBus.getDefault();
        // Posting ChooseEvents sets the form fields directly, as the real choosers would. The id
        // argument selects the field when one type fills several fields.
        bus.post(new ChooseEvent<>(GSON.fromJson("{id:'301',checkName:'质量管理类',templateType:0}", CheckItem.class), R.id.problem_type));
        bus.post(new ChooseEvent<>(GSON.fromJson("{cid:'401',checkId:'321',questionDescription:'墙面空鼓',timeLimit:'7'}", Question.class)));
        bus.post(new ChooseEvent<>(GSON.fromJson("{fid:'901',supplierName:'华建工程有限公司',secondParty:'501',managerId:'3002',managerName:'刘项目',userType:'1'}", ZGDW.class)));
        // The auditor is optional here, so a test can reach the "choose an auditor" check.
        if (auditor) bus.post(new ChooseEvent<>(shcsr("2003", "周审核"), R.id.fdshr));
        // For a list of people, the field id comes first in the event's constructor.
        bus.post(new ChooseEvent<>(R.id.cc, Collections.singletonList(shcsr("2004", "吴抄送"))));
        tapText(form.findViewById(R.id.kfjd), "主体施工阶段");
        waitFor(() -> true);
    }

    protected static SHCSR shcsr(String id, String name) {
        SHCSR s = new SHCSR();
        s.setId(id);
        s.setName(name);
        return s;
    }

    /** The photo chooser: 相册, then the album's result with one new picture. */
    protected static String addPhoto(GFZGActivity form) {
        // The last child of the photos list is the tile that opens the chooser.
        click(((ViewGroup) form.findViewById(R.id.photos)).getChildAt(((ViewGroup) form.findViewById(R.id.photos)).getChildCount() - 1));
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the chooser dialog is the album entry. Its view is passed along so the click
        // resembles a real tap.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture());
        // The album result is one fresh PNG path under Album.KEY_RESULT.
        shadowOf(form).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_RESULT, paths));
        return paths.get(0);
    }

    static String picture() {
        try {
            // Writes a real 40×30 PNG into the cache directory, so any code that decodes the
            // picture gets a valid image. IO failures become AssertionError.
            File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f.getPath();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static BaseInput input(android.app.Activity a, int id) {
        return (BaseInput) a.findViewById(id);
    }

    protected static String text(android.app.Activity a, int id) {
        // Returns the right-hand value text of a BaseInput, which is where the form shows a chosen
        // value.
        return input(a, id).getRightText();
    }

    /** The latest dialog, once one with this message shows. */
    protected static AlertDialog dialogSaying(String message) {
        // Polls until the latest alert dialog carries exactly this message. String.valueOf copes
        // with a CharSequence or null message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A visible-tree TextView with exactly this text (views set GONE are skipped). */
    protected static View byText(View v, String text) {
        // Search is depth-first and returns the first match. Visibility is checked only on groups:
        // any group not VISIBLE is skipped with its subtree, while a TextView is matched on its
        // text alone.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the row that shows this text (the nearest view with a click listener). */
    protected static void tapText(View root, String text) {
        View v = byText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }
}
