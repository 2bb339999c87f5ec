/*
 * Carries one text message record as four strings: an id, an address, the message text and its
 * time, built whole or empty and then filled through the setters, with no parsing or checks.
 */
package com.selrezo.app.models;

public class NBSMSBody {
	private String _id;
	private String _address;
	private String _msg;
	private String _time;
	
	public NBSMSBody(String id,String address,String msg,String time){
		this._id = id;
		this._address = address;
		this._msg = msg;
		this._time = time;
	}
	/**
	 * All four fields stay null until their setters are called.
	 */
	public NBSMSBody(){
		
	}
	public String getAddress() {
		return _address;
	}
	public String getId() {
		return _id;
	}
	public String getMsg() {
		return _msg;
	}
	public String getTime() {
		return _time;
	}
	public void setAddress(String address) {
		this._address = address;
	}
	public void setId(String id) {
		this._id = id;
	}
	public void setMsg(String msg) {
		this._msg = msg;
	}
	public void setTime(String time) {
		this._time = time;
	}

	
}
