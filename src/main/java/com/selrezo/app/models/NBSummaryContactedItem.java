/*
 * Holds one contacted-property entry: picture, timestamp, rent, header text, address, ids for the
 * property, owner and rmUserId, plus the owner's name, email and phone. It implements
 * NBDashboardSuperClassItem through its getProperty_type override, so it can be handled alongside
 * the other summary item types through that interface. Values come only from the sixteen-argument
 * constructor or same-package field writes, since there are no setters.
 */
package com.selrezo.app.models;

public class NBSummaryContactedItem implements NBDashboardSuperClassItem{
    String propertyPic;
    String timestamp;
    String rent;
    String headerText;
    String address;
    String propertyId;
    boolean propertyActive;
    String ownerName;
    String ownerEmail;
    String ownerPhone;
    /**
     * Defaults to 0 when the no-argument constructor is used.
     */
    int property_type;
    String baseType;
    String ownerId;
    String rmUserId;
    String page;
    /**
     * A boxed Boolean, unlike the primitive propertyActive, so it stays null unless the full
     * constructor supplies a value.
     */
    Boolean showChatOption;
    
	
	public String getAddress() {
		return address;
	}
	
	
	
	public String getBaseType() {
		return baseType;
	}



	public String getHeaderText() {
		return headerText;
	}
	
	
	

	public String getOwnerEmail() {
		return ownerEmail;
	}



	public String getOwnerId() {
		return ownerId;
	}



	public String getOwnerName() {
		return ownerName;
	}



	public String getOwnerPhone() {
		return ownerPhone;
	}

	
	

	public String getPage() {
		return page;
	}



	public String getPropertyId() {
		return propertyId;
	}

	
	

	public String getPropertyPic() {
		return propertyPic;
	}

	


	/* (non-Javadoc)
	 * @see com.selrezo.app.models.NBDashboardSuperClassItem#getProperty_type()
	 */
	@Override
	public int getProperty_type() {
		return property_type;
	}



	public String getRent() {
		return rent;
	}



	

	public String getRmUserId() {
		return rmUserId;
	}



	/**
	 * Returns the boxed value as is; unboxing it in an if or assigning it to a boolean throws
	 * NullPointerException when it is null.
	 */
	public Boolean getShowChatOption() {
		return showChatOption;
	}



	public String getTimestamp() {
		return timestamp;
	}


	


	public boolean isPropertyActive() {
		return propertyActive;
	}

	/**
	 * Strings and showChatOption stay null, propertyActive false and property_type 0.
	 */
	public NBSummaryContactedItem(){
	    	
	    }
	
	/**
	 * Parameters follow field declaration order exactly; since most are Strings, swapping two
	 * adjacent arguments still compiles and silently misplaces data.
	 */
	public NBSummaryContactedItem(String propertyPic, String timestamp,
			String rent, String headerText, String address, String propertyId,
			boolean propertyActive, String ownerName, String ownerEmail,
			String ownerPhone, int property_type, String baseType,
			String ownerId, String rmUserId,String page,Boolean showChatOption) {
		super();
		this.propertyPic = propertyPic;
		this.timestamp = timestamp;
		this.rent = rent;
		this.headerText = headerText;
		this.address = address;
		this.propertyId = propertyId;
		this.propertyActive = propertyActive;
		this.ownerName = ownerName;
		this.ownerEmail = ownerEmail;
		this.ownerPhone = ownerPhone;
		this.property_type = property_type;
		this.baseType = baseType;
		this.ownerId = ownerId;
		this.rmUserId = rmUserId;
		this.page = page;
		this.showChatOption = showChatOption;
	}
	
	
}
