package com.zenvilio.followme.communicate;

import android.text.TextUtils;

import com.zenvilio.followme.data.FDocument;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生成请求报文: FillHeader opens the message with its head and an open MSGBODY, the caller appends
 * the body, and FillEnd closes it.
 */
public class MakeXml {

	public static StringBuilder FillHeader(String msgId) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<FOLLOWME><MSGHEAD>");
		sb.append("<MSGID>" + msgId + "</MSGID>");
		sb.append("<IMSI>" + FDocument.Instance().getRunParam().getIMSI() + "</IMSI>");
		sb.append("<IMEI>" + FDocument.Instance().getRunParam().getIMEI() + "</IMEI>");
		sb.append("<SENDTIME>" + df.format(new Date()) + "</SENDTIME>");
		sb.append("</MSGHEAD><MSGBODY>");
		return sb;
	}

	/**
	 * Appends one element whose text is the value with XML's special characters escaped.
	 */
	public static void FillNode(StringBuilder sb, String tag, Object value) {
		sb.append("<" + tag + ">" + TextUtils.htmlEncode(String.valueOf(value)) + "</" + tag + ">");
	}

	public static void FillEnd(StringBuilder sb) {
		sb.append("</MSGBODY></FOLLOWME>");
	}
}
