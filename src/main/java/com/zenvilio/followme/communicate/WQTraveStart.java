/*
 * Reports the start of a travel on a background thread. The travel id, both destinations, the
 * start time and the integer x and y are written into the request once, at construction, and
 * stored in the caller's QCHttpMsg. run hands that message to QCHTTPClient.SendAndReply.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;

/**
 * 上报差旅出发. The handler gets what 0, or what 1 with the reason under "error".
 */
public class WQTraveStart extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQTraveStart(QCHttpMsg hmsg, Handler handler, String travelId, String startDest,
			String endDest, String startTime, int x, int y) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqtravestart");
		MakeXml.FillNode(sb, "TRAVELID", travelId);
		MakeXml.FillNode(sb, "STARTDEST", startDest);
		MakeXml.FillNode(sb, "ENDDEST", endDest);
		MakeXml.FillNode(sb, "STARTTIME", startTime);
		MakeXml.FillNode(sb, "X", x);
		MakeXml.FillNode(sb, "Y", y);
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendAndReply(_url, _hmsg, _handler);
	}
}
