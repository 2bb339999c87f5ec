package com.selrezo.app.utilities;

/**
 * One entry of a server-sent option table (EntryTable): the key the server uses and the label shown.
 */
public class ConfigItem {
    private final String key;
    private final String label;

    public ConfigItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
