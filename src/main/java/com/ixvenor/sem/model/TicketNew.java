/*
 * A body naming a fine, a user and an auditor by id. It has only the default constructor, so each
 * id stays null until its setter runs.
 */
package com.ixvenor.sem.model;

/**
 * Appeal against a fine.
 */
public class TicketNew {

    private String fineId;
    private String userId;
    private String auditorId;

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

    public String getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }
}
