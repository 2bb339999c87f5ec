/*
 * Holds a message together with a builder's name, a builder URL and a building id; message has no
 * setter and comes only from the constructor.
 */
package com.selrezo.app.models;

public class Builders {

    String builName, builderUrl, buildingId, message;

    /**
     * Arguments map by position, not by name: buildingName is stored as buildingId and builderName
     * as builName, so the id must be passed as the third argument.
     */
    public Builders(String message,String builderUrl, String buildingName, String builderName) {
        this.message = message;
        this.builderUrl = builderUrl;
        this.buildingId = buildingName;
        this.builName = builderName;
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
    public String getMessage() {
        return message;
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
