package com.ixvenor.sem.model;

/**
 * A tag of a check level; questions refer to it by tagId.
 */
public class Tag {

    private String cid;
    private String tagName;

    public String getCid() {
        return cid;
    }

    public String getTagName() {
        return tagName;
    }
}
