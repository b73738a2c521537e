/*
 * Pairs a customer grade code with its comment text; both stay null until set.
 */
package com.zenvilio.followme.data;

/**
 * 客户等级
 */
public class TBCustGrade {

	private String code;

	private String comment;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
