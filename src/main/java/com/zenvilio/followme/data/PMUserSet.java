/*
 * Mirrors the user settings in memory and keeps them in the private FOLLOWME_CONFIG preferences
 * file. ReadUserSet fills every field at once and falls back to a default for each missing key.
 * Callers then change a value with its setter and persist it with the matching Save method, which
 * commits just that one key. A setter alone changes only memory, so a value set without its Save
 * call is lost at the next ReadUserSet. The six int fields have setters and Save methods but no
 * getters.
 */
package com.zenvilio.followme.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置参数
 * Each field is kept in the FConst.FOLLOWME_CONFIG preferences under its FConst key. ReadUserSet
 * loads them all; each Save method writes one field back.
 */
public class PMUserSet {

	// 默认指向本机的定位服务器
	public static final String DEFAULT_URL = "http://127.0.0.1:9876/";

	private String adminPassword;
	private String posSvrUrl;
	private String spNumber;
	private String updateSvrURL;
	private String photoUrl;
	/**
	 * isBuildModel, isArrive and isAskForLeave are strings, not booleans: they default to "0",
	 * FyArrive writes "1" to isBuildModel and tests it with equals("1"), so any other text reads
	 * as off.
	 */
	private String isBuildModel;
	/**
	 * buildId and buildName default to "0"; FyArrive stores a random UUID in buildId and the
	 * destination text in buildName.
	 */
	private String buildId;
	private String buildName;
	private String startDest;
	private String endDest;
	/**
	 * When FyArrive writes startTravelTime it uses yyyy-MM-dd HH:mm:ss text; unset, it is an empty
	 * string.
	 */
	private String startTravelTime;
	private String isArrive;
	private String isAskForLeave;
	/**
	 * The afl* fields are free text that default to empty strings, and nothing here checks that
	 * the end time comes after the start time.
	 */
	private String aflStartTime;
	private String aflEndTime;
	private String aflThing;
	private String aflRemark;
	/**
	 * These six ints default to 0 and are written with putInt, so they must be read back with
	 * getInt; a string stored under the same key would make getInt throw ClassCastException.
	 */
	private int startTime1;
	private int endTime1;
	private int retSpan1;
	private int startTime2;
	private int endTime2;
	private int retSpan2;

	/**
	 * Must run before any getter is used, because until then every String field is null. It reads
	 * the same file the Save methods write, so it returns the last committed values.
	 */
	public void ReadUserSet(Context cx) {
		SharedPreferences sp = cx.getSharedPreferences(FConst.FOLLOWME_CONFIG,
				Context.MODE_PRIVATE);
		adminPassword = sp.getString(FConst.FOLLOWME_ADMINPWD, "admin");
		// The three server URLs each fall back to DEFAULT_URL separately, so saving one leaves the
		// others at their own stored or default values.
		posSvrUrl = sp.getString(FConst.FOLLOWME_SVRURL, DEFAULT_URL);
		spNumber = sp.getString(FConst.FOLLOWME_SPNUMBER, "");
		updateSvrURL = sp.getString(FConst.FOLLOWME_UPDATEURL, DEFAULT_URL);
		photoUrl = sp.getString(FConst.FOLLOWME_PHOTOURL, DEFAULT_URL);
		isBuildModel = sp.getString(FConst.FOLLOWME_ISBUILDMODEL, "0");
		buildId = sp.getString(FConst.FOLLOWME_BUILDID, "0");
		buildName = sp.getString(FConst.FOLLOWME_BUILDNAME, "0");
		startDest = sp.getString(FConst.FOLLOWME_FYSTARTDEST, "");
		endDest = sp.getString(FConst.FOLLOWME_FYENDDEST, "");
		startTravelTime = sp.getString(FConst.FOLLOWME_FYSTARTTRAVELTIME, "");
		isArrive = sp.getString(FConst.FOLLOWME_ISARRIVE, "0");
		isAskForLeave = sp.getString(FConst.FOLLOWME_ISASKFORLEAVE, "0");
		aflStartTime = sp.getString(FConst.FOLLOWME_AFLSTARTTIME, "");
		aflEndTime = sp.getString(FConst.FOLLOWME_AFLENDTIME, "");
		aflThing = sp.getString(FConst.FOLLOWME_AFLTHING, "");
		aflRemark = sp.getString(FConst.FOLLOWME_AFLREMARK, "");
		startTime1 = sp.getInt(FConst.FOLLOWME_STARTTIME1, 0);
		endTime1 = sp.getInt(FConst.FOLLOWME_ENDTIME1, 0);
		retSpan1 = sp.getInt(FConst.FOLLOWME_RETSPAN1, 0);
		startTime2 = sp.getInt(FConst.FOLLOWME_STARTTIME2, 0);
		endTime2 = sp.getInt(FConst.FOLLOWME_ENDTIME2, 0);
		retSpan2 = sp.getInt(FConst.FOLLOWME_RETSPAN2, 0);
	}

	/**
	 * Every Save method gets a fresh editor from here, so each save is a separate synchronous
	 * commit of one key; saving seven fields, as FyArrive does, means seven writes.
	 */
	private static SharedPreferences.Editor edit(Context cx) {
		return cx.getSharedPreferences(FConst.FOLLOWME_CONFIG, Context.MODE_PRIVATE).edit();
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public void SaveAdminPassword(Context cx) {
		// Writes the value held in memory, so setAdminPassword must come first; a null value
		// passed to putString removes the key, and the next ReadUserSet then returns the "admin"
		// default.
		edit(cx).putString(FConst.FOLLOWME_ADMINPWD, adminPassword).commit();
	}

	public String getPosSvrUrl() {
		return posSvrUrl;
	}

	public void setPosSvrUrl(String posSvrUrl) {
		this.posSvrUrl = posSvrUrl;
	}

	public void SavePosSvrUrl(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_SVRURL, posSvrUrl).commit();
	}

