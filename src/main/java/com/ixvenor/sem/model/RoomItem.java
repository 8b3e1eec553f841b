package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

import java.util.List;

import org.litepal.LitePal;

/**
 * A node of a project's room tree (unit, floor, room), children in chirdren. List rows of the
 * BaseModelList envelope; offline only the roots are LitePal rows (first = "true", proId = the
 * project), each keeping its subtree.
 */
public class RoomItem extends BaseModelList<RoomItem> {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String name;
    private String parentId;
    // "true" on root entries
    private String first;
    // Project of the offline copy
    private String proId;
    private List<RoomItem> chirdren;
    // Client only: index in the unfiltered list after a search, -1 when not searched
    private int room = -1;

    public String getId() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    /**
     * A stored row read without eager loading has no subtree yet; it is read from the row then.
     */
    public List<RoomItem> getChirdren() {
        if (chirdren == null && isSaved()) {
            RoomItem row = LitePal.find(RoomItem.class, getBaseObjId(), true);
            if (row != null) {
                chirdren = row.chirdren;
            }
        }
        return chirdren;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }
}
