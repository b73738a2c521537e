/*
 * Holds one address-book entry as three unvalidated strings: a name, a phoneNo and a shortTel.
 */
package com.zenvilio.followme.data;

/**
 * 通讯录联系人
 */
public class TRContact {

	private String name;

	private String phoneNo;

	private String shortTel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getShortTel() {
		return shortTel;
	}

	public void setShortTel(String shortTel) {
		this.shortTel = shortTel;
	}
}
