/*
 * Holds one searched entry as text: timestamp, rent, locality name and search URL, bhk,
 * furnishing, accommodation and tenant types, city, coordinates and sharedAccomodation, plus the
 * int property_type exposed through NBDashboardSuperClassItem. It has only getters, so values come
 * from the fourteen-argument constructor or same-package code.
 */
package com.selrezo.app.models;

public class NBSummarySearchedItem implements NBDashboardSuperClassItem{
	String timestamp;
    String rent;
    /**
     * Starts as the empty string rather than null, so a no-argument instance returns "" from
     * getLocalityName; the full constructor overwrites it, even with null.
     */
    String localityName="";
    String bhkType;
    String furnishingType;
    int property_type;
    String localitySearchURL;
    String nbPlace;
    String accomodationType;
	String tenantType;
	String city;
	/**
	 * Coordinates are kept as strings, so callers needing numbers must parse them and handle null
	 * or malformed text.
	 */
	String lat;
	String lng;
	String sharedAccomodation;
	
	public String getAccomodationType() {
		return accomodationType;
	}
	public String getBhkType() {
		return bhkType;
	}
	public String getCity() {
		return city;
	}
	public String getFurnishingType() {
		return furnishingType;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getLocalityName() {
		return localityName;
	}
	public String getLocalitySearchURL() {
		return localitySearchURL;
	}
	public String getNbPlace() {
		return nbPlace;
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
	public String getSharedAccomodation() {
		return sharedAccomodation;
	}
	public String getTenantType() {
		return tenantType;
	}
	public String getTimestamp() {
		return timestamp;
	}
	/**
	 * Leaves fields null and property_type 0, except localityName, which keeps its empty-string
	 * default.
	 */
	public NBSummarySearchedItem(){
		
	}
	
	/**
	 * Stores the fourteen arguments in field order without checks.
	 */
	public NBSummarySearchedItem(String timestamp, String rent,
			String localityName, String bhkType, String furnishingType,
			int property_type, String localitySearchURL, String nbPlace,
			String accomodationType, String tenantType, String city,
			String lat, String lng, String sharedAccomodation) {
		super();
		this.timestamp = timestamp;
		this.rent = rent;
		this.localityName = localityName;
		this.bhkType = bhkType;
		this.furnishingType = furnishingType;
		this.property_type = property_type;
		this.localitySearchURL = localitySearchURL;
		this.nbPlace = nbPlace;
		this.accomodationType = accomodationType;
		this.tenantType = tenantType;
		this.city = city;
		this.lat = lat;
		this.lng = lng;
		this.sharedAccomodation = sharedAccomodation;
	}
	
	
}
