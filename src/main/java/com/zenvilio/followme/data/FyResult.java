/*
 * An item result held as three strings: id, comment and value. None of them is checked or
 * converted here.
 */
package com.zenvilio.followme.data;

/**
 * 签退时上报的事项结果
 */
public class FyResult {

	private String id;

	private String comment;

	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
