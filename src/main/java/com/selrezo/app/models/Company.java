package com.selrezo.app.models;

/**
 * A company suggested by the company autocomplete, read from the server's list by its name.
 */
public class Company {

    private String name;

    public Company(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The autocomplete field shows a picked suggestion through this. */
    @Override
    public String toString() {
        return name;
    }
}
