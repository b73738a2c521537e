/*
 * Downloads the address book on a background thread. The request is built once in the constructor,
 * using the server URL in effect at that moment. run sends it, checks the result, and on success
 * replaces FDocument's contact list with one TRContact per CONTACT element. It then always reports
 * to the handler.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TRContact;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 下载通讯录: the contacts replace FDocument's address book. The handler gets what 0, or what 1
 * with the reason under "error".
 */
public class QCGetAddressBook extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public QCGetAddressBook(QCHttpMsg hmsg, Handler handler) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqdladdressbook");
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendDataToServer(_url, _hmsg);
		QCHTTPClient.AnalyzedResponse(_hmsg);
		Element body = QCHTTPClient.GetBody(_hmsg);
		// body is null when sending or parsing failed, and in that case the existing contacts are
		// left untouched.
		if (body != null) {
			NodeList nodes = body.getElementsByTagName("CONTACT");
			// The old contacts are cleared only once a readable answer is in hand. An answer with
			// no CONTACT elements leaves the list empty.
			FDocument.Instance().getTrContacts().clear();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				TRContact contact = new TRContact();
				contact.setName(e.getAttribute("name"));
				contact.setPhoneNo(e.getAttribute("phoneno"));
				contact.setShortTel(e.getAttribute("shorttel"));
				FDocument.Instance().getTrContacts().add(contact);
			}
		}
		// Reply runs on every path, so the handler always hears back exactly once.
		QCHTTPClient.Reply(_hmsg, _handler);
	}
}
