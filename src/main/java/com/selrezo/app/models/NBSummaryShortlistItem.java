/*
 * Holds one shortlisted property entry and implements NBDashboardSuperClassItem through
 * getProperty_type like the other summary items. Twelve package-private fields cover the picture,
 * timestamp, rent, header, address, ids, active flag, type code, base type and page; eight private
 * fields add type, locality, city, price, commercial and plain property types, furnishing and
 * building type. Every field has a getter and none has a setter.
 */
package com.selrezo.app.models;

public class NBSummaryShortlistItem implements NBDashboardSuperClassItem {
    String propertyPic;
    String timestamp;
    String rent;
    String headerText;
    String address;
    String propertyId;
    boolean propertyActive;
    /**
     * An int returned by the interface method, separate from the String fields type and
     * propertyType below; neither is derived from the other here.
     */
    int property_type;
    String baseType;
    String ownerId;
    String rmUserId;
    String page;
    /**
     * These private fields have no setters and cannot be reached by same-package code, so the full
     * constructor is the only way to fill them.
     */
    private String type;
    private String locality;
    private String city;
    private String price;
    private String commercialPropertyType;
    private String  furnishing;
    private String propertyType;
    private String buildingType;



    @Override
    public int getProperty_type() {
        return property_type;
    }


    public String getTimestamp() {
        return timestamp;
    }

    public String getRent() {
        return rent;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getAddress() {
        return address;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public boolean isPropertyActive() {
        return propertyActive;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getRmUserId() {
        return rmUserId;
    }

    public String getPage() {
        return page;
    }

    public String getBaseType() {
        return baseType;
    }

    public String getPropertyPic() {
        return propertyPic;
    }

	
	
	public String getLocality() {
		return locality;
	}





	public String getCity() {
		return city;
	}





	public String getPrice() {
		return price;
	}





	public String getCommercialPropertyType() {
		return commercialPropertyType;
	}





	public String getFurnishing() {
		return furnishing;
	}





	public String getPropertyType() {
		return propertyType;
	}





	public String getBuildingType() {
		return buildingType;
	}





	public String getType() {
		return type;
	}
	
	

    /**
     * Leaves strings null, propertyActive false and property_type 0; the private fields can never
     * be filled afterwards from outside this class.
     */
    public NBSummaryShortlistItem() {

    }

    





	/**
	 * Takes the twelve shared values first in field order, then the eight private ones; each is
	 * stored as given, so the argument order must match exactly.
	 */
	public NBSummaryShortlistItem(String propertyPic, String timestamp, String rent, String headerText, String address, String propertyId, boolean propertyActive, int property_type,  String baseType, String ownerId, String rmUserId, String page,
			String type, String locality, String city, String price, String commercialPropertyType, String furnishing,
			String propertyType, String buildingType) {
		super();
		this.propertyPic = propertyPic;
		this.timestamp = timestamp;
		this.rent = rent;
		this.headerText = headerText;
		this.address = address;
		this.propertyId = propertyId;
		this.propertyActive = propertyActive;
		this.property_type = property_type;
		this.baseType = baseType;
		this.ownerId = ownerId;
		this.rmUserId = rmUserId;
		this.page = page;
		this.type = type;
		this.locality = locality;
		this.city = city;
		this.price = price;
		this.commercialPropertyType = commercialPropertyType;
		this.furnishing = furnishing;
		this.propertyType = propertyType;
		this.buildingType = buildingType;
	}


   

}
