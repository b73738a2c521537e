/*
 * Reports a new customer to the position server on a background thread. The request holds the
 * fields shared with WQEditCustomerT, written by FillCustomer, and then the shop manager's
 * birthday, the position and the county id. It is built once at construction and stored in the
 * caller's QCHttpMsg, which run hands to SendAndReply.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;

import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBCustomer;

/**
 * 上报新客户, with its position and the id of its county. The handler gets what 0, or what 1 with
 * the reason under "error".
 */
public class WQSendCustomer extends Thread {
	private String _url;
	private Handler _handler;
	private QCHttpMsg _hmsg;

	public WQSendCustomer(QCHttpMsg hmsg, Handler handler, TBCustomer customer, String countyId) {
		_url = FDocument.Instance().getUserSet().getPosSvrUrl();
		_hmsg = hmsg;
		_handler = handler;
		StringBuilder sb = MakeXml.FillHeader("wqsendcustomer");
		FillCustomer(sb, customer);
		// These four nodes are appended only here, so an edit through WQEditCustomerT sends none
		// of them.
		MakeXml.FillNode(sb, "SHOPMANBIRTHDAY", customer.getShopManBirthDay());
		MakeXml.FillNode(sb, "X", customer.getLongitude());
		MakeXml.FillNode(sb, "Y", customer.getLatitude());
		MakeXml.FillNode(sb, "COUNTYID", countyId);
		MakeXml.FillEnd(sb);
		_hmsg.setReqString(sb.toString());
	}

	/**
	 * The customer's own fields, under the names the customer download answers with.
	 */
	static void FillCustomer(StringBuilder sb, TBCustomer customer) {
		// Several element names differ from their getters: OFFICETEL takes getHometel, YEARYYE
		// getMoney, WORKAREA getArea, ENGINEER getPeopleNo, BEDCOUNT getBedNo, the two PRODUCT
		// nodes the brands, and CREATEDATE getBirthday. Changing an element name here changes it
		// for both the new-customer and the edit request.
		MakeXml.FillNode(sb, "ID", customer.getId());
		MakeXml.FillNode(sb, "NAME", customer.getName());
		MakeXml.FillNode(sb, "KIND", customer.getKindCode());
		MakeXml.FillNode(sb, "GRADE", customer.getGradeCode());
		MakeXml.FillNode(sb, "ADDRESS", customer.getAddress());
		MakeXml.FillNode(sb, "LINKMAN", customer.getLinkMan());
		MakeXml.FillNode(sb, "LINKTEL", customer.getLinkTel());
		MakeXml.FillNode(sb, "FAX", customer.getFax());
		MakeXml.FillNode(sb, "OFFICETEL", customer.getHometel());
		MakeXml.FillNode(sb, "YEARYYE", customer.getMoney());
		MakeXml.FillNode(sb, "WORKAREA", customer.getArea());
		MakeXml.FillNode(sb, "ENGINEER", customer.getPeopleNo());
		MakeXml.FillNode(sb, "BEDCOUNT", customer.getBedNo());
		MakeXml.FillNode(sb, "PRODUCT_ONE", customer.getManagerBrand());
		MakeXml.FillNode(sb, "PRODUCT_TWO", customer.getManagerOtherBrand());
		MakeXml.FillNode(sb, "PROVINCE", customer.getProvince());
		MakeXml.FillNode(sb, "CITY", customer.getCity());
		MakeXml.FillNode(sb, "COUNTY", customer.getCounty());
		MakeXml.FillNode(sb, "CREATEDATE", customer.getBirthday());
	}

	public void run() {
		QCHTTPClient.SendAndReply(_url, _hmsg, _handler);
	}
}
