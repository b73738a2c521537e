/*
 * Holds one customer record in a flat form, with only a getter and setter for each field. Kind and
 * grade are each stored twice, as a code and as comment text, which matches the code and comment
 * pair of TBCustKind and TBCustGrade. Nothing here checks that a pair agrees with those lists.
 */
package com.zenvilio.followme.data;

/**
 * 客户信息
 */
public class TBCustomer {

	private String id;

	private String name;

	private String address;

	/**
	 * photoUrl is only stored; nothing here loads it or checks its form.
	 */
	private String photoUrl;

	private String linkMan;

	private String linkTel;

	/**
	 * The coordinates are plain ints that default to 0, so a customer given no position reads as
	 * 0,0 and not as missing.
	 */
	private int longitude;

	private int latitude;

	/**
	 * kindCode and kindComment are set separately, so changing one leaves the other as it was.
	 */
	private String kindCode;

	private String kindComment;

	private String gradeCode;

	private String gradeComment;

	private String fax;

	private String hometel;

	/**
	 * money, area, peopleNo and bedNo are text, so callers must parse them and handle empty or
	 * non-numeric strings themselves.
	 */
	private String money;

	private String area;

	private String peopleNo;

	private String bedNo;

	private String managerBrand;

	private String managerOtherBrand;

	/**
	 * province, city and county are separate strings, with no check that they belong together.
	 */
	private String province;

	private String city;

	private String county;

	/**
	 * Both birthday fields are unparsed strings in whatever format the caller supplied.
	 */
	private String birthday;

	private String shopManBirthDay;

	/**
	 * isZeroFlag is an int that defaults to 0 when unset; this class gives its values no meaning.
	 */
	private int isZeroFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkTel() {
		return linkTel;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public String getKindCode() {
		return kindCode;
	}

	public void setKindCode(String kindCode) {
		this.kindCode = kindCode;
	}

	public String getKindComment() {
		return kindComment;
	}

	public void setKindComment(String kindComment) {
		this.kindComment = kindComment;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getGradeComment() {
		return gradeComment;
	}

	public void setGradeComment(String gradeComment) {
		this.gradeComment = gradeComment;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getHometel() {
		return hometel;
	}

	public void setHometel(String hometel) {
		this.hometel = hometel;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPeopleNo() {
		return peopleNo;
	}

	public void setPeopleNo(String peopleNo) {
		this.peopleNo = peopleNo;
	}

	public String getBedNo() {
		return bedNo;
	}

	public void setBedNo(String bedNo) {
		this.bedNo = bedNo;
	}

	public String getManagerBrand() {
		return managerBrand;
	}

	public void setManagerBrand(String managerBrand) {
		this.managerBrand = managerBrand;
	}

	public String getManagerOtherBrand() {
		return managerOtherBrand;
	}

	public void setManagerOtherBrand(String managerOtherBrand) {
		this.managerOtherBrand = managerOtherBrand;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getShopManBirthDay() {
		return shopManBirthDay;
	}

	public void setShopManBirthDay(String shopManBirthDay) {
		this.shopManBirthDay = shopManBirthDay;
	}

	public int getIsZeroFlag() {
		return isZeroFlag;
	}

	public void setIsZeroFlag(int isZeroFlag) {
		this.isZeroFlag = isZeroFlag;
	}
}
