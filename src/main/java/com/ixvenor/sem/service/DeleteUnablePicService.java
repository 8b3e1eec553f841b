package com.ixvenor.sem.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ixvenor.sem.http.NetUtil;
import com.ixvenor.sem.model.DelPicR;

import java.io.File;

/**
 * Started by OffLineSettingActivity: asks the server which local pictures are no longer valid
 * (deleteUnablePic) and deletes those files, on the service's worker thread.
 */
public class DeleteUnablePicService extends IntentService {

    public DeleteUnablePicService() {
        super("DeleteUnablePicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            DelPicR r = NetUtil.init().deleteUnablePic().blockingFirst();
            if (r == null || r.getValue() == null || r.getValue().getPaths() == null) {
                return;
            }
            for (String path : r.getValue().getPaths()) {
                File f = new File(path);
                if (f.isFile() && !f.delete()) {
                    Log.d("DeleteUnablePic", "not deleted: " + path);
                }
            }
        } catch (Exception e) {
            // No network or a bad answer: the pictures stay until the next start.
            Log.d("DeleteUnablePic", e.toString());
        }
    }
}
