/*
 * Carries the outcome of a request. It holds the body text, a success flag, a retry count and a
 * result code, and for failures an error message, an optional Intent and an optional preference
 * id. The text constructor derives success from the text, while the error constructors force it to
 * false. setSuccess returns this so it can be chained after construction.
 */
package com.fenvolia.common.web;

import android.content.Intent;

public class HttpResult {
	public static int RESULT_CODE_AUTH=31231;
	private String result;
	private int retries;
	private boolean success;
	private String errorMessage;
	private Intent errorIntent;
	private Integer errorPreference;
	private int resultCode;
	
	/**
	 * Success means the text is not null. new HttpResult(null).isSuccess() is false, and any
	 * non-null text, even empty, counts as success.
	 */
	public HttpResult(String result) {
		super();
		this.result = result;
		success = this.result != null;
	}
	public HttpResult(String errorMessage, Intent errorIntent, Integer errorPreference) {
		super();
		this.result = null;
		this.retries = 0;
		this.success = false;
		this.errorMessage = errorMessage;
		this.errorIntent = errorIntent;
		this.errorPreference = errorPreference;
	}
	public HttpResult(String errorMessage, Intent errorIntent) {
		this(errorMessage, errorIntent, null);
	}
	/**
	 * Supplies a new empty Intent. The constructor taking an Intent passes a null preference
	 * instead.
	 */
	public HttpResult(String errorMessage, Integer errorPreference) {
		this(errorMessage, new Intent(), errorPreference);
	}
	public int getRetries() {
		return retries;
	}
	public void setRetries(int retries) {
		this.retries = retries;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public boolean isSuccess() {
		return success;
	}
	public HttpResult setSuccess(boolean success) {
		this.success = success;
		return this;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public Intent getErrorIntent() {
		return errorIntent;
	}
	public void setErrorIntent(Intent errorIntent) {
		this.errorIntent = errorIntent;
	}
	public Integer getErrorPreference() {
		return errorPreference;
	}
	public void setErrorPreference(Integer errorPreference) {
		this.errorPreference = errorPreference;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	
}
