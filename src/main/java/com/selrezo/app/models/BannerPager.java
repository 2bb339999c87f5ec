package com.selrezo.app.models;

public class BannerPager {

	String message;
	int pageNumber;
	int serialNumber;
	/**
	 * The same constant name for every instance.
	 */
	public final String name="plan_banner";

	/**
	 * pageNumber and serialNumber start at 0 until set.
	 */
	public BannerPager(String msg) {
		this.message=msg;
	}

	public String getMessage() {
		return message;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @param pageNumber
	 *            the pageNumber to set
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * @return the serialNumber
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

}
