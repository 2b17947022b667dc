/*
 * Receives a ControlModel answer: the body on success, otherwise the error text.
 */
package com.u8.control;

public interface RequestCallback {
	void onSuccess(String result);

	void onFail(String errorMessage);
}
