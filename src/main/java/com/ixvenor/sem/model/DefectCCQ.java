package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * One cc person of a rectification or fine, as sent to the server and stored with a local draft.
 */
public class DefectCCQ extends LitePalSupport implements Serializable {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String user_message_name;

    public DefectCCQ() {
    }

    public DefectCCQ(String id, String name) {
        this.cid = id;
        this.user_message_name = name;
    }

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
    }

    public String getUser_message_name() {
        return user_message_name;
    }

    public void setUser_message_name(String user_message_name) {
        this.user_message_name = user_message_name;
    }
}
