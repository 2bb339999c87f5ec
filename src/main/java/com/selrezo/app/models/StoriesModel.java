/*
 * Holds one story entry as Gson reads it from JSON, with each field bound to the JSON key of the
 * same name by its SerializedName annotation. Colours, template, media link, texts and the seen
 * flag are kept as raw values, with no parsing or checks here. A key missing from the JSON leaves
 * its field at the Java default: null for strings and nested objects, 0 for duration and false for
 * seen. Media links and display texts sit in the two nested holder classes rather than as flat
 * fields.
 */
package com.selrezo.app.models;

import com.google.gson.annotations.SerializedName;

 public class StoriesModel {


   @SerializedName("storyId")
    private String storyId;

    @SerializedName("storyName")
    private String storyName;

    @SerializedName("mediaType")
    private String mediaType;

    @SerializedName("gradientStartColor")
    private String gradientStartColor;

    @SerializedName("gradientEndColor")
    private String gradientEndColor;

    @SerializedName("gradientDirection")
    private String gradientDirection;

    @SerializedName("textFontColor")
    private String textFontColor;

    @SerializedName("ctaBgColor")
    private String ctaBgColor;

    @SerializedName("ctaFontColor")
    private String ctaFontColor;

    @SerializedName("ctaText")
    private String ctaText;

    /**
     * Kept as an int exactly as received, with no unit or range checks; it stays 0 when the JSON
     * has no duration key.
     */
    @SerializedName("duration")
    private int duration;

    /**
     * The seen flag is what StoriesResponse reads to decide whether every story is visited and
     * which one was seen last.
     */
    @SerializedName("seen")
    private boolean seen;

    @SerializedName("template")
    private String template;

    /**
     * Nested object; it is null when the JSON has no mediaUrls key, so callers must check it
     * before reading media1.
     */
    @SerializedName("mediaUrls")
    private MediaUrls mediaUrls;

    @SerializedName("deeplink")
    private String deeplink;

    /**
     * Nested object holding up to three display texts; it is null when the key is absent.
     */
    @SerializedName("texts")
    private StoriesText texts;

    @SerializedName("textureUrl")
    private String textureUrl;

    /**
     * The getters and setters below only read and write the matching field, with no conversion or
     * validation.
     */
    public String getCtaBgColor() {
        return ctaBgColor;
    }

    public String getCtaFontColor() {
        return ctaFontColor;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getDuration() {
        return duration;
    }

    public String getGradientDirection() {
        return gradientDirection;
    }

    public String getGradientEndColor() {
        return gradientEndColor;
    }

    public String getGradientStartColor() {
        return gradientStartColor;
    }

    public String getMediaType() {
        return mediaType;
    }

    public MediaUrls getMediaUrls() {
        return mediaUrls;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getTemplate() {
        return template;
    }

    public String getTextFontColor() {
        return textFontColor;
    }

    public StoriesText getTexts() {
        return texts;
    }

    public String getTextureUrl() {
        return textureUrl;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setCtaBgColor(String ctaBgColor) {
        this.ctaBgColor = ctaBgColor;
    }

    public void setCtaFontColor(String ctaFontColor) {
        this.ctaFontColor = ctaFontColor;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGradientDirection(String gradientDirection) {
        this.gradientDirection = gradientDirection;
    }

    public void setGradientEndColor(String gradientEndColor) {
        this.gradientEndColor = gradientEndColor;
    }

    public void setGradientStartColor(String gradientStartColor) {
        this.gradientStartColor = gradientStartColor;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUrls(MediaUrls mediaUrls) {
        this.mediaUrls = mediaUrls;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTextFontColor(String textFontColor) {
        this.textFontColor = textFontColor;
    }

    public void setTexts(StoriesText texts) {
        this.texts = texts;
    }

    public void setTextureUrl(String textureUrl) {
        this.textureUrl = textureUrl;
    }

    /**
     * Plain holder for the three text slots, filled by Gson through public fields; any slot absent
     * from the JSON stays null.
     */
    public static class StoriesText
    {

        @SerializedName("text1")
        public String text1;

        @SerializedName("text2")
        public String text2;

        @SerializedName("text3")
        public String text3;

    }

    /**
     * Holder for the story's media link; only one slot, media1, is mapped, and it is null if the
     * JSON omits it.
     */
    public static class MediaUrls
    {

        @SerializedName("media1")
        public String media1;

        }
}
