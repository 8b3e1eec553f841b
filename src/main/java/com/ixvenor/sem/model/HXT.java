package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * A floor plan (户型图) picture. List rows of the BaseModelList envelope; offline copies are
 * LitePal rows queried by planId.
 */
public class HXT extends BaseModelList<HXT> {

    private String planId;
    private String planName;
    private String filePath;

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getFilePath() {
        return filePath;
    }
}