	public String getSpNumber() {
		return spNumber;
	}

	public void setSpNumber(String spNumber) {
		this.spNumber = spNumber;
	}

	public void SaveSpNumber(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_SPNUMBER, spNumber).commit();
	}

	public String getUpdateSvrURL() {
		return updateSvrURL;
	}

	public void setUpdateSvrURL(String updateSvrURL) {
		this.updateSvrURL = updateSvrURL;
	}

	public void SaveUpdateSvrURL(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_UPDATEURL, updateSvrURL).commit();
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void SavePhotoUrl(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_PHOTOURL, photoUrl).commit();
	}

	public String getIsBuildModel() {
		return isBuildModel;
	}

	public void setIsBuildModel(String isBuildModel) {
		this.isBuildModel = isBuildModel;
	}

	public void SaveIsBuildModel(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_ISBUILDMODEL, isBuildModel).commit();
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public void SaveBuildId(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_BUILDID, buildId).commit();
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public void SaveBuildName(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_BUILDNAME, buildName).commit();
	}

	public String getStartDest() {
		return startDest;
	}

	public void setStartDest(String startDest) {
		this.startDest = startDest;
	}

	public void SaveStartDest(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_FYSTARTDEST, startDest).commit();
	}

	public String getEndDest() {
		return endDest;
	}

	public void setEndDest(String endDest) {
		this.endDest = endDest;
	}

	public void SaveEndDest(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_FYENDDEST, endDest).commit();
	}

	public String getStartTravelTime() {
		return startTravelTime;
	}

	public void setStartTravelTime(String startTravelTime) {
		this.startTravelTime = startTravelTime;
	}

	public void SaveStartTravelTime(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_FYSTARTTRAVELTIME, startTravelTime).commit();
	}

	public String getIsArrive() {
		return isArrive;
	}

	public void setIsArrive(String isArrive) {
		this.isArrive = isArrive;
	}

	public void SaveIsArrive(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_ISARRIVE, isArrive).commit();
	}

	public String getIsAskForLeave() {
		return isAskForLeave;
	}

	public void setIsAskForLeave(String isAskForLeave) {
		this.isAskForLeave = isAskForLeave;
	}

	public void SaveIsAskForLeave(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_ISASKFORLEAVE, isAskForLeave).commit();
	}

	public String getAFLStartTime() {
		return aflStartTime;
	}

	public void setAFLStartTime(String aflStartTime) {
		this.aflStartTime = aflStartTime;
	}

	public void SaveAFLStartTime(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_AFLSTARTTIME, aflStartTime).commit();
	}

	public String getAFLEndTime() {
		return aflEndTime;
	}

	public void setAFLEndTime(String aflEndTime) {
		this.aflEndTime = aflEndTime;
	}

	public void SaveAFLEndTime(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_AFLENDTIME, aflEndTime).commit();
	}

	public String getAFLThing() {
		return aflThing;
	}

	public void setAFLThing(String aflThing) {
		this.aflThing = aflThing;
	}

	public void SaveAFLThing(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_AFLTHING, aflThing).commit();
	}

	public String getAFLRemark() {
		return aflRemark;
	}

	public void setAFLRemark(String aflRemark) {
		this.aflRemark = aflRemark;
	}

	public void SaveAFLRemark(Context cx) {
		edit(cx).putString(FConst.FOLLOWME_AFLREMARK, aflRemark).commit();
	}

	public void setStartTime1(int startTime1) {
		this.startTime1 = startTime1;
	}

	/**
	 * Persists startTime1 as it is in memory; with no getter, the stored value can be read back
	 * only through the preferences file.
	 */
	public void SaveStartTime1(Context cx) {
		edit(cx).putInt(FConst.FOLLOWME_STARTTIME1, startTime1).commit();
	}

	public void setEndTime1(int endTime1) {
		this.endTime1 = endTime1;
	}

	public void SaveEndTime1(Context cx) {
		edit(cx).putInt(FConst.FOLLOWME_ENDTIME1, endTime1).commit();
	}

	public void setRetSpan1(int retSpan1) {
		this.retSpan1 = retSpan1;
	}

	public void SaveRetSpan1(Context cx) {
		edit(cx).putInt(FConst.FOLLOWME_RETSPAN1, retSpan1).commit();
	}

	public void setStartTime2(int startTime2) {
		this.startTime2 = startTime2;
	}

	public void SaveStartTime2(Context cx) {
		edit(cx).putInt(FConst.FOLLOWME_STARTTIME2, startTime2).commit();
	}

	public void setEndTime2(int endTime2) {
		this.endTime2 = endTime2;
	}

	public void SaveEndTime2(Context cx) {
		edit(cx).putInt(FConst.FOLLOWME_ENDTIME2, endTime2).commit();
	}

	public void setRetSpan2(int retSpan2) {
		this.retSpan2 = retSpan2;
	}

	public void SaveRetSpan2(Context cx) {
		edit(cx).putInt(FConst.FOLLOWME_RETSPAN2, retSpan2).commit();
	}
}
