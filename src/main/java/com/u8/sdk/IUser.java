/*
 * The plug-in's account side. In the tests, isSupportMethod answers true for "exit" and false for
 * "login".
 */
package com.u8.sdk;

public interface IUser {
	boolean isSupportMethod(String methodName);

	void login();

	void loginCustom(String customData);

	void switchLogin();

	boolean showAccountCenter();

	void logout();

	void submitExtraData(UserExtraData extraData);

	void exit();

	void postGiftCode(String giftCode);

	void queryAntiAddiction();

	void realNameRegister();
}
