/*
 * Sends one scout report to the position server on its own thread and then signals the caller's
 * Handler with message 1. The body holds the point id and name, time, star count and coordinates.
 * The response is parsed only on success, and an exception skips the Handler message.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvilio.followme.data.FDocument;

public class WQWorkScout extends Thread implements Runnable {

	private QCHttpMsg _hmsg;
	private Handler _handler;
	private String _url = FDocument.Instance().getUserSet().getPosSvrUrl();

	private String _msgID;
	private String _cpID;
	private String _cpName;
	private String _gtime;
	private int _starNum;
	private int _x;
	private int _y;

	public WQWorkScout(QCHttpMsg hmsg, Handler handler, String msgID,
			String cpID, String cpName, String gTime, int starNum, int x, int y) {
		_hmsg = hmsg;
		_handler = handler;
		_msgID = msgID;
		_cpID = cpID;
		_cpName = cpName;
		_gtime = gTime;
		_starNum = starNum;
		_x = x;
		_y = y;
	}

	// Escapes XML special characters; null stays "null"
	private static String escape(String value) {
		return value == null ? "null" : TextUtils.htmlEncode(value);
	}

	public void run() {
		try {
			// Unlike the leave request, the header's message type is whatever msgID the caller
			// passes, so the caller chooses the request type.
			StringBuilder sb = MakeXml.FillHeader(_msgID);
			sb.append("<CPID>" + escape(_cpID) + "</CPID>");
			sb.append("<CPNAME>" + escape(_cpName) + "</CPNAME>");
			sb.append("<GTIME>" + escape(_gtime) + "</GTIME>");
			sb.append("<STARNUM>" + _starNum + "</STARNUM>");
			sb.append("<X>" + _x + "</X>");
			sb.append("<Y>" + _y + "</Y>");
			MakeXml.FillEnd(sb);
			_hmsg.setReqString(sb.toString());
			QCHTTPClient.SendDataToServer(_url, _hmsg);
			if (_hmsg.getSuccess()) {
				QCHTTPClient.AnalyzedResponse(_hmsg);
			}
			Message msg = new Message();
			msg.what = 1;
			_handler.sendMessage(msg);
		} catch (Exception ex) {

		}

	}
}
