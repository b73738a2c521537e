/*
 * Drives FApplication start-up and the FrmFun main screen under Robolectric. One test checks the
 * default mode line and the 12 tiles. It then saves travel mode with a destination, runs the
 * application's onCreate again so the saved settings are read anew, and checks the new mode line.
 * The other test writes two customer kinds straight into the local database before the same reload
 * and checks that FDocument holds them.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme_fcmy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start reads the settings and local tables, and the main screen shows the mode and 12 tiles. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void mainScreenShowsModeAndTiles() {
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		assertEquals("  普通模式", ((TextView) frm.findViewById(R.id.isbuildmodeltextview)).getText().toString());
		assertEquals(12, ((GridView) frm.findViewById(R.id.func_selector)).getAdapter().getCount());

		PMUserSet us = FDocument.Instance().getUserSet();
		us.setIsBuildModel("1");
		us.setBuildName("上海");
		us.SaveIsBuildModel(frm);
		us.SaveBuildName(frm);
		((FApplication) RuntimeEnvironment.getApplication()).onCreate();
		// A new FrmFun is built so that the text is produced after the reloaded settings are in
		// place.
		frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		assertEquals(" 差旅模式: 目的地:上海", ((TextView) frm.findViewById(R.id.isbuildmodeltextview)).getText().toString());
	}

	@Test
	public void startLoadsLocalTables() {
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.CustKindAdd("k1", "美容院");
		dbh.CustKindAdd("k2", "美发店");
		dbh.CleanUp();
		((FApplication) RuntimeEnvironment.getApplication()).onCreate();
		// Two rows were written and two kinds are loaded, and a kind code maps to its comment
		// text.
		assertEquals(2, FDocument.Instance().getKindList().size());
		assertEquals("美发店", FDocument.Instance().getKindComment("k2"));
	}
}
