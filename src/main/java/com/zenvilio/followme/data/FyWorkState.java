/*
 * Holds one work attendance state as three strings (an id, a comment and a scort value), each null
 * until set and never validated.
 */
package com.zenvilio.followme.data;

/**
 * 工作考勤状态
 */
public class FyWorkState {

	private String id;

	private String comment;

	private String scort;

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

	public String getScort() {
		return scort;
	}

	public void setScort(String scort) {
		this.scort = scort;
	}
}
