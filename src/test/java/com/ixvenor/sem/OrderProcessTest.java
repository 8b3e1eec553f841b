/*
 * Feeds OrderProcess.upload one local draft and one server draft in a single list and checks both
 * outcomes against the stub server. The server draft 1003 is reset to status 0 and named by id
 * only. The local draft is a DefectInsertQ saved through LitePal with a three-byte photo, and its
 * row carries rectify status 8 and the local database id.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.ixvenor.sem.model.DefectInsertQ;
import com.ixvenor.sem.model.ListBean;
import com.ixvenor.sem.view.OrderProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.litepal.LitePal;

import stubserver.Store;
import stubserver.StubServer;

/** J26: OrderProcess uploads server drafts by id and local drafts with their pictures. */
public class OrderProcessTest extends AppTestBase {

    @Test
    public void uploadsServerDraftsByIdAndLocalDraftsWithTheirPictures() throws Exception {
        loginAs("em_eng", "Passw0rd1", true);
        Store.Order draft = StubServer.store().order("1003");
        draft.status = 0;
        ListBean onServer = new ListBean();
        onServer.setId("1003");
        onServer.setRectifyStatus(0);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        DefectInsertQ q = new DefectInsertQ();
        q.setProjectId("102");
        q.setRectifyFrom("1");
        q.setSupplierId("501");
        q.setContractBillId("901");
        q.setRemark("offline draft");
        q.setRectifyStatus("0");
        q.setPathListZGD(Arrays.asList(photo.getAbsolutePath()));
        q.save();
        ListBean local = new ListBean();
        local.setId(String.valueOf(q.getId()));
        local.setRectifyStatus(8);

        int before = StubServer.store().orders.size();
        new OrderProcess().upload(Arrays.asList(local, onServer));
        // The local draft adds exactly one order to the store, while the server draft only changes
        // status. The wait therefore needs both conditions before the assertions read the store.
        waitFor(() -> StubServer.store().orders.size() == before + 1 && draft.status != 0);

        // The added order is read at index before, the first slot after the orders that were
        // present at the start.
        Store.Order sent = StubServer.store().orders.get(before);
        assertEquals("offline draft", sent.q.get("remark").getAsString());
        assertNotEquals(0, sent.status); // submitted, not kept as a draft
        JsonObject file = sent.q.getAsJsonArray("files").get(0).getAsJsonObject();
        // The filePath of the first attached file is the key into the store's file map, and its
        // three bytes match the photo written above.
        assertEquals(3, StubServer.store().files.get(file.get("filePath").getAsString()).bytes.length);
        // A null lookup shows that the local draft row was deleted after the upload.
        assertNull(LitePal.find(DefectInsertQ.class, q.getId()));
    }
}
