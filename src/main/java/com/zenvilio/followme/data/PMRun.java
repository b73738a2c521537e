/*
 * Holds runtime values for the device: IMSI and IMEI strings with getters and setters, plus a GPS
 * state string and an init flag that are set through setters.
 */
package com.zenvilio.followme.data;

/**
 * 程序运行参数
 */
public class PMRun {

	private String IMSI;

	private String IMEI;

	// GPS状态
	private String gpsState;

	private boolean isInit;

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setGpsState(String gpsState) {
		this.gpsState = gpsState;
	}

	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}
}
