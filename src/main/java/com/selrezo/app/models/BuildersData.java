/*
 * Holds a building id, a builder URL and a name string, set in the constructor and changeable
 * through setters.
 */
package com.selrezo.app.models;

public class BuildersData {

    String builName, builderUrl, buildingId;

    /**
     * Parameters come in the order buildingId, builderUrl, builName, the reverse of the field
     * order above, so callers must follow this order.
     */
    public BuildersData(String buildingId, String builderUrl, String builName) {
        this.buildingId = buildingId;
        this.builderUrl = builderUrl;
        this.builName = builName;
    }

    public String getBuilName() {
        return builName;
    }

    public String getBuilderUrl() {
        return builderUrl;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuilName(String builName) {
        this.builName = builName;
    }

    public void setBuilderUrl(String builderUrl) {
        this.builderUrl = builderUrl;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

}
