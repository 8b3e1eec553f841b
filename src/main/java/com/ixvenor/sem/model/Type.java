package com.ixvenor.sem.model;

/**
 * A type chip of the filter drawer: label and type code.
 */
public class Type {
    public String name;
    public int type;
}
