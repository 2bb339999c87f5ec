package com.selrezo.app.models;

/**
 * One moving-tips card of the packers and movers screen: a blog article with its header, subtitle
 * and image.
 */
public class PackersMoversTipsGuides {
    String name;
    String header;
    String subtitle;
    String imageUrl;
    String url;

    public String getHeader() {
        return header;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
