/*
 * Reads the channel id that the app's manifest declares under the meta-data key U8_CHANNEL.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.u8.sdk.U8SDK;

public class MutilChannelPackageUtils {
	/** The channel id from the manifest's meta-data U8_CHANNEL, "" when there is none. */
	public static String getChannelFromMeta() {
		// This is the activity stored by U8SDK.init, so this method needs init to have run first.
		Context context = U8SDK.getInstance().getContext();
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// toString also covers values Android stores as numbers, such as a meta-data value of
			// 1001 read back as an Integer.
			Object channel = metaData == null ? null : metaData.get("U8_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
