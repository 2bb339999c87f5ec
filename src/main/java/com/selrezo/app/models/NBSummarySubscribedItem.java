/*
 * Describes one subscribed entry as a timestamp, locality id, listing URL and sunscribeId, plus
 * the int property_type exposed through NBDashboardSuperClassItem. Values are set only through the
 * five-argument constructor or by same-package code, as there are no setters.
 */
package com.selrezo.app.models;

public class NBSummarySubscribedItem implements NBDashboardSuperClassItem{
	String timestamp;
    String localityId;
	int property_type;
    String listingURL;
    String sunscribeId;
    
	
	
	public String getListingURL() {
		return listingURL;
	}
	public String getLocalityId() {
		return localityId;
	}
	
	/* (non-Javadoc)
	 * @see com.selrezo.app.models.NBDashboardSuperClassItem#getProperty_type()
	 */
	@Override
	public int getProperty_type() {
		return property_type;
	}
	public String getSunscribeId() {
		return sunscribeId;
	}
	public String getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Leaves all strings null and property_type 0.
	 */
	public NBSummarySubscribedItem(){
		
	}
	
	public NBSummarySubscribedItem(String timestamp, String localityId,
			int property_type, String listingURL, String sunscribeId) {
		super();
		this.timestamp = timestamp;
		this.localityId = localityId;
		this.property_type = property_type;
		this.listingURL = listingURL;
		this.sunscribeId = sunscribeId;
	}
    
	
}
