package com.ixvenor.sem.model;

import org.litepal.crud.LitePalSupport;

/**
 * Offline link from a door (room) to its floor plan; LitePal rows queried by doorId.
 */
public class DoorPlan extends LitePalSupport {

    private String doorId;
    private String planId;
    private String buildingId;
    private String versionTime;

    public String getDoorId() {
        return doorId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getVersionTime() {
        return versionTime;
    }
}
