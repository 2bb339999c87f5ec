package com.selrezo.app.models;

/**
 * One entry of the user's feedback list: the feedback request (source), the property and the
 * contact it is about. The list screen puts a header entry first; finalised and visibleService
 * are kept for the list only.
 */
public class Feedback {

    private String id;
    private Source source;
    private PropertyDetails propertyDetails;
    private InteractionDetails interactionDetails;
    private transient boolean header;
    private transient boolean finalised;
    private transient Integer visibleService;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public PropertyDetails getPropertyDetails() {
        return propertyDetails;
    }

    public void setPropertyDetails(PropertyDetails propertyDetails) {
        this.propertyDetails = propertyDetails;
    }

    public InteractionDetails getInteractionDetails() {
        return interactionDetails;
    }

    public void setInteractionDetails(InteractionDetails interactionDetails) {
        this.interactionDetails = interactionDetails;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isFinalised() {
        return finalised;
    }

    public void setFinalised(boolean finalised) {
        this.finalised = finalised;
    }

    public Integer getVisibleService() {
        return visibleService;
    }

    public void setVisibleService(Integer visibleService) {
        this.visibleService = visibleService;
    }
}
