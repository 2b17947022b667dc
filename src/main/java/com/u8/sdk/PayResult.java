/*
 * Describes a payment outcome, all as text. The tests expect retCode "quit" when unpaid, "sucess"
 * (spelled this way) when paid and "fail" when the order cannot be placed.
 */
package com.u8.sdk;

public class PayResult {
	private String extension;
	private String amount;
	private String retMsg;
	private String retCode;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
}
