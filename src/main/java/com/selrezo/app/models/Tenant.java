package com.selrezo.app.models;

import java.io.Serializable;

/**
 * The tenant of an owner's lead, as the lead list shows and contacts him. Read from the lead's
 * "tenant" JSON by Gson.
 */
public class Tenant implements Serializable {

    private String name;
    private String phone;
    private String email;
    private String imageUrl;
    private String propertyType;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getAddress() {
        return address;
    }
}
