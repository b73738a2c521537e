package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBCustomer;

/**
 * 修改客户信息; the customer's position is changed only by QCSTCustomerPosition. The handler gets
 * what 0, or what 1 with the reason under "error".
 */
public class WQEditCustomerT extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQEditCustomerT(QCHttpMsg hmsg, Handler handler, TBCustomer customer) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqeditcustomer");
		WQSendCustomer.FillCustomer(sb, customer);
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendAndReply(_url, _hmsg, _handler);
	}
}
