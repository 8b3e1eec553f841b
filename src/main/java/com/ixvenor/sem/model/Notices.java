package com.ixvenor.sem.model;

/**
 * A notice title shown in the home page marquee.
 */
public class Notices {

    private String title;

    public Notices(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
