// Stand-in for LitePal's LitePalSupport (org.litepal.crud), not the real library:
// base class of the stored models; the row id lives in baseObjId (column "id").
package org.litepal.crud;

import java.io.Serializable;

// Serializable so the row id survives the Intent extras the app passes its drafts in.
public class LitePalSupport implements Serializable {

    /** LitePal's own primary key of this object's row; 0 while not saved. */
    long baseObjId;

    /** Loaded by a non-eager find: its nested objects/lists were not read, so save() keeps the stored ones. */
    transient boolean nestedNotLoaded;

    /** LitePal's row id (the "id" column). */
    public long getBaseObjId() {
        return baseObjId;
    }

    protected void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Forget the row: the next save() inserts a new one. */
    public void clearSavedState() {
        baseObjId = 0;
    }

    /** Insert, or update the own row when already saved. */
    public boolean save() {
        return LitePalStore.save(this);
    }

    /** Update the rows matching the conditions, or insert when none matches. */
    public boolean saveOrUpdate(String... conditions) {
        return LitePalStore.saveOrUpdate(this, conditions);
    }

    /** Delete the own row; returns the number of rows deleted. */
    public int delete() {
        int n = isSaved() ? LitePalStore.delete(getClass(), baseObjId) : 0;
        clearSavedState();
        return n;
    }

    /** Write this object's non-default fields to row id. */
    public int update(long id) {
        return LitePalStore.updateFields(this, "id = ?", String.valueOf(id));
    }

    /** Write this object's non-default fields to the rows matching the conditions. */
    public int updateAll(String... conditions) {
        return LitePalStore.updateFields(this, conditions);
    }
}
