/*
 * Downloads meeting types page by page through WQDLList. Each MEETINGTYPE element's id, comment
 * and scort attributes become an FyMeetingType added to _list. Once the download succeeds, Save
 * puts the full list in place of the stored table and FDocument's list.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.FyMeetingType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 下载会议类型
 */
public class WQDLMeetingType extends WQDLList {

	/**
	 * Collects items from all pages of one run; nothing clears it, so an instance serves one
	 * download.
	 */
	private List<FyMeetingType> _list = new ArrayList<FyMeetingType>();

	public WQDLMeetingType(QCHttpMsg hmsg, Context context, Handler handler) {
		super(hmsg, context, handler, "wqdlmeetingtype");
	}

	@Override
	protected int AsyPage(Element body) {
		NodeList nodes = body.getElementsByTagName("MEETINGTYPE");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			FyMeetingType item = new FyMeetingType();
			item.setId(e.getAttribute("id"));
			item.setComment(e.getAttribute("comment"));
			item.setScort(e.getAttribute("scort"));
			_list.add(item);
		}
		// Zero here, when a page has no MEETINGTYPE, stops the paging.
		return nodes.getLength();
	}

	@Override
	protected void Save(DBHelper dbh) {
		// Del comes before Add, so the table ends up holding this download's rows.
		dbh.MeetingTypeDel();
		dbh.MeetingTypeAdd(_list);
		FDocument.Instance().getFyMeetingTypes().clear();
		FDocument.Instance().getFyMeetingTypes().addAll(_list);
	}
}
