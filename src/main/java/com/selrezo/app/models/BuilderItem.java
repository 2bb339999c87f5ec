/*
 * Carries one banner entry's text fields, image and BHK string lists, ApartmentDetails unit types,
 * a used flag and a building model, and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR sends every read through that constructor. serialNumber and pageNumber are not
 * parcelled, so an item rebuilt from a Parcel has both at 0. tagName is also not parcelled; its
 * initializer gives a rebuilt item the same value again.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BuilderItem implements Parcelable {
    /**
     * Package-visible and left at 0 until the setters run; toString and the parcel methods leave
     * both out.
     */
    int serialNumber, pageNumber;
    public final String tagName = "builder_banner";
    private String image, builderName, locality, offer, shortLocality, price, name, logo, id;
    /**
     * The three lists start empty for the no-arg constructor, but the setters store whatever
     * reference they are given, null included, and the Parcel constructor replaces them with the
     * lists it reads.
     */
    private List<String> images = new ArrayList<>();
    private List<String> bhkTypes = new ArrayList<>();
    private List<ApartmentDetails> unitTypes = new ArrayList<>();
    /**
     * Parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean used;
    private String buildingModel;

    public BuilderItem() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBuilderName() {
        return builderName;
    }

    public void setBuilderName(String builderName) {
        this.builderName = builderName;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getShortLocality() {
        return shortLocality;
    }

    public void setShortLocality(String shortLocality) {
        this.shortLocality = shortLocality;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getBhkTypes() {
        return bhkTypes;
    }

    public void setBhkTypes(List<String> bhkTypes) {
        this.bhkTypes = bhkTypes;
    }

    public List<ApartmentDetails> getUnitTypes() {
        return unitTypes;
    }

    public void setUnitTypes(List<ApartmentDetails> unitTypes) {
        this.unitTypes = unitTypes;
    }

    /**
     * Leaves out used, buildingModel, serialNumber and pageNumber.
     */
    @Override
    public String toString() {
        return "BuilderItem{" +
                "image='" + image + '\'' +
                ", builderName='" + builderName + '\'' +
                ", locality='" + locality + '\'' +
                ", offer='" + offer + '\'' +
                ", shortLocality='" + shortLocality + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", id='" + id + '\'' +
                ", images=" + images +
                ", bhkTypes=" + bhkTypes +
                ", unitTypes=" + unitTypes +
                '}';
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }


    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. The write order here is the read order in the Parcel
     * constructor below; any new field must be added at the same position in both, or every later
     * value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.image);
        out.writeString(this.builderName);
        out.writeString(this.locality);
        out.writeString(this.offer);
        out.writeString(this.shortLocality);
        out.writeString(this.price);
        out.writeString(this.name);
        out.writeString(this.logo);
        out.writeString(this.id);
        out.writeStringList(this.images);
        out.writeStringList(this.bhkTypes);
        // Each ApartmentDetails writes itself; the reader rebuilds them through
        // ApartmentDetails.CREATOR.
        out.writeTypedList(this.unitTypes);
        // The reader treats any nonzero byte as true.
        out.writeByte(this.used ? (byte) 1 : (byte) 0);
        out.writeString(this.buildingModel);
    }

    // Recreates a BuilderItem from a Parcel
    public static final Creator<BuilderItem> CREATOR = new Creator<BuilderItem>() {

        @Override
        public BuilderItem createFromParcel(Parcel in) {
            // Hands off to the protected constructor, which consumes the values in write order.
            return new BuilderItem(in);
        }

        @Override
        public BuilderItem[] newArray(int size) {
            // Returns an array of the given size that holds only nulls.
            return new BuilderItem[size];
        }

    };

    /**
     * Reads the values back in exactly the order writeToParcel wrote them, ending with the used
     * byte and buildingModel.
     */
    protected BuilderItem(Parcel in) {
        this.image = in.readString();
        this.builderName = in.readString();
        this.locality = in.readString();
        this.offer = in.readString();
        this.shortLocality = in.readString();
        this.price = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.id = in.readString();
        this.images = in.createStringArrayList();
        this.bhkTypes = in.createStringArrayList();
        this.unitTypes = in.createTypedArrayList(ApartmentDetails.CREATOR);
        this.used = in.readByte() != 0;
        this.buildingModel = in.readString();

    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getBuildingModel() {
        return buildingModel;
    }

    public void setBuildingModel(String buildingModel) {
        this.buildingModel = buildingModel;
    }
}
