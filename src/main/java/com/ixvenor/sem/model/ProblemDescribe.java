package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

/**
 * A problem description of a check item, with its rectification period. List rows of the
 * BaseModelList envelope; offline copies are LitePal rows queried by checkId.
 */
public class ProblemDescribe extends BaseModelList<ProblemDescribe> {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String questionDescription;
    // Period in days; callers only print it
    private String timeLimit;
    // Id of the check item it belongs to
    private String checkId;

    public String getId() {
        return cid;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getCheckId() {
        return checkId;
    }
}
