/*
 * Drives FrmFun and FrmDataLoad through Robolectric against the position server that
 * ServerTestBase starts for each test, and checks settings, update, about, exit and every
 * download. Screens are reached the way a user reaches them: menu picks an options item by its
 * title, password answers the admin dialog, dataLoad clicks the grid tile, and tap and row find
 * list rows by their text. Downloads run off the main thread, so each step waits in awaitAlert,
 * awaitMessage or awaitStarted, which idle the main looper until the answer has arrived. Each
 * result is then read back through DBHelper, FDocument or a freshly read PMUserSet.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FConst;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyProvince;
import com.zenvilio.followme.data.FyTravelCostKind;
import com.zenvilio.followme.data.FyWorkItemResult;
import com.zenvilio.followme.data.FyWorkState;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme.data.TBCheckPosition;
import com.zenvilio.followme.data.TBCustGrade;
import com.zenvilio.followme.data.TBCustKind;
import com.zenvilio.followme_fcmy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Settings, update, about, exit and every download of FrmDataLoad. */
public class DataLoadTest extends ServerTestBase {

	/** Picks the options menu item with this title, as the user does. */
	private static void menu(Activity a, String title) {
		// A new RoboMenu is filled by the activity's own onCreateOptionsMenu on every call, so the
		// items match the screen's current state.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// Titles are compared exactly and the first match wins; a title the menu lacks fails
			// the test instead of passing silently.
			if (menu.getItem(i).getTitle().equals(title)) {
				a.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Types the password into the admin password dialog now showing and confirms it. */
	private void password(String typed) throws InterruptedException {
		// awaitAlert only returns a dialog it has not returned before, so this is the password
		// dialog that the menu pick or tap has just opened.
		AlertDialog d = awaitAlert();
		((EditText) d.findViewById(R.id.dialogadminpassword_password)).setText(typed);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, so the password check has shown its alert or
		// started FrmSetParam before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FrmDataLoad dataLoad() {
		// A fresh FrmFun each call, so the started intent that started reads is the one this tile
		// click produced.
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		((GridView) frm.findViewById(R.id.func_selector)).performItemClick(null, 9, 9);
		// started checks the intent names FrmDataLoad and builds that screen from it, giving the
		// caller a new FrmDataLoad every time.
		return started(frm, FrmDataLoad.class);
	}

	/** Taps the row of FrmDataLoad's list. */
	private void tap(FrmDataLoad frm, int list, String text) {
		ListView lv = (ListView) frm.findViewById(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Spaces in the row's toString are removed before the exact comparison, so callers
			// pass the label without spaces.
			if (lv.getAdapter().getItem(i).toString().replace(" ", "").equals(text)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the row and gives the alert it ends with. */
	private String row(FrmDataLoad frm, int list, String text) throws InterruptedException {
		tap(frm, list, text);
		// The first new alert after the tap is the download's report, such as 下载完成, or the
		// server's error text.
		return awaitMessage();
	}

	@Test
	public void settingsMenuChecksPasswordAndSaves() throws Exception {
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		menu(frm, "参数");
		password("wrong");
		// A wrong password only raises this alert; no FrmSetParam intent is queued.
		assertEquals("密码错误", awaitMessage());
		assertNull(shadowOf(frm).getNextStartedActivity());

		menu(frm, "参数");
		// admin opens the settings while no other admin password has been saved.
		password("admin");
		FrmSetParam set = started(frm, FrmSetParam.class);
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		// ServerTestBase saved this address before the test, so the screen shows it as the current
		// value.
		assertEquals(base, ((EditText) set.findViewById(R.id.param_possvrurl)).getText().toString());
		((EditText) set.findViewById(R.id.param_possvrurl)).setText(base + "pos");
		((EditText) set.findViewById(R.id.param_updateurl)).setText(base + "apk");
		((EditText) set.findViewById(R.id.param_photourl)).setText(base + "photo");
		((EditText) set.findViewById(R.id.param_adminpassword)).setText("Secret");
		set.findViewById(R.id.param_save).performClick();
		AlertDialog saved = awaitAlert();
		assertEquals("保存成功", shadowOf(saved).getMessage().toString());
		saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the saved alert closes FrmSetParam.
		assertTrue(set.isFinishing());

		// the save survives a new read of the settings, as at the next start
		PMUserSet read = new PMUserSet();
		// A new PMUserSet reads from storage, not from FDocument's copy, so this proves the values
		// were saved.
		read.ReadUserSet(RuntimeEnvironment.getApplication());
		assertEquals(base + "pos", read.getPosSvrUrl());
		assertEquals(base + "apk", read.getUpdateSvrURL());
		assertEquals(base + "photo", read.getPhotoUrl());
		// the new password opens the settings, typed as it was saved
		menu(frm, "参数");
		password("Secret");
		started(frm, FrmSetParam.class);
	}

	@Test
	public void updateDownloadsPackageAndStartsInstaller() throws Exception {
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		menu(frm, "更新");
		// 更新 first downloads the package on a worker thread, so the installer intent appears only
		// after several rounds of the looper.
		Intent install = awaitStarted(frm);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package is written into the followme folder of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "followme"), apk.getParentFile());
		// The file's bytes must equal what the server serves, compared as UTF-8 text.
		assertEquals(new String(server.getUpdatePackage(), "UTF-8"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// a server that does not answer: the failure is shown
		server.stop();
		menu(frm, "更新");
		// A refused connection is reported by an alert that begins with 更新失败！.
		assertTrue(awaitMessage().startsWith("更新失败！"));
	}

	/** Runs the main looper until the screen has started an activity, and gives its intent. */
	private Intent awaitStarted(Activity a) throws InterruptedException {
		// At most 1000 rounds of idling and a 10 ms sleep, about ten seconds, because the started
		// intent is posted back from a worker thread.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so a later call sees only
			// newer starts.
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("nothing started");
	}

	@Test
	public void aboutExitAndBackKey() throws Exception {
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		menu(frm, "关于");
		AlertDialog about = awaitAlert();
		// The about dialog is a list of four rows; row 1 carries the version text.
		assertEquals(4, about.getListView().getAdapter().getCount());
		assertEquals("版本：V3.0.0.70", about.getListView().getAdapter().getItem(1));

		LocationManager lm = (LocationManager) frm.getSystemService(Context.LOCATION_SERVICE);
		// Setting up FrmFun registers a location listener, and both 退出 and the back key must
		// remove it.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		menu(frm, "退出");
		assertTrue(frm.isFinishing());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// A new FrmFun registers a listener again, so the empty check after the back key shows
		// that the key removed it.
		frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		frm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(frm.isFinishing());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void everyDownloadFillsItsTableAndList() throws Exception {
		FrmDataLoad frm = dataLoad();
		// The test opens its own DBHelper on the activity's context and releases it with CleanUp
		// at the end.
		DBHelper dbh = new DBHelper(frm);
		FDocument doc = FDocument.Instance();

		// Each download must fill both its database table and FDocument's list in memory; the
		// counts are those of the seeded server.
		assertEquals("下载完成", row(frm, R.id.list1, "下载考勤点信息"));
		List<TBCheckPosition> cps = new ArrayList<TBCheckPosition>();
		dbh.CheckPositionGet(cps);
		assertEquals(3, cps.size());
		assertEquals(3, doc.getCheckPositionList().size());

		// 回传参数 writes the addresses and the SP number into the stored user settings, and the time
		// windows into SharedPreferences under FConst keys.
		assertEquals("下载成功", row(frm, R.id.list1, "下载回传参数"));
		PMUserSet read = new PMUserSet();
		read.ReadUserSet(frm);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/", read.getPosSvrUrl());
		assertEquals("10657000", read.getSpNumber());
		SharedPreferences sp = frm.getSharedPreferences(FConst.FOLLOWME_CONFIG, Context.MODE_PRIVATE);
		assertEquals(800, sp.getInt(FConst.FOLLOWME_STARTTIME1, 0));
		assertEquals(1800, sp.getInt(FConst.FOLLOWME_ENDTIME2, 0));
		assertEquals(60, sp.getInt(FConst.FOLLOWME_RETSPAN2, 0));

		assertEquals("下载完成", row(frm, R.id.list2, "下载客户类型"));
		List<TBCustKind> kinds = new ArrayList<TBCustKind>();
		dbh.CustKindGetAll(kinds);
		assertEquals(3, kinds.size());
		// getKindComment looks a kind up by its id and gives its comment.
		assertEquals("商场专柜", doc.getKindComment("k3"));

		assertEquals("下载完成", row(frm, R.id.list2, "下载客户等级"));
		List<TBCustGrade> grades = new ArrayList<TBCustGrade>();
		dbh.CustGradeGetAll(grades);
		assertEquals(3, grades.size());
		assertEquals(3, doc.getGradeList().size());

		assertEquals("下载成功", row(frm, R.id.list2, "下载工作考勤状态"));
		List<FyWorkState> states = new ArrayList<FyWorkState>();
		dbh.WorkStateGet(states);
		assertEquals(3, states.size());
		assertEquals(3, doc.getFyWorkStates().size());

		assertEquals("下载成功", row(frm, R.id.list2, "下载客户访问事项"));
		List<FyWorkItemResult> results = new ArrayList<FyWorkItemResult>();
		dbh.WorkItemResultGet(results);
		// Work items and their results come in one download: 2 items with 4 results between them.
		assertEquals(4, results.size());
		assertEquals(2, doc.getFyWorkItems().size());
		assertEquals(4, doc.getFyWorkItemResults().size());

		assertEquals("下载成功", row(frm, R.id.list2, "下载差旅费用类型"));
		List<FyTravelCostKind> costs = new ArrayList<FyTravelCostKind>();
		dbh.TravelCostKindGet(costs);
		assertEquals(3, costs.size());
		assertEquals(3, doc.getFyTravelCostKinds().size());

		assertEquals("下载成功", row(frm, R.id.list2, "下载省信息"));
		List<FyProvince> provinces = new ArrayList<FyProvince>();
		dbh.ProvinceGet(provinces);
		assertEquals(3, provinces.size());
		assertEquals(3, doc.getFyProvinces().size());
		dbh.CleanUp();
	}

	@Test
	public void dataSettingsTakesOnlyThePasswordAndMenuUpdateChecksVersion() throws Exception {
		FrmDataLoad frm = dataLoad();
		// The 设置 row on this screen asks for the same admin password as the menu does.
		tap(frm, R.id.list1, "设置");
		password("admin1");
		assertEquals("密码错误", awaitMessage());
		// today's date is no password
		tap(frm, R.id.list1, "设置");
		password(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		assertEquals("密码错误", awaitMessage());
		tap(frm, R.id.list1, "设置");
		password("admin");
		started(frm, FrmSetParam.class);
		// The 参数 menu on FrmDataLoad leads to the same password check and screen.
		menu(frm, "参数");
		password("admin");
		started(frm, FrmSetParam.class);

		// the server holds this version: nothing to update
		server.setAnswer("wqgetversion", "<VERSION>3.0.0.70</VERSION>");
		menu(frm, "更新");
		// A toast is not an alert, so the latest toast's text is polled under the same bound of
		// 1000 rounds of 10 ms.
		for (int i = 0; i < 1000 && !"当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// another version: the package is fetched and handed to the installer
		server.setAnswer("wqgetversion", "<VERSION>3.0.0.71</VERSION>");
		menu(frm, "更新");
		// A different version goes on to the download and the installer intent.
		assertEquals("application/vnd.android.package-archive", awaitStarted(frm).getType());
	}

	@Test
	public void pagingEndsOnAnEmptyPage() throws Exception {
		HashMap<String, String> kind = new HashMap<String, String>();
		kind.put("id", "k4");
		kind.put("comment", "会所");
		// A fourth kind makes 4 items, so pages of 2 give requests for 2, 2 and then an empty
		// page.
		server.items("KIND").add(kind);
		assertEquals("下载完成", row(dataLoad(), R.id.list2, "下载客户类型"));
		// pages of 2 and 2 items, then the empty page that ends it, all under one SEQUENCE
		assertEquals(3, server.received("readcustkind").size());
		assertEquals(server.received("readcustkind").get(0).get("SEQUENCE"), server.received("readcustkind").get(2).get("SEQUENCE"));
		assertEquals(4, FDocument.Instance().getKindList().size());
		// the same for the newer downloads: 6 work items and results, 3 pages and the empty one
		assertEquals("下载成功", row(dataLoad(), R.id.list2, "下载客户访问事项"));
		assertEquals(4, server.received("wqdlvisititem").size());
	}

	@Test
	public void resultOneShowsItsError() throws Exception {
		FrmDataLoad frm = dataLoad();
		// refuse makes the server answer these commands with result one and the given text, which
		// the screen shows as the alert message.
		server.refuse("wqdlparameter", "参数未配置");
		server.refuse("wqdlworkstate", "考勤状态未配置");
		server.refuse("readcustkind", "类型未配置");
		assertEquals("参数未配置", row(frm, R.id.list1, "下载回传参数"));
		// A refused download stores nothing: the SP number stays unset and the lists stay at zero.
		assertEquals("", FDocument.Instance().getUserSet().getSpNumber());
		assertEquals("考勤状态未配置", row(frm, R.id.list2, "下载工作考勤状态"));
		assertEquals(0, FDocument.Instance().getFyWorkStates().size());
		assertEquals("类型未配置", row(frm, R.id.list2, "下载客户类型"));
		assertEquals(0, FDocument.Instance().getKindList().size());
	}
}
