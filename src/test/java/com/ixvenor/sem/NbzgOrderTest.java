/*
 * Drives the internal rectification form end to end under Robolectric and checks what reaches the
 * stub server, what is kept offline in LitePal, and which toasts and dialogs appear. openForm logs
 * in, walks from the main screen to the order list's internal tab and taps its add action, and
 * open builds the form and waits for the key-matter grid the server supplies. Screens are chained
 * by taking the next intent a screen started (next), building the activity it names and tapping a
 * row found by its text (choose, tap, find). Results go back by hand with receiveResult, because
 * each screen is built on its own. openForm must run before nbzgList, since it sets the list
 * field.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.ixvenor.sem.activity.CCChooseActivity;
import com.ixvenor.sem.activity.FormListActivity;
import com.ixvenor.sem.activity.MainActivity;
import com.ixvenor.sem.activity.NBZGActivity;
import com.ixvenor.sem.activity.ProblemTypeChooseActivity;
import com.ixvenor.sem.activity.ProjectFilterActivity;
import com.ixvenor.sem.activity.ZGGroupChooseActivity;
import com.ixvenor.sem.fragment.NbzgFragment;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.view.BaseInput;
import com.yanzhenjie.album.Album;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** J15: the internal rectification order (NBZGActivity), opened from the internal list's add action. */
public class NbzgOrderTest extends AppTestBase {

    /**
     * Set by openForm and read by nbzgList, so it is null until openForm has run in the current
     * test.
     */
    private FormListActivity list;

