package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.yanzhenjie.album.Album;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Opens the form list screen as a logged-in user and reads its rows, as a person sees them. */
public abstract class FormListTestBase extends AppTestBase {
    protected ActivityController<FormListActivity> listCtl;

    /** An engineer logs in; the main screen sends EM users on to the form list. */
    protected FormListActivity openAsEngineer(String account) {
        loginAs(account, "Passw0rd1", true);
        return openEngineerList();
    }

    /** The main screen of a logged-in engineer, which goes on to the form list. */
    protected FormListActivity openEngineerList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FormListActivity.class.getName(), next.getComponent().getClassName());
        listCtl = Robolectric.buildActivity(FormListActivity.class, next).setup();
        return listCtl.get();
    }

    /** A supplier logs in and opens the list (the home tile 整改系统). */
    protected FormListActivity openAsSupplier(String account) {
        loginAs(account, "Passw0rd1", false);
        listCtl = Robolectric.buildActivity(FormListActivity.class).setup();
        return listCtl.get();
    }

    protected static <T extends Fragment> T fragment(Activity a, Class<T> c) {
        for (Fragment f : a.getFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The item views of a list, laid out tall enough to hold them all. */
    protected static List<View> items(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    protected static List<View> rows(Fragment list) {
        List<View> out = new ArrayList<>();
        for (View v : items(list.getView().findViewById(R.id.forms))) if (v.findViewById(R.id.company) != null) out.add(v);
        return out;
    }

    /** "number status" of each row, top to bottom. */
    protected static List<String> shown(Fragment list) {
        List<String> out = new ArrayList<>();
        for (View r : rows(list)) out.add(text(r, R.id.company) + " " + text(r, R.id.status));
        return out;
    }

    /** Waits until the list shows exactly these rows. */
    protected static void waitShown(Fragment list, String... expected) {
        try {
            waitFor(() -> shown(list).equals(java.util.Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(java.util.Arrays.asList(expected), shown(list));
        }
    }

    protected static View row(Fragment list, String number) {
        for (View r : rows(list)) if (text(r, R.id.company).endsWith(number)) return r;
        throw new AssertionError("no row " + number + " in " + shown(list));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The visible view of the given id whose text is the given text. */
    protected static View visibleWithText(View parent, int id, String text) {
        List<View> found = new ArrayList<>();
        parent.findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.getId() == id && v.getVisibility() == View.VISIBLE) return v;
        throw new AssertionError("no visible " + text);
    }

    protected static void pressPositive() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the add cell of a photo grid, picks 相册 and returns one picture from the album. */
    protected static File addPhoto(Activity a) throws Exception {
        File f = File.createTempFile("photo", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        choosePhoto(a, f);
        return f;
    }

    /** Chooses the file in the album as the photo grid's add cell does. */
    protected static void choosePhoto(Activity a, File f) {
        List<View> cells = items(a.findViewById(R.id.photos));
        click(cells.get(cells.size() - 1).findViewById(R.id.holder));
        ListView ways = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ways.performItemClick(null, 0, 0);
        Intent data = new Intent().putStringArrayListExtra(Album.KEY_RESULT, new ArrayList<>(Collections.singletonList(f.getAbsolutePath())));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** A button (重置, 取消, 确定) at the foot of the filter drawer. */
    protected static View drawerButton(FormListActivity list, int id) {
        return ((ViewGroup) list.findViewById(R.id.drawerLayout)).getChildAt(1).findViewById(id);
    }
}
