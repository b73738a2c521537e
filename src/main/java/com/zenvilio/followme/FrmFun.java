/*
 * Runs the app's main screen: a grid of twelve function buttons, an options menu and a GPS
 * listener that keeps the shared FDocument current position up to date. Each grid cell's position
 * is mapped in onItemClick to a handler that mostly opens another activity. The photo and map
 * buttons read the position the GPS listener writes. The options menu opens a password-gated
 * settings screen, starts a download through QCAutoUpdate whose result comes back to
 * updateHandler, shows an about box, or exits. GPS updates begin in onCreate and end in
 * stopGpsPosition, which runs on back, on exit and in onDestroy.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvilio.followme.communicate.QCWidget;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.fcmy.FyArrive;
import com.zenvilio.followme.fcmy.FyEnd;
import com.zenvilio.followme.map.FrmMapShow;
import com.zenvilio.followme.photo.TakePhotoFrm;
import com.zenvilio.followme_fcmy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("unused")// 系统主Activity
public class FrmFun extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Item ids given to menu.add and matched in onOptionsItemSelected; they only need to differ
	 * from each other.
	 */
	private static final int MENU_SETTING = 2;
	private static final int MENU_UPDATE = 3;
	private static final int MENU_HELP = 4;
	private static final int MENU_EXIT = 5;
	/**
	 * Filled by initVersion from the installed package and compared in getHandler with the version
	 * held by FDocument.
	 */
	private String versionName;
	private int _retFlag;
	/**
	 * Set by Menu_Setting to a freshly inflated password layout just before the dialog shows, so
	 * dialogOnClickListener reads the EditText of the dialog the user just confirmed.
	 */
	private View dialogView;
	/**
	 * Created in autoUpdate and dismissed by updateHandler when the update result arrives.
	 */
	private ProgressDialog pd;
	private ImageView pointImageView;
	private TextView isBuildModelTextview;

	/**
	 * The typed password is lowercased but the stored one is not, so input "Admin" becomes "admin"
	 * and matches a stored "admin" but never a stored "Admin".
	 */
	private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			EditText etAdminPassword = (EditText) dialogView
					.findViewById(R.id.dialogadminpassword_password);
			String adminPasswordIn = etAdminPassword.getText().toString()
					.toLowerCase();
			String adminPasswordSet = FDocument.Instance().getUserSet()
					.getAdminPassword();
			if (adminPasswordIn.equals(adminPasswordSet)) {
				Intent intent = new Intent(FrmFun.this, FrmSetParam.class);
				startActivity(intent);
			} else
				ShowAlertBox("密码错误");
		}
	};
	/**
	 * Handles the outcome of an update download: the progress dialog is dismissed for every
	 * result, what 0 shows nothing, and any other code shows a failure box with msg.obj appended,
	 * which prints as "null" when obj is null.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			switch (msg.what) {
			case 0:
				break;
			default:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FrmFun.this);
				builder.setMessage("更新失败！" + (String) msg.obj);
				builder.setTitle("Followme");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create();
				builder.show();
				break;
			}
		}
	};

	/** 比较获取到的版本号与本地版本号，不同则提示更新 */
	private Handler getHandler = new Handler() {
		// Code 0 means a version was fetched into FDocument; any other code carries the text to
		// show under the "error" key of the message bundle.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String v = FDocument.Instance().get_version();
				if (!versionName.equals(v)) {
					promptUpdate();
				}
				break;
			default:
				String error = msg.getData().getString("error");
				QCWidget.showDialog(FrmFun.this, error);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setContentView before
		// InitComponent's findViewById calls, or the views are not found.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frmfun);
		// InitComponent sets pointImageView and isBuildModelTextview, which onResume uses right
		// after onCreate.
		InitComponent();
		getCdmaCellLocation();
		startPosition();
	}

	// 初始化该页面的所有组件
	private void InitComponent() {
		isBuildModelTextview = (TextView) findViewById(R.id.isbuildmodeltextview);
		pointImageView = (ImageView) findViewById(R.id.pointimageview);
		// "1" selects travel mode with the destination name shown; any other value is normal mode.
		// equals is called on the returned value, so it must not be null.
		if (FDocument.Instance().getUserSet().getIsBuildModel().equals("1")) {
			pointImageView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.greenpoint));
			isBuildModelTextview.setText(" 差旅模式: 目的地:"
					+ FDocument.Instance().getUserSet().getBuildName());
		} else {
			pointImageView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.greenpoint));
			isBuildModelTextview.setText("  普通模式");
		}

		// 设置功能按钮事件
		GridView funcSeleView = (GridView) findViewById(R.id.func_selector);
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// List order is grid order, and onItemClick maps cells by this index, so reordering or
		// inserting entries here must be matched there; for example "离 开" at index 2 runs
		// Report_OnClick.
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.fygo64);
		map1.put("ItemText", "出 发");
		lstImageItem.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.fygo164);
		map2.put("ItemText", "到 达");
		lstImageItem.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.fyleave64);
		map3.put("ItemText", "离 开");
		lstImageItem.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.fyworkstart64);
		map4.put("ItemText", "上 班");
		lstImageItem.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.fyworkend64);
		map5.put("ItemText", "下 班");
		lstImageItem.add(map5);
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", R.drawable.map64);
		map6.put("ItemText", "定 位");
		lstImageItem.add(map6);
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", R.drawable.arrive64);
		map7.put("ItemText", "签 到");
		lstImageItem.add(map7);
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", R.drawable.leave64);
		map8.put("ItemText", "签 退");
		lstImageItem.add(map8);
		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("ItemImage", R.drawable.customer64);
		map9.put("ItemText", "客 户");
		lstImageItem.add(map9);
		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ItemImage", R.drawable.data64);
		map10.put("ItemText", "数 据");
		lstImageItem.add(map10);
		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("ItemImage", R.drawable.photo64);
		map11.put("ItemText", "拍 照");
		lstImageItem.add(map11);
		HashMap<String, Object> map12 = new HashMap<String, Object>();
		map12.put("ItemImage", R.drawable.fyend64);
		map12.put("ItemText", "结 束");
		lstImageItem.add(map12);

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.fungrid,// 显示布局
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		// 添加并且显示
		funcSeleView.setAdapter(saImageItems);
		funcSeleView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, "参数").setIcon(
				R.drawable.setting);
		menu.add(Menu.NONE, MENU_UPDATE, Menu.NONE, "更新").setIcon(
				R.drawable.fgengxin);
		menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "关于").setIcon(
				R.drawable.helps);
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出").setIcon(R.drawable.exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every id, including ids not listed, so no selection is passed on.
		switch (item.getItemId()) {
		case MENU_SETTING:
			Menu_Setting();
			break;
		case MENU_UPDATE:
			autoUpdate();
			break;
		case MENU_HELP:
			aboutApp();
			break;
		case MENU_EXIT:// 退出
			stopGpsPosition();
			finish();
			break;
		}
		return true;
	}

	// 菜单事件
	private void Menu_Setting() {
		// A new view is inflated on each opening, so text typed in an earlier dialog never carries
		// over.
		dialogView = LayoutInflater.from(FrmFun.this).inflate(
				R.layout.dialog_adminpassword, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入管理员密码");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setView(dialogView);
		builder.setPositiveButton("确定", dialogOnClickListener);
		// With a null listener the cancel button only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key, back included, reports the event as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopGpsPosition();
			finish();
		}
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SimpleAdapter sa = (SimpleAdapter) parent.getAdapter();// 得到适配器
		sa.notifyDataSetChanged();
		// Position is the index into lstImageItem built in InitComponent, from 0 to 11.
		switch (position) {
		case 0:
			Arrive_OnClick();
			break;
		case 1:
			MarkArrived_OnClick();
			break;
		case 2:
			Report_OnClick();
			break;
		case 3:
			WorkStart_OnClick();
			break;
		case 4:
			WorkEnd_OnClick();
			break;
		case 5:
			ShowMap_OnClick();
			break;
		case 6:
			VisitArrive_OnClick();
			break;
		case 7:
			VisitLeave_OnClick();
			break;
		case 8:
			CustList_OnClick();
			break;
		case 9:
			DataLoad_OnClick();
			break;
		case 10:
			TakePhoto_OnClick();
			break;
		case 11:
			TravelEnd_OnClick();
			break;
		}
	}

	private void Arrive_OnClick() {
		Intent intent = new Intent(FrmFun.this, FyArrive.class);
		startActivity(intent);
	}

	private void MarkArrived_OnClick() {
		// Arrival can only be marked in travel mode; the flag is set in memory and then saved
		// through SaveIsArrive with this activity as context.
		if (FDocument.Instance().getUserSet().getIsBuildModel().equals("1")) {
			FDocument.Instance().getUserSet().setIsArrive("1");
			FDocument.Instance().getUserSet().SaveIsArrive(this);
			ShowAlertBox("已到达目的地:" + FDocument.Instance().getUserSet().getBuildName());
		} else
			ShowAlertBox("请先上报一个差旅");
	}

	private void DataLoad_OnClick() {
		Intent intent = new Intent(FrmFun.this, FrmDataLoad.class);
		startActivity(intent);
	}

	private void WorkStart_OnClick() {
		Intent intent = new Intent(FrmFun.this, FrmWorkScout.class);
		// Work start and work end open the same activity; only the MSGID extra tells them apart.
		intent.putExtra("MSGID", "WQWORKSTART");
		startActivity(intent);
	}

	private void WorkEnd_OnClick() {
		Intent intent = new Intent(FrmFun.this, FrmWorkScout.class);
		intent.putExtra("MSGID", "WQWORKEND");
		startActivity(intent);
	}

	private void VisitArrive_OnClick() {
		Intent intent = new Intent(FrmFun.this, FrmVisitArrive.class);
		startActivity(intent);
	}

	private void Report_OnClick() {
		Intent intent = new Intent(FrmFun.this, FormMsgReport.class);
		startActivity(intent);
	}

	private void TakePhoto_OnClick() {
		Intent intent = new Intent(FrmFun.this, TakePhotoFrm.class);
		// Extras copy the position at the moment of the click, so fixes that arrive later do not
		// reach the photo screen.
		intent.putExtra("gtime", FDocument.Instance().getCurrentPos().getGTime());
        intent.putExtra("longitude", FDocument.Instance().getCurrentPos().getLongitude());
        intent.putExtra("latitude",FDocument.Instance().getCurrentPos().getLatitude());
        intent.putExtra("starnum",FDocument.Instance().getCurrentPos().getStarNum());
		startActivity(intent);
	}

	private void CustList_OnClick() {
		Intent intent = new Intent(FrmFun.this, FrmCustList.class);
		startActivity(intent);
	}

	private void ShowMap_OnClick() {
		// Coordinates are stored as degrees times 1e6; a latitude of 60.0 is 60000000, which is
		// not below 54000000, so the method returns with no message.
		int longitude = FDocument.Instance().getCurrentPos().getLongitude();
		int latitude = FDocument.Instance().getCurrentPos().getLatitude();
		// Same box as FrmCustAdd's map button: outside it the map is not opened.
		if (longitude <= 74000000 || longitude >= 136000000 || latitude <= 17000000 || latitude >= 54000000)
			return;

		// Reached only for positions strictly inside the box; the comment extra labels the point
		// on the map.
		Intent intent = new Intent(FrmFun.this, FrmMapShow.class);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("comment", "当前位置");
		startActivity(intent);
	}

	private void TravelEnd_OnClick() {
		Intent intent = new Intent(FrmFun.this, FyEnd.class);
		startActivity(intent);
	}

	private void VisitLeave_OnClick() {
		Intent intent = new Intent(FrmFun.this, FrmVisitLeave.class);
		startActivity(intent);
	}

	/**
	 * Held so stopGpsPosition can unregister the same instances; a null _gListener means updates
	 * are already stopped.
	 */
	private GpsLocationListener _gListener;
	private GpsStatus.Listener _gsListener;

	/**
	 * GPS updates are asked for every 30000 ms with a minimum distance of 0, so movement never
	 * filters them out. The status listener's callback is empty; the instance is kept so it can be
	 * removed later.
	 */
	private void startPosition() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		_gListener = new GpsLocationListener();
		// 每隔30秒接收GPS位置信息
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 0,
				_gListener);
		lm.addGpsStatusListener(_gsListener = new GpsStatus.Listener() {
			public void onGpsStatusChanged(int event) {
			}
		});
		Location position = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (position != null) {
			Date now = new Date();
			// 最后位置在5分钟内才使用
			if (now.getTime() - position.getTime() < 300000) {
				// Degrees are scaled by 1e6 and cast to int, which cuts toward zero; speed in
				// metres per second is multiplied by 360, so 10 m/s is stored as 3600. A fix
				// 200000 ms old is used; one 400000 ms old is ignored.
				FDocument.Instance().getCurrentPos().setGTime(position.getTime());
				FDocument.Instance().getCurrentPos()
						.setLongitude((int) (position.getLongitude() * 1E6));
				FDocument.Instance().getCurrentPos()
						.setLatitude((int) (position.getLatitude() * 1E6));
				FDocument.Instance().getCurrentPos()
						.setSpeed((int) (position.getSpeed() * 360f));
				FDocument.Instance().getCurrentPos().setStarNum(5);
			}
		}
	}

	/**
	 * Writes each fix into the shared FDocument position with the same conversions as
	 * startPosition and a fixed star count of 5; a null location is ignored. Provider and status
	 * callbacks write readable text to the run parameters' GPS state.
	 */
	private class GpsLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log.d("FOLLOWME", "收到位置信息 "
						+ FDocument.TimeToString(location.getTime()));
				FDocument.Instance().getCurrentPos().setGTime(location.getTime());
				FDocument.Instance().getCurrentPos()
						.setLongitude((int) (location.getLongitude() * 1E6));
				FDocument.Instance().getCurrentPos()
						.setLatitude((int) (location.getLatitude() * 1E6));
				FDocument.Instance().getCurrentPos()
						.setSpeed((int) (location.getSpeed() * 360f));
				FDocument.Instance().getCurrentPos().setStarNum(5);
			}
		}

		public void onProviderDisabled(String provider) {
			FDocument.Instance().getRunParam().setGpsState("GPS关闭");
		}

		public void onProviderEnabled(String provider) {
			FDocument.Instance().getRunParam().setGpsState("GPS打开");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Status values other than these three leave the stored GPS state unchanged.
			switch (status) {
			case LocationProvider.AVAILABLE: // 有效
				FDocument.Instance().getRunParam().setGpsState("有效");
				break;
			case LocationProvider.OUT_OF_SERVICE: // 不在服务区
				FDocument.Instance().getRunParam().setGpsState("不在服务区");
				Log.d("FOLLOWME", "GpsStatus:不在服务区");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE: // 暂时失效
				FDocument.Instance().getRunParam().setGpsState("暂时失效");
				break;
			}
		}
	}

	private void stopGpsPosition() {
		// The null check and the reset make this safe to call more than once, since the back key,
		// the exit menu and onDestroy call it.
		if (_gListener != null) {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// Both listeners are removed with the stored instances, because removal only matches
			// the objects that were registered.
			locationManager.removeUpdates(_gListener);
			locationManager.removeGpsStatusListener(_gsListener);
			_gListener = null;
		}
	}

	private void getCdmaCellLocation() {
		// Passes this activity as context to QCGpsPos, which reads the CDMA cell location once at
		// start-up.
		QCGpsPos.getCdmaCellLocation(this);
	}

	private void autoUpdate() {

		// The update runs in QCAutoUpdate with the server URL from the user settings.
		// updateHandler was built on the main thread, so any message it gets is handled after this
		// method returns, by which time pd is set and showing.
		QCAutoUpdate update = new QCAutoUpdate(this, updateHandler, FDocument
				.Instance().getUserSet().getUpdateSvrURL());
		update.start();
		pd = new ProgressDialog(FrmFun.this);
		pd.setTitle("外勤助手");
		pd.setMessage("正在获取更新包...");
		pd.show();
	}

	private void aboutApp() {
		// With a null item listener, tapping a line only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("关于示例定位软件");
		String[] singles = new String[4];
		singles[0] = "名称：示例定位系统";
		singles[1] = "版本：V3.0.0.70";
		singles[2] = "日期：2014年1月13日";
		singles[3] = "作者：示例公司";
		builder.setItems(singles, null);
		builder.setNegativeButton("确定", null);
		builder.create().show();
	}

	/**
	 * Shared message box for the password check and the arrival button; its single button only
	 * closes it.
	 */
	private void ShowAlertBox(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("示例定位系统");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * If the package lookup fails, the stack trace is printed and versionName keeps its earlier
	 * value.
	 */
	private void initVersion() {
		try {
			versionName = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getVersion();
	}

	/**
	 * Flags 0 asks only for basic package data, enough to read this app's own versionName.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	private void getVersion() {

	}

	/**
	 * Confirming starts the same download as the update menu item; cancelling just closes the
	 * prompt.
	 */
	protected void promptUpdate() {
		new AlertDialog.Builder(this)
				.setTitle("示例定位系统")
				.setMessage("有新的版本可以更新，点击确定进行更新，点击取消放弃更新！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								autoUpdate();
							}
						}).setNegativeButton("取消", null).show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats InitComponent's mode display so a mode or destination changed on another screen
		// shows when this one comes back to the front.
		if (FDocument.Instance().getUserSet().getIsBuildModel().equals("1")) {
			pointImageView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.greenpoint));
			isBuildModelTextview.setText(" 差旅模式: 目的地:"
					+ FDocument.Instance().getUserSet().getBuildName());
		} else {
			pointImageView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.greenpoint));
			isBuildModelTextview.setText("  普通模式");
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy; if back or exit already stopped GPS, this call does
		// nothing.
		stopGpsPosition();
		super.onDestroy();
	}

}
