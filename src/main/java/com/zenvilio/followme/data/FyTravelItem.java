/*
 * Holds one travel as plain strings: id, start and end times, start and end destinations, and five
 * fixed money amounts. WQTraveEnd instead sends a list of FyMoney, one per cost kind. Nothing here
 * checks a value, parses a time or adds up the amounts.
 */
package com.zenvilio.followme.data;

/**
 * 差旅
 */
public class FyTravelItem {

	private String fyId;

	/**
	 * Times are kept as text, and no format is enforced here.
	 */
	private String fyStartTravelTime;

	private String fyEndTravelTime;

	private String fyStartDest;

	private String fyEndDest;

	/**
	 * Every amount is a string, so a total needs parsing by the caller, and an empty or
	 * non-numeric value is not rejected here.
	 */
	private String fyCarMoney;

	private String fyLiveMoney;

	private String fyTrafficMoney;

	private String fySubsidyMoney;

	private String fyOtherMoney;

	public String getFyId() {
		return fyId;
	}

	public void setFyId(String fyId) {
		this.fyId = fyId;
	}

	public String getFyStartTravelTime() {
		return fyStartTravelTime;
	}

	public void setFyStartTravelTime(String fyStartTravelTime) {
		this.fyStartTravelTime = fyStartTravelTime;
	}

	public String getFyEndTravelTime() {
		return fyEndTravelTime;
	}

	public void setFyEndTravelTime(String fyEndTravelTime) {
		this.fyEndTravelTime = fyEndTravelTime;
	}

	public String getFyStartDest() {
		return fyStartDest;
	}

	public void setFyStartDest(String fyStartDest) {
		this.fyStartDest = fyStartDest;
	}

	public String getFyEndDest() {
		return fyEndDest;
	}

	public void setFyEndDest(String fyEndDest) {
		this.fyEndDest = fyEndDest;
	}

	public String getFyCarMoney() {
		return fyCarMoney;
	}

	public void setFyCarMoney(String fyCarMoney) {
		this.fyCarMoney = fyCarMoney;
	}

	public String getFyLiveMoney() {
		return fyLiveMoney;
	}

	public void setFyLiveMoney(String fyLiveMoney) {
		this.fyLiveMoney = fyLiveMoney;
	}

	public String getFyTrafficMoney() {
		return fyTrafficMoney;
	}

	public void setFyTrafficMoney(String fyTrafficMoney) {
		this.fyTrafficMoney = fyTrafficMoney;
	}

	public String getFySubsidyMoney() {
		return fySubsidyMoney;
	}

	public void setFySubsidyMoney(String fySubsidyMoney) {
		this.fySubsidyMoney = fySubsidyMoney;
	}

	public String getFyOtherMoney() {
		return fyOtherMoney;
	}

	public void setFyOtherMoney(String fyOtherMoney) {
		this.fyOtherMoney = fyOtherMoney;
	}
}
