package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.photo.QCHttpRequest;

/**
 * 上传照片 of a task (type TASK) or a customer (type CUSTOMER); tranid names that task or customer.
 * The handler gets what 0, or what 1 with the reason under "error".
 */
public class QCUpdataPhoto extends Thread {
	private Handler handler;
	private String url, imsi, imei, longitude, latitude, remark, photoId, type, tranid;
	private byte[] data;

	public QCUpdataPhoto(Handler handler, String url, String imsi, String imei, String longitude,
			String latitude, String remark, byte[] data, String photoId, String type, String tranid) {
		this.handler = handler;
		this.url = url;
		this.imsi = imsi;
		this.imei = imei;
		this.longitude = longitude;
		this.latitude = latitude;
		this.remark = remark;
		this.data = data;
		this.photoId = photoId;
		this.type = type;
		this.tranid = tranid;
	}

	public void run() {
		QCHttpMsg hmsg = new QCHttpMsg();
		hmsg.setRespString(QCHttpRequest.Post(url, imsi, imei, longitude, latitude, remark, data,
				photoId, type, tranid));
		hmsg.setSuccess(!hmsg.getRespString().equals(""));
		hmsg.setError("发送失败,网络故障");
		QCHTTPClient.AnalyzedResponse(hmsg);
		QCHTTPClient.Reply(hmsg, handler);
	}
}
