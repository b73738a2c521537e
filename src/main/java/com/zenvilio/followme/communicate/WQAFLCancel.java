package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 销假, at the time it is sent. The handler gets what 0, or what 1 with the reason under "error".
 */
public class WQAFLCancel extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQAFLCancel(QCHttpMsg hmsg, Handler handler) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
	}

	public void run() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = MakeXml.FillHeader("wqaflcancel");
		MakeXml.FillNode(sb, "GTIME", df.format(new Date()));
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
		QCHTTPClient.SendAndReply(_url, _hmsg, _handler);
	}
}
