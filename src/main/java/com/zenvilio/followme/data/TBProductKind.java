/*
 * A plain holder for one product kind: an id, a name and a sort value, each a String with a getter
 * and setter.
 */
package com.zenvilio.followme.data;

/**
 * 产品类型
 */
public class TBProductKind {

	private String id;

	private String name;

	private String cSort;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCSort() {
		return cSort;
	}

	public void setCSort(String cSort) {
		this.cSort = cSort;
	}
}
