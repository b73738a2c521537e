/*
 * Runs FrmCustList, FrmCustAdd and FrmCustEdit, plus the map and photo screens they open, against
 * the server from ServerTestBase and the local tb_customer table. Before each test a fresh fix
 * with 5 satellites at the current time is placed in FDocument's shared position. Helpers find
 * views by their text, read stored customers back through DBHelper, and seed provinces, one kind
 * and one grade before running the application's start again. The tests compare three places: what
 * the server received or holds, what the table stores, and FDocument's in-memory customer list.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilio.followme.camera.QCCamera;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyProvince;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.data.TBCustomer;
import com.zenvilio.followme.map.FrmMapShow;
import com.zenvilio.followme.photo.TakeCustomerPhoto;
import com.zenvilio.followme_fcmy.R;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** FrmCustList, FrmCustAdd and FrmCustEdit against the position server stand-in. */
public class CustomerTest extends ServerTestBase {

	@Before
	public void freshFix() {
		// The position is shared through FDocument and some tests change it, so it is reset before
		// every test.
		fix(5, new Date().getTime());
	}

	private static void fix(int starNum, long gtime) {
		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		pos.setStarNum(starNum);
		pos.setGTime(gtime);
		// The coordinates are in millionths of a degree: 116402000 is shown by FrmMapShow as
		// 116402000 / 1E6 = 116.402 and sent as "116402000".
		pos.setLongitude(116402000);
		pos.setLatitude(39902000);
	}

	/**
	 * Searches the view tree depth first for a TextView, Buttons included, whose text equals this
	 * string, and returns the first match or null.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Clicks the first view carrying this text, such as the 选择省 button; a text that is not found
	 * makes performClick fail on null.
	 */
	private static void click(Activity a, String text) {
		byText(a.getWindow().getDecorView(), text).performClick();
	}

	/**
	 * A new DBHelper reads tb_customer directly and CleanUp releases it, so the result reflects
	 * what was persisted rather than the in-memory list.
	 */
	private static List<TBCustomer> stored() {
		List<TBCustomer> list = new ArrayList<TBCustomer>();
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.CustomerGetAll(list);
		dbh.CleanUp();
		return list;
	}

