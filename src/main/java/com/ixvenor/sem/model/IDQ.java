/*
 * Request body with a single id string, set by the constructor and changeable afterwards.
 */
package com.ixvenor.sem.model;

/**
 * Body carrying a single id.
 */
public class IDQ {

    private String id;

    public IDQ(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
