/*
 * Holds a result code, text contents and a nested BaseMessage for a response. The defaults are
 * code 500, empty contents and no nested message until the setters replace them, and getResult,
 * required by BaseMessage, does nothing.
 */
package com.weltabex.model;

public class ResponseEntry implements BaseMessage{
	private int mResultCode = 500;
	private String mResultContents = "";
	private BaseMessage mResultBaseMessage = null;
	public int getResultCode() {
		return mResultCode;
	}
	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}
	public String getResultContents() {
		return mResultContents;
	}
	public void setResultContents(String resultContents) {
		this.mResultContents = resultContents;
	}
	public BaseMessage getResultBaseMessage() {
		return mResultBaseMessage;
	}
	public void setResultBaseMessage(BaseMessage resultBaseMessage) {
		this.mResultBaseMessage = resultBaseMessage;
	}
	/**
	 * Leaves the passed ResponseEntry untouched.
	 */
	@Override
	public void getResult(ResponseEntry resultEntry) {
		
	}
}
