/*
 * Drives the SDK as a game would and prints each result: init, login, role submission, a payment,
 * back press and exit. Each step that answers through the listener is followed by await, which
 * runs queued main-thread work until the listener fires. Role submission gives no answer, so it is
 * not awaited. The last lines print whether exit finished the activity, started the home screen
 * and killed the process.
 */
package com.u8.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: a game's part and no more, under Robolectric, against the stand-ins of stubs/ (run the vendor
 * server stand-in by itself first). Run by the README's start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Set by print when a listener result arrives and cleared by await.
	 */
	private boolean answered;

	@Test
	public void play() throws Exception {
		// Shows which Application class Robolectric built from the manifest.
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		U8SDK sdk = U8SDK.getInstance();
		sdk.setSDKListener(new IU8SDKListener() {
			@Override
			public void onInitResult(InitResult result) {
				print("init result: " + result.getExtension());
			}

			@Override
			public void onLoginResult(String result) {
				print("login result: " + result);
			}

			@Override
			public void onPayResult(PayResult result) {
				print("pay result: retCode=" + result.getRetCode() + " retMsg=" + result.getRetMsg() + " order=" + result.getExtension() + " amount=" + result.getAmount());
			}

			@Override
			public void onLogout() {
				print("logout");
			}
		});
		sdk.init(activity);
		await();
		sdk.getUser().login();
		await();
		UserExtraData role = new UserExtraData();
		// serverName carries the whole role as JSON, with type enterServer.
		role.setServerName("{\"type\":\"enterServer\",\"zoneid\":\"1\",\"zonename\":\"S1\",\"roleid\":\"r42\",\"rolename\":\"Ann\",\"professionid\":\"2\",\"profession\":\"mage\","
				+ "\"gender\":\"f\",\"rolelevel\":\"12\",\"power\":\"900\",\"vip\":\"0\",\"balanceid\":\"\",\"balancename\":\"\",\"balancenum\":\"0\","
				+ "\"partyid\":\"\",\"partyname\":\"\",\"partyroleid\":\"\",\"partyrolename\":\"\"}");
		sdk.getUser().submitExtraData(role);
		System.out.println("role data submitted");
		PayParams order = new PayParams();
		order.setOrderID("order-1001");
		order.setPrice(600);
		order.setExtension("60 gems");
		sdk.getPay().pay(order);
		await();
		sdk.onBackPressed();
		System.out.println("back pressed, activity finished: " + activity.isFinishing());
		sdk.getUser().exit();
		// Runs the main-thread work queued by exit before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("exit: home started: " + (shadowOf(activity).getNextStartedActivity() != null) + ", process killed: " + ShadowProcess.wasKilled(Process.myPid()));
	}

	private void print(String line) {
		System.out.println(line);
		answered = true;
	}

	private void await() throws InterruptedException {
		// Runs up to 500 rounds of idle plus a 20 ms sleep, about 10 s, so answers posted by
		// worker threads get delivered. If nothing answers, the game simply goes on.
		for (int i = 0; i < 500 && !answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		answered = false;
	}
}
