package com.ixvenor.sem.model;

/**
 * Body carrying only a type code.
 */
public class TypeQ {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
