/*
 * Reports one customer's GPS fix to the position server on a background thread. The constructor
 * builds the whole XML request at once, so later changes to the position or customer are not sent.
 * run then hands the caller's QCHttpMsg to QCHTTPClient and notifies the handler.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;
import com.zenvilio.followme.data.TBCustomer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上报客户位置. The outcome stays in hmsg; the handler only hears that the thread is done (what 1).
 */
public class QCSTCustomerPosition extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public QCSTCustomerPosition(QCGpsPos pos, TBCustomer customer, Handler handler, QCHttpMsg hmsg) {
		// The URL is read from the user settings when the object is built, not when the thread
		// runs.
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = MakeXml.FillHeader("wqcustomerposition");
		MakeXml.FillNode(sb, "CUSTOMERID", customer.getId());
		MakeXml.FillNode(sb, "CUSTOMERNAME", customer.getName());
		// new Date treats getGTime as milliseconds since the epoch, and the text uses the device's
		// default time zone.
		MakeXml.FillNode(sb, "GTIME", df.format(new Date(pos.getGTime())));
		MakeXml.FillNode(sb, "STARNUM", pos.getStarNum());
		MakeXml.FillNode(sb, "X", pos.getLongitude());
		MakeXml.FillNode(sb, "Y", pos.getLatitude());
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
