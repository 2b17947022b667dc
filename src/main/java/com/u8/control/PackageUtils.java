/*
 * Builds the fields that vendor calls send: a JSON record of the app and the device, and an
 * unencoded k=v query string made from a map.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PackageUtils {
	/** The app and device as a JSON object string. */
	public static String buildExt(Context context) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("packageName", context.getPackageName());
			// If the package lookup fails, filling stops here, so deviceId and model are missing
			// but the partly filled object is still returned.
			ext.put("versionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			// The Android ID from secure settings serves as the device id.
			ext.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			ext.put("model", Build.MODEL);
		} catch (JSONException | PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ext.toString();
	}

	/** k=v pairs joined by &amp;, values as given. */
	public static String mapToString(Map<String, String> map) {
		StringBuilder builder = new StringBuilder();
		// Pairs follow the map's iteration order, which matters when the string is signed with
		// SignUtils.getSign16. For example, {a=1, b=x y} gives "a=1&b=x y", and an empty map gives
		// "".
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return builder.toString();
	}
}
