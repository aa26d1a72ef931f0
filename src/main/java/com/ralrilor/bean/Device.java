/*
 * Holds one device's ID, set only by the constructor.
 */
package com.ralrilor.bean;

public class Device {
	private String ID;

	public Device(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return ID;
	}
}
