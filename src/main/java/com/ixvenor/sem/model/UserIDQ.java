package com.ixvenor.sem.model;

/**
 * Body carrying only the user id.
 */
public class UserIDQ {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
