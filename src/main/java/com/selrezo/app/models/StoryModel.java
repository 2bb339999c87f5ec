/*
 * Carries one story's display data between Android components by implementing Parcelable. The full
 * constructor fills every field from positional arguments, and writeToParcel and the Parcel
 * constructor copy the fields in one fixed order. CREATOR is the hook Android uses to rebuild
 * instances from a Parcel. All fields are also public, so code can read them directly as well as
 * through the getters and setters.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryModel implements Parcelable {

    /**
     * Public mutable fields: changes made through a field or a setter are the ones writeToParcel
     * sends.
     */
    public String storyId;
    public String mediaType;
    public String imageUri;
    public String storyTitle;
    public String storyDescription;
    public String storySubHeading;
    public String storyButtonText;
    public String gradientStartColor;
    public String gradientEndColor;
    public String gradientDirection;
    public String ctaFontColor;
    public String ctaBgColor;
    public String storyTextColor;
    public String storyViewAll;
    public String textureImageUri;
    public String templateType;
    public String deepLinkUrl;
    public int duration;
    public boolean seen;
    public String storyName;

    /**
     * Every argument is positional and many share the String type, so a swapped pair compiles
     * silently. Note that storyName comes second here, and ctaBgColor comes before ctaFontColor,
     * which differs from the field and parcel order.
     */
    public StoryModel(String storyId, String storyName, String mediaType, String imageUri, String storyTitle, String storyDescription,
                      String storySubHeading, String storyButtonText, String gradientStartColor, String gradientEndColor,
                      String gradientDirection, String ctaBgColor, String ctaFontColor, String storyTextColor,
                      String storyViewAll, String textureImageUri, String templateType, String deepLinkUrl, int duration,
                      boolean seen) {
        this.storyId = storyId;
        this.storyName = storyName;
        this.mediaType = mediaType;
        this.imageUri = imageUri;
        this.storyTitle = storyTitle;
        this.storyDescription = storyDescription;
        this.storySubHeading = storySubHeading;
        this.storyButtonText = storyButtonText;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        this.gradientDirection = gradientDirection;
        this.ctaBgColor = ctaBgColor;
        this.ctaFontColor = ctaFontColor;
        this.storyTextColor = storyTextColor;
        this.storyViewAll = storyViewAll;
        this.textureImageUri = textureImageUri;
        this.templateType = templateType;
        this.deepLinkUrl = deepLinkUrl;
        this.duration = duration;
        this.seen = seen;
    }

    /**
     * Android finds this static field by name when it unparcels a StoryModel; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<StoryModel> CREATOR = new Creator<StoryModel>() {
        @Override
        public StoryModel createFromParcel(Parcel in) {
            return new StoryModel(in);
        }

        @Override
        public StoryModel[] newArray(int size) {
            return new StoryModel[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Creator<StoryModel> getCREATOR() {
        return CREATOR;
    }

    public String getCtaBgColor() {
        return ctaBgColor;
    }

    public String getCtaFontColor() {
        return ctaFontColor;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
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

    public String getImageUri() {
        return imageUri;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getStoryButtonText() {
        return storyButtonText;
    }

    public String getStoryDescription() {
        return storyDescription;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getStorySubHeading() {
        return storySubHeading;
    }

    public String getStoryTextColor() {
        return storyTextColor;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getStoryViewAll() {
        return storyViewAll;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getTextureImageUri() {
        return textureImageUri;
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

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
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

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setStoryButtonText(String storyButtonText) {
        this.storyButtonText = storyButtonText;
    }

    public void setStoryDescription(String storyDescription) {
        this.storyDescription = storyDescription;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public void setStorySubHeading(String storySubHeading) {
        this.storySubHeading = storySubHeading;
    }

    public void setStoryTextColor(String storyTextColor) {
        this.storyTextColor = storyTextColor;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public void setStoryViewAll(String storyViewAll) {
        this.storyViewAll = storyViewAll;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setTextureImageUri(String textureImageUri) {
        this.textureImageUri = textureImageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storyId);
        dest.writeString(mediaType);
        dest.writeString(imageUri);
        dest.writeString(storyTitle);
        dest.writeString(storyDescription);
        dest.writeString(storySubHeading);
        dest.writeString(storyButtonText);
        dest.writeString(gradientStartColor);
        dest.writeString(gradientEndColor);
        dest.writeString(gradientDirection);
        dest.writeString(ctaFontColor);
        dest.writeString(ctaBgColor);
        dest.writeString(storyTextColor);
        dest.writeString(storyViewAll);
        dest.writeString(textureImageUri);
        dest.writeString(templateType);
        dest.writeString(deepLinkUrl);
        dest.writeInt(duration);
        // Parcel is written as a byte: 1 for true and 0 for false, read back as any non-zero byte
        // meaning true.
        dest.writeByte((byte) (seen ? 1 : 0));
        dest.writeString(storyName);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; it must stay in step with
     * that method.
     */
    protected StoryModel(Parcel in) {
        storyId = in.readString();
        mediaType = in.readString();
        imageUri = in.readString();
        storyTitle = in.readString();
        storyDescription = in.readString();
        storySubHeading = in.readString();
        storyButtonText = in.readString();
        gradientStartColor = in.readString();
        gradientEndColor = in.readString();
        gradientDirection = in.readString();
        ctaFontColor = in.readString();
        ctaBgColor = in.readString();
        storyTextColor = in.readString();
        storyViewAll = in.readString();
        textureImageUri = in.readString();
        templateType = in.readString();
        deepLinkUrl = in.readString();
        duration = in.readInt();
        seen = in.readByte() != 0;
        storyName = in.readString();
    }
}
