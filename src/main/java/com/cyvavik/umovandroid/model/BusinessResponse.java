package com.cyvavik.umovandroid.model;

import java.util.List;

/**
 * The JSON answer of the business API (read with Gson): a status code and the result of each record
 * sent.
 */
public class BusinessResponse {

	private int code;
	private List<BusinessResponseProcessResult> processResult;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<BusinessResponseProcessResult> getProcessResult() {
		return processResult;
	}

	public void setProcessResult(List<BusinessResponseProcessResult> processResult) {
		this.processResult = processResult;
	}

}
