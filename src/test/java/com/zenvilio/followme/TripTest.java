/*
 * Runs FrmFun's grid tiles under Robolectric through a whole trip and its refusals. Tile 9
 * downloads cost kinds, tile 0 opens FyArrive to start a trip, tile 1 marks arrival in place, tile
 * 11 opens FyEnd to close the trip with amounts, and tile 5 opens FrmMapShow. Each outcome is
 * checked four ways: the message shown, the PMUserSet values read back, the server's record of the
 * trip, and the rows DBHelper reads. Before each test a current position is set and FrmFun is
 * built.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyMoney;
import com.zenvilio.followme.data.FyTravelItem;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme.fcmy.FyArrive;
import com.zenvilio.followme.fcmy.FyEnd;
import com.zenvilio.followme.map.FrmMapShow;
import com.zenvilio.followme_fcmy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Trips (出发, 到达, 结束, 定位) from FrmFun's tiles on the stand-in server. */
public class TripTest extends ServerTestBase {

	/**
	 * Kept so a test can pause and resume FrmFun, which makes it redraw its mode label from the
	 * new settings.
	 */
	private ActivityController<FrmFun> main;

	private FrmFun frm;

	@Before
	public void openMain() {
		// Coordinates are in millionths of a degree: 116400000 is 116.4° longitude and 39900000 is
		// 39.9° latitude. They are set before FrmFun is built, so every screen finds a fix.
		FDocument.Instance().getCurrentPos().setLongitude(116400000);
		FDocument.Instance().getCurrentPos().setLatitude(39900000);
		main = Robolectric.buildActivity(FrmFun.class).setup();
		frm = main.get();
	}

