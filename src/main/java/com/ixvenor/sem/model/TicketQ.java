package com.ixvenor.sem.model;

import java.util.List;

/**
 * A fine. Extends DefectInsertQ because it is filled and passed like a rectification; stored in
 * its own table and linked to the local rectification by localRectifyId.
 */
public class TicketQ extends DefectInsertQ {

    private String fineMoney;
    private String fineRemark;
    // LitePal id of the local rectification
    private String localRectifyId;
    private String userId;
    // local picture paths still to upload
    private List<String> pathListFKD;

    public String getFineMoney() {
        return fineMoney;
    }

    public void setFineMoney(String fineMoney) {
        this.fineMoney = fineMoney;
    }

    public String getFineRemark() {
        return fineRemark;
    }

    public void setFineRemark(String fineRemark) {
        this.fineRemark = fineRemark;
    }

    public String getLocalRectifyId() {
        return localRectifyId;
    }

    public void setLocalRectifyId(String localRectifyId) {
        this.localRectifyId = localRectifyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getPathListFKD() {
        return pathListFKD;
    }

    public void setPathListFKD(List<String> pathListFKD) {
        this.pathListFKD = pathListFKD;
    }

    /**
     * Called after personcc is rebuilt: the cc rows get fresh ids, so saving this fine inserts its
     * own rows instead of reusing those of the rectification.
     */
    public void initCCID() {
        if (getPersoncc() == null) return;
        for (DefectCCQ c : getPersoncc()) {
            c.clearSavedState();
        }
    }
}
