/*
 * Gates error logging behind one static flag; init ignores its context.
 */
package com.u8.sdk.log;

import android.content.Context;

/** The SDK layer's log: on from init until destory, written through android.util.Log. */
public class Log {
	private static boolean enabled;

	public static void init(Context context) {
		enabled = true;
	}

	public static void destory() {
		enabled = false;
	}

	public static void e(String tag, String msg) {
		// Calls are dropped silently while logging is off, both before init and after destory.
		if (enabled) {
			android.util.Log.e(tag, msg);
		}
	}
}
