/*
 * Reports start or end of work at a check point. The MSGID extra chooses the title, the success
 * message, and the message id that WQWorkScout sends. onCreate reloads the check points from the
 * database and works out each one's whole-metre distance from the current position, keeping
 * _distances parallel to _cpList. A tap selects a point and its distance. Send refuses a point
 * farther than that point's allowed distance; otherwise it starts WQWorkScout, and sendHandler
 * reports the outcome kept in _hmsg.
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
import com.zenvilio.followme.communicate.WQWorkScout;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.data.TBCheckPosition;
import com.zenvilio.followme.map.MapConvert;
import com.zenvilio.followme_fcmy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上班/下班: lists the downloaded check points with their distance from the current position and
 * reports attendance at the one picked. The extra MSGID is WQWORKSTART or WQWORKEND.
 */
public class FrmWorkScout extends Activity implements View.OnClickListener {
	/**
	 * WQWORKSTART means start of work; any other value is treated as end of work.
	 */
	private String _msgID;
	private ListView _listView;
	private Button _buttonSend;
	private List<TBCheckPosition> _cpList;
	// 与_cpList一一对应的距离（米）
	private List<Integer> _distances = new ArrayList<Integer>();
	private TBCheckPosition _selectCP;
	/**
	 * Copied from _distances at the same position as _selectCP when a row is tapped.
	 */
	private int _selectDistance;
	private QCHttpMsg _hmsg;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frmworkscout);

		// Read before anything else, because the title and every later message depend on it.
		_msgID = getIntent().getStringExtra("MSGID");
		((TextView) findViewById(R.id.frmworkscout_title))
				.setText(_msgID.equals("WQWORKSTART") ? "上班" : "下班");
		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		((TextView) findViewById(R.id.frmworkscout_statusbar)).setText("定位时间："
				+ FDocument.TimeToString(pos.getGTime()) + "定位来源："
				+ (pos.getStarNum() == 5 ? "GPS" : "基站"));
		_listView = (ListView) findViewById(R.id.frmworkscout_listview);
		_buttonSend = (Button) findViewById(R.id.frmworkscout_send);
		_buttonSend.setOnClickListener(this);
		_listView.setOnItemClickListener(onItemClick);

		// FDocument's list is reloaded from the database, and this screen then works on that same
		// list.
		FDocument.Instance().ReadTBCheckPositionFromDB(this);
		_cpList = FDocument.Instance().getCheckPositionList();
		// With no check points, the dialog closes the screen, and the return skips building the
		// list.
		if (_cpList.size() == 0) {
			ShowAlertBoxExit("请先下载考勤点信息");
			return;
		}
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (TBCheckPosition cp : _cpList) {
			// Coordinates are stored as millionths of a degree, so 116397128 becomes 116.397128.
			// The cast to int drops the fraction, so 152.9 metres shows as 152.
			int distance = (int) MapConvert.Distance(pos.getLongitude() / 1E6, pos.getLatitude() / 1E6,
					cp.getLongitude() / 1E6, cp.getLatitude() / 1E6);
			_distances.add(distance);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", cp.getCPName() + "  距离：" + distance + "米");
			listItems.add(map);
		}
		_listView.setAdapter(new SimpleAdapter(this, listItems, R.layout.listview_four,
				new String[] { "name" }, new int[] { R.id.fourcolumn_name }));
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			View preV = (View) ((ListView) parent).getTag();
			if (preV != null) {
				preV.setBackgroundDrawable(null);
			}
			((ListView) parent).setTag(view);
			view.setBackgroundColor(Color.CYAN);
			_selectCP = _cpList.get(position);
			_selectDistance = _distances.get(position);
		}
	};

	@Override
	public void onClick(View v) {
		if (v != _buttonSend) {
			return;
		}
		if (_selectCP == null) {
			ShowAlertBox("请先选择考勤点");
			return;
		}
		// For example, 152 metres against an allowed 100 is refused. A distance exactly equal to
		// the allowed value is accepted.
		if (_selectDistance > _selectCP.getDistance()) {
			ShowAlertBox("距离考勤点" + _selectDistance + "米，超出" + _selectCP.getDistance() + "米的范围");
			return;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		QCGpsPos pos = FDocument.Instance().getCurrentPos();
		_hmsg = new QCHttpMsg();
		WQWorkScout st = new WQWorkScout(_hmsg, sendHandler, _msgID, _selectCP.getID(),
				_selectCP.getCPName(), df.format(new Date()), pos.getStarNum(), pos.getLongitude(),
				pos.getLatitude());
		st.start();
		pd = new ProgressDialog(this);
		pd.setTitle("外勤助手");
		pd.setMessage("正在发送...");
		pd.show();
	}

	/**
	 * WQWorkScout always sends what 1; the outcome is in _hmsg.
	 */
	private Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (!_hmsg.getSuccess()) {
				ShowAlertBox(_hmsg.getError());
			} else {
				// The success message follows the same MSGID test as the title.
				ShowAlertBoxExit(_msgID.equals("WQWORKSTART") ? "上班成功" : "下班成功");
			}
		}
	};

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
