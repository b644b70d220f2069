package com.torromex.model;

/**
 * Id of an item listed in a section's "remove" array.
 */
public class DelateObj {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
