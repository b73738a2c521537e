/*
 * Holds one customer found by a search: id, name and address as text, with position and distance
 * as ints. Whoever fills the object sets every value. This class does no conversion, distance
 * calculation or check, so the units are whatever the filler used.
 */
package com.zenvilio.followme.data;

/**
 * 搜索到的客户
 */
public class FyCustomer {

	private String id;

	private String name;

	private String address;

	private int longitude;

	private int latitude;

	private int distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
