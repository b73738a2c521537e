/*
 * Runs 签到 (tile 6, FrmVisitArrive), 签退 (tile 7, FrmVisitLeave) and 汇报 (tile 2, FormMsgReport)
 * against the position server. Each test checks the message or alert shown, what the server
 * received or keeps per visit, and the CustVisit rows DBHelper reads. Before each test the
 * position is set to a current five-satellite fix and the trip id to "0". Visit tests first
 * download the visit matters. store adds a visit row directly, so 签退 and 汇报 can run without a real
 * 签到.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenvilio.followme.data.CustVisit;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme_fcmy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 签到, 签退 and 离开 against the position server stand-in. */
public class VisitTest extends ServerTestBase {

	@Before
	public void fixInBeijing() {
		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		// The fix is given five satellites and the current time; the arrive screen refuses a fix
		// whose longitude is 0, as the last check of arriveRefusesMissingChoicesAndBadFix shows.
		pos.setStarNum(5);
		pos.setGTime(new Date().getTime());
		pos.setLongitude(116402000);
		pos.setLatitude(39902000);
		// "0" is the trip id the settings hold once a trip is closed, as TripTest checks.
		FDocument.Instance().getUserSet().setBuildId("0");
	}

	private static List<CustVisit> stored() {
		List<CustVisit> list = new ArrayList<CustVisit>();
		// A fresh helper is opened for each read and released with CleanUp.
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.CustVisitGet(list);
		dbh.CleanUp();
		return list;
	}

	private static CustVisit store(String vid, String name) {
		// The new row has no leave time, so the leave screen lists it as open; the server never
		// hears of it.
		CustVisit v = new CustVisit();
		v.setVID(vid);
		v.setCustomerID("c1");
		v.setCustomerName(name);
		v.setArriveTime(new Date().getTime());
		v.setMatter("产品推广");
		v.setMatterId("wi1");
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.CustVisitAdd(v);
		dbh.CleanUp();
		return v;
	}

	/** 数据 → 下载客户访问事项. */
	private void downloadVisitItems() throws Exception {
		FrmDataLoad data = started(tile(9), FrmDataLoad.class);
		// Row 3 of the data screen downloads the visit matters; the server's data has two.
		data.onItemClick((ListView) data.findViewById(R.id.list2), null, 3, 3);
		assertEquals("下载成功", awaitMessage());
		assertEquals(2, FDocument.Instance().getFyWorkItems().size());
	}

