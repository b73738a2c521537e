/*
 * Downloads travel cost kinds page by page through WQDLList. Each page's COSTKIND elements become
 * FyTravelCostKind items added to _list. Save runs only after a successful download, and it swaps
 * both the stored table and FDocument's list for the full result.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyTravelCostKind;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 下载差旅费用类型
 */
public class WQDLCostKind extends WQDLList {

	/**
	 * Grows across every page of one run and is never emptied, so each download needs a new
	 * instance.
	 */
	private List<FyTravelCostKind> _list = new ArrayList<FyTravelCostKind>();

	public WQDLCostKind(QCHttpMsg hmsg, Context context, Handler handler) {
		super(hmsg, context, handler, "wqdlcostkind");
	}

	@Override
	protected int AsyPage(Element body) {
		NodeList nodes = body.getElementsByTagName("COSTKIND");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			FyTravelCostKind item = new FyTravelCostKind();
			item.setId(e.getAttribute("id"));
			item.setComment(e.getAttribute("comment"));
			item.setScort(e.getAttribute("scort"));
			_list.add(item);
		}
		// A page with no COSTKIND returns 0, which ends WQDLList's loop.
		return nodes.getLength();
	}

	@Override
	protected void Save(DBHelper dbh) {
		dbh.TravelCostKindDel();
		dbh.TravelCostKindAdd(_list);
		// The list FDocument returns is cleared and refilled in place, not replaced.
		FDocument.Instance().getFyTravelCostKinds().clear();
		FDocument.Instance().getFyTravelCostKinds().addAll(_list);
	}
}
