package com.ixvenor.sem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixvenor.sem.R;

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
        ProblemPointActivity point = chooseRoom(form, "1栋1单元", "101");
        tapPlan(point, 100, 200);
        click(point.findViewById(R.id.submit));
        chooseRest(form, true);
        addPhoto(form);
        click(form.findViewById(R.id.submit));
        dialogSaying("提交成功");

        Store.Order o = StubServer.store().orders.get(StubServer.store().orders.size() - 1);
        JsonObject q = o.q;
        assertEquals("102", q.get("projectId").getAsString());
        assertEquals("21111", q.get("doorId").getAsString());
        assertEquals(1, q.getAsJsonArray("points").size());
        assertEquals("401", q.get("questionId").getAsString());
        assertEquals("3002", q.get("userMessageId").getAsString());
        assertEquals("61", q.getAsJsonArray("itemids").get(0).getAsString());
        assertEquals(1, q.getAsJsonArray("files").size());
        assertEquals(1, o.status);
        click(dialogSaying("提交成功").getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        assertTrue(form.isFinishing());
        backToList();
        waitFor(() -> byText(formFragment().getView(), o.no) != null);
    }
}
