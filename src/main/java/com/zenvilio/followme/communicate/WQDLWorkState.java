/*
 * Downloads the work attendance states through WQDLList's paging: each page's WORKSTATE elements
 * become FyWorkState items added to one list, and after a successful download Save writes that
 * list to the database and to FDocument.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyWorkState;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 下载工作考勤状态
 */
public class WQDLWorkState extends WQDLList {

	/**
	 * Gathers the items of every page and is never cleared, so each instance serves one download.
	 */
	private List<FyWorkState> _list = new ArrayList<FyWorkState>();

	public WQDLWorkState(QCHttpMsg hmsg, Context context, Handler handler) {
		super(hmsg, context, handler, "wqdlworkstate");
	}

	@Override
	protected int AsyPage(Element body) {
		NodeList nodes = body.getElementsByTagName("WORKSTATE");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			FyWorkState item = new FyWorkState();
			item.setId(e.getAttribute("id"));
			item.setComment(e.getAttribute("comment"));
			item.setScort(e.getAttribute("scort"));
			_list.add(item);
		}
		return nodes.getLength();
	}

	@Override
	protected void Save(DBHelper dbh) {
		// Deleting first leaves the table holding only what this download read.
		dbh.WorkStateDel();
		dbh.WorkStateAdd(_list);
		FDocument.Instance().getFyWorkStates().clear();
		FDocument.Instance().getFyWorkStates().addAll(_list);
	}
}