	/** Tile 6 签到, a search with the keyword; gives the screen once the list is shown. */
	private FrmVisitArrive search(FrmVisitArrive arrive, String keyword) throws Exception {
		ListView rows = (ListView) arrive.findViewById(R.id.frmvisitarrive_listview);
		// The adapter is cleared so the loop below can tell when the search has set a new one.
		rows.setAdapter(null);
		type(arrive, R.id.searchcustomeredittext, keyword);
		click(arrive, R.id.fysearchcustomerbutton);
		// The loop polls up to 1000 times at 10 ms, running main-looper tasks in between, and
		// returns even if no list ever arrives.
		for (int i = 0; i < 1000 && rows.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return arrive;
	}

	/** 签到 at the search's row with the matter picked; gives the visit stored. */
	private CustVisit arrive(int row, int matter) throws Exception {
		// Row and matter index into the 丽人 search results and the matter list. Confirming the
		// success alert finishes the screen.
		FrmVisitArrive arrive = search(started(tile(6), FrmVisitArrive.class), "丽人");
		tap((ListView) arrive.findViewById(R.id.frmvisitarrive_listview), row);
		click(arrive, R.id.fyselectdest);
		pick(matter);
		click(arrive, R.id.frmvisitarrive_send);
		AlertDialog done = awaitAlert();
		assertEquals("签到成功", shadowOf(done).getMessage());
		ok(done);
		assertTrue(arrive.isFinishing());
		// Returns the last row read, which is the visit just stored.
		return stored().get(stored().size() - 1);
	}

	@Test
	public void arriveStoresVisitAndServerHasIt() throws Exception {
		downloadVisitItems();
		// Row 1 is customer c2, 丽人美发店, and matter 1 is wi2; a leave time of 0 means the visit is
		// still open.
		CustVisit visit = arrive(1, 1);
		assertEquals(1, stored().size());
		assertEquals("c2", visit.getCustomerID());
		assertEquals("丽人美发店", visit.getCustomerName());
		assertEquals("wi2", visit.getMatterId());
		assertEquals(0, visit.getLeaveTime());
		Map<String, String> seen = server.visit(visit.getVID());
		assertEquals("c2", seen.get("CUSTOMERID"));
		assertEquals("wi2", seen.get("WORKITEMID"));
		assertEquals("116402000", seen.get("X"));

		// The add-customer button opens FrmCustAdd.
		FrmVisitArrive again = started(tile(6), FrmVisitArrive.class);
		click(again, R.id.fyaddcustomer);
		started(again, FrmCustAdd.class);
	}

	@Test
	public void arriveSendsTheTappedRowWithItsNameAsWritten() throws Exception {
		downloadVisitItems();
		Map<String, String> shop = new HashMap<String, String>();
		shop.put("id", "c4");
		shop.put("name", "丽人<A&B>");
		shop.put("address", "东城区");
		shop.put("x", "116402000");
		shop.put("y", "39902000");
		// A fourth shop is added whose name holds <, > and &, to check that the name reaches the
		// server unchanged.
		server.items("CUST").add(shop);
		FrmVisitArrive arrive = search(started(tile(6), FrmVisitArrive.class), "丽人");
		ListView rows = (ListView) arrive.findViewById(R.id.frmvisitarrive_listview);
		tap(rows, 0);
		// row 0's view, recycled to show row 2
		rows.performItemClick(rows.getChildAt(0), 2, 2);
		click(arrive, R.id.fyselectdest);
		pick(0);
		click(arrive, R.id.frmvisitarrive_send);
		assertEquals("签到成功", awaitMessage());
		Map<String, String> sent = server.received("wqarrive").get(0);
		assertEquals("c4|丽人<A&B>", sent.get("CUSTOMERID") + "|" + sent.get("CUSTOMERNAME"));
	}

	@Test
	public void arriveRefusesMissingChoicesAndBadFix() throws Exception {
		downloadVisitItems();
		FrmVisitArrive arrive = started(tile(6), FrmVisitArrive.class);
		// The arrive screen refuses in order: an empty search, a send with no customer, then a
		// send with no matter. An unknown name raises an alert offering to report the customer,
		// and OK opens FrmCustAdd.
		click(arrive, R.id.fysearchcustomerbutton);
		assertEquals("搜索框不能为空!", awaitMessage());
		click(arrive, R.id.frmvisitarrive_send);
		assertEquals("请先选择签到的客户", awaitMessage());
		search(arrive, "丽人");
		tap((ListView) arrive.findViewById(R.id.frmvisitarrive_listview), 0);
		click(arrive, R.id.frmvisitarrive_send);
		assertEquals("请先选择签到事项", awaitMessage());
		type(arrive, R.id.searchcustomeredittext, "无此客户");
		click(arrive, R.id.fysearchcustomerbutton);
		AlertDialog none = awaitAlert();
		assertEquals("搜索不到该客户信息，要上报该客户吗？", shadowOf(none).getItems()[0]);
		ok(none);
		started(arrive, FrmCustAdd.class);
		assertEquals(0, stored().size());

		// With longitude 0 the screen raises an invalid-fix alert as soon as it opens and finishes
		// after OK.
		FDocument.Instance().getCurrentPos().setLongitude(0);
		FrmVisitArrive outside = started(tile(6), FrmVisitArrive.class);
		AlertDialog invalid = awaitAlert();
		assertEquals("当前定位信息无效", shadowOf(invalid).getMessage());
		ok(invalid);
		assertTrue(outside.isFinishing());
	}

	@Test
	public void leaveSendsChosenResults() throws Exception {
		downloadVisitItems();
		CustVisit visit = arrive(0, 0);
		FrmVisitLeave leave = started(tile(7), FrmVisitLeave.class);
		ListView rows = (ListView) leave.findViewById(R.id.frmvisitleave_listview);
		// Only the visit just made is open.
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows, 0);
		click(leave, R.id.frmvisitleave_send);
		AlertDialog results = awaitAlert();
		assertEquals(Arrays.asList("已下订单", "有意向"), Arrays.asList(shadowOf(results).getItems()));
		// Choosing result 1 makes RESULTLIST carry r2 and not r1.
		shadowOf(results).clickOnItem(1);
		ok(results);
		assertEquals("签退成功", awaitMessage());
		// Any leave time above 100 shows that a time was saved.
		assertTrue(stored().get(0).getLeaveTime() > 100);
		Map<String, String> seen = server.visit(visit.getVID());
		assertTrue(seen.containsKey("LEAVETIME"));
		assertTrue(seen.get("RESULTLIST").contains("id=r2"));
		assertTrue(!seen.get("RESULTLIST").contains("id=r1"));

		leave = started(tile(7), FrmVisitLeave.class);
		// A visit that has been left is no longer listed.
		assertEquals(0, ((ListView) leave.findViewById(R.id.frmvisitleave_listview)).getAdapter().getCount());
	}

