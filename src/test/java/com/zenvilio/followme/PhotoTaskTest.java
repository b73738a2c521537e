/*
 * Exercises position tracking, photo capture and upload, tasks with photos, message display and
 * worker threads that no screen starts, all against the seeded position server. Pictures come from
 * the shadowed Camera, driven by surfaceCreated and shoot; worker threads report to a Handler
 * built by collect, and answer waits for the first message. What the app sent is checked on the
 * server side through uploads, items and received, and what it stored through DBHelper and
 * FDocument.
 */
package com.zenvilio.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvilio.followme.camera.QCCamera;
import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.QCSTDLProduct;
import com.zenvilio.followme.communicate.QCSTDLProductKind;
import com.zenvilio.followme.communicate.QCTaskResp;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.NewTBTask;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.data.TBProduct;
import com.zenvilio.followme.data.TBProductKind;
import com.zenvilio.followme.photo.TakePhotoFrm;
import com.zenvilio.followme_fcmy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Position, photos, tasks, messages and the calls no screen makes. */
public class PhotoTaskTest extends ServerTestBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs only what is already posted to the main looper; work still running on a worker thread
	 * is not waited for.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the camera as the surface's holder does once the surface exists. */
	private static void surfaceCreated(Activity activity, int id) {
		// Robolectric never creates a surface, so every callback registered on the fake holder is
		// called by hand; this is where the screen opens its camera.
		SurfaceView view = (SurfaceView) activity.findViewById(id);
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view.getHolder());
		}
	}

	/** Shoots one picture with QCCamera, started for a result by FHTaskAdd's 拍照, and hands it back. */
	private static void shoot(FHTaskAdd add) {
		add.findViewById(R.id.fhtaskaddtakephoto).performClick();
		// 拍照 started QCCamera for a result, and that request's intent is what QCCamera is built
		// from.
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		QCCamera camera = Robolectric.buildActivity(QCCamera.class, started.intent).setup().get();
		surfaceCreated(camera, R.id.qccamera);
		camera.findViewById(R.id.takepic).performClick();
		// Taking the picture finishes QCCamera at once; its result code and intent are then handed
		// to FHTaskAdd as onActivityResult would receive them.
		assertTrue(camera.isFinishing());
		shadowOf(add).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	/** Runs a worker thread that answers a Handler and gives its message: what and error. */
	private static String answer(List<Message> got) throws InterruptedException {
		// At most 1000 rounds of 10 ms; if no message has arrived by then, got.get(0) throws.
		for (int i = 0; i < 1000 && got.isEmpty(); i++) {
			idle();
			Thread.sleep(10);
		}
		// The error extra is read with getString, so a message without one reads as null, as in "1
		// null".
		return got.get(0).what + " " + got.get(0).getData().getString("error");
	}

	private static Handler collect(final List<Message> got) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
	}

	@Test
	public void gpsAndCdmaCellFillCurrentPosition() {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The phone is made CDMA with a set cell before FrmFun starts, so its setup reads that
		// cell into FDocument's current position.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		CdmaCellLocation cell = new CdmaCellLocation();
		// Arguments are base station id 4321, latitude 574560 and longitude 1675440 in quarter
		// seconds of arc, system id 13824 and network id 7.
		cell.setCellLocationData(4321, 574560, 1675440, 13824, 7);
		shadowOf(tm).setCellLocation(cell);
		Robolectric.buildActivity(FrmFun.class).setup();
		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		// Longitude 1675440 / 14400 = 116.35 degrees is stored as 116350000, latitude 574560 /
		// 14400 = 39.9 as 39900000, beside system, network and base station ids.
		assertEquals("2|116350000|39900000|13824|7|4321", pos.getStarNum() + "|" + pos.getLongitude() + "|"
				+ pos.getLatitude() + "|" + pos.getWsysid() + "|" + pos.getWnetid() + "|" + pos.getWbsid());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.5);
		fix.setLatitude(31.25);
		fix.setSpeed(10);
		fix.setTime(1700000000000L);
		// The simulated location reaches the listener FrmFun registered once idle delivers it.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		// 121.5 and 31.25 degrees come back at a million units per degree, speed 10 as 3600, and
		// the time unchanged.
		assertEquals("5|121500000|31250000|3600|1700000000000", pos.getStarNum() + "|" + pos.getLongitude() + "|"
				+ pos.getLatitude() + "|" + pos.getSpeed() + "|" + pos.getGTime());
	}

	@Test
	public void takePhotoRemarkSizeAndUpload() throws Exception {
		// The upload carries these two values as LONGITUDE and LATITUDE.
		FDocument.Instance().getCurrentPos().setLongitude(116400000);
		FDocument.Instance().getCurrentPos().setLatitude(39900000);
		FrmFun frm = Robolectric.buildActivity(FrmFun.class).setup().get();
		((GridView) frm.findViewById(R.id.func_selector)).performItemClick(null, 10, 10);
		TakePhotoFrm take = Robolectric.buildActivity(TakePhotoFrm.class, shadowOf(frm).getNextStartedActivity())
				.setup().get();
		take.findViewById(R.id.takephoto_upload).performClick();
		// Uploading before any shot is refused with an alert and sends nothing.
		assertEquals("没有照片数据!", awaitMessage());

		surfaceCreated(take, R.id.takephotoview);
		// The options item with id 2 picks the size shown as 320*240.
		shadowOf(take).clickMenuItem(2);
		assertEquals("照片大小 320*240", ((TextView) take.findViewById(R.id.photosizetextview)).getText().toString());
		take.findViewById(R.id.takephoto_ok).performClick();
		idle();
		// After a shot the upload button is visible.
		assertEquals(View.VISIBLE, take.findViewById(R.id.takephoto_upload).getVisibility());
		// the shutter key while the photo is shown: no preview to focus, and later shots still focus
		take.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		take.findViewById(R.id.takephoto_remark).performClick();
		AlertDialog remark = awaitAlert();
		((EditText) remark.findViewById(R.id.photoremark)).setText("门头照片");
		remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		take.findViewById(R.id.takephoto_upload).performClick();
		assertEquals("上发照片成功", awaitMessage());
		Map<String, String> up = server.uploads().get(0);
		// Outside travel mode TYPE is sent empty.
		assertEquals("|00000000-0000-0000-0000-000000000000|116400000|39900000|门头照片", up.get("TYPE") + "|"
				+ up.get("TRANID") + "|" + up.get("LONGITUDE") + "|" + up.get("LATITUDE") + "|" + up.get("REMARK"));
		assertTrue(Integer.parseInt(up.get("SIZE")) > 0);

		// in travel mode the photo belongs to the trip
		FDocument.Instance().getUserSet().setBuildId("trip-1");
		take.findViewById(R.id.takephoto_ok).performClick();
		idle();
		assertEquals(View.VISIBLE, take.findViewById(R.id.takephoto_upload).getVisibility());
		take.findViewById(R.id.takephoto_upload).performClick();
		// In travel mode the alert shows 0 instead of the success text.
		assertEquals("0", awaitMessage());
		up = server.uploads().get(1);
		// The new shot carries no remark: the earlier one is not kept.
		assertEquals("TRAVEL|trip-1|", up.get("TYPE") + "|" + up.get("TRANID") + "|" + up.get("REMARK"));

		// a reply without RESULT is a failure
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] reply = "<FOLLOWME><MSGHEAD></MSGHEAD></FOLLOWME>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		bare.start();
		// Only the photo address moves to it; every other command still goes to the seeded server.
		FDocument.Instance().getUserSet().setPhotoUrl("http://127.0.0.1:" + bare.getAddress().getPort() + "/");
		take.findViewById(R.id.takephoto_ok).performClick();
		idle();
		take.findViewById(R.id.takephoto_upload).performClick();
		assertEquals("发送失败,应答无结果", awaitMessage());
		bare.stop(0);
	}

	@Test
	public void taskWithPhotos() throws Exception {
		FHTaskAdd add = Robolectric.buildActivity(FHTaskAdd.class).setup().get();
		for (int i = 0; i < 3; i++) {
			// Three shots, each a full round through QCCamera.
			shoot(add);
		}
		ListView list = (ListView) add.findViewById(R.id.fhtaskaddphotolist);
		assertEquals(3, list.getAdapter().getCount());
		// Each row is a map whose photoname is the file's base name under followme on external
		// storage.
		String kept = ((Map<?, ?>) list.getAdapter().getItem(0)).get("photoname").toString();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "followme/" + kept + ".jpg").exists());

		// view the first photo, then delete the second
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		add.findViewById(R.id.fhtasklooktakephoto).performClick();
		// The viewer is an alert whose custom view is the image.
		ImageView shown = (ImageView) shadowOf(awaitAlert()).getView();
		assertTrue(shown.getDrawable() != null);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		add.findViewById(R.id.fhtaskdeltakephoto).performClick();
		assertEquals(2, list.getAdapter().getCount());

		add.findViewById(R.id.fhsendtask).performClick();
		// Empty content is refused before anything reaches the server.
		assertEquals("任务内容不能为空！", awaitMessage());
		((EditText) add.findViewById(R.id.fhtasktitle)).setText("巡店");
		((EditText) add.findViewById(R.id.fhtaskcontent)).setText("检查门店陈列");
		add.findViewById(R.id.fhsendtask).performClick();
		assertEquals("上发成功！", awaitMessage());
		// The task just sent is at index 1 of the server's TASK list.
		Map<String, String> task = server.items("TASK").get(1);
		assertEquals("巡店|检查门店陈列", task.get("title") + "|" + task.get("content"));
		List<Map<String, String>> ups = server.uploads();
		assertEquals(2, ups.size());
		for (Map<String, String> up : ups) {
			// Each photo upload names TASK and the new task's id, which ties the photos to that
			// task.
			assertEquals("TASK|" + task.get("id"), up.get("TYPE") + "|" + up.get("TRANID"));
			assertTrue(Integer.parseInt(up.get("SIZE")) > 0);
		}

		// sent again: a new task with both photos
		add.findViewById(R.id.fhsendtask).performClick();
		assertEquals("上发成功！", awaitMessage());
		String again = server.items("TASK").get(2).get("id");
		ups = server.uploads();
		assertEquals(4, ups.size());
		// Uploads 2 and 3 belong to the second task, not the first.
		assertEquals(again + "|" + again, ups.get(2).get("TRANID") + "|" + ups.get(3).get("TRANID"));
		// a photo whose file is gone is not sent
		new File(Environment.getExternalStorageDirectory(), "followme/" + kept + ".jpg").delete();
		add.findViewById(R.id.fhsendtask).performClick();
		// Photos are counted from 1, and sending stops at the one whose file is missing, so no
		// upload is added.
		assertEquals("照片1读取失败！", awaitMessage());
		assertEquals(4, server.uploads().size());
	}

	private static String show(String content) {
		// The subject, time and content extras are what FrmEMailTxt shows.
		Intent intent = new Intent(app(), FrmEMailTxt.class);
		intent.putExtra("subject", "通知");
		intent.putExtra("etime", "2024-05-06 08:30");
		intent.putExtra("content", content);
		FrmEMailTxt mail = Robolectric.buildActivity(FrmEMailTxt.class, intent).setup().get();
		TextView text = (TextView) mail.findViewById(R.id.frmemailtxt_content);
		ImageView img = (ImageView) mail.findViewById(R.id.frmemailtxt_img);
		// Renders the screen as subject|time| followed by the visible text, or by picture when the
		// image view is visible and holds a drawable.
		return ((TextView) mail.findViewById(R.id.frmemailtxt_subject)).getText() + "|"
				+ ((TextView) mail.findViewById(R.id.frmemailtxt_etime)).getText() + "|"
				+ (text.getVisibility() == View.VISIBLE ? text.getText() : "")
				+ (img.getVisibility() == View.VISIBLE && img.getDrawable() != null ? "picture" : "");
	}

	@Test
	public void messageShowsTextAndPicture() throws Exception {
		// Data that is not an image now fails to decode, so a link to update.apk shows the error
		// text instead of a picture.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertEquals("通知|2024-05-06 08:30|明天例会", show("明天例会"));
		String url = FDocument.Instance().getUserSet().getPhotoUrl();
		// Content that is an address under the photo URL is fetched as a picture.
		assertEquals("通知|2024-05-06 08:30|显示图片异常：" + url + "update.apk", show(url + "update.apk"));
		// a photo the server holds
		FHTaskAdd add = Robolectric.buildActivity(FHTaskAdd.class).setup().get();
		shoot(add);
		((EditText) add.findViewById(R.id.fhtaskcontent)).setText("门店照片");
		add.findViewById(R.id.fhsendtask).performClick();
		assertEquals("上发成功！", awaitMessage());
		// photo/ plus the PHOTOID the upload got is where the server serves that picture.
		assertEquals("通知|2024-05-06 08:30|picture", show(url + "photo/" + server.uploads().get(0).get("PHOTOID")));
	}

	@Test
	public void productsAndTaskReply() throws Exception {
		List<Message> got = new ArrayList<Message>();
		// Each worker takes a QCHttpMsg, a context and the Handler it reports to, and runs on its
		// own thread.
		new QCSTDLProductKind(new QCHttpMsg(), app(), collect(got)).start();
		// what 1 with 下载完成 is the download's success report.
		assertEquals("1 下载完成", answer(got));
		got.clear();
		new QCSTDLProduct(new QCHttpMsg(), app(), collect(got)).start();
		assertEquals("1 下载完成", answer(got));
		List<TBProductKind> kinds = new ArrayList<TBProductKind>();
		List<TBProduct> products = new ArrayList<TBProduct>();
		DBHelper dbh = new DBHelper(app());
		dbh.ProductKindGet(kinds);
		dbh.ProductGet(products);
		dbh.CleanUp();
		assertEquals(3, kinds.size());
		assertEquals("pk2|彩妆|2", kinds.get(1).getID() + "|" + kinds.get(1).getName() + "|" + kinds.get(1).getCSort());
		assertEquals(3, products.size());
		TBProduct p = products.get(1);
		assertEquals("p2|口红|pk2|9900|7500", p.getID() + "|" + p.getName() + "|" + p.getKindID() + "|"
				+ p.getPrice1() + "|" + p.getPrice6());

		got.clear();
		new QCTaskResp(collect(got), "t1", "已完成").start();
		// A successful reply carries no error extra, hence null.
		assertEquals("1 null", answer(got));
		assertEquals("已完成", server.received("wqtaskresp").get(0).get("RESPCONTENT"));
		got.clear();
		new QCTaskResp(collect(got), "t1", "已完成 <3> & 已归档").start();
		assertEquals("1 null", answer(got));
		// The server receives the reply text with <, > and & unchanged.
		assertEquals("已完成 <3> & 已归档", server.received("wqtaskresp").get(1).get("RESPCONTENT"));
		got.clear();
		new QCTaskResp(collect(got), "t9", "已完成").start();
		// An unknown task id still comes back as what 1, with the server's text 没有该任务 as the
		// error.
		assertEquals("1 没有该任务", answer(got));

		// a task stored by time, subject and content
		dbh = new DBHelper(app());
		// TaskAdd takes the make time, title and content in that order, and TaskGet returns them
		// through NewTBTask.
		dbh.TaskAdd("2026-12-17 09:00:00", "巡店", "检查陈列");
		List<NewTBTask> tasks = new ArrayList<NewTBTask>();
		dbh.TaskGet(tasks);
		dbh.CleanUp();
		assertEquals("2026-12-17 09:00:00|巡店|检查陈列", tasks.get(0).getMakeTime() + "|" + tasks.get(0).getTitle()
				+ "|" + tasks.get(0).getContent());
	}
}
