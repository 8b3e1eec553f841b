package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * A stage (development phase) to choose from.
 */
public class ItemBean extends LitePalSupport implements Serializable {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String itemName;

    public ItemBean() {
    }

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