	/** Taps a tile of FrmFun and opens the screen it starts, if any. */
	private <T extends Activity> T tile(int position, Class<T> cls) {
		GridView grid = (GridView) frm.findViewById(R.id.func_selector);
		// No view is passed, and the position doubles as the row id.
		grid.performItemClick(null, position, position);
		// The intent is taken off Robolectric's queue, so each tap checks only the screen that tap
		// started.
		Intent next = shadowOf(frm).getNextStartedActivity();
		// A null class means the tile must start no screen, because it either acts in place or
		// refuses.
		if (cls == null) {
			assertNull(next);
			return null;
		}
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The screen is built from the intent itself, so it receives its extras.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private void downloadCostKinds() throws Exception {
		// Row 4 of the data screen downloads cost kinds, which FyEnd needs before it builds amount
		// fields or closes a trip.
		FrmDataLoad dl = tile(9, FrmDataLoad.class);
		((ListView) dl.findViewById(R.id.list2)).performItemClick(null, 4, 4);
		assertEquals("下载成功", awaitMessage());
	}

	private String startTrip(String from, String to) throws Exception {
		FyArrive arrive = tile(0, FyArrive.class);
		((EditText) arrive.findViewById(R.id.fyplaceedittext)).setText(from);
		((EditText) arrive.findViewById(R.id.fyendplaceedittext)).setText(to);
		arrive.findViewById(R.id.fysendbutton).performClick();
		return awaitMessage();
	}

	/**
	 * Each child row of fyendroot holds, at index 1, a group whose first child is that row's
	 * amount field.
	 */
	private static List<EditText> amounts(FyEnd end) {
		List<EditText> list = new ArrayList<EditText>();
		ViewGroup root = (ViewGroup) end.findViewById(R.id.fyendroot);
		for (int i = 0; i < root.getChildCount(); i++) {
			list.add((EditText) ((ViewGroup) ((ViewGroup) root.getChildAt(i)).getChildAt(1)).getChildAt(0));
		}
		return list;
	}

	private String send(FyEnd end) throws Exception {
		end.findViewById(R.id.fysendbutton).performClick();
		return awaitMessage();
	}

	/** tb_travelitem and tb_travelmoneyitem, read through DBHelper. */
	private static String travelTables() {
		List<FyTravelItem> items = new ArrayList<FyTravelItem>();
		List<FyMoney> moneys = new ArrayList<FyMoney>();
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.TravelItemGetAll(items);
		dbh.TravelMoneyItemGetAll(moneys);
		dbh.CleanUp();
		StringBuilder sb = new StringBuilder();
		for (FyTravelItem t : items) {
			// Only the length of the end time is compared, because its value changes from run to
			// run.
			sb.append(t.getFyId() + "|" + t.getFyStartTravelTime() + "|" + t.getFyEndTravelTime().length() + "|"
					+ t.getFyStartDest() + "|" + t.getFyEndDest() + ";");
		}
		for (FyMoney m : moneys) {
			// Amounts are stored in hundredths: 12.5 becomes 1250 and 0.29 becomes 29.
			sb.append(m.getTravelId() + "|" + m.getComment() + "|" + m.getNum() + ";");
		}
		return sb.toString();
	}

	@Test
	public void tripStartArriveEnd() throws Exception {
		downloadCostKinds();

		// 出发
		assertEquals("上发成功", startTrip("北京", "上海"));
		PMUserSet us = FDocument.Instance().getUserSet();
		// The settings are reloaded through the activity so the checks read what the screens
		// saved.
		us.ReadUserSet(frm);
		String id = us.getBuildId();
		assertEquals("1|上海|北京|上海|0", us.getIsBuildModel() + "|" + us.getBuildName() + "|" + us.getStartDest()
				+ "|" + us.getEndDest() + "|" + us.getIsArrive());
		assertEquals(36, id.length());
		Map<String, String> trip = server.trip(id);
		// STARTTIME must match the device's start time, and X must be the longitude set in
		// openMain.
		assertEquals("北京|上海|" + us.getStartTravelTime() + "|116400000",
				trip.get("STARTDEST") + "|" + trip.get("ENDDEST") + "|" + trip.get("STARTTIME") + "|" + trip.get("X"));
		main.pause().resume();
		assertEquals(" 差旅模式: 目的地:上海",
				((TextView) frm.findViewById(R.id.isbuildmodeltextview)).getText().toString());

		// 到达
		tile(1, null);
		assertEquals("已到达目的地:上海", awaitMessage());
		us.ReadUserSet(frm);
		assertEquals("1", us.getIsArrive());

		// 结束: the map SDK refuses its key, so the place is typed
		FyEnd end = tile(11, FyEnd.class);
		List<EditText> amounts = amounts(end);
		assertEquals(3, amounts.size());
		amounts.get(0).setText("12.5");
		amounts.get(1).setText("300");
		amounts.get(2).setText("0.29");
		// Tapping 获取位置 asks for an address, and idling the main looper runs the posted refusal.
		// The place field therefore stays empty and must be typed.
		ArrayList<View> found = new ArrayList<View>();
		end.getWindow().getDecorView().findViewsWithText(found, "获取位置", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText place = (EditText) end.findViewById(R.id.fyendplaceedittext);
		assertEquals("", place.getText().toString());
		place.setText("上海虹桥");
		end.findViewById(R.id.fysendbutton).performClick();
		AlertDialog confirm = awaitAlert();
		// The total is 12.5 + 300 + 0.29 = 312.79, shown as the fourth item of the confirm list.
		assertEquals("总费用: 312.79元", confirm.getListView().getAdapter().getItem(3));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("上发成功", awaitMessage());

		assertEquals(id + "|" + us.getStartTravelTime() + "|19|北京|上海;" + id + "|交通费|1250;" + id + "|住宿费|30000;"
				+ id + "|补贴|29;", travelTables());
		assertEquals("上海虹桥", server.trip(id).get("ENDPLACE"));
		assertTrue(server.trip(id).get("MONEY").contains("num=1250"));
		us.ReadUserSet(frm);
		// Closing the trip resets the mode, trip id and arrival flag to "0".
		assertEquals("0|0|0", us.getIsBuildModel() + "|" + us.getBuildId() + "|" + us.getIsArrive());
		main.pause().resume();
		assertEquals("  普通模式", ((TextView) frm.findViewById(R.id.isbuildmodeltextview)).getText().toString());
	}

	@Test
	public void startRefusals() throws Exception {
		// Arriving with no trip is refused, an empty destination is refused before any request,
		// and a server refusal is shown word for word. Setting the mode to "1" in memory then
		// makes a start look like a second open trip.
		tile(1, null);
		assertEquals("请先上报一个差旅", awaitMessage());
		assertEquals("出发地和目的地不能为空", startTrip("北京", ""));
		server.refuse("wqtravestart", "暂停差旅上报");
		assertEquals("暂停差旅上报", startTrip("北京", "上海"));
		PMUserSet us = FDocument.Instance().getUserSet();
		us.ReadUserSet(frm);
		assertEquals("0|0", us.getIsBuildModel() + "|" + us.getBuildId());
		us.setIsBuildModel("1");
		assertEquals("当前差旅还未结束，请先结束本次差旅", startTrip("北京", "上海"));
	}

	@Test
	public void endRefusals() throws Exception {
		// FyEnd checks in this order: open trip, arrival, cost kinds, amounts, place. Each setter
		// below moves the send past one check. The id "t-unknown" lets the last send reach the
		// server, which knows no such trip.
		PMUserSet us = FDocument.Instance().getUserSet();
		FyEnd end = tile(11, FyEnd.class);
		assertEquals("请先上报一个差旅", send(end));
		us.setIsBuildModel("1");
		us.setBuildId("t-unknown");
		assertEquals("您还未点击到达，请先点击到达再结束本次差旅", send(end));
		us.setIsArrive("1");
		assertEquals("您还未下载差旅费用类型，请去数据下载中进行下载", send(end));

		downloadCostKinds();
		// FyEnd is reopened after the download so it builds its amount fields.
		end = tile(11, FyEnd.class);
		List<EditText> amounts = amounts(end);
		amounts.get(1).setText("");
		assertEquals("差旅费不允许不填,请填写", send(end));
		// "." counts as empty; "1.234" has three decimals, one more than allowed.
		amounts.get(1).setText(".");
		assertEquals("差旅费不允许不填,请填写", send(end));
		amounts.get(1).setText("1.234");
		assertEquals("小数点后只能写两位", send(end));
		amounts.get(1).setText("1.23");
		assertEquals("请先获取当前位置信息", send(end));
		((EditText) end.findViewById(R.id.fyendplaceedittext)).setText("上海虹桥");
		end.findViewById(R.id.fysendbutton).performClick();
		awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the server has no such trip: its ERROR is shown and nothing is closed or saved
		assertEquals("没有该差旅", awaitMessage());
		assertEquals("", travelTables());
		assertEquals("1", us.getIsBuildModel());
	}

	@Test
	public void scoutShowsCurrentPosition() {
		FrmMapShow map = tile(5, FrmMapShow.class);
		assertEquals("当前位置", ((TextView) map.findViewById(R.id.showtitle)).getText().toString());
		// Shown in degrees: 116400000 / 1e6 = 116.4.
		assertEquals("经度：116.4", ((TextView) map.findViewById(R.id.txtlongitude)).getText().toString());
		assertEquals("纬度：39.9", ((TextView) map.findViewById(R.id.txtlatitude)).getText().toString());
		// no fix yet: the map is not opened
		FDocument.Instance().getCurrentPos().setLongitude(0);
		tile(5, null);
	}
}
