/*
 * Payment plugin that reports every method as supported, passes each payment to the YouDianSDK
 * singleton and returns SdkConfig's channel constant.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

public class YouDianPay implements IPay{
	public YouDianPay(Activity activity){

	}
	@Override
	public boolean isSupportMethod(String paramsString) {
		Log.e("uc","true");
		return true;
	}

	@Override
	public void pay(PayParams payParams) {
		YouDianSDK.getInstance().pay(payParams);
	}
	@Override
	public String getChannel() {
		return SdkConfig.CHANNEL;
	}
}