	@Test
	public void leaveRefusesNoPickAndUnknownVisit() throws Exception {
		downloadVisitItems();
		// The server has no arrival for this visit, so the leave is refused and the stored leave
		// time stays 0.
		store("v-never-arrived", "丽人美容院");
		FrmVisitLeave leave = started(tile(7), FrmVisitLeave.class);
		click(leave, R.id.frmvisitleave_send);
		assertEquals("请先选择签退的客户", awaitMessage());
		tap((ListView) leave.findViewById(R.id.frmvisitleave_listview), 0);
		click(leave, R.id.frmvisitleave_send);
		ok(awaitAlert());
		assertEquals("没有该签到记录", awaitMessage());
		assertEquals(0, stored().get(0).getLeaveTime());
	}

	@Test
	public void departReportsWithAndWithoutVisit() throws Exception {
		// A report with no content is refused; one with no customer bound asks first, then goes
		// out with 附近无客户 and kind depart.
		FormMsgReport report = started(tile(2), FormMsgReport.class);
		click(report, R.id.msgreport_send);
		assertEquals("汇报内容不能为空！", awaitMessage());
		type(report, R.id.reportmsgcontent, "客户不在店");
		click(report, R.id.msgreport_send);
		AlertDialog confirm = awaitAlert();
		assertEquals("未绑定客户，确认继续汇报么？", shadowOf(confirm).getMessage());
		ok(confirm);
		assertEquals("上发成功", awaitMessage());
		Map<String, String> sent = server.received("wqreport").get(0);
		assertEquals("附近无客户", sent.get("CUSTOMERNAME"));
		assertEquals("depart", sent.get("REPORTKIND"));
		assertEquals("客户不在店", sent.get("CONTENT"));

		CustVisit visit = store("v1", "丽人美容院");
		click(report, R.id.customerArriveSelect);
		// The intent is only peeked, so it can be handed back with the picker's result.
		Intent pickIntent = shadowOf(report).peekNextStartedActivity();
		FrmSelectCustomer select = started(report, FrmSelectCustomer.class);
		click(select, R.id.frmselectcustomer_selelct);
		assertEquals("请先选择客户", awaitMessage());
		tap((ListView) select.findViewById(R.id.fyvisitcustomerlist), 0);
		click(select, R.id.frmselectcustomer_selelct);
		assertTrue(select.isFinishing());
		// Robolectric does not return the result by itself, so it is passed to the report screen
		// here.
		shadowOf(report).receiveResult(pickIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("丽人美容院", text(report, R.id.customerArriveText));
		click(report, R.id.msgreport_send);
		assertEquals("上发成功", awaitMessage());
		sent = server.received("wqreport").get(1);
		// Once a customer is bound, the report carries that visit's id and customer.
		assertEquals(visit.getVID(), sent.get("VISITID"));
		assertEquals("c1", sent.get("CUSTOMERID"));
		type(report, R.id.reportmsgcontent, "样品<5件 & 海报");
		click(report, R.id.msgreport_send);
		assertEquals("上发成功", awaitMessage());
		// Text holding < and & arrives unchanged.
		assertEquals("样品<5件 & 海报", server.received("wqreport").get(2).get("CONTENT"));

		// Once the server refuses wqreport, its message is shown as it is.
		server.refuse("wqreport", "服务器忙");
		click(report, R.id.msgreport_send);
		assertEquals("服务器忙", awaitMessage());
	}
}
