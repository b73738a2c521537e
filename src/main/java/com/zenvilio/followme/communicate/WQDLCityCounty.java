/*
 * Downloads the cities and counties of one province on a background thread and stores them. run
 * sends one request with no paging, takes the body element of the answer, turns each PROVINCE
 * element into an FyProvince from its id and name attributes, and adds the list through DBHelper.
 * No delete is called first.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyProvince;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 下载一个省的市和县, added to tb_province beside the provinces already there. The handler gets what
 * 0, or what 1 with the reason under "error".
 */
public class WQDLCityCounty extends Thread {
	private String _url;
	private Context _context;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQDLCityCounty(QCHttpMsg hmsg, Context context, String provinceId, Handler handler) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_context = context;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqdlcitycounty");
		MakeXml.FillNode(sb, "PROVINCEID", provinceId);
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	public void run() {
		QCHTTPClient.SendDataToServer(_url, _hmsg);
		QCHTTPClient.AnalyzedResponse(_hmsg);
		Element body = QCHTTPClient.GetBody(_hmsg);
		// A null body skips the store, so an answer with no body leaves the table as it was, yet
		// the handler is still told below.
		if (body != null) {
			NodeList nodes = body.getElementsByTagName("PROVINCE");
			List<FyProvince> list = new ArrayList<FyProvince>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				FyProvince region = new FyProvince();
				// getAttribute returns an empty string, not null, when the attribute is missing.
				region.setId(e.getAttribute("id"));
				region.setName(e.getAttribute("name"));
				list.add(region);
			}
			DBHelper dbh = new DBHelper(_context);
			dbh.ProvinceAdd(list);
			dbh.CleanUp();
		}
		QCHTTPClient.Reply(_hmsg, _handler);
	}
}
