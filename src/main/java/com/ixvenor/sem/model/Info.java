package com.ixvenor.sem.model;

/**
 * A home page tile: icon, title, the screen it opens (null = not available yet) and a spare
 * value, the URL for web tiles.
 */
public class Info {

    private int logo;
    private String title;
    private Class clazz;
    private String spare;

    public Info(int logo, String title, Class clazz) {
        this.logo = logo;
        this.title = title;
        this.clazz = clazz;
    }

    public Info(int logo, String title, Class clazz, String spare) {
        this(logo, title, clazz);
        this.spare = spare;
    }

    public int getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public Class getClazz() {
        return clazz;
    }

    public String getSpare() {
        return spare;
    }
}
