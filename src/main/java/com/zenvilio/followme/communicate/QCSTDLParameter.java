package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;

import com.zenvilio.followme.data.FDocument;

/**
 * 下载回传参数. The answer stays in hmsg for the caller to read; the handler only hears that the
 * thread is done (what 1).
 */
public class QCSTDLParameter extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public QCSTDLParameter(QCHttpMsg hmsg, Handler handler) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqdlparameter");
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendDataToServer(_url, _hmsg);
		QCHTTPClient.AnalyzedResponse(_hmsg);
		Message msg = new Message();
		msg.what = 1;
		_handler.sendMessage(msg);
	}
}
