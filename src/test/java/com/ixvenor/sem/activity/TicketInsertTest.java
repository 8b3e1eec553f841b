/*
 * Checks that a fine ticket opened from the order form is saved on the stub server together with
 * its order. openTicket ticks the ticket box and polls the form's started-for-result intents until
 * it finds request code 5566, which is the ticket screen. Each test builds that screen from the
 * recorded intent and fills or checks it. It then hands the ticket's result back to the form by
 * hand and submits. The first test creates a new fine with a fresh photo; the second opens a
 * seeded draft fine and checks that its server photo is reused and not uploaded again.
 */
package com.ixvenor.sem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvenor.sem.R;
import com.ixvenor.sem.event.ChooseEvent;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

/** J16: the fine ticket (TicketInsertActivity) opened from the order form. */
public class TicketInsertTest extends GFZGFormBase {

    /** Ticks 开罚款单 and opens the ticket screen the form starts for result 5566. */
    private static ShadowActivity.IntentForResult openTicket(GFZGActivity form) {
        click(form.findViewById(R.id.ticket));
        // A one-element array lets the polling lambda store the match, since a lambda may not
        // assign a local variable.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // earlier screens the choosers started are passed over
        waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivityForResult()) != null && next[0].requestCode == 5566);
        return next[0];
    }

    @Test
    public void fineTicketRidesWithItsOrder() {
        openFormList();
        GFZGActivity form = newFormFromList();
        chooseProject(form, "滨江花园");
        click(form.findViewById(R.id.loc_3));
        chooseRest(form, true);
        addPhoto(form);
        // The file count before submitting is the baseline for the two uploads expected below.
        int files = StubServer.store().files.size();
        ShadowActivity.IntentForResult toTicket = openTicket(form);

        TicketInsertActivity ticket = Robolectric.buildActivity(TicketInsertActivity.class, toTicket.intent).setup().get();
        waitFor(() -> "周审核".equals(text(ticket, R.id.shr_next)));
        ((EditText) ticket.findViewById(R.id.remark)).setText("未按期整改");
        // The quota row wraps its EditText, so firstEdit digs it out to type the amount.
        firstEdit(input(ticket, R.id.quota)).setText("200");
        // Sets 吴抄送 as CC by posting a ChooseEvent keyed by the c_c view id, which the ticket
        // screen receives over the event bus.
        EventBus.getDefault().post(new ChooseEvent<>(R.id.c_c, Collections.singletonList(shcsr("2004", "吴抄送"))));
        click(ticket.findViewById(R.id.next));
        assertTrue(ticket.isFinishing());
        // Robolectric does not deliver results on its own, so the ticket's result code and intent
        // are passed to the form here.
        shadowOf(form).receiveResult(toTicket.intent, shadowOf(ticket).getResultCode(), shadowOf(ticket).getResultIntent());
        assertEquals("200元", text(form, R.id.quota));

        click(form.findViewById(R.id.submit));
        dialogSaying("提交成功");
        // The newest order and fine in the store are the ones this submit created.
        Store.Order o = StubServer.store().orders.get(StubServer.store().orders.size() - 1);
        Store.Fine f = StubServer.store().fines.get(StubServer.store().fines.size() - 1);
        // The fine points to its order through rectifyId.
        assertEquals(o.id, f.rectifyId);
        assertEquals("200", f.q.get("fineMoney").getAsString());
        assertEquals("未按期整改", f.q.get("fineRemark").getAsString());
        assertEquals("2003", f.q.get("auditorId").getAsString());
        assertEquals(1, f.status);
        // the order's photo once, and once more as the fine's own picture
        assertEquals(files + 2, StubServer.store().files.size());
        assertEquals(1, o.q.getAsJsonArray("files").size());
        assertEquals(1, f.q.getAsJsonArray("files").size());
    }

    @Test
    public void draftFineOpensWithItsDetailAndKeepsItsServerPhoto() {
        // Order 1001 at status 3 with fine 1101 at status 0 gives the form an existing draft fine
        // to load.
        Store.Order o = StubServer.store().order("1001");
        o.status = 3;
        Store.Fine f = StubServer.store().fine("1101");
        f.status = 0;
        loginAs("em_qc", "Passw0rd1", true);
        GFZGActivity form = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GFZGActivity.class).putExtra("arg0", "1001"));
        // Both the quota and the kfjd list must be loaded before the ticket is opened.
        waitFor(() -> "500元".equals(text(form, R.id.quota)) && !form.getKfjdItems().isEmpty());
        ShadowActivity.IntentForResult toTicket = openTicket(form);

        TicketInsertActivity ticket = Robolectric.buildActivity(TicketInsertActivity.class, toTicket.intent).setup().get();
        waitFor(() -> "500".equals(text(ticket, R.id.quota)));
        assertEquals("未按期整改，依合同第12条罚款", ((EditText) ticket.findViewById(R.id.remark)).getText().toString());
        assertEquals("吴抄送等...", text(ticket, R.id.c_c));
        // The draft's picture path is the server-side seed path, not a local file.
        assertTrue(ticket.getDraftPathList().get(0).endsWith("seed/fine_1101.png"));
        click(ticket.findViewById(R.id.next));
        shadowOf(form).receiveResult(toTicket.intent, shadowOf(ticket).getResultCode(), shadowOf(ticket).getResultIntent());

        int files = StubServer.store().files.size();
        click(form.findViewById(R.id.submit));
        dialogSaying("提交成功");
        // An unchanged file count shows that the existing server photo was reused rather than
        // uploaded again.
        assertEquals(files, StubServer.store().files.size());
        JsonObject pic = f.q.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("seed/fine_1101.png", pic.get("filePath").getAsString());
        // Submitting moves the draft fine from status 0 to 1.
        assertEquals(1, f.status);
    }

    /**
     * Depth-first search that checks the view itself first and returns null when no EditText is
     * found.
     */
    private static EditText firstEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
