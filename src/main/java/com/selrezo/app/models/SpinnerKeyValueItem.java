/*
 * Pairs a stored key with a display label. toString returns the label, so widgets that render
 * items through toString show the label while code reads the key.
 */
package com.selrezo.app.models;

public class SpinnerKeyValueItem {

    String key;
    String displayValue;

    public SpinnerKeyValueItem(String key, String displayValue) {
        this.key = key;
        this.displayValue = displayValue;
    }


    public String getDisplayValue() {
        return displayValue;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return displayValue;
    }

}
