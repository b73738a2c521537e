/*
 * Collects a leave's start time, end time, matter and remark and refuses to send while any of the
 * four is empty. Otherwise it hands the four texts to a WQAskForLeave worker, starts it and covers
 * the wait with a progress dialog. The answer comes back through sendHandler. On what 0 the
 * handler writes the flag "1" and the same four texts into the shared PMUserSet held by FDocument,
 * persists each one, and shows a box whose OK closes the screen. On any other what it shows the
 * error text and leaves the form open for another try. FyQueryAFLInfo later reads these saved
 * values.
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
import com.zenvilio.followme.communicate.WQAskForLeave;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.PMUserSet;
import com.zenvilio.followme_fcmy.R;

/**
 * 请假: sends the leave and, once the server accepts it, keeps it as the open leave.
 */
public class FyAskForLeave extends Activity {

	/**
	 * The four fields are read again by sendHandler when the answer arrives, so the values saved
	 * are whatever the fields hold at that moment, not the texts captured when the request was
	 * built.
	 */
	private EditText fyStartTimeEditText;
	private EditText fyEndTimeEditText;
	private EditText fyThingEditText;
	private EditText fyRemarkEditText;
	/**
	 * Created on each send and dismissed by sendHandler, so a handler message is only expected
	 * after a send has set it.
	 */
	private ProgressDialog pd;
	/**
	 * A fresh instance for each send, passed to the worker; nothing else in this class reads it.
	 */
	private QCHttpMsg _hmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fyaskforleave);
		fyStartTimeEditText = (EditText) findViewById(R.id.fystarttimeedittext);
		fyEndTimeEditText = (EditText) findViewById(R.id.fyendtimeedittext);
		fyThingEditText = (EditText) findViewById(R.id.fymattersedittext);
		fyRemarkEditText = (EditText) findViewById(R.id.fyremark);

		((Button) findViewById(R.id.fyokbutton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All four fields are required, remark included, and an empty one stops the send
				// before any worker starts. Only equality with "" is tested, so text made of
				// spaces counts as filled.
				if (fyStartTimeEditText.getText().toString().equals("")
						|| fyEndTimeEditText.getText().toString().equals("")
						|| fyThingEditText.getText().toString().equals("")
						|| fyRemarkEditText.getText().toString().equals("")) {
					ShowAlertBox("请假信息不能为空，请填写");
					return;
				}
				_hmsg = new QCHttpMsg();
				WQAskForLeave wq = new WQAskForLeave(_hmsg, sendHandler,
						fyStartTimeEditText.getText().toString(), fyEndTimeEditText.getText().toString(),
						fyThingEditText.getText().toString(), fyRemarkEditText.getText().toString());
				// The worker starts before the progress dialog is built; both steps run in this
				// one click on the UI thread.
				wq.start();
				pd = new ProgressDialog(FyAskForLeave.this);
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
			// Dismissed first so that both outcomes leave no progress dialog behind.
			pd.dismiss();
			if (msg.what == 0) {
				PMUserSet us = FDocument.Instance().getUserSet();
				// The exact value "1" is what FyQueryAFLInfo tests to decide whether a leave is
				// open.
				us.setIsAskForLeave("1");
				us.setAFLStartTime(fyStartTimeEditText.getText().toString());
				us.setAFLEndTime(fyEndTimeEditText.getText().toString());
				us.setAFLThing(fyThingEditText.getText().toString());
				us.setAFLRemark(fyRemarkEditText.getText().toString());
				// Each Save call persists one value, using this Activity as the Context. All five
				// run, so a later ReadUserSet sees the flag and the four texts, as AttendanceTest
				// checks.
				us.SaveIsAskForLeave(FyAskForLeave.this);
				us.SaveAFLStartTime(FyAskForLeave.this);
				us.SaveAFLEndTime(FyAskForLeave.this);
				us.SaveAFLThing(FyAskForLeave.this);
				us.SaveAFLRemark(FyAskForLeave.this);
				ShowAlertBoxExit("请假成功");
			} else {
				// On failure the screen stays open with the fields intact, so the user can correct
				// them and send again.
				ShowAlertBox(msg.getData().getString("error"));
			}
		}
	};

	private void ShowAlertBox(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FyAskForLeave.this);
		builder.setMessage(msg);
		builder.setTitle(" 外勤助手");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Same box as ShowAlertBox, except that OK also finishes the Activity; it is only reached
	 * after a successful send.
	 */
	private void ShowAlertBoxExit(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FyAskForLeave.this);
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
