/*
 * Holds one position fix as plain fields with getters and setters, a copy constructor, and a
 * constructor for fixes that carry no cell data. The static getCdmaCellLocation reads the phone's
 * serving CDMA cell and writes it, field by field, into FDocument's shared current position rather
 * than returning a new object.
 */
package com.zenvilio.followme.data;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import java.util.Date;

/**
 * 定位点: one fix, from GPS (starNum 5) or from the CDMA cell (starNum 2). Longitude and latitude
 * are integer millionths of a degree; the w* fields describe the CDMA cell.
 */
public class QCGpsPos {


	/**
	 * Time of the fix in milliseconds since the epoch, as getCdmaCellLocation sets it from new
	 * Date().
	 */
	private long gtime;

	private int starNum;

	private int longitude;

	private int latitude;

	private int speed;

	private int wsysid;

	private int wnetid;

	private int wbsid;

	private int wbsc;

	private int wbestpn;

	private int wpzid;

	private String wmcc;

	public QCGpsPos() {
	}

	/**
	 * Copies every field, so setters called on the copy leave the source unchanged.
	 */
	public QCGpsPos(QCGpsPos pos) {
		gtime = pos.gtime;
		starNum = pos.starNum;
		longitude = pos.longitude;
		latitude = pos.latitude;
		speed = pos.speed;
		wsysid = pos.wsysid;
		wnetid = pos.wnetid;
		wbsid = pos.wbsid;
		wbsc = pos.wbsc;
		wbestpn = pos.wbestpn;
		wpzid = pos.wpzid;
		wmcc = pos.wmcc;
	}

	/**
	 * Leaves the w* cell fields at 0 and wmcc null.
	 */
	public QCGpsPos(int starNum, long gtime, int longitude, int latitude, int speed) {
		this.starNum = starNum;
		this.gtime = gtime;
		this.longitude = longitude;
		this.latitude = latitude;
		this.speed = speed;
	}

	/**
	 * Writes the CDMA cell fix into FDocument's current position.
	 */
	public static void getCdmaCellLocation(Context cx) {
		TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tm.getPhoneType();

		// On any other phone type nothing is written and the current position keeps its previous
		// values.
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			CdmaCellLocation clocation = (CdmaCellLocation) tm.getCellLocation();
			FDocument.Instance().getCurrentPos().setGTime(new Date().getTime());
			FDocument.Instance().getCurrentPos().setStarNum(2);
			// The cell reports coordinates in quarter seconds of arc; dividing by 0.0144 gives
			// millionths of a degree, e.g. 460800 / 0.0144 = 32000000, that is 32 degrees, and the
			// cast drops any fraction.
			FDocument.Instance().getCurrentPos().setLongitude((int) (clocation.getBaseStationLongitude() / 0.0144));
			FDocument.Instance().getCurrentPos().setLatitude((int) (clocation.getBaseStationLatitude() / 0.0144));
			// A cell fix carries no speed.
			FDocument.Instance().getCurrentPos().setSpeed(0);
			FDocument.Instance().getCurrentPos().setWsysid(clocation.getSystemId());
			FDocument.Instance().getCurrentPos().setWnetid(clocation.getNetworkId());
			FDocument.Instance().getCurrentPos().setWbsid(clocation.getBaseStationId());
			// These are zeroed so that values left by an earlier fix do not carry over.
			FDocument.Instance().getCurrentPos().setWbsc(0);
			FDocument.Instance().getCurrentPos().setWbestpn(0);
			FDocument.Instance().getCurrentPos().setWpzid(0);
			// The whole operator string, country and network code together, goes into wmcc.
			FDocument.Instance().getCurrentPos().setWmcc(tm.getNetworkOperator());
		}
	}

	public long getGTime() {
		return gtime;
	}

	public void setGTime(long gtime) {
		this.gtime = gtime;
	}

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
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

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getWsysid() {
		return wsysid;
	}

	public void setWsysid(int wsysid) {
		this.wsysid = wsysid;
	}

	public int getWnetid() {
		return wnetid;
	}

	public void setWnetid(int wnetid) {
		this.wnetid = wnetid;
	}

	public int getWbsid() {
		return wbsid;
	}

	public void setWbsid(int wbsid) {
		this.wbsid = wbsid;
	}

	public int getWbsc() {
		return wbsc;
	}

	public void setWbsc(int wbsc) {
		this.wbsc = wbsc;
	}

	public int getWbestpn() {
		return wbestpn;
	}

	public void setWbestpn(int wbestpn) {
		this.wbestpn = wbestpn;
	}

	public int getWpzid() {
		return wpzid;
	}

	public void setWpzid(int wpzid) {
		this.wpzid = wpzid;
	}

	public String getWmcc() {
		return wmcc;
	}

	public void setWmcc(String wmcc) {
		this.wmcc = wmcc;
	}
}
