/*
 * Downloads provinces page by page through WQDLList, reading only the id and name attributes of
 * each PROVINCE element into FyProvince. Pages keep coming until one holds no PROVINCE. After a
 * successful run, Save replaces the stored provinces and FDocument's list with everything
 * collected.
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
 * 下载省信息: the provinces only; a province's cities and counties come with WQDLCityCounty.
 */
public class WQDLProvince extends WQDLList {

	/**
	 * Holds the provinces of every page so far; it is never emptied between runs.
	 */
	private List<FyProvince> _list = new ArrayList<FyProvince>();

	public WQDLProvince(QCHttpMsg hmsg, Context context, Handler handler) {
		super(hmsg, context, handler, "wqdlprovince");
	}

	@Override
	protected int AsyPage(Element body) {
		NodeList nodes = body.getElementsByTagName("PROVINCE");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			FyProvince province = new FyProvince();
			province.setId(e.getAttribute("id"));
			province.setName(e.getAttribute("name"));
			_list.add(province);
		}
		// An empty page returns 0 and ends the request loop.
		return nodes.getLength();
	}

	@Override
	protected void Save(DBHelper dbh) {
		dbh.ProvinceDel();
		dbh.ProvinceAdd(_list);
		// FDocument's list is cleared and refilled in place rather than swapped for _list.
		FDocument.Instance().getFyProvinces().clear();
		FDocument.Instance().getFyProvinces().addAll(_list);
	}
}
