package com.ixvenor.sem.model;

/**
 * Response read as a plain object: only value is used, no envelope checks.
 */
public class StringModel {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
