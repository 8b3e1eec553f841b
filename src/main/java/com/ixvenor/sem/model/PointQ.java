/*
 * A request body naming one plan and a place down to the door. The only constructor takes all five
 * ids in the order plan, building, unit, floor, door. Swapping two of these string arguments still
 * compiles but asks about the wrong place.
 */
package com.ixvenor.sem.model;

/**
 * Plan and location whose existing defect points are wanted.
 */
public class PointQ {

    /**
     * Any of these may be null. The setters replace single ids after construction.
     */
    private String planId;
    private String buildingId;
    private String unitId;
    private String floorId;
    private String doorId;

    public PointQ(String planId, String buildingId, String unitId, String floorId, String doorId) {
        this.planId = planId;
        this.buildingId = buildingId;
        this.unitId = unitId;
        this.floorId = floorId;
        this.doorId = doorId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }
}
