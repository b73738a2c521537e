/*
 * Starts QCCamera as soon as the screen is created and waits for its result. A result code of 1
 * with data carries an FHPhoto, whose file is read in full from the followme folder on external
 * storage. The bytes go to a QCUpdataPhoto worker together with the server URL, IMSI, IMEI, the
 * coordinate extras as text and the custid extra, while a progress dialog covers the upload. Each
 * path ends in finish(), either directly or from the OK of the box that reports the outcome.
 */
package com.zenvilio.followme.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenvilio.followme.camera.QCCamera;
import com.zenvilio.followme.communicate.QCUpdataPhoto;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FHPhoto;

import java.io.File;
import java.io.FileInputStream;

/**
 * 客户照片: shoots with QCCamera and uploads the picture as the customer's (type CUSTOMER, tranid
 * the custid extra).
 */
public class TakeCustomerPhoto extends Activity {

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request code 1 is never checked in onActivityResult; only the result code decides what
		// happens.
		startActivityForResult(new Intent(this, QCCamera.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as a shot, not RESULT_OK (-1); a cancelled camera or missing
		// data closes the screen without uploading.
		if (resultCode != 1 || data == null) {
			finish();
			return;
		}
		FHPhoto photo = (FHPhoto) data.getExtras().getSerializable("photo");
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/followme/" + photo.getFileName());
			// The array is sized from the file length and filled by a single read.
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			fis.read(bytes);
			fis.close();
			// A missing coordinate extra becomes "0" through getIntExtra's default plus ""; the
			// remark is sent empty and the type is always CUSTOMER.
			new QCUpdataPhoto(handler, FDocument.Instance().getUserSet().getPosSvrUrl(),
					FDocument.Instance().getRunParam().getIMSI(),
					FDocument.Instance().getRunParam().getIMEI(),
					getIntent().getIntExtra("longitude", 0) + "", getIntent().getIntExtra("latitude", 0) + "",
					"", bytes, photo.getId(), "CUSTOMER", getIntent().getStringExtra("custid")).start();
		} catch (Exception e) {
			// A read failure stops here, before any upload or progress dialog.
			ShowAlertBoxExit("读取照片失败：" + e.getMessage());
			return;
		}
		pd = new ProgressDialog(this);
		pd.setTitle("外勤助手");
		pd.setMessage("正在发送照片...");
		pd.show();
	}

	/**
	 * what 0 means success; otherwise the message text is under "error".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			// Success and failure both close the screen once acknowledged; on failure the worker's
			// error text is shown.
			ShowAlertBoxExit(msg.what == 0 ? "上发照片成功" : msg.getData().getString("error"));
		}
	};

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
