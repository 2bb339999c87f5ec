package com.selrezo.app.models;

/**
 * One customer quote of the pay-rent page: what they said, their name and their photo.
 */
public class TestimonialPayRent {

    private String message;
    private String name;
    private String profileUrl;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
