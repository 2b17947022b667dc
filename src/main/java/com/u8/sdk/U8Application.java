/*
 * Forwards the application's create, attach and configuration-change callbacks to the U8SDK
 * singleton. Logging is set up in attachBaseContext, which Android calls before onCreate, so it is
 * ready before the SDK is created; onTerminate shuts logging down.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.log.Log;

public class U8Application extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();	
		U8SDK.getInstance().onAppCreate(this);
	}
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.init(base);
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
	
	
	@Override
	public void onTerminate()
	{
		Log.destory();
	}
}
