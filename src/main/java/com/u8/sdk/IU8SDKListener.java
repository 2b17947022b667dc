/*
 * Called through U8SDK's on* methods; in the tests a login result is JSON text or "fail".
 */
package com.u8.sdk;

/** What the game hears back from the SDK. */
public interface IU8SDKListener {
	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onPayResult(PayResult result);

	void onLogout();
}
