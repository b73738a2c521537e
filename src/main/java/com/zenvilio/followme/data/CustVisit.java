/*
 * Holds one customer visit as a Serializable record: visit and customer ids, customer name,
 * arrival and leave times, distance, matter text and id, integer coordinates and address.
 * Alongside plain getters and setters, two helpers render the times as hour and minute text.
 */
package com.zenvilio.followme.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客户拜访信息
 */
public class CustVisit implements Serializable {

	private String _vid;

	private String _customerID;

	private String _customerName;

	/**
	 * Milliseconds since the epoch, as passed to new Date; 0 until set.
	 */
	private long _arriveTime;

	private long _leaveTime;

	private int _distance;

	private String matter;
	
	private String matterId;
	
	private int longitude;
	
	private int latitude;
	
	private String address;
	
	public String getVID() {
		return _vid;
	}

	public void setVID(String value) {
		_vid = value;
	}

	public String getCustomerID() {
		return _customerID;
	}

	public void setCustomerID(String value) {
		_customerID = value;
	}

	public String getCustomerName() {
		return _customerName;
	}

	public void setCustomerName(String value) {
		_customerName = value;
	}

	public long getArriveTime() {
		return _arriveTime;
	}

	public void setArriveTime(long value) {
		_arriveTime = value;
	}

	/**
	 * Any value under 100, including the unset 0, counts as no arrival and yields "--:--"; larger
	 * values are formatted as 24-hour HH:mm in the device's default time zone, with a new
	 * formatter on each call.
	 */
	public String getArriveTimeStr() {
		String szTime = "--:--";
		if (_arriveTime < 100) {
			return szTime;
		} else {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			return df.format(new Date(_arriveTime));
		}
	}

	public long getLeaveTime() {
		return _leaveTime;
	}

	public void setLeaveTime(long value) {
		_leaveTime = value;
	}

	/**
	 * Same rule as the arrival text: a value under 100 gives "--:--", otherwise HH:mm.
	 */
	public String getLeaveTimeStr() {
		String szTime = "--:--";
		if (_leaveTime < 100) {
			return szTime;
		} else {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			return df.format(new Date(_leaveTime));
		}
	}

	public int getDistance() {
		return _distance;
	}

	public void setDistance(int value) {
		_distance = value;
	}

	public String getMatter() {
		return matter;
	}

	public void setMatter(String matter) {
		this.matter = matter;
	}

	public String getMatterId() {
		return matterId;
	}

	public void setMatterId(String matterId) {
		this.matterId = matterId;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
