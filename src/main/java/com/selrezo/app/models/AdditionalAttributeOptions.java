package com.selrezo.app.models;

import java.io.Serializable;

/**
 * One choice of a dynamic form field: the text shown and the value sent back. Serializable
 * because AdditionalAttributeData holds a list of these.
 */
public class AdditionalAttributeOptions implements Serializable {
    private String displayValue;
    private String value;

    public String getDisplayValue() {
        return displayValue;
    }

    public String getValue() {
        return value;
    }
}
