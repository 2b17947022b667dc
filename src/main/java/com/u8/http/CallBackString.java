/*
 * Receives a UrlHttpUtil answer: the body for status 200, otherwise the status (or -1) and the
 * text.
 */
package com.u8.http;

public interface CallBackString {
	void onFailure(int code, String e);

	void onResponse(String response);
}