    /** Logs in as the quality engineer, opens the internal tab of the order list and taps its add action. */
    private NBZGActivity openForm() {
        loginAs("em_qc", "Passw0rd1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen is expected to have started the order list; that intent is replayed into
        // a FormListActivity built here, so the list gets the same extras.
        list = Robolectric.buildActivity(FormListActivity.class, next(main, FormListActivity.class)).setup().get();
        click(list.findViewById(R.id.nbzg));
        // The add action sits inside the internal fragment's own view, not in the activity layout,
        // so it is looked up through nbzgList.
        click(nbzgList().getView().findViewById(R.id.insert));
        Intent intent = next(list, NBZGActivity.class);
        // The internal form is opened with type "2"; submitted orders later carry the same value
        // as rectifyFrom, and savedDraft queries drafts by it.
        assertEquals("2", intent.getStringExtra("type"));
        return open(intent);
    }

    private static NBZGActivity open(Intent intent) {
        NBZGActivity form = Robolectric.buildActivity(NBZGActivity.class, intent).setup().get();
        // the key-matter grid comes from the server
        waitFor(() -> ((RecyclerView) form.findViewById(R.id.zdsx)).getAdapter().getItemCount() > 0);
        return form;
    }

    private NbzgFragment nbzgList() {
        // Returns the first NbzgFragment the list screen's FragmentManager holds, and fails the
        // test if the internal tab never created one.
        for (Fragment f : list.getFragmentManager().getFragments()) {
            if (f instanceof NbzgFragment) return (NbzgFragment) f;
        }
        throw new AssertionError("no internal list");
    }

    /** The next activity the screen started of that class (others in between are skipped). */
    private static Intent next(Activity from, Class<?> cls) {
        Intent i;
        // getNextStartedActivity removes each intent as it is read, so intents skipped here are
        // gone for later calls; a null ends the loop and fails the test.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Starts the screen the form opened and waits until a row with that text shows, then taps it. */
    private static <T extends Activity> T choose(Activity form, Class<T> cls, String row) {
        // The chooser is built from the intent the form actually started, so it sees the form's
        // extras; next fails if the form never started that screen.
        T c = Robolectric.buildActivity(cls, next(form, cls)).setup().get();
        tap(c.getWindow().getDecorView(), row);
        return c;
    }

    /** Waits until a list under root shows a text containing the given one, and taps that row. */
    private static void tap(View root, String text) {
        // A one-element array lets the lambda hand back the view it found, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    private static View find(View v, String text) {
        // A RecyclerView creates its child views only after measure and layout, and nothing draws
        // the window in Robolectric. Forcing an exact 1000 by 5000 size lays out the rows so their
        // text can be searched.
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1000, 5000);
        }
        // The match uses contains, so an empty string matches the first TextView reached;
        // openAlbum relies on that only to force the photo grid's layout.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        // Depth-first in child index order, so the first match in that order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static BaseInput input(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Picks a project on the project filter the form opened (request 1005) and hands its result back. */
    private static void chooseProject(NBZGActivity form, String name) {
        // The right-hand action of the project input is what starts the project filter.
        input(form, R.id.project).performRightClick();
        ProjectFilterActivity projects = choose(form, ProjectFilterActivity.class, name);
        click(projects.findViewById(R.id.next));
        // The form's pending request is read back so that the result arrives under the form's own
        // request code, paired with the filter's result code and data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
    }

    /** Taps the add cell of the photo grid and 相册 in the dialog; returns the album request. */
    private static Intent openAlbum(NBZGActivity form) {
        RecyclerView photos = form.findViewById(R.id.photos);
        // Lays out the grid so its children exist; the add cell is its last child.
        find(photos, "");
        click(photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.holder));
        // The choice dialog is a support-library AlertDialog, not the platform class that
        // ShadowAlertDialog tracks, so it is read through ShadowDialog.getLatestDialog.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is clicked with a view built fresh from the adapter for position 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** Picks a photo file in the album. */
    private static void pickPhoto(NBZGActivity form) throws Exception {
        Intent album = openAlbum(form);
        File f = File.createTempFile("nbzg", ".jpg");
        f.deleteOnExit();
        // A real 64 by 48 JPEG is written so that the form gets a decodable file; deleteOnExit
        // removes it when the JVM ends.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // The album's answer is the list of chosen paths under Album.KEY_RESULT, sent with
        // RESULT_OK on the album's own request.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_RESULT, paths));
    }

    private static AlertDialog dialog(String message) {
        // The whole message must match; String.valueOf turns a null message into "null", so equals
        // stays false until the wanted dialog is the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fills every field, including an engineering group, the blind-spot switch and one key matter,
     * submits, and checks each field of the stored request. It then checks that the order's number
     * shows after the internal list is refreshed.
     */
    @Test
    public void submittedOrderReachesServerAndShowsInInternalList() throws Exception {
        NBZGActivity form = openForm();
        pickPhoto(form);

        input(form, R.id.problem_type).performRightClick();
        choose(form, ProblemTypeChooseActivity.class, "安全文明类");
        chooseProject(form, "湖畔雅苑");
        // the project's own group is taken over
        assertEquals("维修二组", input(form, R.id.repair_company).getRightText());
        // The blind-spot row stays hidden while the project's own group is selected.
        assertEquals(View.GONE, form.findViewById(R.id.md_show).getVisibility());

        click(form.findViewById(R.id.loc_3));
        describe(form, "3层楼梯口堆放杂物");
        input(form, R.id.repair_company).performRightClick();
        choose(form, ZGGroupChooseActivity.class, "工程一组");
        // Choosing a group also fills the repair person from that group.
        assertEquals("张工程", input(form, R.id.repair_person).getRightText());
        // an engineering group offers the blind-spot switch
        assertEquals(View.VISIBLE, form.findViewById(R.id.md_show).getVisibility());
        ((Switch) form.findViewById(R.id.md)).setChecked(true);
        input(form, R.id.repair_limit).setRightText("3");
        input(form, R.id.cc).performRightClick();
        CCChooseActivity ccs = choose(form, CCChooseActivity.class, "吴抄送");
        click(ccs.findViewById(R.id.title_right));
        assertEquals("吴抄送", input(form, R.id.cc).getRightText());
        // Checking lv_2 selects the key-matter level, so a matter can then be ticked in the zdsx
        // grid.
        click(form.findViewById(R.id.lv_2));
        tap(form.findViewById(R.id.zdsx), "渗漏水");

        click(form.findViewById(R.id.submit));
        AlertDialog done = dialog("提交成功");
        // The new order is the last one in the store's list.
        Store.Order o = StubServer.store().orders.get(StubServer.store().orders.size() - 1);
        assertEquals("2", o.q.get("rectifyFrom").getAsString());
        assertEquals("302", o.q.get("rectifyTypeId").getAsString());
        assertEquals("103", o.q.get("projectId").getAsString());
        assertEquals("41", o.q.get("groupId").getAsString());
        // The checked switch is sent as "1".
        assertEquals("1", o.q.get("isBlindSpot").getAsString());
        assertEquals("3", o.q.get("timeLimit").getAsString());
        assertEquals("3层楼梯口堆放杂物", o.q.get("remark").getAsString());
        // majorids is compared as JSON text, which checks that it is an array of strings.
        assertEquals("[\"53\"]", o.q.get("majorids").toString());
        assertEquals("2004", o.q.getAsJsonArray("personcc").get(0).getAsJsonObject().get("id").getAsString());
        String photo = o.q.getAsJsonArray("files").get(0).getAsJsonObject().get("filePath").getAsString();
        // The photo path in the order must be a key of the server's file store, so the upload
        // finished before the order was sent.
        assertTrue(StubServer.store().files.containsKey(photo));
        assertEquals(2, o.status);

        // 返回主页, then pull the internal list down
        click(done.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(form.isFinishing());
        ((IRecyclerView) nbzgList().getView().findViewById(R.id.forms)).setRefreshing(true);
        View rows = nbzgList().getView().findViewById(R.id.forms);
        waitFor(() -> find(rows, o.no) != null);
    }

    /**
     * Submits, takes the positive button of the success dialog, and checks that the new form keeps
     * the drawing and location but starts with an empty description.
     */
    @Test
    public void continueAfterSubmitOpensNewFormAtSameLocation() throws Exception {
        NBZGActivity form = openForm();
        input(form, R.id.problem_type).performRightClick();
        choose(form, ProblemTypeChooseActivity.class, "质量管理类");
        chooseProject(form, "滨江花园");
        click(form.findViewById(R.id.loc_1));
        View drawer = form.findViewById(R.id.drawer_c);
        // The drawing tree in drawer_c is walked category first, then the plan inside it.
        tap(drawer, "建筑施工图");
        tap(drawer, "1栋二层平面图");
        assertEquals("1栋二层平面图", input(form, R.id.part).getRightText());
        describe(form, "楼梯扶手松动");
        input(form, R.id.repair_limit).setRightText("5");
        input(form, R.id.cc).performRightClick();
        choose(form, CCChooseActivity.class, "不选");

        click(form.findViewById(R.id.submit));
        click(dialog("提交成功").getButton(DialogInterface.BUTTON_POSITIVE));
        Store.Order o = StubServer.store().orders.get(StubServer.store().orders.size() - 1);
        assertEquals("703", o.q.get("planId").getAsString());
        assertEquals("41", o.q.get("groupId").getAsString());

        // The success dialog's positive button starts a new form and finishes this one; open
        // builds the new form and waits for its grid.
        NBZGActivity again = open(next(form, NBZGActivity.class));
        assertTrue(form.isFinishing());
        assertEquals("1栋二层平面图", input(again, R.id.part).getRightText());
        assertTrue(again.findViewById(R.id.loc_1).isSelected());
        assertEquals("", ((EditText) again.findViewById(R.id.remark)).getText().toString());
    }

    /** Types the description, which the form takes over after a one-second pause. */
    private static void describe(NBZGActivity form, String text) {
        ((EditText) form.findViewById(R.id.remark)).setText(text);
        // The form takes the text over only after a one-second pause, so the main looper is idled
        // by exactly that long. Without this the description is not taken over and submit stops at
        // the description check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static DefectInsertQ savedDraft() {
        // Only drafts with rectifyFrom "2" are looked at, so this returns null once no internal
        // draft is left.
        return LitePal.where("rectifyFrom = ?", "2").findFirst(DefectInsertQ.class);
    }

    private static NBZGActivity reopen(DefectInsertQ draft) {
        // The draft's id goes in as a string extra "arg0", which is how the form is pointed at a
        // stored draft.
        return open(new Intent(RuntimeEnvironment.getApplication(), NBZGActivity.class).putExtra("arg0", "" + draft.getId()));
    }

    /**
     * Saves a full draft offline, reopens it and checks each field, the key matters and the photo,
     * then submits it and checks that the draft is removed.
     */
    @Test
    public void draftSavedOfflineReopensWithItsMattersAndIsSubmitted() throws Exception {
        NBZGActivity form = openForm();
        pickPhoto(form);
        input(form, R.id.problem_type).performRightClick();
        choose(form, ProblemTypeChooseActivity.class, "质量管理类");
        chooseProject(form, "滨江花园");
        click(form.findViewById(R.id.loc_2));
        tap(form.findViewById(R.id.drawer_c), "1栋1单元");
        tap(form.findViewById(R.id.drawer_c), "101");
        // Location 2 builds the part text from building, floor and room.
        assertEquals("1栋1单元-1层-101", input(form, R.id.part).getRightText());
        describe(form, "地下室顶板渗水");
        input(form, R.id.repair_limit).setRightText("4");
        click(form.findViewById(R.id.lv_2));
        tap(form.findViewById(R.id.zdsx), "结构安全");
        tap(form.findViewById(R.id.zdsx), "渗漏水");
        input(form, R.id.cc).performRightClick();
        click(choose(form, CCChooseActivity.class, "吴抄送").findViewById(R.id.title_right));

        click(form.findViewById(R.id.save));
        assertEquals("离线数据保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The count stays at 4, so saving offline sent nothing to the server.
        assertEquals(4, StubServer.store().orders.size());

        // the key matters are shown although their list arrives after the draft is read
        NBZGActivity draft = reopen(savedDraft());
        assertEquals("质量管理类", input(draft, R.id.problem_type).getRightText());
        assertEquals("滨江花园", input(draft, R.id.project).getRightText());
        assertEquals("1栋1单元-1层-101", input(draft, R.id.part).getRightText());
        assertTrue(draft.findViewById(R.id.loc_2).isSelected());
        assertEquals("地下室顶板渗水", ((EditText) draft.findViewById(R.id.remark)).getText().toString());
        assertEquals("4", input(draft, R.id.repair_limit).getRightText());
        assertEquals("工程一组", input(draft, R.id.repair_company).getRightText());
        assertEquals("吴抄送", input(draft, R.id.cc).getRightText());
        assertTrue(((CheckBox) draft.findViewById(R.id.lv_2)).isChecked());
        assertTrue(find(draft.findViewById(R.id.zdsx), "结构安全").isSelected());
        assertTrue(find(draft.findViewById(R.id.zdsx), "渗漏水").isSelected());
        // Two items: the saved photo plus the add cell.
        assertEquals(2, ((RecyclerView) draft.findViewById(R.id.photos)).getAdapter().getItemCount());
        assertEquals("取消", ((TextView) draft.findViewById(R.id.cancel)).getText().toString());

        click(draft.findViewById(R.id.submit));
        dialog("提交成功");
        // Index 4 is the first order added after the four present before.
        Store.Order o = StubServer.store().orders.get(4);
        assertEquals("[\"52\",\"53\"]", o.q.get("majorids").toString());
        assertEquals("地下室顶板渗水", o.q.get("remark").getAsString());
        // doorId and planId come from the room chosen under location 2.
        assertEquals("21111", o.q.get("doorId").getAsString());
        assertEquals("601", o.q.get("planId").getAsString());
        assertEquals(1, o.q.getAsJsonArray("files").size());
        // the offline copy is gone once the order is on the server
        assertNull(savedDraft());
    }

    /**
     * The photo is uploaded, but the order is refused because the session is gone. The draft saved
     * then must reuse the uploaded path instead of sending the picture again.
     */
    @Test
    public void draftWithPhotoUploadedBeforeSessionExpiredIsNotUploadedAgain() throws Exception {
        NBZGActivity form = openForm();
        pickPhoto(form);
        input(form, R.id.problem_type).performRightClick();
        choose(form, ProblemTypeChooseActivity.class, "安全文明类");
        chooseProject(form, "湖畔雅苑");
        click(form.findViewById(R.id.loc_3));
        input(form, R.id.repair_limit).setRightText("2");
        input(form, R.id.cc).performRightClick();
        click(choose(form, CCChooseActivity.class, "张工程").findViewById(R.id.title_right));

        // Clearing the server's tokens ends the session, so submit uploads the photo and then
        // fails with the expired-login toast.
        StubServer.store().tokens.clear();
        click(form.findViewById(R.id.submit));
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is on the server; its key is kept to compare with the path sent later.
        assertEquals(1, StubServer.store().files.size());
        String uploaded = StubServer.store().files.keySet().iterator().next();
        click(form.findViewById(R.id.save));
        assertEquals("离线数据保存成功", ShadowToast.getTextOfLatestToast());

        // Logging in again gives a fresh session for submitting the draft.
        loginAs("em_qc", "Passw0rd1", true);
        NBZGActivity draft = reopen(savedDraft());
        // the server photo is not handed to the album as a local file
        assertTrue(openAlbum(draft).getStringArrayListExtra("album.checkedList").isEmpty());
        click(draft.findViewById(R.id.submit));
        dialog("提交成功");
        Store.Order o = StubServer.store().orders.get(4);
        assertEquals(uploaded, o.q.getAsJsonArray("files").get(0).getAsJsonObject().get("filePath").getAsString());
        // The order points at the earlier upload and the file count stays 1, so no second upload
        // happened.
        assertEquals(1, StubServer.store().files.size());
    }

    /**
     * Clicks submit after adding each field in turn and checks that the checks run in this order:
     * project, problem type, location, description, time limit, copy, key matters. No failed
     * submit adds an order. Cancel asks for confirmation, and its negative button closes the form.
     */
    @Test
    public void submitChecksTheFormFirstAndCancelLeavesIt() {
        NBZGActivity form = openForm();
        View submit = form.findViewById(R.id.submit);
        click(submit);
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        chooseProject(form, "湖畔雅苑");
        click(submit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        input(form, R.id.problem_type).performRightClick();
        choose(form, ProblemTypeChooseActivity.class, "安全文明类");
        click(submit);
        assertEquals("请选择一个问题定位", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.loc_3));
        click(submit);
        assertEquals("请描述一个整改问题", ShadowToast.getTextOfLatestToast());
        describe(form, "消防通道堵塞");
        click(submit);
        assertEquals("请填写整改期限", ShadowToast.getTextOfLatestToast());
        input(form, R.id.repair_limit).setRightText("1");
        click(submit);
        assertEquals("请选择抄送人", ShadowToast.getTextOfLatestToast());
        input(form, R.id.cc).performRightClick();
        choose(form, CCChooseActivity.class, "不选");
        // 重点事项 chosen, but no matter ticked
        click(form.findViewById(R.id.lv_2));
        click(submit);
        assertEquals("请选择重点事项", ShadowToast.getTextOfLatestToast());
        assertEquals(4, StubServer.store().orders.size());

        click(form.findViewById(R.id.cancel));
        // The exit prompt's negative button is the one that leaves the form.
        AlertDialog exit = dialog("是否退出整改单录入界面?");
        click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(form.isFinishing());
    }
}
