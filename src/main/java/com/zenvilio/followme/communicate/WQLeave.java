/*
 * Builds an XML leave report for one customer visit, posts it to the position server, and then
 * signals the caller's Handler. run() writes the "wqleave" header, the travel, visit and customer
 * fields, time, star count, coordinates and one RESULT element per result. It then closes the
 * document, stores it in the shared QCHttpMsg and sends it. The response is parsed only when the
 * message reports success. Handler message 1 follows either outcome, but any exception skips it.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyResult;

import java.util.ArrayList;
import java.util.List;

public class WQLeave extends Thread implements Runnable {

	private QCHttpMsg _hmsg;
	private Handler _handler;
	/**
	 * Read once when the object is built, so a server URL changed later is not used by this
	 * request.
	 */
	private String _url = FDocument.Instance().getUserSet().getPosSvrUrl();
	private String _travelId;
	private String _visitID;
	private String _customerID;
	private String _customerName;
	private String _gtime;
	private int _starNum;

	private int _x;
	private int _y;

	private List<FyResult> fyResults = new ArrayList<FyResult>();

	public WQLeave(QCHttpMsg hmsg, Handler handler, String travelId,
			String visitID, String customerID, String customerName,
			String gTime, int starNum, int x, int y, List<FyResult> fyResults) {
		_hmsg = hmsg;
		_handler = handler;
		_travelId = travelId;
		_visitID = visitID;
		_customerID = customerID;
		_customerName = customerName;
		_starNum = starNum;
		_gtime = gTime;
		_x = x;
		_y = y;
		this.fyResults = fyResults;
	}

	// Escapes XML special characters; null stays "null"
	private static String escape(Object value) {
		// String.valueOf admits ids and values of any type, and the quote encoding keeps a quote
		// in a value from closing the single-quoted attributes below.
		return value == null ? "null" : TextUtils.htmlEncode(String.valueOf(value));
	}

	public void run() {
		try {
			StringBuilder sb = MakeXml.FillHeader("wqleave");
			sb.append("<TRAVELID>" + escape(this._travelId) + "</TRAVELID>");
			sb.append("<VISITID>" + escape(this._visitID) + "</VISITID>");
			sb.append("<CUSTOMERID>" + escape(this._customerID) + "</CUSTOMERID>");
			sb.append("<CUSTOMERNAME>" + escape(this._customerName) + "</CUSTOMERNAME>");
			sb.append("<GTIME>" + escape(_gtime) + "</GTIME>");
			sb.append("<STARNUM>" + _starNum + "</STARNUM>");
			sb.append("<X>" + _x + "</X>");
			sb.append("<Y>" + _y + "</Y>");
			sb.append("<RESULTLIST>");
			for (int i = 0; i < fyResults.size(); i++) {
				sb.append("<RESULT id='" + escape(fyResults.get(i).getId())
						+ "' comment='" + escape(fyResults.get(i).getComment())
						+ "' value='" + escape(fyResults.get(i).getValue()) + "' />");
			}
			sb.append("</RESULTLIST>");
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
