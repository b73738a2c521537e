/*
 * Plain holder shared by a sender thread and its caller: the sender stores the request text before
 * sending, and the reply, success flag and error text are set on the same object, so the caller
 * reads them after the thread reports.
 */
package com.zenvilio.followme.communicate;

/**
 * HTTP通讯信息: the request sent, the answer received, and the outcome with its reason.
 */
public class QCHttpMsg {

	private String reqString;

	private String respString;

	/**
	 * Starts false, as any boolean field does, until something sets it.
	 */
	private boolean success;

	private String error;

	public String getReqString() {
		return reqString;
	}

	public void setReqString(String reqString) {
		this.reqString = reqString;
	}

	public String getRespString() {
		return respString;
	}

	public void setRespString(String respString) {
		this.respString = respString;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
