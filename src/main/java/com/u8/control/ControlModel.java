/*
 * Wraps UrlHttpUtil for vendor requests and turns its CallBackString answers into RequestCallback
 * calls. Callers get onSuccess with the body for status 200 and onFail with the text otherwise,
 * always on the main thread.
 */
package com.u8.control;

import com.u8.http.CallBackString;
import com.u8.http.UrlHttpUtil;

/** The vendor server's calls, answered on the main thread. */
public class ControlModel {
	/**
	 * Made on the first getInstance and shared after that; the object keeps no state of its own.
	 */
	private static ControlModel instance;

	public static ControlModel getInstance() {
		if (instance == null) {
			instance = new ControlModel();
		}
		return instance;
	}

	public void getRequest(String url, String params, RequestCallback callback) {
		UrlHttpUtil.request(url + "?" + params, null, answer(callback));
	}

	/**
	 * Sends param as a form-encoded POST body.
	 */
	public void toLogin(String url, String param, RequestCallback callback) {
		UrlHttpUtil.request(url, param, answer(callback));
	}

	/**
	 * The HTTP status is dropped here, so onFail cannot tell a 404 from a failed connection except
	 * by its text.
	 */
	private CallBackString answer(final RequestCallback callback) {
		return new CallBackString() {
			@Override
			public void onFailure(int code, String e) {
				callback.onFail(e);
			}

			@Override
			public void onResponse(String response) {
				callback.onSuccess(response);
			}
		};
	}
}
