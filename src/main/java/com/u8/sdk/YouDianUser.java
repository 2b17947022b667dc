/*
 * Implements IUser by delegating to the YouDianSDK singleton. Constructing it initializes that SDK
 * with U8SDK's params, and only login, exit and role-data submission do any work.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

public class YouDianUser implements IUser {
	@Override
	public void exit() {
		YouDianSDK.getInstance().exit();
	}

			/**
			 * The act argument is unused; the SDK takes its activity from U8SDK.
			 */
			public YouDianUser(Activity act) {
				YouDianSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
			}

	@Override
	public boolean isSupportMethod(String methodName) {
		Log.e("uc","true1");
		 if(methodName.equals("exit")){
			 Log.e("uc","true2");
			return true;
		}  
		Log.e("uc","false");
		return false;
	}

	@Override
	public void login() {
		 YouDianSDK.getInstance().login();
	}

	@Override
	public void logout() {

	}

	@Override
	public void switchLogin() {

	}

	@Override
	public void loginCustom(String customData) {

	}

	@Override
	public void submitExtraData(UserExtraData role) {
		 YouDianSDK.getInstance().submitUserInfor(role);
	}

	@Override
	public boolean showAccountCenter() {

		return false;
	}

	@Override
	public void queryAntiAddiction() {

	}

	@Override
	public void postGiftCode(String giftCode) {

	}

	@Override
	public void realNameRegister() {

	}

}
