/*
 * Record of an id, a description and a timestamp string, filled by the three-argument constructor
 * or by setters; dateDescComparator orders these by timestamp text.
 */
package com.evmero.redgreen.model;

public class PushNotificationData {

	int id;
	String desc;
	String timestamp;

	public PushNotificationData() {
		super();
	}

	/**
	 * Arguments come in the order desc, timestamp, id, which differs from the field order.
	 */
	public PushNotificationData(String desc, String timestamp, int id) {
		super();
		this.id=id;
		this.desc = desc;
		this.timestamp = timestamp;
	}

	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
