/*
 * Holds one customer-visit work item result as plain strings, tied to its item by workItemId;
 * nothing is parsed or checked, so any field stays null until its setter runs.
 */
package com.zenvilio.followme.data;

/**
 * 客户访问事项的结果
 */
public class FyWorkItemResult {

	private String workItemId;

	private String id;

	private String kind;

	private String comment;

	private String scort;

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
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
