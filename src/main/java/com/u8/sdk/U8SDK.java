/*
 * Holds all game-wide SDK state: the Application hooks, the game's listener and, after init, the
 * activity, the settings and the user and pay plug-ins. The host Application must call
 * onAppAttachBaseContext before onAppCreate or onAppConfigurationChanged, because those use the
 * listener it creates. The game calls setSDKListener before init, since the on* result methods
 * call the listener without a null check.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The SDK layer between the game and the channel plug-in. */
public class U8SDK {
	private static U8SDK instance;
	private IApplicationListener applicationListener;
	private IU8SDKListener listener;
	private IActivityCallback activityCallback;
	private Activity context;
	private SDKParams sdkParams;
	private IUser user;
	private IPay pay;

	/**
	 * Created lazily; every field lives on this one shared object.
	 */
	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void onAppAttachBaseContext(Application application, Context context) {
		// Each attach makes a new YouDianApplication and replaces any earlier one.
		applicationListener = new YouDianApplication();
		applicationListener.onProxyAttachBaseContext(application, context);
	}

	public void onAppCreate(Application application) {
		applicationListener.onProxyCreate();
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		applicationListener.onProxyConfigurationChanged(newConfig);
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	/** Called by the game from its activity: loads the settings and starts the plug-in. */
	public void init(Activity activity) {
		// context and sdkParams are set before YouDianUser and YouDianPay are built, so getContext
		// and getSDKParams already return them inside those constructors.
		context = activity;
		Properties configs = new Properties();
		try {
			InputStream in = activity.getAssets().open("developer_config.properties");
			configs.load(in);
			in.close();
		} catch (IOException e) {
			// Init goes on with whatever was loaded. This line prints only if Log.init has already
			// run.
			Log.e("U8SDK", "developer_config.properties unreadable: " + e);
		}
		sdkParams = new SDKParams(configs);
		user = new YouDianUser(activity);
		pay = new YouDianPay(activity);
	}

	public IUser getUser() {
		return user;
	}

	public IPay getPay() {
		return pay;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public void setActivityCallback(IActivityCallback callback) {
		activityCallback = callback;
	}

	/**
	 * activityCallback starts null, so these two methods need setActivityCallback to have been
	 * called.
	 */
	public void onBackPressed() {
		activityCallback.onBackPressed();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onInitResult(InitResult result) {
		listener.onInitResult(result);
	}

	public void onLoginResult(String result) {
		listener.onLoginResult(result);
	}

	public void onPayResult(PayResult result) {
		listener.onPayResult(result);
	}

	public void onLogout() {
		listener.onLogout();
	}

	public void runOnMainThread(Runnable runnable) {
		// The runnable is always queued, even when called on the main thread, so it runs after the
		// current message.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
