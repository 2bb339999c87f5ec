/*
 * Holds one testm entry as six strings: user id, name, type, testm text, image and title. It
 * implements Serializable, and since every field is a String the whole object can be written with
 * standard Java serialization.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class NBTestmItem implements Serializable {
    String userId;
    String name;
    String type;
    String testm;
    String image;
    String title;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTestm() {
        return testm;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Title is the only field with a setter; the other five are fixed once constructed.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public NBTestmItem() {

    }

    /**
     * Takes title first even though it is declared last; the remaining five arguments follow field
     * order.
     */
    public NBTestmItem(String title, String userId, String name, String type, String testm, String image) {
        super();
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.testm = testm;
        this.image = image;
        this.title = title;
    }
}
