/*
 * Holds one photo's record as six strings and implements Serializable. Its id, remark and tranid
 * match the photoId, remark and tranid that QCUpdataPhoto posts. Nothing here checks or converts
 * any value.
 */
package com.zenvilio.followme.data;

import java.io.Serializable;

/**
 * 任务照片
 */
public class FHPhoto implements Serializable {

	private String id;

	private String fileName;

	private String remark;

	private String tranid;

	/**
	 * Both flags are plain strings, and nothing here limits their values.
	 */
	private String tranflag;

	private String sendflag;

	public FHPhoto() {
	}

	/**
	 * Leaves remark, tranid and both flags null.
	 */
	public FHPhoto(String id, String fileName) {
		this.id = id;
		this.fileName = fileName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTranid() {
		return tranid;
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public String getTranflag() {
		return tranflag;
	}

	public void setTranflag(String tranflag) {
		this.tranflag = tranflag;
	}

	public String getSendflag() {
		return sendflag;
	}

	public void setSendflag(String sendflag) {
		this.sendflag = sendflag;
	}
}
