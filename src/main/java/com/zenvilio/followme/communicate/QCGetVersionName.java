/*
 * Asks the server for the current version on a background thread. On a readable answer, the text
 * of the first VERSION element is stored in FDocument. An answer without one fails the message.
 * The handler is told the outcome in every case.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 查询服务器上的版本号, kept with FDocument.set_version. The handler gets what 0, or what 1 with
 * the reason under "error".
 */
public class QCGetVersionName extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public QCGetVersionName(QCHttpMsg hmsg, Handler handler) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqgetversion");
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendDataToServer(_url, _hmsg);
		QCHTTPClient.AnalyzedResponse(_hmsg);
		Element body = QCHTTPClient.GetBody(_hmsg);
		if (body != null) {
			NodeList version = body.getElementsByTagName("VERSION");
			// A successful answer without any VERSION element is still treated as a failure, so
			// nothing is stored.
			if (version.getLength() > 0) {
				FDocument.Instance().set_version(version.item(0).getTextContent());
			} else {
				_hmsg.setSuccess(false);
				_hmsg.setError("服务器没有版本信息");
			}
		}
		QCHTTPClient.Reply(_hmsg, _handler);
	}
}
