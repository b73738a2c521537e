/*
 * Holds one new task as six plain strings with a getter and setter each; nothing is parsed or
 * checked, so unset fields stay null.
 */
package com.zenvilio.followme.data;

/**
 * 新任务
 */
public class NewTBTask {

	private String id;

	private String title;

	private String kind;

	private String flag;

	/**
	 * makeTime is kept as text and never parsed here, so the code that fills and reads it must
	 * agree on its format.
	 */
	private String makeTime;

	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMakeTime() {
		return makeTime;
	}

	public void setMakeTime(String makeTime) {
		this.makeTime = makeTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
