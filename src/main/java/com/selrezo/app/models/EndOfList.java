package com.selrezo.app.models;

/**
 * The marker row at the end of a property list, with the message it shows.
 */
public class EndOfList {

    private final String message;

    public EndOfList(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
