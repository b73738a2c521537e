/*
 * Builds a leave request from the start time, end time, matter and remark exactly as given, with
 * no parsing or checking. The text is fixed at construction and stored in the caller's QCHttpMsg,
 * and run hands both to QCHTTPClient.SendAndReply.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;

/**
 * 请假. The handler gets what 0, or what 1 with the reason under "error".
 */
public class WQAskForLeave extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQAskForLeave(QCHttpMsg hmsg, Handler handler, String startTime, String endTime,
			String thing, String remark) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqaskforleave");
		MakeXml.FillNode(sb, "STARTTIME", startTime);
		MakeXml.FillNode(sb, "ENDTIME", endTime);
		MakeXml.FillNode(sb, "THING", thing);
		MakeXml.FillNode(sb, "REMARK", remark);
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendAndReply(_url, _hmsg, _handler);
	}
}
