/*
 * Records the leave for a customer visit. onCreate loads the stored visits and keeps only those
 * without a leave time, showing each as a row. A tap selects a visit. The send button opens a
 * multi-choice dialog of the results that belong to the visit's matter. Confirming starts a
 * WQLeave thread with the ticked results and the current position. sendHandler then reads the
 * outcome from the shared _hmsg, and only on success stores the leave time and closes the screen.
 */
package com.zenvilio.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.WQLeave;
import com.zenvilio.followme.data.CustVisit;
import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyResult;
import com.zenvilio.followme.data.FyWorkItemResult;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme_fcmy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签退: lists the stored visits not yet left; for the one picked, the results of its matter are
 * chosen and sent with the leave, and the leave time is stored once the server accepts it.
 */
public class FrmVisitLeave extends Activity implements View.OnClickListener {
	private ListView _listView;
	private Button _buttonSend;
	private Button _buttonCancel;
	/**
	 * Holds only the visits not yet left, in the same order as the rows, so a row position indexes
	 * this list.
	 */
	private List<CustVisit> _visitList = new ArrayList<CustVisit>();
	private CustVisit _selectVisit;
	/**
	 * A fresh QCHttpMsg is created for each send. The WQLeave thread fills it, and sendHandler
	 * reads it afterwards.
	 */
	private QCHttpMsg _hmsg;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frmvisitleave);

		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		((TextView) findViewById(R.id.gpstextleave)).setText("定位时间："
				+ FDocument.TimeToString(pos.getGTime()) + "定位来源："
				+ (pos.getStarNum() == 5 ? "GPS" : "基站"));
		_listView = (ListView) findViewById(R.id.frmvisitleave_listview);
		_buttonSend = (Button) findViewById(R.id.frmvisitleave_send);
		_buttonCancel = (Button) findViewById(R.id.frmvisitleave_cancel);
		_buttonSend.setOnClickListener(this);
		_buttonCancel.setOnClickListener(this);
		_listView.setOnItemClickListener(onItemClick);

		// Every stored visit is read here, but only the filtered ones go into _visitList.
		List<CustVisit> stored = new ArrayList<CustVisit>();
		DBHelper dbh = new DBHelper(this);
		dbh.CustVisitGet(stored);
		dbh.CleanUp();
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (CustVisit visit : stored) {
			// A leave time below 100 counts as not yet left. A successful leave stores the current
			// time in milliseconds, which is far above 100, so that visit is not listed again.
			if (visit.getLeaveTime() < 100) {
				_visitList.add(visit);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.startarrive);
				map.put("title", "客户姓名:\n" + visit.getCustomerName() + "\n事项: " + visit.getMatter()
						+ "\n签到: " + visit.getArriveTimeStr());
				listItems.add(map);
			}
		}
		_listView.setAdapter(new SimpleAdapter(this, listItems, R.layout.listview_two,
				new String[] { "img", "title" }, new int[] { R.id.twocolumn_img, R.id.twocolumn_title }));
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			View preV = (View) ((ListView) parent).getTag();
			if (preV != null) {
				preV.setBackgroundDrawable(null);
			}
			((ListView) parent).setTag(view);
			view.setBackgroundColor(Color.CYAN);
			// Positions match _visitList because rows were added only for the visits kept in the
			// filter above.
			_selectVisit = _visitList.get(position);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == _buttonCancel) {
			finish();
		} else if (v == _buttonSend) {
			if (_selectVisit == null) {
				ShowAlertBox("请先选择签退的客户");
			} else {
				SelectResults();
			}
		}
	}

	/**
	 * Offers the results of the visit's matter; the ones ticked are sent with the leave.
	 */
	private void SelectResults() {
		// Only results whose work item id equals the visit's matter id are offered. If none match,
		// the dialog has no items and the leave is sent with an empty list.
		final List<FyWorkItemResult> results = new ArrayList<FyWorkItemResult>();
		for (FyWorkItemResult r : FDocument.Instance().getFyWorkItemResults()) {
			if (r.getWorkItemId().equals(_selectVisit.getMatterId())) {
				results.add(r);
			}
		}
		String[] items = new String[results.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = results.get(i).getComment();
		}
		// Indexed the same way as items and results. It starts with nothing ticked and is updated
		// on each tick change.
		final boolean[] checked = new boolean[items.length];
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(_selectVisit.getMatter() + "的结果");
		builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
		builder.setPositiveButton("签 退", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// For example, if three results are offered and only the second is ticked, one
				// FyResult is sent, carrying the second result's id and comment with value "1".
				List<FyResult> fyResults = new ArrayList<FyResult>();
				for (int i = 0; i < checked.length; i++) {
					if (checked[i]) {
						FyResult fyResult = new FyResult();
						fyResult.setId(results.get(i).getId());
						fyResult.setComment(results.get(i).getComment());
						fyResult.setValue("1");
						fyResults.add(fyResult);
					}
				}
				SendWQLeave(fyResults);
			}
		});
		// Cancel only closes the dialog; nothing is sent and the visit is left as it was.
		builder.setNegativeButton("取 消", null);
		builder.create().show();
	}

	private void SendWQLeave(List<FyResult> fyResults) {
		// The leave time sent to the server is the device's local time at the moment of sending,
		// in this pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String travelId = FDocument.Instance().getUserSet().getBuildId();
		// As in FrmVisitArrive, no trip is sent as the all-zero GUID.
		if (travelId.equals("0")) {
			travelId = "00000000-0000-0000-0000-000000000000";
		}
		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		_hmsg = new QCHttpMsg();
		WQLeave wq = new WQLeave(_hmsg, sendHandler, travelId, _selectVisit.getVID(),
				_selectVisit.getCustomerID(), _selectVisit.getCustomerName(), df.format(new Date()),
				pos.getStarNum(), pos.getLongitude(), pos.getLatitude(), fyResults);
		// The thread is started before the progress dialog is shown. sendHandler dismisses the
		// dialog when the outcome arrives.
		wq.start();
		pd = new ProgressDialog(this);
		pd.setTitle("外勤助手");
		pd.setMessage("正在发送...");
		pd.show();
	}

	/**
	 * WQLeave always sends what 1; the outcome is in _hmsg.
	 */
	private Handler sendHandler = new Handler() {
		// The Handler is created with the activity, so this method runs on the main thread and can
		// update the UI.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (!_hmsg.getSuccess()) {
				ShowAlertBox(_hmsg.getError());
			} else {
				// The leave time is stored only after the server accepts the leave. On failure the
				// visit is unchanged and is still listed, so the leave can be sent again.
				_selectVisit.setLeaveTime(new Date().getTime());
				DBHelper dbh = new DBHelper(FrmVisitLeave.this);
				dbh.CustVisitUpdate(_selectVisit);
				dbh.CleanUp();
				ShowAlertBoxExit("签退成功");
			}
		}
	};

	/**
	 * Leaves the screen open, for example after a failed send, so the user can retry.
	 */
	private void ShowAlertBox(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void ShowAlertBoxExit(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("外勤助手");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
}
