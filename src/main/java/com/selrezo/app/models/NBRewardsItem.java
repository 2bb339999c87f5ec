/*
 * Holds one reward or coupon offer as thirteen plain strings, filled all at once by the full
 * constructor or left empty by the no-argument one. There are getters only, so after construction
 * the values change only if same-package code writes the package-private fields directly.
 */
package com.selrezo.app.models;

public class NBRewardsItem {
	 String id;
	 String companyName;
	 String couponCode;
	 String expireDate;
	 String creationDate;
	 String landingUrl;
	 String tnc;
	 String title;
	 String imageUrl;
	 String description;
	 String couponDesc;
	 /**
	  * Dates and priority are kept as raw text; nothing here parses or validates them, so any
	  * ordering or date comparison must convert them first.
	  */
	 String priority;
	 String leadsEmail;
	 
	 
	 
	
	public String getCompanyName() {
		return companyName;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getDescription() {
		return description;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public String getLeadsEmail() {
		return leadsEmail;
	}

	public String getPriority() {
		return priority;
	}

	public String getTitle() {
		return title;
	}

	public String getTnc() {
		return tnc;
	}

	/**
	 * Leaves every field null, and no method in this class sets them afterwards.
	 */
	public NBRewardsItem(){
		
	}
	
	/**
	 * Copies each argument into the field of the same name in declaration order, storing nulls and
	 * empty strings as given.
	 */
	public NBRewardsItem(String id, String companyName, String couponCode,
			String expireDate, String creationDate, String landingUrl,
			String tnc, String title, String imageUrl, String description,
			String couponDesc, String priority, String leadsEmail) {
		super();
		this.id = id;
		this.companyName = companyName;
		this.couponCode = couponCode;
		this.expireDate = expireDate;
		this.creationDate = creationDate;
		this.landingUrl = landingUrl;
		this.tnc = tnc;
		this.title = title;
		this.imageUrl = imageUrl;
		this.description = description;
		this.couponDesc = couponDesc;
		this.priority = priority;
		this.leadsEmail = leadsEmail;
	}

	
}
