/*
 * Describes one media entry for a property, either an image or a video. Images carry URLs at
 * original, large, medium and thumbnail sizes; videos carry original, low, high and thumbnail
 * URLs. isVideo tells which group of fields applies. The constructors each fill a different
 * subset, and every field a constructor does not set stays null, false or 0. Setters cover the
 * URLs, the id and the two orientation and video flags, but not width, height or
 * isFirstPhotoAsThumbnailInVideo.
 */
package com.selrezo.app.models;

public class PropertyMediaModel {
    private String id;
    private String videoOriginalResolutionUrl;
    private String videoLowResolutionUrl;
    private String videoHightResolutionUrl;
    private String videoThumbnailUrl;
    /**
     * Marks which URL group applies, since the unused group's fields are normally left null.
     */
    private boolean isVideo;
    private String imageOriginalResolutionUrl;
    private String imageLargeResolutionUrl;
    private String imageMediumResolutionUrl;
    private String imageThumbnailResolutionUrl;
    private boolean isLandscape;
    /**
     * Only the eight-argument image constructor sets these, and they have no setters. Every other
     * instance reports 0 by 0.
     */
    private int width, height;
    /**
     * Only the four-argument constructor sets this, and it is read through
     * getIsFirstPhotoAsThumbnailInVideo rather than an is-prefixed getter.
     */
    private boolean isFirstPhotoAsThumbnailInVideo;


    /**
     * Leaves every field null, false or 0, so the setters must fill it in.
     */
    public PropertyMediaModel() {}

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getImageLargeResolutionUrl() {
        return imageLargeResolutionUrl;
    }

    public String getImageMediumResolutionUrl() {
        return imageMediumResolutionUrl;
    }

    public String getImageOriginalResolutionUrl() {
        return imageOriginalResolutionUrl;
    }

    public String getImageThumbnailResolutionUrl() {
        return imageThumbnailResolutionUrl;
    }

    public boolean getIsFirstPhotoAsThumbnailInVideo() {
        return isFirstPhotoAsThumbnailInVideo;
    }

    public String getVideoHightResolutionUrl() {
        return videoHightResolutionUrl;
    }

    public String getVideoLowResolutionUrl() {
        return videoLowResolutionUrl;
    }

    public String getVideoOriginalResolutionUrl() {
        return videoOriginalResolutionUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageLargeResolutionUrl(String imageLargeResolutionUrl) {
        this.imageLargeResolutionUrl = imageLargeResolutionUrl;
    }

    public void setImageMediumResolutionUrl(String imageMediumResolutionUrl) {
        this.imageMediumResolutionUrl = imageMediumResolutionUrl;
    }

    public void setImageOriginalResolutionUrl(String imageOriginalResolutionUrl) {
        this.imageOriginalResolutionUrl = imageOriginalResolutionUrl;
    }

    public void setImageThumbnailResolutionUrl(String imageThumbnailResolutionUrl) {
        this.imageThumbnailResolutionUrl = imageThumbnailResolutionUrl;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setVideoHightResolutionUrl(String videoHightResolutionUrl) {
        this.videoHightResolutionUrl = videoHightResolutionUrl;
    }

    public void setVideoLowResolutionUrl(String videoLowResolutionUrl) {
        this.videoLowResolutionUrl = videoLowResolutionUrl;
    }

    public void setVideoOriginalResolutionUrl(String videoOriginalResolutionUrl) {
        this.videoOriginalResolutionUrl = videoOriginalResolutionUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    /**
     * Image constructor without orientation or size, so isLandscape stays false and width and
     * height stay 0. Four Strings and a boolean select this overload; five Strings and a boolean
     * select the video one.
     */
    public PropertyMediaModel(String imageOriginalResolutionUrl, String imageLargeResolutionUrl, String imageMediumResolutionUrl, String imageThumbnailResolutionUrl, boolean isVideo) {
        this.imageOriginalResolutionUrl = imageOriginalResolutionUrl;
        this.imageLargeResolutionUrl = imageLargeResolutionUrl;
        this.imageMediumResolutionUrl = imageMediumResolutionUrl;
        this.imageThumbnailResolutionUrl = imageThumbnailResolutionUrl;
        this.isVideo = isVideo;
    }

    /**
     * Same as the five-argument image constructor but also records orientation. Width and height
     * remain 0.
     */
    public PropertyMediaModel(String imageOriginalResolutionUrl, String imageLargeResolutionUrl, String imageMediumResolutionUrl, String imageThumbnailResolutionUrl, boolean isVideo, boolean isLandscape) {
        this.imageOriginalResolutionUrl = imageOriginalResolutionUrl;
        this.imageLargeResolutionUrl = imageLargeResolutionUrl;
        this.imageMediumResolutionUrl = imageMediumResolutionUrl;
        this.imageThumbnailResolutionUrl = imageThumbnailResolutionUrl;
        this.isVideo = isVideo;
        this.isLandscape = isLandscape;
    }

    /**
     * The only constructor that records pixel dimensions, alongside the four image URLs and both
     * flags.
     */
    public PropertyMediaModel(String imageOriginalResolutionUrl, String imageLargeResolutionUrl, String imageMediumResolutionUrl, String imageThumbnailResolutionUrl, boolean isVideo, boolean isLandscape, int width, int height) {
        this.imageOriginalResolutionUrl = imageOriginalResolutionUrl;
        this.imageLargeResolutionUrl = imageLargeResolutionUrl;
        this.imageMediumResolutionUrl = imageMediumResolutionUrl;
        this.imageThumbnailResolutionUrl = imageThumbnailResolutionUrl;
        this.isVideo = isVideo;
        this.isLandscape = isLandscape;
        this.width = width;
        this.height = height;
    }

    /**
     * Video constructor. All four image URLs stay null, and the thumbnail goes into
     * videoThumbnailUrl rather than imageThumbnailResolutionUrl.
     */
    public PropertyMediaModel(String id, String videoOriginalResolutionUrl, String videoLowResolutionUrl, String videoHightResolutionUrl, String videoThumbnailUrl, boolean isVideo) {
        this.id = id;
        this.videoOriginalResolutionUrl = videoOriginalResolutionUrl;
        this.videoLowResolutionUrl = videoLowResolutionUrl;
        this.videoHightResolutionUrl = videoHightResolutionUrl;
        this.videoThumbnailUrl = videoThumbnailUrl;
        this.isVideo = isVideo;
    }

    /**
     * The id is copied into videoHightResolutionUrl too. With arguments ("v1", "t.jpg", true,
     * true), getId and getVideoHightResolutionUrl both return "v1", getImageThumbnailResolutionUrl
     * returns "t.jpg", and getVideoLowResolutionUrl returns null.
     */
    public PropertyMediaModel(String id, String imageThumbnailResolutionUrl, boolean isVideo, boolean isFirstPhotoAsThumbnailInVideo) {
        this.id = id;
        this.videoHightResolutionUrl = id;
        this.imageThumbnailResolutionUrl = imageThumbnailResolutionUrl;
        this.isVideo = isVideo;
        this.isFirstPhotoAsThumbnailInVideo = isFirstPhotoAsThumbnailInVideo;
    }
}
