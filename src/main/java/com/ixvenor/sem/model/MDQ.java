/*
 * Pairs two Strings, id and isBlindSpot. The only constructor requires both values at creation,
 * and the setters can change them later.
 */
package com.ixvenor.sem.model;

public class MDQ {
    private String id;
    private String isBlindSpot;
    public MDQ(String id,String isBlindSpot){
        this.id = id;
        this.isBlindSpot = isBlindSpot;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsBlindSpot() {
        return isBlindSpot;
    }

    public void setIsBlindSpot(String isBlindSpot) {
        this.isBlindSpot = isBlindSpot;
    }
}
