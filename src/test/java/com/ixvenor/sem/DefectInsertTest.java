/*
 * Walks the three-step defect entry wizard under Robolectric against the StubServer, from
 * DefectInsertActivity through DefectInsertStep2Activity to DefectInsertStep3Activity. Robolectric
 * only records the intents a screen starts, so each next screen and each chooser is built from the
 * recorded Intent with the helpers next() and chooser(). Rows are tapped after the lists are laid
 * out by hand. Results are read back from StubServer.store(): the last order's status and JSON
 * body, the stored files and the fines. Offline mode is checked through LitePal records, and
 * server drafts are reopened and deleted.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonObject;
import com.ixvenor.sem.activity.DefectInsertActivity;
import com.ixvenor.sem.activity.DefectInsertStep2Activity;
import com.ixvenor.sem.activity.DefectInsertStep3Activity;
import com.ixvenor.sem.activity.HistoryDefectActivity;
import com.ixvenor.sem.activity.ShowPictureNetActivity;
import com.ixvenor.sem.activity.TicketInsertActivity;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.view.BaseInput;
import com.ixvenor.sem.view.BaseTitle;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** J17: the defect entry wizard, started directly (nothing in the app starts it). */
public class DefectInsertTest extends AppTestBase {

    @Test
    public void defectEnteredThroughThreeStepsReachesServer() {
        DefectInsertActivity a = newEntry();
        BaseInput type = a.findViewById(R.id.choose_type);
        // The type field is filled from the server asynchronously, so the preselected type is
        // asserted only once it shows.
        waitFor(() -> !type.getRightText().isEmpty());
        assertEquals("质量管理类", type.getRightText());
        chooseProject(a, "华东区域", "滨江花园");
        click(a.findViewById(R.id.pic_hx));
        // The drawer goes down building, unit, floor and room; the label below joins building,
        // unit and room as "1栋-1单元-101" and leaves the floor out.
        for (String level : new String[]{"1栋", "1单元", "1层", "101"}) drawerRow(a, level);
        assertEquals("户型图 > 1栋-1单元-101", text(a, R.id.pic_hx));
        click(a.findViewById(R.id.next));

        // Step 2: the door's only plan is shown; the history lists the defect already recorded there.
        DefectInsertStep2Activity b = next(a, DefectInsertStep2Activity.class);
        // The plan name appears only after the door's plan has loaded.
        waitFor(() -> !text(b, R.id.hx_choose).isEmpty());
        assertEquals("A户型", text(b, R.id.hx_choose));
        click(b.findViewById(R.id.history));
        // The history screen is built beside b; b stays usable, so its next button is still tapped
        // below.
        HistoryDefectActivity h = next(b, HistoryDefectActivity.class);
        RecyclerView history = h.findViewById(R.id.history);
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        assertEquals(1, history.getAdapter().getItemCount());
        // Laid out first, so child 0 exists; the row's view id comes from the prod R class.
        assertEquals("ZG20240506-1001", text(layout(history).getChildAt(0), com.ixvenor.sem.prod.R.id.company));
        click(b.findViewById(R.id.next));
        assertEquals("尚未标记问题位置", ShadowToast.getTextOfLatestToast());
        mark(b);
        click(b.findViewById(R.id.next));

        // Step 3: every chooser, a photo, the key matter and stage, then submit.
        DefectInsertStep3Activity c = next(b, DefectInsertStep3Activity.class);
        chooseCheckItem(c, "墙面空鼓");
        // The period is already filled once the check item is picked; nothing is typed into it.
        assertEquals("7", ((BaseInput) c.findViewById(R.id.rectification_period)).getRightText());
        click(c.findViewById(R.id.rectification_unit));
        pick("滨江花园总包工程合同");
        // Picking the contract fills the rectifier with that contract's manager.
        assertEquals("刘项目", ((BaseInput) c.findViewById(R.id.reorganizer)).getRightText());
        click(c.findViewById(R.id.reorganizer_next));
        pick("周审核");
        click(c.findViewById(R.id.cc));
        // The cc chooser picks several persons and closes through its title's right text, so
        // pick(), which waits for a row tap to finish the chooser, cannot be used.
        Activity cc = chooser();
        clickRow(cc.findViewById(R.id.auditors), "吴抄送");
        click(((BaseTitle) cc.findViewById(R.id.title)).getRightText());
        // The key-matter and stage lists live in step 3 itself, not in choosers.
        clickRow(c.findViewById(R.id.zdsx), "结构安全");
        clickRow(c.findViewById(R.id.kfjd), "主体施工阶段");
        addPhoto(c);
        ((EditText) c.findViewById(R.id.remark)).setText("客厅北墙空鼓");
        // Two seconds let the remark's debounce store the text before submit reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(c.findViewById(R.id.submit));
        waitFor(c::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Store.Order o = lastOrder();
        assertEquals(1, o.status); // waits for the reviewer
        JsonObject q = o.q;
        // values() lists the fields in this key order, so one comparison covers eight of them.
        assertEquals("[\"102\",\"21111\",\"601\",\"401\",\"901\",\"3002\",\"2003\",\"客厅北墙空鼓\"]", values(q, "projectId", "doorId",
                "planId", "questionId", "contractBillId", "userMessageId", "auditorId", "remark"));
        // The point is stored as fractions of the drawing: mark() taps at half the width and a
        // quarter of the height, giving 0.5 and 0.25. The baseObjId of 0 is stripped, so only the
        // coordinates are compared.
        assertEquals("[{\"xpoint\":0.5,\"ypoint\":0.25}]", q.get("points").toString().replace(",\"baseObjId\":0", ""));
        // Joins majorids, itemids and the first cc person's id (2004) into one string for a single
        // assertion.
        assertEquals("[\"52\"][\"61\"]2004", q.get("majorids") + "" + q.get("itemids") + q.getAsJsonArray("personcc").get(0).getAsJsonObject().get("id").getAsString());
        String file = q.getAsJsonArray("files").get(0).getAsJsonObject().get("filePath").getAsString();
        // The photo path in the order must name a file the server already stored, so the upload
        // happened before the order was sent.
        assertTrue(StubServer.store().files.containsKey(file));
    }

    @Test
    public void step1RefusesMissingChoicesAndPassesTheDrawing() {
        // No check type carries the default name, so none is preselected.
        Store.find(StubServer.store().list("checks"), "id", "301").addProperty("checkName", "质量类");
        // A phone-sized screen, so the visibility check below means something.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi"); // 720x1280
        DefectInsertActivity a = newEntry();
        // Every row has its height and 下一步 shows whole on the screen.
        for (int id : new int[]{R.id.choose_type, R.id.choose_project, R.id.pic_none, R.id.next}) {
            Rect shown = new Rect();
            View row = a.findViewById(id);
            // getGlobalVisibleRect returns true and a visible height equal to the full height only
            // when the row is wholly on screen and not zero-sized.
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() && row.getHeight() > 0);
        }
        click(a.findViewById(R.id.next));
        assertEquals("请选择整改单类型", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.choose_type));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The type picker is a popup window whose content is a ListView; position 1 is the second
        // type.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 1, 1);
        assertEquals("安全文明类", ((BaseInput) a.findViewById(R.id.choose_type)).getRightText());

