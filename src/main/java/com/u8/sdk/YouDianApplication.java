/*
 * Proxy application listener that only keeps the Application passed on attach, while the create
 * and configuration-change callbacks do nothing.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class YouDianApplication implements IApplicationListener{
	private Application application;
	@Override
	public void onProxyAttachBaseContext(Application app, Context context) {
            application = app;
	}
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}
	@Override
	public void onProxyCreate() {

	}
}
