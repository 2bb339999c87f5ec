/*
 * Pairs an ImagesMap with a title and a displayPic flag. All three are plain properties with a
 * getter and a setter.
 */
package com.selrezo.app.models;

public class ImageUrl {

    private ImagesMap imagesMap;
    /**
     * Reads false until setDisplayPic is called.
     */
    private boolean displayPic;
    private String title;

    public ImagesMap getImagesMap() {
        return imagesMap;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisplayPic() {
        return displayPic;
    }

    public void setDisplayPic(boolean displayPic) {
        this.displayPic = displayPic;
    }

    public void setImagesMap(ImagesMap imagesMap) {
        this.imagesMap = imagesMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
