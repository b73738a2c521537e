/*
 * Reports the end of a travel on a background thread. The constructor writes the travel id,
 * destination, end time and integer position, then one element per FyMoney in list order. An empty
 * list sends no MONEY elements. run hands the caller's QCHttpMsg to SendAndReply.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.text.TextUtils;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyMoney;

import java.util.List;

/**
 * 上报差旅结束 with one MONEY element per cost kind, amounts in hundredths. The handler gets what
 * 0, or what 1 with the reason under "error".
 */
public class WQTraveEnd extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQTraveEnd(QCHttpMsg hmsg, Handler handler, String travelId, String endDest,
			String endTime, int x, int y, List<FyMoney> moneys) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqtraveend");
		MakeXml.FillNode(sb, "TRAVELID", travelId);
		MakeXml.FillNode(sb, "ENDDEST", endDest);
		MakeXml.FillNode(sb, "ENDTIME", endTime);
		MakeXml.FillNode(sb, "X", x);
		MakeXml.FillNode(sb, "Y", y);
		for (FyMoney money : moneys) {
			// MONEY is written by hand as attributes rather than through FillNode, so each value
			// goes through htmlEncode; for example, a comment containing & is sent as &amp;.
			sb.append("<MONEY costid=\"" + TextUtils.htmlEncode(money.getCostId())
					+ "\" comment=\"" + TextUtils.htmlEncode(money.getComment())
					+ "\" num=\"" + TextUtils.htmlEncode(money.getNum()) + "\"/>");
		}
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendAndReply(_url, _hmsg, _handler);
	}
}