	/**
	 * Returns the first customer with exactly this name, or null.
	 */
	private static TBCustomer find(List<TBCustomer> list, String name) {
		for (TBCustomer c : list) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** FrmFun's tile 8 opens the customer list; 下载 there fills tb_customer from the server. */
	private FrmCustList openListAndDownload() throws Exception {
		FrmCustList list = started(tile(8), FrmCustList.class);
		click(list, R.id.custlist_download);
		// The download must report 下载完成 before the returned list is used.
		assertEquals("下载完成", awaitMessage());
		return list;
	}

	@Test
	public void listDownloadsFiltersAndShowsDetails() throws Exception {
		// This customer exists only locally before the download; the checks below show the
		// download replaces the table, so it is gone afterwards.
		TBCustomer old = new TBCustomer();
		old.setId("old");
		old.setName("旧客户");
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.CustomerAdd(old);
		dbh.CleanUp();

		FrmCustList list = openListAndDownload();
		// Exactly the server's three customers end up in both the table and FDocument's list.
		assertEquals(3, stored().size());
		assertEquals(null, find(stored(), "旧客户"));
		assertEquals(3, FDocument.Instance().getCustomerList().size());
		ListView rows = (ListView) list.findViewById(R.id.customer_listview);
		assertEquals(3, rows.getAdapter().getCount());
		// the customer without a position comes first, marked
		assertEquals("未标注", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("custzero"));

		// The filter keeps the two customers whose names contain the typed text.
		type(list, R.id.custlist_filtetext, "丽人");
		click(list, R.id.custlist_filte);
		assertEquals(2, rows.getAdapter().getCount());
		// row 0's view, recycled to show row 1: the first tap there selects row 1, the second shows it
		tap(rows, 0);
		View recycled = rows.getChildAt(0);
		Dialog shown = ShadowDialog.getLatestDialog();
		// Item clicks are taken by position: the first click on row 1 only selects it and leaves
		// the dialog unchanged, and a second click opens that customer's details.
		rows.performItemClick(recycled, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog() == shown);
		rows.performItemClick(recycled, 1, 1);
		assertEquals("丽人美容院", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		tap(rows, 1);
		tap(rows, 1);
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("丽人美容院", shadowOf(details).getTitle());
		assertTrue(Arrays.asList(shadowOf(details).getItems()).contains("地址：东城区王府井大街1号"));

		// Edit opens FrmCustEdit on the selected customer and fills the name field from it.
		click(list, R.id.custlist_edit);
		FrmCustEdit edit = started(list, FrmCustEdit.class);
		assertEquals("丽人美容院", text(edit, R.id.custedit_name));
		click(list, R.id.custlist_add);
		started(list, FrmCustAdd.class);
		click(list, R.id.custlist_exit);
		assertTrue(list.isFinishing());
	}

	@Test
	public void listDownloadShowsAFailureAndNothingOnceClosed() throws Exception {
		// closed while downloading: the customers still arrive, and the closed list shows nothing
		FrmCustList list = started(tile(8), FrmCustList.class);
		// The list is emptied so the loop below can tell when the download has filled it again.
		FDocument.Instance().getCustomerList().clear();
		click(list, R.id.custlist_download);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The screen is finished while the request is still running.
		list.finish();
		// Waits up to about ten seconds of looper turns for the three customers; the latest dialog
		// staying the progress one shows that no alert was opened on the finished screen.
		for (int i = 0; i < 1000 && FDocument.Instance().getCustomerList().size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(3, FDocument.Instance().getCustomerList().size());
		assertTrue(ShadowDialog.getLatestDialog() == progress);

		list = started(tile(8), FrmCustList.class);
		// Nothing listens on this port, so the connection fails and the network-failure message is
		// shown.
		FDocument.Instance().getUserSet().setPosSvrUrl("http://127.0.0.1:" + closedPort() + "/");
		click(list, R.id.custlist_download);
		assertTrue(awaitMessage().startsWith("发送失败,网络故障"));
	}

	/**
	 * Binds an ephemeral port and closes it at once, which leaves a port with no listener.
	 */
	private static int closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	/**
	 * Months are zero-based as in DatePickerDialog, so a month argument of 0 is stored as month 1
	 * and 4 as month 5.
	 */
	private static void date(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		ok(d);
	}

	/** Provinces as 数据 → 下载省信息 leaves them in tb_province, a kind and a grade; read by the start. */
	private static void local(String... idName) {
		List<FyProvince> list = new ArrayList<FyProvince>();
		// Arguments come in id, name pairs, so local("11", "北京", "44", "广东") writes two provinces.
		for (int i = 0; i < idName.length; i += 2) {
			FyProvince p = new FyProvince();
			p.setId(idName[i]);
			p.setName(idName[i + 1]);
			list.add(p);
		}
		DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
		dbh.ProvinceAdd(list);
		dbh.CustKindAdd("k9", "旧类型");
		dbh.CustGradeAdd("g9", "旧等级");
		dbh.CleanUp();
		((FApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	private static void fill(Activity a) {
		type(a, R.id.custadd_name, "新丽美容院");
		type(a, R.id.custadd_address, "朝阳区建国路9号");
		type(a, R.id.custadd_linkman, "赵敏");
		type(a, R.id.custadd_linktel, "13800000009");
		type(a, R.id.faxedittext, "010-65000009");
		type(a, R.id.hometeledittext, "010-65000019");
		type(a, R.id.managerBrandedittext, "雪肌");
		type(a, R.id.managerOtherBrandedittext, "雅诗兰黛");
	}

	@Test
	public void addSendsCustomerSavesItAndRemembersRegion() throws Exception {
		local("11", "北京", "44", "广东");
		FrmCustAdd add = Robolectric.buildActivity(FrmCustAdd.class).setup().get();
		// Menu items 3 and 4 each end with 下载完成, after which the kind list and the grade list both
		// hold three entries.
		shadowOf(add).clickMenuItem(3);
		assertEquals("下载完成", awaitMessage());
		shadowOf(add).clickMenuItem(4);
		assertEquals("下载完成", awaitMessage());
		assertEquals(3, FDocument.Instance().getKindList().size());
		assertEquals(3, FDocument.Instance().getGradeList().size());
		click(add, R.id.custadd_kindbutton);
		pick(1);
		click(add, R.id.custadd_gradebutton);
		pick(0);
		click(add, "选择省");
		pick(0);
		// The first 选择市 for this province finds no local cities, downloads them and asks for a new
		// pick; the second one opens the list.
		click(add, "选择市");
		assertEquals("下载成功,请重新选择", awaitMessage());
		click(add, "选择市");
		pick(0);
		click(add, "选择县");
		pick(1);
		click(add, R.id.selecttimebutton);
		// Month index 4 is later read back from the server as month 5.
		date(2010, 4, 1);
		click(add, R.id.selectshopmanbirthdaybutton);
		date(1980, 0, 5);
		fill(add);
		click(add, R.id.custadd_showmap);
		// FrmMapShow shows the fix longitude, 116402000 / 1E6 = 116.402.
		assertEquals("经度：116.402", text(started(add, FrmMapShow.class), R.id.txtlongitude));

		click(add, R.id.custadd_send);
		AlertDialog done = awaitAlert();
		assertEquals("上报成功", shadowOf(done).getMessage());
		// The server's customer items gain a fourth entry at index 3, which is the new customer.
		Map<String, String> sent = server.items("CUST").get(3);
		assertEquals("新丽美容院", sent.get("name"));
		assertEquals("k2", sent.get("kind"));
		// Kind row 1 is sent as k2, and the county picked as row 1 is sent as 110105 and stored by
		// name.
		assertEquals("110105", sent.get("countyid"));
		assertEquals("116402000", sent.get("x"));
		TBCustomer saved = find(stored(), "新丽美容院");
		assertEquals(sent.get("id"), saved.getId());
		assertEquals("朝阳区", saved.getCounty());
		assertEquals("1980-1-5", saved.getShopManBirthDay());
		assertEquals(saved.getId(), find(FDocument.Instance().getCustomerList(), "新丽美容院").getId());
		// The chosen province and city ids are kept in the FOLLOWME_REGION preferences, and the
		// next FrmCustAdd shows their names prefilled.
		SharedPreferences region = add.getSharedPreferences("FOLLOWME_REGION", 0);
		assertEquals("11", region.getString("FOLLOWME_FCMY_PROVINCEID", ""));
		assertEquals("1101", region.getString("FOLLOWME_FCMY_CITYID", ""));
		ok(done);
		assertTrue(add.isFinishing());

		FrmCustAdd next = Robolectric.buildActivity(FrmCustAdd.class).setup().get();
		assertEquals("北京", text(next, R.id.custadd_province));
		assertEquals("北京市", text(next, R.id.custadd_city));
		openListAndDownload();
		// A fresh download still returns month 5 and kind k2, so the server kept what was sent.
		assertEquals("2010-5-1", find(stored(), "新丽美容院").getBirthday());
		assertEquals("k2", find(stored(), "新丽美容院").getKindCode());
	}

	@Test
	public void addRefusesIncompleteCustomer() throws Exception {
		local("11", "北京", "31", "上海");
		FrmCustAdd add = Robolectric.buildActivity(FrmCustAdd.class).setup().get();
		// Each dependent pick is refused until its parent has been chosen.
		click(add, "选择市");
		assertEquals("请先选择省", awaitMessage());
		click(add, "选择县");
		assertEquals("请先选择省或市", awaitMessage());
		click(add, "选择省");
		pick(1);
		click(add, "选择市");
		// Picking the second province gives 没有该省的市县信息 instead of a download.
		assertEquals("没有该省的市县信息", awaitMessage());

		// The send checks run in this order: name, kind, grade, fix, and then the remaining
		// fields; a fix with 0 satellites counts as none.
		click(add, R.id.custadd_send);
		assertEquals("请输入客户名称", awaitMessage());
		fill(add);
		click(add, R.id.custadd_send);
		assertEquals("请选择客户类型", awaitMessage());
		click(add, R.id.custadd_kindbutton);
		pick(0);
		click(add, R.id.custadd_send);
		assertEquals("请选择客户性质", awaitMessage());
		click(add, R.id.custadd_gradebutton);
		pick(0);
		fix(0, new Date().getTime());
		click(add, R.id.custadd_send);
		assertEquals("没有定位信息", awaitMessage());
		// A fix 31 minutes old is reported as expired.
		fix(5, new Date().getTime() - 31 * 60 * 1000);
		click(add, R.id.custadd_send);
		assertEquals("定位信息已过期", awaitMessage());
		fix(5, new Date().getTime());
		click(add, R.id.custadd_send);
		assertEquals("您还有信息未填写，请填写", awaitMessage());

		type(add, R.id.custadd_city, "上海市");
		type(add, R.id.custadd_county, "黄浦区");
		type(add, R.id.birthdayedittext, "2011-1-1");
		type(add, R.id.shopmanedittext, "1981-1-1");
		// The server's own refusal text is shown, nothing is stored, and the form stays open.
		server.refuse("wqsendcustomer", "客户已存在");
		click(add, R.id.custadd_send);
		assertEquals("客户已存在", awaitMessage());
		assertEquals(0, stored().size());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void editSendsInfoPositionAndPhoto() throws Exception {
		FrmCustList list = openListAndDownload();
		// Row 0 is the customer without a position, which the list places first.
		tap((ListView) list.findViewById(R.id.customer_listview), 0);
		click(list, R.id.custlist_edit);
		FrmCustEdit edit = started(list, FrmCustEdit.class);
		assertEquals("丽人美发店", text(edit, R.id.custedit_name));
		type(edit, R.id.custedit_address, "东城区东单北大街10号");
		click(edit, R.id.custedit_sendinfo);
		AlertDialog done = awaitAlert();
		assertEquals("修改成功！", shadowOf(done).getMessage());
		assertEquals("东城区东单北大街10号", find(stored(), "丽人美发店").getAddress());
		assertEquals("东城区东单北大街10号", server.items("CUST").get(1).get("address"));
		// The edit request sent no SHOPMANBIRTHDAY field.
		assertTrue(!server.received("wqeditcustomer").get(0).containsKey("SHOPMANBIRTHDAY"));
		ok(done);
		assertTrue(edit.isFinishing());

		click(list, R.id.custlist_edit);
		edit = started(list, FrmCustEdit.class);
		// Sends the current fix as the customer's position; a second send is refused locally once
		// the customer has one.
		click(edit, R.id.custedit_sendpos);
		assertEquals("位置修改成功", awaitMessage());
		assertEquals(116402000, find(stored(), "丽人美发店").getLongitude());
		assertEquals("116402000", server.items("CUST").get(1).get("x"));
		click(edit, R.id.custedit_sendpos);
		assertEquals("当前客户已有经纬度无法再次修改经纬度，若真要修改请联系管理员", awaitMessage());
		click(edit, R.id.custedit_custposbutton);
		assertEquals("客户位置", text(started(edit, FrmMapShow.class), R.id.showtitle));
		click(edit, R.id.custedit_curposbutton);
		assertEquals("纬度：39.902", text(started(edit, FrmMapShow.class), R.id.txtlatitude));

		click(edit, R.id.custedit_custphoto);
		TakeCustomerPhoto photo = started(edit, TakeCustomerPhoto.class);
		Intent shoot = shadowOf(photo).getNextStartedActivity();
		QCCamera camera = Robolectric.buildActivity(QCCamera.class, shoot).setup().get();
		// The surface callbacks are fired by hand so the camera has a created preview before the
		// take-picture button is clicked.
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.qccamera);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		click(camera, R.id.takepic);
		assertTrue(camera.isFinishing());
		// The camera's result is handed to TakeCustomerPhoto, which uploads the shot with type
		// CUSTOMER and the edited customer's id c2 as TRANID.
		shadowOf(photo).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals("上发照片成功", awaitMessage());
		Map<String, String> upload = server.uploads().get(0);
		assertEquals("CUSTOMER", upload.get("TYPE"));
		assertEquals("c2", upload.get("TRANID"));

		openListAndDownload();
		assertEquals("东城区东单北大街10号", find(stored(), "丽人美发店").getAddress());
		assertEquals(39902000, find(stored(), "丽人美发店").getLatitude());
	}

	@Test
	public void editShowsRefusedPosition() throws Exception {
		openListAndDownload();
		// held locally without a position, while the server already has one
		TBCustomer c1 = find(FDocument.Instance().getCustomerList(), "丽人美容院");
		// Only the in-memory copy is zeroed, so the local check lets the send through while the
		// server refuses it; the stored row keeps 116401000.
		c1.setLongitude(0);
		c1.setLatitude(0);
		FDocument.Instance().setEditCustomer(c1);
		FrmCustEdit edit = Robolectric.buildActivity(FrmCustEdit.class).setup().get();
		click(edit, R.id.custedit_sendpos);
		AlertDialog refused = awaitAlert();
		assertEquals("该客户已有位置", shadowOf(refused).getMessage());
		assertEquals(0, c1.getLongitude());
		assertEquals(116401000, find(stored(), "丽人美容院").getLongitude());
		ok(refused);
		// Acknowledging the refusal box finishes the edit screen.
		assertTrue(edit.isFinishing());
	}
}
