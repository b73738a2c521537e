/*
 * Sends one new task to the position server on a background thread. It makes its own QCHttpMsg
 * instead of taking the caller's, so the outcome reaches the caller only through the handler.
 * TITLE is written before CONTENT, though the constructor takes content first.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;

/**
 * 添加任务. The handler gets what 0, or what 1 with the reason under "error".
 */
public class QCTaskAdd extends Thread {
	private String url;
	private Handler handler;
	private QCHttpMsg hmsg;

	public QCTaskAdd(Handler handler, String id, String content, String title) {
		this.handler = handler;
		this.url = FDocument.Instance().getUserSet().getPosSvrUrl();
		StringBuilder sb = MakeXml.FillHeader("wqtaskadd");
		MakeXml.FillNode(sb, "ID", id);
		MakeXml.FillNode(sb, "TITLE", title);
		MakeXml.FillNode(sb, "CONTENT", content);
		MakeXml.FillEnd(sb);
		hmsg = new QCHttpMsg();
		hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendAndReply(url, hmsg, handler);
	}
}
