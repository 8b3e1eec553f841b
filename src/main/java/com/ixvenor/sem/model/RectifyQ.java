/*
 * A mutable body with only the default constructor, so both ids stay null until their setters run.
 */
package com.ixvenor.sem.model;

/**
 * Asks for one rectification of one user.
 */
public class RectifyQ {

    private String rectifyId;
    private String userId;

    public String getRectifyId() {
        return rectifyId;
    }

    public void setRectifyId(String rectifyId) {
        this.rectifyId = rectifyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
