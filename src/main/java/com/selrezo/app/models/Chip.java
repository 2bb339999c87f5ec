package com.selrezo.app.models;

/**
 * A filter chip of the alerts screen: the title shown on it and the key sent for it.
 */
public class Chip {

    String title;
    String key;

    public Chip(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
