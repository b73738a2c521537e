/*
 * Searches customers by keyword on a background thread. The request, with the keyword escaped into
 * KEYWORD, is built in the constructor. run sends it, checks the result, and replaces FDocument's
 * search results with one FyCustomer per CUST element. It always reports to the handler.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyCustomer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 按关键字查询客户: the customers found replace FDocument's search results. The handler gets what
 * 0, or what 1 with the reason under "error".
 */
public class QCGetCustList extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public QCGetCustList(QCHttpMsg hmsg, Handler handler, String keyword) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqgetcustlist");
		MakeXml.FillNode(sb, "KEYWORD", keyword);
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendDataToServer(_url, _hmsg);
		QCHTTPClient.AnalyzedResponse(_hmsg);
		Element body = QCHTTPClient.GetBody(_hmsg);
		if (body != null) {
			try {
				NodeList nodes = body.getElementsByTagName("CUST");
				// The list is cleared before parsing. If a later element fails, the customers
				// already added stay in the list while the message is marked failed.
				FDocument.Instance().getFyCustomers().clear();
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					FyCustomer customer = new FyCustomer();
					customer.setId(e.getAttribute("id"));
					customer.setName(e.getAttribute("name"));
					customer.setAddress(e.getAttribute("address"));
					// x and y must be whole numbers. A value such as "12.5", or a missing
					// attribute, throws NumberFormatException and lands in the catch below.
					customer.setLongitude(Integer.parseInt(e.getAttribute("x")));
					customer.setLatitude(Integer.parseInt(e.getAttribute("y")));
					FDocument.Instance().getFyCustomers().add(customer);
				}
			} catch (Exception e) {
				// Parse errors mark the message failed, so Reply sends what 1 with this text.
				_hmsg.setSuccess(false);
				_hmsg.setError("其它错误！" + e.getMessage());
			}
		}
		QCHTTPClient.Reply(_hmsg, _handler);
	}
}
