/*
 * Fills the shared FDocument singleton when the process starts. The saved settings are read first.
 * Then one DBHelper copies each local table into its matching FDocument list, and each list is
 * cleared just before its Get call, so afterwards it holds only what the table returned. The
 * helper is released once the last table has been read.
 */
package com.zenvilio.followme;

import android.app.Application;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;

/**
 * The start: reads the settings and loads the local tables into FDocument's lists before any
 * screen opens.
 */
public class FApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FDocument doc = FDocument.Instance();
		doc.ReadConfig(this);

		DBHelper dbh = new DBHelper(this);
		doc.getKindList().clear();
		dbh.CustKindGetAll(doc.getKindList());
		doc.getGradeList().clear();
		dbh.CustGradeGetAll(doc.getGradeList());
		doc.getCustomerList().clear();
		dbh.CustomerGetAll(doc.getCustomerList());
		doc.getCheckPositionList().clear();
		dbh.CheckPositionGet(doc.getCheckPositionList());
		doc.getFyWorkStates().clear();
		dbh.WorkStateGet(doc.getFyWorkStates());
		doc.getFyWorkItems().clear();
		dbh.WorkItemGet(doc.getFyWorkItems());
		doc.getFyWorkItemResults().clear();
		dbh.WorkItemResultGet(doc.getFyWorkItemResults());
		doc.getFyTravelCostKinds().clear();
		dbh.TravelCostKindGet(doc.getFyTravelCostKinds());
		doc.getFyMeetingTypes().clear();
		dbh.MeetingTypeGet(doc.getFyMeetingTypes());
		doc.getFyProvinces().clear();
		dbh.ProvinceGet(doc.getFyProvinces());
		doc.getFyTravelItems().clear();
		dbh.TravelItemGetAll(doc.getFyTravelItems());
		doc.getFyMoneys().clear();
		dbh.TravelMoneyItemGetAll(doc.getFyMoneys());
		// CleanUp comes only after the last Get call, because every read above goes through this
		// one helper.
		dbh.CleanUp();
	}
}
