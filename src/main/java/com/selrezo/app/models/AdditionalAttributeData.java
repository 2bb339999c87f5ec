/*
 * Serializable description of one dynamic form field: its key, label text, options, flags and the
 * value the user picked. getComponentType maps the server `type` string to a ComponentType.
 * `inputType`, `isHeader`, `isMandatory` and `isVisible` are separate fields that the mapping
 * never reads.
 */
package com.selrezo.app.models;

import java.io.Serializable;
import java.util.List;

public class AdditionalAttributeData implements Serializable {
    private String displayValue;
    private String id;
    private String type;
    private String key;
    /**
     * Stays null until setOptions is called, so readers must handle null as well as an empty list.
     */
    private List<AdditionalAttributeOptions> options = null;
    private boolean isMandatory = true;
    private boolean isVisible = true;
    /**
     * Defaults to "TEXT"; getComponentType reads `type`, not this field.
     */
    private String inputType = "TEXT";
    /**
     * Independent of `type`: a `type` of "HEADER" does not set this flag, and the flag does not
     * change getComponentType.
     */
    private boolean isHeader = false;
    /**
     * Held as Object, so any value fits; serializing this object fails if the stored value is not
     * itself serializable.
     */
    private Object selectedValues = null;

    public AdditionalAttributeData() {

    }

    /**
     * The null check is needed because switching on a null String throws NullPointerException.
     * Matching is exact and case-sensitive: "DATE" gives DATEPICKER, but "date" or an unknown
     * string falls through to null. No input maps to TEXTVIEW.
     */
    public ComponentType getComponentType() {
        if (getType() != null) {
            switch (getType()) {
                case "HEADER":
                    return ComponentType.HEADER;
                case "TEXT":
                    return ComponentType.EDITTEXT_SINGLE_LINE;
                case "TEXTAREA":
                    return ComponentType.EDITTEXT_MULTIPLE_LINE;
                case "DROPDOWN":
                    return ComponentType.DROPDOWN;
                case "RADIO":
                    return ComponentType.RADIOBUTTON;
                case "CHECKBOX":
                    return ComponentType.CHECKBOX;
                case "DATE":
                    return ComponentType.DATEPICKER;
                case "TIME":
                    return ComponentType.TIMEPICKER;
                case "NUMBER":
                    return ComponentType.EDITTEXT_NUMBER;
                case "TIME_SLOT":
                    return ComponentType.TIME_SLOT;
                case "TIME_SLOT_MULTIPLE":
                    return ComponentType.TIME_SLOT_MULTIPLE;
            }
        }
        return null;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<AdditionalAttributeOptions> getOptions() {
        return options;
    }

    public void setOptions(List<AdditionalAttributeOptions> options) {
        this.options = options;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    /**
     * Each constant carries an explicit id, 0 to 11 in declaration order. getId therefore stays
     * fixed even if the constants are reordered, unlike ordinal().
     */
    public enum ComponentType {
        HEADER(0),
        EDITTEXT_SINGLE_LINE(1),
        EDITTEXT_MULTIPLE_LINE(2),
        EDITTEXT_NUMBER(3),
        DATEPICKER(4),
        TIMEPICKER(5),
        RADIOBUTTON(6),
        CHECKBOX(7),
        DROPDOWN(8),
        TEXTVIEW(9),
        TIME_SLOT(10),
        TIME_SLOT_MULTIPLE(11);

        private int id;

        ComponentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public Object getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(Object selectedValues) {
        this.selectedValues = selectedValues;
    }

    @Override
    public String toString() {
        return "AdditionalAttributeData{" +
                "displayValue='" + displayValue + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", options=" + options +
                ", isMandatory=" + isMandatory +
                ", isVisible=" + isVisible +
                ", inputType='" + inputType + '\'' +
                ", isHeader=" + isHeader +
                ", selectedValues=" + selectedValues +
                '}';
    }
}
