/*
 * Holds one flatmate entry as four strings: image URL, name, doo and roomType. All are set by the
 * constructor, and every field except imageUrl can be replaced later through a setter.
 */
package com.selrezo.app.models;

public class NbFlatmateItem {
	String imageUrl;
	String name;
	String doo;
	String roomType;
	/**
	 * Stores the arguments as given, nulls included.
	 */
	public NbFlatmateItem(String imageUrl, String name, String doo,
			String roomType) {
		super();
		this.imageUrl = imageUrl;
		this.name = name;
		this.doo = doo;
		this.roomType = roomType;
	}
	public String getDoo() {
		return doo;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public String getRoomType() {
		return roomType;
	}
	public void setDoo(String doo) {
		this.doo = doo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}
	 
	
	
}