        click(a.findViewById(R.id.next));
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.pre, R.id.pic_hx, R.id.pic_sg}) {
            // Reset so that a toast left by the previous tap cannot satisfy the next assertion.
            ShadowToast.reset();
            click(a.findViewById(id));
            assertEquals("请优先选择项目", ShadowToast.getTextOfLatestToast());
        }
        chooseProject(a, "华东区域", "滨江花园");
        click(a.findViewById(R.id.next));
        assertEquals("请选择图纸类型", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.pre));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowPictureNetActivity.class.getName(), site.getComponent().getClassName());
        // The site picture opens in ShowPictureNetActivity, with its image address in "arg0".
        assertTrue(site.getStringExtra("arg0").endsWith("path=seed/site_801.png"));

        click(a.findViewById(R.id.pic_sg));
        drawerRow(a, "建筑施工图");
        drawerRow(a, "1栋二层平面图");
        assertEquals("施工图 > 1栋二层平面图", text(a, R.id.pic_sg));
        // Browsing the floor plans without picking a room drops the drawing's plan.
        click(a.findViewById(R.id.pic_hx));
        // Going into the floor plans and leaving with back clears the construction drawing picked
        // before, so next asks for one again.
        drawerRow(a, "1栋");
        a.onBackPressed();
        click(a.findViewById(R.id.next));
        assertEquals("请选择施工图", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.pic_sg));
        drawerRow(a, "建筑施工图");
        drawerRow(a, "1栋二层平面图");
        click(a.findViewById(R.id.next));
        DefectInsertStep2Activity b = next(a, DefectInsertStep2Activity.class);
        // Step 2 shows which drawing type was picked, together with the drawing's name.
        assertEquals("施工图", text(b, R.id.drawing_title));
        assertEquals("1栋二层平面图", text(b, R.id.hx_choose));
    }

    @Test
    public void step3RefusesEachMissingFieldInTurn() {
        DefectInsertActivity a = newEntry();
        waitFor(() -> !((BaseInput) a.findViewById(R.id.choose_type)).getRightText().isEmpty());
        chooseProject(a, "华南区域", "南山名邸");
        click(a.findViewById(R.id.pic_none));
        click(a.findViewById(R.id.next));
        DefectInsertStep3Activity c = next(a, DefectInsertStep3Activity.class); // no drawing: straight to step 3
        // Waits until the key-matter list has arrived from the server.
        waitFor(() -> c.findViewById(R.id.zdsx) != null && ((RecyclerView) c.findViewById(R.id.zdsx)).getAdapter().getItemCount() > 0);

        // Each refusal comes after the previous field is filled, which pins the order in which
        // submit checks its fields.
        refused(c, "请选择检查项");
        // The choosers depend on each other: the description and the unit need a check item, and
        // the rectifier needs a unit.
        click(c.findViewById(R.id.problem_description));
        assertEquals("请选择检查项...", ShadowToast.getTextOfLatestToast());
        click(c.findViewById(R.id.rectification_unit));
        assertEquals("请先选择检查项", ShadowToast.getTextOfLatestToast());
        click(c.findViewById(R.id.reorganizer));
        assertEquals("请先选择整改单位", ShadowToast.getTextOfLatestToast());
        click(c.findViewById(R.id.inspection_item));
        pick("土建工程");
        pick("墙面");
        refused(c, "请选择问题描述"); // the description chooser left without a pick
        pick("墙面开裂");
        refused(c, "请选择问题图片");
        addPhoto(c);
        refused(c, "请选择整改单位");
        click(c.findViewById(R.id.rectification_unit));
        pick("南山名邸总包工程合同"); // a contract without a manager leaves the rectifier empty
        refused(c, "请选择整改人");
        click(c.findViewById(R.id.reorganizer));
        pick("赵美居");
        // The period's EditText sits inside the BaseInput; find() returns the first one.
        EditText period = find(c.findViewById(R.id.rectification_period), EditText.class);
        period.setText("");
        refused(c, "请填写整改期限");
        period.setText("3");
        refused(c, "请选择发单报审人");
        click(c.findViewById(R.id.reorganizer_next));
        pick("周审核");
        refused(c, "请选择抄送人");
        click(c.findViewById(R.id.cc));
        // "不选" satisfies the cc check, since the next refusal is about the key matter.
        pick("不选");
        refused(c, "请选择重点事项");
        clickRow(c.findViewById(R.id.zdsx), "一般事项");
        refused(c, "请选择开发阶段");
        clickRow(c.findViewById(R.id.kfjd), "交付阶段");

        // With a fine ticket: the defect's photo and the ticket's upload once each.
        int files = StubServer.store().files.size();
        click(c.findViewById(R.id.ticket));
        ShadowActivity.IntentForResult[] t = new ShadowActivity.IntentForResult[1];
        // The array holds the result for the lambda; 5566 is the request code the ticket screen is
        // started with.
        waitFor(() -> (t[0] = shadowOf(c).getNextStartedActivityForResult()) != null && t[0].requestCode == 5566);
        TicketInsertActivity ticket = Robolectric.buildActivity(TicketInsertActivity.class, t[0].intent).setup().get();
        // The ticket's reviewer field fills from the server asynchronously.
        waitFor(() -> !((BaseInput) ticket.findViewById(R.id.shr_next)).getRightText().isEmpty());
        ((EditText) ticket.findViewById(R.id.remark)).setText("未按期整改");
        find(ticket.findViewById(R.id.quota), EditText.class).setText("300");
        click(ticket.findViewById(R.id.c_c));
        pick("不选");
        click(ticket.findViewById(R.id.next));
        // Hands the ticket screen's result back to step 3, as onActivityResult would.
        shadowOf(c).receiveResult(t[0].intent, shadowOf(ticket).getResultCode(), shadowOf(ticket).getResultIntent());
        assertEquals("罚款单金额：300元", text(c.findViewById(R.id.quota), TextView.class));
        click(c.findViewById(R.id.submit));
        waitFor(c::isFinishing);
        Store.Order o = lastOrder();
        assertEquals("[\"104\",\"1\",\"904\",\"3011\",\"3\"]", values(o.q, "projectId", "questionType", "contractBillId", "userMessageId", "timeLimit"));
        Store.Fine fine = StubServer.store().fines.get(StubServer.store().fines.size() - 1);
        // The fine is linked to the order it belongs to, through its rectifyId.
        assertEquals(o.id + " 300", fine.rectifyId + " " + fine.q.get("fineMoney").getAsString());
        assertEquals(files + 2, StubServer.store().files.size());
    }

    @Test
    public void offlineDefectIsKeptLocallyAndReopens() {
        // No wifi is set here, unlike newEntry(), so the screen opens in offline mode.
        loginAs("em_qc", "Passw0rd1", true); // on mobile data: the screen works offline
        DefectInsertActivity a = Robolectric.buildActivity(DefectInsertActivity.class).setup().get();
        assertEquals("离线模式", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.choose_project));
        assertEquals("没有找到项目", ShadowToast.getTextOfLatestToast()); // nothing downloaded for offline use
        // Built by hand with the fields step 1 would pass for a defect without a drawing.
        DefectInsertQ dq = new DefectInsertQ(); // what step 1 hands on for a defect without drawing
        dq.setRectifyTypeId("301");
        dq.setProjectId("102");
        dq.setProjectName("滨江花园");
        dq.setQuestionType("1");
        DefectInsertStep3Activity c = Robolectric.buildActivity(DefectInsertStep3Activity.class,
                new Intent().putExtra("arg0", dq)).setup().get();
        // Offline, only saving is offered; submit is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.submit).getVisibility());
        ((EditText) c.findViewById(R.id.remark)).setText("离线记录");
        click(c.findViewById(R.id.save)); // at once: the remark is not left to the debounce
        assertEquals("离线数据保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());

        // The saved record's id is passed back as a String, with "OFFLINE" in "arg1", to reopen
        // the local record.
        long id = LitePal.findFirst(DefectInsertQ.class).getId();
        DefectInsertActivity a2 = Robolectric.buildActivity(DefectInsertActivity.class,
                new Intent().putExtra("arg0", "" + id).putExtra("arg1", "OFFLINE")).setup().get();
        assertEquals("滨江花园", ((BaseInput) a2.findViewById(R.id.choose_project)).getRightText());
        assertTrue(((RadioButton) a2.findViewById(R.id.pic_none)).isChecked());
        click(a2.findViewById(R.id.next));
        DefectInsertStep3Activity c2 = next(a2, DefectInsertStep3Activity.class);
        assertEquals("离线记录", text(c2.findViewById(R.id.remark), TextView.class));
        click(c2.findViewById(R.id.save));
        // Saving the reopened record updates it rather than adding a second row.
        assertEquals(1, LitePal.count(DefectInsertQ.class)); // saved over, not twice
    }

    @Test
    public void serverDraftReopensThroughTheStepsAndIsDeleted() {
        DefectInsertActivity a = newEntry();
        chooseProject(a, "华东区域", "滨江花园");
        click(a.findViewById(R.id.pic_hx));
        for (String level : new String[]{"1栋", "1单元", "1层", "102"}) drawerRow(a, level);
        click(a.findViewById(R.id.next));
        DefectInsertStep2Activity b = next(a, DefectInsertStep2Activity.class);
        mark(b);
        click(b.findViewById(R.id.next));
        DefectInsertStep3Activity c = next(b, DefectInsertStep3Activity.class);
        chooseCheckItem(c, "墙面空鼓");
        addPhoto(c);
        // Saving while online sends the order to the server as a draft, with status 0.
        click(c.findViewById(R.id.save));
        waitFor(c::isFinishing);
        Store.Order o = lastOrder();
        assertEquals(0, o.status);

        // Only the order id is passed, with no "OFFLINE" mark, so the draft is loaded from the
        // server.
        DefectInsertActivity a2 = Robolectric.buildActivity(DefectInsertActivity.class,
                new Intent().putExtra("arg0", o.id)).setup().get();
        waitFor(() -> ((RadioButton) a2.findViewById(R.id.pic_hx)).isChecked());
        assertEquals("滨江花园", ((BaseInput) a2.findViewById(R.id.choose_project)).getRightText());
        assertEquals("户型图 > 1栋-1单元-102", text(a2, R.id.pic_hx));
        click(a2.findViewById(R.id.next));
        DefectInsertStep2Activity b2 = next(a2, DefectInsertStep2Activity.class);
        waitFor(() -> "B户型".equals(text(b2, R.id.hx_choose)));
        // PhotoView's add map holds each mark as x mapped to y, so the saved point prints as
        // {0.5=0.25}.
        assertEquals("{0.5=0.25}", ((PhotoView) b2.findViewById(R.id.flag)).add.toString());
        click(b2.findViewById(R.id.next));
        DefectInsertStep3Activity c2 = next(b2, DefectInsertStep3Activity.class);
        assertEquals("墙面空鼓", ((BaseInput) c2.findViewById(R.id.problem_description)).getRightText());
        assertEquals(2, ((RecyclerView) c2.findViewById(R.id.photos)).getAdapter().getItemCount()); // the draft photo and "add"

        // Cancel on a draft asks whether to delete it; confirming removes the order from the
        // server.
        click(c2.findViewById(R.id.cancel));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除草稿？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(c2::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.store().orders.stream().noneMatch(x -> x.id.equals(o.id)));
        // Deleting closes the whole wizard, including steps 1 and 2.
        assertTrue(a2.isFinishing() && b2.isFinishing());
    }


    // ---- helpers ------------------------------------------------------------------------

    /** Logs in as the quality engineer, on wifi (anything else is the screen's offline mode). */
    private static DefectInsertActivity newEntry() {
        loginAs("em_qc", "Passw0rd1", true);
        // Sets an active wifi connection so that the screen works online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return Robolectric.buildActivity(DefectInsertActivity.class).setup().get();
    }

    private static void chooseProject(DefectInsertActivity a, String org, String project) {
        click(a.findViewById(R.id.choose_project));
        // Two drawer levels: first the region, then the project within it.
        drawerRow(a, org);
        drawerRow(a, project);
        assertEquals(project, ((BaseInput) a.findViewById(R.id.choose_project)).getRightText());
    }

    /** Taps the drawer row with this text, once the drawer shows it (it fills itself after a short delay). */
    private static void drawerRow(DefectInsertActivity a, String text) {
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        waitFor(() -> {
            // Each poll moves the looper 150 ms, so the drawer's delayed fill gets the chance to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            RecyclerView rv = find(a.findViewById(R.id.drawer_c), RecyclerView.class);
            // The assignment inside the condition keeps the row from the same poll that found it.
            return rv != null && (row[0] = row(layout(rv), text)) != null;
        });
        click(row[0]);
    }

    /** The screen that this one started, built and set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent in = shadowOf(from).getNextStartedActivity();
        // Fails if the screen started something other than the expected type.
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup().get();
    }

    /** Builds the chooser that was started last, once its rows are shown. */
    @SuppressWarnings("unchecked")
    private static Activity chooser() {
        // Reads the application-wide queue of started intents, so a chooser is found whichever
        // screen started it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity chooser;
        try {
            // The class is loaded from the recorded component name, because the caller does not
            // know which chooser was started.
            chooser = Robolectric.buildActivity((Class<Activity>) Class.forName(in.getComponent().getClassName()), in).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        RecyclerView rows = chooser.findViewById(R.id.auditors);
        // Returned only once rows exist, so callers can tap them right away.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return chooser;
    }

    /** Taps the row with this text in the chooser that was started last; the chooser closes. */
    private static void pick(String text) {
        Activity chooser = chooser();
        clickRow(chooser.findViewById(R.id.auditors), text);
        // A single-pick chooser finishes by itself after the tap; waiting here keeps the next pick
        // from seeing this one.
        waitFor(chooser::isFinishing);
    }

    private static void chooseCheckItem(DefectInsertStep3Activity c, String description) {
        click(c.findViewById(R.id.inspection_item));
        pick("土建工程");
        pick("墙面");
        pick(description); // the description chooser opens by itself
        assertEquals(description, ((BaseInput) c.findViewById(R.id.problem_description)).getRightText());
    }

    /** Submit is refused with this toast. */
    private static void refused(DefectInsertStep3Activity c, String toast) {
        // Each call taps submit once and requires that step 3 stays open.
        click(c.findViewById(R.id.submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
    }

    /** Taps the middle of the upper half of the shown drawing. */
    private static void mark(DefectInsertStep2Activity b) {
        PhotoView pv = b.findViewById(R.id.flag);
        // The display rect stays null until the image has loaded.
        waitFor(() -> pv.getAttacher().getmDisplayRect() != null);
        RectF r = pv.getAttacher().getmDisplayRect();
        // For example, a rect from left 0 with width 800 and from top 100 with height 600 gives x
        // = 400 and y = 100 + 150 = 250.
        float x = r.left + 0.5f * r.width(), y = r.top + 0.25f * r.height();
        long t = SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same spot make a tap.
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the tap's handlers before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "add" cell, picks the album and returns one picture from it. */
    private static void addPhoto(DefectInsertStep3Activity c) {
        RecyclerView photos = layout(c.findViewById(R.id.photos));
        // The last cell of the photo list is the "add" cell.
        click(photos.getChildAt(photos.getChildCount() - 1));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(c).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        try {
            File f = File.createTempFile("defect", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A real 40x30 JPEG, so the upload has bytes to send.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            chosen.add(f.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Hands back the picked paths under Album.KEY_RESULT, as the album would.
        shadowOf(c).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_RESULT, chosen));
    }

    private static Store.Order lastOrder() {
        // Orders are appended in the order they arrive, so the last one is the latest order.
        return StubServer.store().orders.get(StubServer.store().orders.size() - 1);
    }

    private static String values(JsonObject q, String... keys) {
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        // Gson stores a missing key as JsonNull, which shows up as null in the output.
        for (String k : keys) a.add(q.get(k));
        return a.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the first TextView in the view (a BaseInput's left text, an EditText). */
    private static String text(View v, Class<? extends TextView> type) {
        return find(v, type).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first and returns the view itself if it matches; otherwise it returns the
        // first match in child order, or null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Lays the list out at phone size, so that its rows exist. */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Lays out at the measured height, so only rows within it get child views.
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Clicks the row of the list showing this text. */
    private static void clickRow(RecyclerView rv, String text) {
        layout(rv);
        View row = row(rv, text);
        if (row == null) throw new AssertionError("no row " + text);
        click(row);
    }

    /** The clickable row of the laid-out list showing this text, or null. */
    private static View row(RecyclerView rv, String text) {
        // Scans only the laid-out children, so rows below 4000 px are not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.title);
            // Returns the row's holder view, the clickable part, rather than the row's root.
            if (title != null && text.equals(title.getText().toString())) return rv.getChildAt(i).findViewById(R.id.holder);
        }
        return null;
    }
}
