package com.ixvenor.sem.model;

/**
 * To-do count. Read in overridden onNext, so no envelope checks run.
 */
public class ToDoCount {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
