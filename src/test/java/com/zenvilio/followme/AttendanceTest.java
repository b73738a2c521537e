/*
 * Exercises attendance through FrmFun and FyKqManager against the server from ServerTestBase. The
 * usual order is to place a simulated GPS fix with main, download the check points with
 * downloadCheckPoints, and then tap tiles or list rows. Each step checks the shown message
 * together with what the server received. scout relies on FrmWorkScout's list already holding the
 * downloaded points.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme.fcmy.FyAskForLeave;
import com.zenvilio.followme.fcmy.FyInCompany;
import com.zenvilio.followme.fcmy.FyKqManager;
import com.zenvilio.followme.fcmy.FyQueryAFLInfo;
import com.zenvilio.followme_fcmy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;

/** 上班 and 下班 at a check point, leave and its cancel, the check point list. */
public class AttendanceTest extends ServerTestBase {

	/** The main screen with a GPS fix 70 m from 总部 (cp1) and 1.3 km from 东城办事处 (cp2). */
	private FrmFun main() {
		// The screen is built and set up before the fix is simulated.
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4005);
		fix.setLatitude(39.9005);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) frm.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper runs the queued work, so the simulated fix is processed before
		// main returns.
		shadowOf(Looper.getMainLooper()).idle();
		return frm;
	}

	/** Downloads the check points through 数据 → 下载考勤点信息. */
	private void downloadCheckPoints(FrmFun frm) throws InterruptedException {
		((GridView) frm.findViewById(R.id.func_selector)).performItemClick(null, 9, 9);
		// Tile 9 opens FrmDataLoad, and its row 0 downloads the check points; the download must
		// end with 下载完成 before any point can be picked.
		FrmDataLoad load = started(frm, FrmDataLoad.class);
		((ListView) load.findViewById(R.id.list1)).performItemClick(null, 0, 0);
		assertEquals("下载完成", awaitMessage());
	}

	/** Picks the check point at this row of FrmWorkScout and sends it; gives the answer shown. */
	private String scout(FrmWorkScout ws, int row) throws InterruptedException {
		ListView lv = (ListView) ws.findViewById(R.id.frmworkscout_listview);
		// A negative row sends without picking a point, which covers the none-picked case.
		if (row >= 0) {
			// A real row view from the adapter and its position are passed, as a user tap on that
			// row would supply them.
			lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		}
		ws.findViewById(R.id.frmworkscout_send).performClick();
		return awaitMessage();
	}

	@Test
	public void tilesReportAttendanceAtThePickedPoint() throws Exception {
		FrmFun frm = main();
		downloadCheckPoints(frm);
		GridView grid = (GridView) frm.findViewById(R.id.func_selector);

		// Tile 3 sends 上班; tile 4, whose title is checked below, sends 下班.
		grid.performItemClick(null, 3, 3);
		FrmWorkScout ws = started(frm, FrmWorkScout.class);
		ListView lv = (ListView) ws.findViewById(R.id.frmworkscout_listview);
		// The three downloaded points are listed, and row 0, 总部, is 70 m away and within reach.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("总部  距离：70米", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("name"));
		assertEquals("上班成功", scout(ws, 0));
		assertEquals("cp1", server.received("wqworkstart").get(0).get("CPID"));
		// X is the fix longitude in millionths of a degree, sent as text: 116.4005 × 1E6 =
		// 116400500.
		assertEquals("116400500", server.received("wqworkstart").get(0).get("X"));

		grid.performItemClick(null, 4, 4);
		ws = started(frm, FrmWorkScout.class);
		assertEquals("下班", ((TextView) ws.findViewById(R.id.frmworkscout_title)).getText().toString());
		assertEquals("下班成功", scout(ws, 0));
		assertEquals("总部", server.received("wqworkend").get(0).get("CPNAME"));
	}

	@Test
	public void workScoutRefusesNoPointsNonePickedAndTooFar() throws Exception {
		FrmFun frm = main();
		GridView grid = (GridView) frm.findViewById(R.id.func_selector);
		// Before any download the work screen refuses at once, without any send.
		grid.performItemClick(null, 3, 3);
		started(frm, FrmWorkScout.class);
		assertEquals("请先下载考勤点信息", awaitMessage());

		downloadCheckPoints(frm);
		grid.performItemClick(null, 3, 3);
		FrmWorkScout ws = started(frm, FrmWorkScout.class);
		assertEquals("请先选择考勤点", scout(ws, -1));
		// Row 1 is 1332 m away, beyond the 300 m named in the message, so wqworkstart receives
		// nothing.
		assertEquals("距离考勤点1332米，超出300米的范围", scout(ws, 1));
		assertTrue(server.received("wqworkstart").isEmpty());
	}

	@Test
	public void kqManagerWorkLeaveCancelAndQuery() throws Exception {
		FrmFun frm = main();
		downloadCheckPoints(frm);
		// The FyKqManager rows used below are 0 上班, 1 下班, 2 请假, 3 销假 and 4 查询请假, as the clicks and
		// answers show.
		FyKqManager kq = Robolectric.buildActivity(FyKqManager.class,
				new Intent(RuntimeEnvironment.getApplication(), FyKqManager.class)).setup().get();
		ListView rows = (ListView) kq.findViewById(R.id.fykqmanagerlist);

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("上班成功", scout(started(kq, FrmWorkScout.class), 0));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals("下班成功", scout(started(kq, FrmWorkScout.class), 0));
		assertEquals(1, server.received("wqworkend").size());

		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		// With no leave open, a cancel is refused before any confirmation.
		assertEquals("您还未请假，无法销假!", awaitMessage());
		rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
		assertEquals("当前没有请假", text(started(kq, FyQueryAFLInfo.class), R.id.fytextview));

		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		FyAskForLeave ask = started(kq, FyAskForLeave.class);
		((EditText) ask.findViewById(R.id.fystarttimeedittext)).setText("2026-08-03 09:00");
		((EditText) ask.findViewById(R.id.fyendtimeedittext)).setText("2026-08-04 18:00");
		((EditText) ask.findViewById(R.id.fymattersedittext)).setText("看病");
		// The remark is still empty, so the form refuses without sending.
		ask.findViewById(R.id.fyokbutton).performClick();
		assertEquals("请假信息不能为空，请填写", awaitMessage());
		((EditText) ask.findViewById(R.id.fyremark)).setText("医院证明后补");
		ask.findViewById(R.id.fyokbutton).performClick();
		assertEquals("请假成功", awaitMessage());
		// The server now holds the leave as open, and a fresh PMUserSet read from storage shows
		// the flag and values were persisted, not only set in memory.
		assertEquals("看病", server.getOpenLeave().get("THING"));
		PMUserSet read = new PMUserSet();
		read.ReadUserSet(kq);
		assertEquals("1", read.getIsAskForLeave());
		assertEquals("2026-08-04 18:00", read.getAFLEndTime());
		assertEquals("医院证明后补", read.getAFLRemark());

		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		// A second leave while one is open is refused, and no FyAskForLeave is started.
		assertEquals("无法再次请假,请先销假", awaitMessage());
		assertNull(shadowOf(kq).getNextStartedActivity());
		rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
		assertTrue(text(started(kq, FyQueryAFLInfo.class), R.id.fytextview).contains("请假事由：看病"));

		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		// A cancel first asks for confirmation, and the positive button sends it.
		AlertDialog confirm = awaitAlert();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("销假成功", awaitMessage());
		assertNull(server.getOpenLeave());
		read.ReadUserSet(kq);
		// A successful cancel clears both the server's open leave and the saved flag, which
		// becomes "0".
		assertEquals("0", read.getIsAskForLeave());

		// a cancel whose screen is gone before the answer: nothing is shown on it
		FDocument.Instance().getUserSet().setIsAskForLeave("1");
		// The flag was set in memory only, so that row 3 passes the open-leave check. The port
		// listens but never answers, which keeps the cancel pending while the screen is destroyed.
		// Closing the port afterwards ends the pending request.
		ServerSocket silent = new ServerSocket(0);
		FDocument.Instance().getUserSet().setPosSvrUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
		ActivityController<FyKqManager> gone = Robolectric.buildActivity(FyKqManager.class,
				new Intent(RuntimeEnvironment.getApplication(), FyKqManager.class)).setup();
		rows = (ListView) gone.get().findViewById(R.id.fykqmanagerlist);
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		ok(awaitAlert());
		Dialog progress = ShadowDialog.getLatestDialog();
		gone.pause().stop().destroy();
		silent.close();
		// About a second of looper turns lets the failed answer arrive; the latest dialog must
		// still be the progress one, so no alert was opened on the destroyed screen.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(ShadowDialog.getLatestDialog() == progress);
	}

	@Test
	public void inCompanyCancelsAndCheckPositionLists() throws Exception {
		FyInCompany in = Robolectric.buildActivity(FyInCompany.class).setup().get();
		// Cancel on FyInCompany only finishes it.
		in.findViewById(R.id.fycancelbutton).performClick();
		assertTrue(in.isFinishing());

		// FrmCheckPosition lists the three downloaded points, and row 2 is the third one.
		downloadCheckPoints(main());
		FrmCheckPosition cp = Robolectric.buildActivity(FrmCheckPosition.class).setup().get();
		ListView lv = (ListView) cp.findViewById(R.id.slcheckposition);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("天津仓库", ((Map<?, ?>) lv.getAdapter().getItem(2)).get("name"));
	}
}
