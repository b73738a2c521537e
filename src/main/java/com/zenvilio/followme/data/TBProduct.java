/*
 * Holds one product as text fields plus six integer price slots, with a getter and setter each.
 * kindID is a plain string with no lookup behind it, and nothing is validated, so unset strings
 * stay null and unset prices read 0.
 */
package com.zenvilio.followme.data;

/**
 * 产品
 */
public class TBProduct {

	private String id;

	private String name;

	private String no;

	private String spec;

	private String unit;

	private String kindID;

	/**
	 * barcode and no are strings, so leading zeros survive and no check digit is verified here.
	 */
	private String barcode;

	/**
	 * flag is free text, and this class gives it no set of values.
	 */
	private String flag;

	/**
	 * photoUrl is only stored and never fetched here.
	 */
	private String photoUrl;

	private String remark;

	/**
	 * The six prices are ints defaulting to 0, so an unset price cannot be told from a price of
	 * zero; any unit or scale is chosen by whoever fills them.
	 */
	private int price1;

	private int price2;

	private int price3;

	private int price4;

	private int price5;

	private int price6;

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

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getKindID() {
		return kindID;
	}

	public void setKindID(String kindID) {
		this.kindID = kindID;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPrice1() {
		return price1;
	}

	public void setPrice1(int price1) {
		this.price1 = price1;
	}

	public int getPrice2() {
		return price2;
	}

	public void setPrice2(int price2) {
		this.price2 = price2;
	}

	public int getPrice3() {
		return price3;
	}

	public void setPrice3(int price3) {
		this.price3 = price3;
	}

	public int getPrice4() {
		return price4;
	}

	public void setPrice4(int price4) {
		this.price4 = price4;
	}

	public int getPrice5() {
		return price5;
	}

	public void setPrice5(int price5) {
		this.price5 = price5;
	}

	public int getPrice6() {
		return price6;
	}

	public void setPrice6(int price6) {
		this.price6 = price6;
	}
}
