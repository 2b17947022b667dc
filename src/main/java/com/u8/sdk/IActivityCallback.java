/*
 * Activity lifecycle events for the plug-in. In the shown code, U8SDK forwards only onBackPressed
 * and onDestroy.
 */
package com.u8.sdk;

import android.content.Intent;

public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent newIntent);

	void onStop();

	void onDestroy();

	void onRestart();

	void onBackPressed();
}
