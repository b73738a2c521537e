/*
 * Carries one checkpoint as an id and a name plus integer longitude, latitude and distance; no
 * unit or range is enforced, and the ints read 0 until set.
 */
package com.zenvilio.followme.data;

/**
 * 考勤点
 */
public class TBCheckPosition {

	private String id;

	private String cpName;

	private int longitude;

	private int latitude;

	private int distance;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getCPName() {
		return cpName;
	}

	public void setCPName(String cpName) {
		this.cpName = cpName;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
