package com.ixvenor.sem.model;

/**
 * A status chip of the list filters: label and status code (-1 = "全部").
 */
public class Status {
    public String name;
    public int type;

    public Status(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
