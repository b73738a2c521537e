/*
 * Downloads customer visit items and their possible results page by page through WQDLList. Each
 * page may carry both WORKITEM and WORKITEMRESULT elements, and they are gathered into two
 * separate lists. Save replaces the item table, the result table and both of FDocument's lists
 * only after a successful run.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyWorkItem;
import com.zenvilio.followme.data.FyWorkItemResult;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 下载客户访问事项: the work items and the results each of them offers.
 */
public class WQDLVisitItem extends WQDLList {

	/**
	 * Items and results both accumulate across all pages of one run and are never cleared.
	 */
	private List<FyWorkItem> _items = new ArrayList<FyWorkItem>();

	private List<FyWorkItemResult> _results = new ArrayList<FyWorkItemResult>();

	public WQDLVisitItem(QCHttpMsg hmsg, Context context, Handler handler) {
		super(hmsg, context, handler, "wqdlvisititem");
	}

	@Override
	protected int AsyPage(Element body) {
		NodeList items = body.getElementsByTagName("WORKITEM");
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			FyWorkItem item = new FyWorkItem();
			item.setId(e.getAttribute("id"));
			item.setComment(e.getAttribute("comment"));
			item.setScort(e.getAttribute("scort"));
			_items.add(item);
		}
		// Results are read from the same page whatever the item count, and each one keeps its
		// item's id from the workitemid attribute.
		NodeList results = body.getElementsByTagName("WORKITEMRESULT");
		for (int i = 0; i < results.getLength(); i++) {
			Element e = (Element) results.item(i);
			FyWorkItemResult result = new FyWorkItemResult();
			result.setWorkItemId(e.getAttribute("workitemid"));
			result.setId(e.getAttribute("id"));
			result.setKind(e.getAttribute("kind"));
			result.setComment(e.getAttribute("comment"));
			result.setScort(e.getAttribute("scort"));
			_results.add(result);
		}
		// The loop stops only when a page has neither kind: a page with 3 items and 0 results
		// returns 3, so another request follows; 0 plus 0 ends it.
		return items.getLength() + results.getLength();
	}

	@Override
	protected void Save(DBHelper dbh) {
		// Each table is deleted just before its own rows are added.
		dbh.WorkItemDel();
		dbh.WorkItemAdd(_items);
		dbh.WorkItemResultDel();
		dbh.WorkItemResultAdd(_results);
		FDocument.Instance().getFyWorkItems().clear();
		FDocument.Instance().getFyWorkItems().addAll(_items);
		FDocument.Instance().getFyWorkItemResults().clear();
		FDocument.Instance().getFyWorkItemResults().addAll(_results);
	}
}
