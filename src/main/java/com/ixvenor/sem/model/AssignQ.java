/*
 * Request body with plain getters and setters and no checks: a type, the assignee's id and name,
 * and the ids of the rectifications to hand over.
 */
package com.ixvenor.sem.model;

import java.util.List;

/**
 * Assigns the listed rectifications to one person.
 */
public class AssignQ {

    private String type;
    private String userMessageId;
    private String userMessageName;
    private List<String> rectifyIds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserMessageId() {
        return userMessageId;
    }

    public void setUserMessageId(String userMessageId) {
        this.userMessageId = userMessageId;
    }

    public String getUserMessageName() {
        return userMessageName;
    }

    public void setUserMessageName(String userMessageName) {
        this.userMessageName = userMessageName;
    }

    public List<String> getRectifyIds() {
        return rectifyIds;
    }

    /**
     * Keeps the caller's list itself, not a copy; null, empty and repeated ids pass through
     * unchanged.
     */
    public void setRectifyIds(List<String> rectifyIds) {
        this.rectifyIds = rectifyIds;
    }
}
