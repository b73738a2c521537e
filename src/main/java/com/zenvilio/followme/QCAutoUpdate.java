/*
 * Downloads an update package on a background thread and opens it with the system installer. The
 * file goes to a fixed name under followme/ in external storage, replacing any earlier download.
 * Any failure, including a non-200 response, is caught. Exactly one message is sent to the handler
 * after the attempt.
 */
package com.zenvilio.followme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自动更新: downloads the package at the update URL to external storage followme/ and hands it to
 * the installer. The handler gets what 0, or what 1 with the reason in msg.obj.
 */
public class QCAutoUpdate extends Thread {

	private Context _context;
	private Handler _handler;
	private String _url;

	public QCAutoUpdate(Context context, Handler handler, String url) {
		_context = context;
		_handler = handler;
		_url = url;
	}

	public void run() {
		Message msg = new Message();
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "followme");
			// mkdirs creates the folder if it is missing; when it already exists the call changes
			// nothing.
			dir.mkdirs();
			File file = new File(dir, "followme.apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 answer is turned into an exception, so it reaches the handler as what 1
			// with this text.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("服务器错误：" + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
			}
			fos.close();
			is.close();
			conn.disconnect();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is needed because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
			// what 0 only means the installer was opened, not that the update was installed.
			msg.what = 0;
		} catch (Exception e) {
			Log.d("FOLLOWME", "QCAutoUpdate->" + e.getMessage());
			msg.what = 1;
			msg.obj = e.getMessage();
		}
		// The message is sent in both outcomes and is handled on the handler's own thread.
		_handler.sendMessage(msg);
	}
}
