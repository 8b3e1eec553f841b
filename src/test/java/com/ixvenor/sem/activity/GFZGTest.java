/*
 * Robolectric tests of the engineer rectification order form against the stub server. They cover a
 * full new order, a returned order reopened and resubmitted, a web draft deleted, required-field
 * checks, and an offline save later submitted online. Each test combines GFZGFormBase steps and
 * then reads StubServer.store() to see what the server received: orders, their q payload and
 * status, and stored files. Order fixtures are changed in the store before the list or form opens,
 * so the screens load the changed data.
 */
package com.ixvenor.sem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.ChooseEvent;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.ProjectItem;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

/** J14: the engineer rectification order form (GFZGActivity). */
public class GFZGTest extends GFZGFormBase {

    @Test
    public void filledFormSubmittedReachesServerAndShowsInList() {
        openFormList();
        GFZGActivity form = newFormFromList();
        chooseProject(form, "滨江花园");
        // reopened, the chooser keeps the current project
        input(form, R.id.project).performRightClick();
        ProjectFilterActivity again = Robolectric.buildActivity(ProjectFilterActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> byText(again.getWindow().getDecorView(), "滨江花园") != null);
        click(again.findViewById(R.id.next));
        assertEquals("102", ((ProjectItem) shadowOf(again).getResultIntent().getSerializableExtra("project")).getProjectId());
        ProblemPointActivity point = chooseRoom(form, "1栋1单元", "101");
        tapPlan(point, 100, 200);
        // Confirming the tapped point returns to the form before the remaining fields are set.
        click(point.findViewById(R.id.submit));
        chooseRest(form, true);
        addPhoto(form);
        click(form.findViewById(R.id.submit));
        dialogSaying("提交成功");

        // The order just submitted is the last one the store holds.
        Store.Order o = StubServer.store().orders.get(StubServer.store().orders.size() - 1);
        JsonObject q = o.q;
        assertEquals("102", q.get("projectId").getAsString());
        // These ids are those the stub data gives the chosen room, problem, repairer and stage.
        assertEquals("21111", q.get("doorId").getAsString());
        assertEquals(1, q.getAsJsonArray("points").size());
        assertEquals("401", q.get("questionId").getAsString());
        assertEquals("3002", q.get("userMessageId").getAsString());
        assertEquals("61", q.getAsJsonArray("itemids").get(0).getAsString());
        assertEquals(1, q.getAsJsonArray("files").size());
        // A submitted order has status 1.
        assertEquals(1, o.status);
        // The negative button of the success dialog closes the form.
        click(dialogSaying("提交成功").getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        assertTrue(form.isFinishing());
        backToList();
        // After returning, the list must show the new order's number.
        waitFor(() -> byText(formFragment().getView(), o.no) != null);
    }

    @Test
    public void returnedOrderReopensWithItsFieldsAndKeepsServerPhotos() {
        // Order 1001 is given status 3 and an input date before the list loads it. The form then
        // opens with its saved fields and a delete button.
        Store.Order o = StubServer.store().order("1001");
        o.status = 3;
        o.inputDate = "2024-06-01 09:00:00";
        openFormList();
        waitFor(() -> byText(formFragment().getView(), o.no) != null);
        tapText(formFragment().getView(), o.no);
        listScreen.pause().stop();
        GFZGActivity form = open(started(list, GFZGActivity.class));
        // The cancel button turning into 删除 is the sign that the order has loaded.
        waitFor(() -> "删除".equals(((TextView) form.findViewById(R.id.cancel)).getText().toString()));
        assertEquals("1栋-1层-101", text(form, R.id.part));
        assertEquals("墙面空鼓", text(form, R.id.problem_description));
        assertEquals("陈师傅", text(form, R.id.repair_person));
        assertEquals("周审核", text(form, R.id.fdshr));
        assertEquals("吴抄送", text(form, R.id.cc));
        assertEquals("500元", text(form, R.id.quota));
        assertTrue(((CheckBox) form.findViewById(R.id.lv_2)).isChecked());
        assertEquals("渗漏水", form.getZdsxItems().get(0).getIssueName());
        assertEquals("62", form.getKfjdItems().get(0).getId());
        assertTrue(form.getPathListZGD().get(0).endsWith("seed/photo_1001.png"));

        // An unchanged file count after submit shows the server photo was sent again by its stored
        // path, not uploaded anew.
        int files = StubServer.store().files.size();
        click(form.findViewById(R.id.submit));
        dialogSaying("提交成功");
        assertEquals(files, StubServer.store().files.size());
        assertEquals("seed/photo_1001.png", o.q.getAsJsonArray("files").get(0).getAsJsonObject().get("filePath").getAsString());
        assertEquals(1, o.status);
    }

    @Test
    public void webDraftKeepsItsGeneralMatterAndIsDeleted() {
        // Adds a major item flagged as a general matter and gives draft 1003 that item. The draft
        // is then opened by its id in arg3.
        StubServer.store().data.getAsJsonArray("majors").add(GSON.fromJson("{id:'54',issueName:'一般偏差',isGeneralMatter:'1'}", JsonObject.class));
        Store.Order o = StubServer.store().order("1003");
        o.status = 0;
        o.q.add("majorids", GSON.toJsonTree(new String[]{"54"}));
        loginAs("em_qc", "Passw0rd1", true);
        GFZGActivity form = open(new Intent(RuntimeEnvironment.getApplication(), GFZGActivity.class).putExtra("arg3", "1003"));
        // The wait also covers the stage items, which load separately from the order.
        waitFor(() -> "删除".equals(((TextView) form.findViewById(R.id.cancel)).getText().toString()) && !form.getKfjdItems().isEmpty());
        assertEquals("54", form.getZdsxItems().get(0).getId());
        assertEquals(1, form.getZdsxItems().size());
        // A draft with a general matter opens with lv_1 checked and only that one item.
        assertTrue(((CheckBox) form.findViewById(R.id.lv_1)).isChecked());

        click(form.findViewById(R.id.cancel));
        // After the confirmation, the form finishes and order 1003 is gone from the store.
        click(dialogSaying("确定删除吗?").getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(form::isFinishing);
        assertNull(StubServer.store().order("1003"));
    }

    @Test
    public void submitChecksRequiredFieldsBeforeAnythingIsSent() {
        loginAs("em_qc", "Passw0rd1", true);
        // A fresh form of type "1" is submitted empty first.
        GFZGActivity form = open(new Intent(RuntimeEnvironment.getApplication(), GFZGActivity.class).putExtra("type", "1"));
        int orders = StubServer.store().orders.size();
        click(form.findViewById(R.id.submit));
        // With nothing filled in, the first failing check is the location.
        assertEquals("请选择具体部位", ShadowToast.getTextOfLatestToast());
        // Once loc_3 and the chooser values are set, the next missing field is the auditor.
        click(form.findViewById(R.id.loc_3));
        chooseRest(form, false);
        addPhoto(form);
        click(form.findViewById(R.id.submit));
        assertEquals("请选择发单报审人", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new ChooseEvent<>(shcsr("2003", "周审核"), R.id.fdshr));
        // Checking lv_2 makes the key-matter items required, which is the next failing check.
        click(form.findViewById(R.id.lv_2));
        click(form.findViewById(R.id.submit));
        assertEquals("请选择重点事项", ShadowToast.getTextOfLatestToast());
        // No order was created and no file under an upload prefix was stored, so the checks run
        // before anything is sent.
        assertEquals(orders, StubServer.store().orders.size());
        assertTrue(StubServer.store().files.isEmpty() || StubServer.store().files.keySet().stream().noneMatch(k -> k.startsWith("upload")));
    }

    @Test
    public void withoutNetworkSubmitIsKeptOnDeviceAndListed() {
        openFormList();
        GFZGActivity form = newFormFromList();
        // A null active network makes the form save locally instead of submitting.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chooseProject(form, "滨江花园");
        click(form.findViewById(R.id.loc_3));
        chooseRest(form, true);
        addPhoto(form);
        int orders = StubServer.store().orders.size();
        click(form.findViewById(R.id.submit));
        assertEquals("离线数据保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(orders, StubServer.store().orders.size());
        // The draft is read with its associations loaded eagerly, so its photo path list is
        // filled.
        DefectInsertQ saved = LitePal.findFirst(DefectInsertQ.class, true);
        assertEquals("墙面空鼓", saved.getQuestionDescription());
        assertEquals(1, saved.getPathListZGD().size());
        backToList();
        // The locally kept order is listed with the 待上传 label.
        waitFor(() -> byText(formFragment().getView(), "待上传") != null);

        // Its row opens the form on the draft; submitted online, the order reaches the server and
        // the local row goes.
        tapText(formFragment().getView(), "待上传");
        listScreen.pause().stop();
        GFZGActivity draft = open(started(list, GFZGActivity.class));
        assertEquals("墙面空鼓", text(draft, R.id.problem_description));
        // Two adapter items: the kept photo and the trailing add tile that addPhoto clicks.
        assertEquals(2, ((RecyclerView) draft.findViewById(R.id.photos)).getAdapter().getItemCount());
        // Restores a connected Wi-Fi network, so this submit goes to the server.
        shadowOf((ConnectivityManager) draft.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(draft.findViewById(R.id.submit));
        click(dialogSaying("提交成功").getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(orders + 1, StubServer.store().orders.size());
        // The new order is appended at the old count's index and has status 1.
        assertEquals(1, StubServer.store().orders.get(orders).status);
        // A successful online submit removes the local draft row.
        assertEquals(0, LitePal.count(DefectInsertQ.class));
        backToList();
        waitFor(() -> byText(formFragment().getView(), "待上传") == null);
    }
}
