/*
 * Holds the login and payment URLs and, through getHttp, replaces their defaults with hosts read
 * from a remote JSON manifest. The fetch is asynchronous. On success both base URLs are rewritten,
 * initUrl rebuilds the four action URLs from them, and the listener gets true. On network failure,
 * bad JSON or an empty host nothing changes, the listener gets false, and callers keep the
 * defaults.
 */
package com.u8.sdk;

import android.content.Context;
import android.util.Log;

import com.u8.http.CallBackString;
import com.u8.http.UrlHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
	public static final String CHANNEL = "ALIGAME";
	private static final String URL = "https://user.api.sdkvendor.example/minifest.json";
	//下边这四个网址在结果为空的时候使用
	public static String URL_LOGIN = "https://user.api.sdkvendor.example/";
	public static String URL_PAY = "https://pay.api.sdkvendor.example/";
	public static String ACTIONG_DEVICE_ACTIVE = URL_LOGIN+"usr/deviceActive.do";
	public static String ACTIONG_GETORDER = URL_PAY+"union/order/submit.do";
	public static String ACTIONG_REPORTLOGIN = URL_LOGIN + "api/v3/union/notice/login";
	public static String ACTIONG_GET_ACCOUNT = URL_LOGIN + "api/v3/union/account/verify/aligame";
	public static void getHttp(final Context context, final InitListener listener) {
		UrlHttpUtil.get(context, URL, new CallBackString() {
			@Override
			public void onFailure(int code, String e) {
				Log.e("kk", "错误 " + code + "   " + e);
				//连接不到现在网络就先就用默认地址
				listener.results(false);
			}

			@Override
			public void onResponse(String response) {
				String api_user_host = null;
				String api_pay_host = null;
				try {
					JSONObject json = new JSONObject(response);
					api_user_host = json.optString("api_user_host");
					// optString gives "" for a missing user host, but getString throws for a
					// missing pay host and leaves it null; either case makes the check below
					// report false.
					api_pay_host = json.getString("api_pay_host");
				} catch (JSONException e) {
					Log.e("kk--url", "获取失败");
					e.printStackTrace();
				}
				if (api_user_host == null || api_user_host.equals("") || api_pay_host == null || api_pay_host.equals("")) {
					listener.results(false);
				} else {
					URL_LOGIN = api_user_host + "/";
					URL_PAY = api_pay_host + "/";
					Log.e("kk--url", URL_LOGIN);
					Log.e("kk--url", URL_PAY);
					// The action URLs were built from the defaults when the class loaded, so
					// without this call they would not follow the new base URLs.
					initUrl();
					listener.results(true);
				}
			}
		});
	}

	interface InitListener {
		void results(boolean isSucceed);
	}
	private static void initUrl(){
		ACTIONG_DEVICE_ACTIVE = URL_LOGIN+"usr/deviceActive.do";
		ACTIONG_GETORDER = URL_PAY+"union/order/submit.do";
		ACTIONG_REPORTLOGIN = URL_LOGIN + "api/v3/union/notice/login";
		ACTIONG_GET_ACCOUNT = URL_LOGIN + "api/v3/union/account/verify/aligame";
	}
}
