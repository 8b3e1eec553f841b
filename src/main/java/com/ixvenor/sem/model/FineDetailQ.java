/*
 * Request body pairing a fine id with a user id, both set by the constructor and kept as strings,
 * with setters to change either later.
 */
package com.ixvenor.sem.model;

/**
 * Asks for one fine of one user.
 */
public class FineDetailQ {

    private String fineId;
    private String userId;

    public FineDetailQ(String fineId, String userId) {
        this.fineId = fineId;
        this.userId = userId;
    }

    public String getFineId() {
        return fineId;
    }

    public void setFineId(String fineId) {
        this.fineId = fineId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
