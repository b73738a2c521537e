package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme_fcmy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import positionserver.PositionServer;

/**
 * Starts the position server stand-in on a free port for each test and points the app's
 * settings at it, as a user would in FrmSetParam.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected PositionServer server;

	private Dialog lastAlert;

	@Before
	public void startServer() throws Exception {
		server = PositionServer.start(0, PositionServer.SEED);
		String url = "http://127.0.0.1:" + server.getPort() + "/";
		PMUserSet us = FDocument.Instance().getUserSet();
		us.setPosSvrUrl(url);
		us.setUpdateSvrURL(url);
		us.setPhotoUrl(url);
		us.SavePosSvrUrl(RuntimeEnvironment.getApplication());
		us.SaveUpdateSvrURL(RuntimeEnvironment.getApplication());
		us.SavePhotoUrl(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper until a new alert is showing, as it is when a check refuses or a worker
	 * thread has reported to its screen, and gives that alert.
	 */
	protected AlertDialog awaitAlert() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != lastAlert && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				lastAlert = d;
				return (AlertDialog) d;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no answer reached the screen");
	}

	/** The message of the next new alert. */
	protected String awaitMessage() throws InterruptedException {
		return String.valueOf(shadowOf(awaitAlert()).getMessage());
	}

	/** The screen that the activity has just started, set up from its intent. */
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** FrmFun's tile at that position, clicked; gives FrmFun, which started its screen. */
	protected static FrmFun tile(int position) {
		FrmFun fun = Robolectric.buildActivity(FrmFun.class).setup().get();
		fun.onItemClick((GridView) fun.findViewById(R.id.func_selector), null, position, position);
		return fun;
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void tap(ListView list, int row) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(row), row, row);
	}

	protected static void pick(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	protected static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
