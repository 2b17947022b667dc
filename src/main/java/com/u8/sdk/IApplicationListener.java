/*
 * Application lifecycle hooks that U8SDK forwards from the host Application: attach first, then
 * create and configuration changes.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	void onProxyAttachBaseContext(Application app, Context context);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration newConfig);
}
