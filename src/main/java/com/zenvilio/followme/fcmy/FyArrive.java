/*
 * Activity that opens a trip. It fills the start and end places from the last saved settings. On
 * send it refuses to go on while isBuildModel is "1" or either place is empty; otherwise it makes
 * a UUID and a timestamp, starts a WQTraveStart request and shows a progress dialog. sendHandler
 * gets the reply: success saves the trip into PMUserSet, and failure shows the error and leaves
 * the screen open.
 */
package com.zenvilio.followme.fcmy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilio.followme.communicate.QCHttpMsg;
import com.zenvilio.followme.communicate.WQTraveStart;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme_fcmy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 出发: reports a new trip from the start place to the destination. Once the server accepts it,
 * travel mode is on until FyEnd closes the trip.
 */
public class FyArrive extends Activity {

	private EditText fyStartPlaceEditText;
	private EditText fyEndPlaceEditText;
	private ProgressDialog pd;
	private QCHttpMsg _hmsg;
	/**
	 * buildId and time are set when send is pressed and reused in sendHandler, so the saved trip
	 * carries the same id and time that were sent.
	 */
	private String buildId;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fyarrive);
		fyStartPlaceEditText = (EditText) findViewById(R.id.fyplaceedittext);
		fyEndPlaceEditText = (EditText) findViewById(R.id.fyendplaceedittext);
		// 上次选择的出发地和目的地
		fyStartPlaceEditText.setText(FDocument.Instance().getUserSet().getStartDest());
		fyEndPlaceEditText.setText(FDocument.Instance().getUserSet().getEndDest());

		((Button) findViewById(R.id.fysendbutton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refuses a new trip while isBuildModel is "1", which the success path below sets.
				if (FDocument.Instance().getUserSet().getIsBuildModel().equals("1")) {
					ShowAlertBox("当前差旅还未结束，请先结束本次差旅");
					return;
				}
				// Only empty text is rejected; a field holding just spaces passes.
				if (fyStartPlaceEditText.getText().toString().equals("")
						|| fyEndPlaceEditText.getText().toString().equals("")) {
					ShowAlertBox("出发地和目的地不能为空");
					return;
				}
				buildId = UUID.randomUUID().toString();
				// Local time to the second; this same string is later saved as startTravelTime.
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				_hmsg = new QCHttpMsg();
				// Sends the position that FDocument holds at this moment, without refreshing it
				// first.
				WQTraveStart wq = new WQTraveStart(_hmsg, sendHandler, buildId,
						fyStartPlaceEditText.getText().toString(), fyEndPlaceEditText.getText().toString(),
						time, FDocument.Instance().getCurrentPos().getLongitude(),
						FDocument.Instance().getCurrentPos().getLatitude());
				wq.start();
				// sendHandler dismisses pd on both success and failure.
				pd = new ProgressDialog(FyArrive.this);
				pd.setTitle("外勤助手");
				pd.setMessage("正在发送...");
				pd.show();
			}
		});
		((Button) findViewById(R.id.fycancelbutton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * what 0 means success; otherwise the message text is under "error".
	 */
	private Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (msg.what == 0) {
				PMUserSet us = FDocument.Instance().getUserSet();
				us.setIsBuildModel("1");
				us.setBuildId(buildId);
				// The place names are read from the edit texts when the reply arrives, not when
				// send was pressed.
				us.setBuildName(fyEndPlaceEditText.getText().toString());
				us.setStartDest(fyStartPlaceEditText.getText().toString());
				us.setEndDest(fyEndPlaceEditText.getText().toString());
				us.setStartTravelTime(time);
				// isArrive goes back to "0" for the new trip.
				us.setIsArrive("0");
				// Every setter runs before the Saves, so each Save commits its new value as its
				// own separate write.
				us.SaveIsBuildModel(FyArrive.this);
				us.SaveBuildId(FyArrive.this);
				us.SaveBuildName(FyArrive.this);
				us.SaveStartDest(FyArrive.this);
				us.SaveEndDest(FyArrive.this);
				us.SaveStartTravelTime(FyArrive.this);
				us.SaveIsArrive(FyArrive.this);
				// Only this path closes the activity, and only after the user dismisses the box.
				ShowAlertBoxExit("上发成功");
			} else {
				// The text under "error" is shown, and every saved setting stays as it was.
				ShowAlertBox(msg.getData().getString("error"));
			}
		}
	};

	private void ShowAlertBox(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FyArrive.this);
		builder.setMessage(msg);
		builder.setTitle(" 外勤助手");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void ShowAlertBoxExit(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FyArrive.this);
		builder.setMessage(msg);
		builder.setTitle(" 外勤助手");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
}
