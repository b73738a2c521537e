/*
 * Sends a reply to a received task, built from the task id and the reply text, on a worker thread,
 * and then posts what=1 with the resulting error text to the Handler.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;

import com.zenvilio.followme.data.FDocument;

/**
 * 对  收到的 任务（消息） 的反馈
 * wqtaskresp
 */
public class QCTaskResp extends Thread {
	private String url;
	private String requestString;
	private Handler handler;
	private QCHttpMsg hmsg;

	/**
	 * The whole request is built here and stored in a new QCHttpMsg, so run only has to send it.
	 */
	public QCTaskResp(Handler handler, String id, String respContent){
		this.handler=handler;
		this.url=FDocument.Instance().getUserSet().getPosSvrUrl();
		StringBuilder xmlBuilder=MakeXml.FillHeader("WQTaskResp");
		MakeXml.FillNode(xmlBuilder, "ID", id);
		MakeXml.FillNode(xmlBuilder, "RESPCONTENT", respContent);
		MakeXml.FillEnd(xmlBuilder);
		requestString=xmlBuilder.toString();
		hmsg=new QCHttpMsg();
		hmsg.setReqString(this.requestString);
	}

	public void run(){
		QCHTTPClient.SendDataToServer(this.url, hmsg);
		// This runs even when the send failed, so the error passed to the handler is whatever both
		// calls leave behind.
		QCHTTPClient.AnalyzedResponse(hmsg);
		Message msg=new Message();
		msg.what=1;
		msg.getData().putString("error", hmsg.getError());
		handler.sendMessage(msg);
	}
}
