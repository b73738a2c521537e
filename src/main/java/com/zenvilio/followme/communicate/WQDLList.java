package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;

import java.util.UUID;

import org.w3c.dom.Element;

/**
 * 分页下载: like QCSTDLCustKind, the same request with its SEQUENCE is sent again until the server
 * answers a page with no items. Only a download that reaches that empty page replaces the table
 * and FDocument's list. The handler gets what 0, or what 1 with the reason under "error".
 */
public abstract class WQDLList extends Thread {

	protected QCHttpMsg _hmsg;

	protected Context _context;

	private Handler _handler;

	private String _requestString;

	private String _svrUrl;

	protected WQDLList(QCHttpMsg hmsg, Context context, Handler handler, String msgId) {
		_hmsg = hmsg;
		_context = context;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader(msgId);
		sb.append("<SEQUENCE>" + UUID.randomUUID().toString() + "</SEQUENCE>");
		MakeXml.FillEnd(sb);
		_requestString = sb.toString();
		_svrUrl = FDocument.Instance().getUserSet().getPosSvrUrl();
	}

	/**
	 * Reads the items of one page's MSGBODY and returns how many there were.
	 */
	protected abstract int AsyPage(Element body);

	/**
	 * Replaces the table and FDocument's list with everything read.
	 */
	protected abstract void Save(DBHelper dbh);

	@Override
	public void run() {
		try {
			Element body;
			do {
				_hmsg.setReqString(_requestString);
				QCHTTPClient.SendDataToServer(_svrUrl, _hmsg);
				QCHTTPClient.AnalyzedResponse(_hmsg);
				body = QCHTTPClient.GetBody(_hmsg);
			} while (body != null && AsyPage(body) > 0);
			if (_hmsg.getSuccess()) {
				DBHelper dbh = new DBHelper(_context);
				Save(dbh);
				dbh.CleanUp();
			}
		} catch (Exception ex) {
			_hmsg.setSuccess(false);
			_hmsg.setError("其它错误！" + ex.getMessage());
		}
		QCHTTPClient.Reply(_hmsg, _handler);
	}
}
