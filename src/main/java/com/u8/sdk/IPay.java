/*
 * The plug-in's payment side: pay starts an order and getChannel names the channel.
 */
package com.u8.sdk;

public interface IPay {
	boolean isSupportMethod(String methodName);

	void pay(PayParams data);

	String getChannel();
}
