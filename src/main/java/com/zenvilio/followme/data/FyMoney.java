/*
 * One cost line of a travel. WQTraveEnd sends costId, comment and num as MONEY attributes but
 * never sends travelId. num is a string, so no arithmetic or rounding happens here.
 */
package com.zenvilio.followme.data;

/**
 * 差旅费用
 */
public class FyMoney {

	private String travelId;

	private String costId;

	private String comment;

	private String num;

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public String getCostId() {
		return costId;
	}

	public void setCostId(String costId) {
		this.costId = costId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
