/*
 * Tests the plug-in end to end through U8SDK against UCGameSdk and VendorServer from stubs/,
 * queueing every listener result in results. setUp starts the server if it is not running and
 * clears what the server and the shared channel object kept from earlier tests. It then runs init
 * on a fresh activity and expects the init success text first. Answers from worker threads and
 * channel events arrive only when the main looper idles, so next and received keep idling until
 * something arrives or about 5 s pass.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import vendor.VendorServer;

/** The plug-in run as a game runs it: U8SDK.init on an activity, against the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class YouDianSDKTest {
	/**
	 * The init result text that the listener receives on success.
	 */
	private static final String INIT_SUCCESS = "{\"initCode\":1,\"initMessage\":\"initsuccess\"}";
	private final List<Object> results = new ArrayList<Object>();
	/**
	 * defaultSdk always returns the same object the plug-in uses, so tests can read what it was
	 * given and post events to it.
	 */
	private final UCGameSdk channel = UCGameSdk.defaultSdk();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		VendorServer.start();
		// The server persists across tests, so requests recorded earlier are cleared here.
		VendorServer.received.clear();
		// Reset so that billing answers unpaid unless a test sets paid.
		channel.paid = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
			@Override
			public void onInitResult(InitResult result) {
				results.add(result.getExtension());
			}

			@Override
			public void onLoginResult(String result) {
				results.add(result);
			}

			@Override
			public void onPayResult(PayResult result) {
				results.add(result);
			}

			@Override
			public void onLogout() {
				results.add("logout");
			}
		});
		U8SDK.getInstance().init(activity);
		assertEquals(INIT_SUCCESS, next());
	}

	private void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	private Object next() throws InterruptedException {
		// Runs 250 rounds, about 5 s of sleeps, and returns null if nothing came; the back-press
		// test relies on that null.
		for (int i = 0; i < 250 && results.isEmpty(); i++) {
			idle();
		}
		return results.isEmpty() ? null : results.remove(0);
	}

	private Map<String, String> received(String path) throws InterruptedException {
		// Waits until a request reaches the path and returns its decoded parameters, or null after
		// about 5 s.
		for (int i = 0; i < 250 && !VendorServer.received.containsKey(path); i++) {
			idle();
		}
		return VendorServer.received.get(path);
	}

	/**
	 * Logs in and returns the uid from the JSON login result.
	 */
	private String login() throws Exception {
		U8SDK.getInstance().getUser().login();
		return new JSONObject((String) next()).getString("uid");
	}

	@Test
	public void lifecycleReachesSdkAndLogLastsUntilTerminate() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric built U8Application from the manifest, so its lifecycle calls reach U8SDK.
		assertTrue(app instanceof U8Application);
		app.onConfigurationChanged(new Configuration());
		com.u8.sdk.log.Log.e("lifecycle", "on");
		// onTerminate must switch the SDK log off: the line before it is written and the one after
		// is not, leaving 1 entry.
		app.onTerminate();
		com.u8.sdk.log.Log.e("lifecycle", "off");
		assertEquals(1, ShadowLog.getLogsForTag("lifecycle").size());
	}

	@Test
	public void initActivatesDeviceAndRetriesChannelInitOnFailure() throws Exception {
		// The plug-in passed its game params to the channel under "gameParams": game id 720531,
		// portrait.
		ParamInfo game = (ParamInfo) channel.initParams.get("gameParams");
		assertEquals(720531, game.gameId);
		assertEquals(UCOrientation.PORTRAIT, game.orientation);
		// The ext field of the device activation request carries the app's package name,
		// com.u8.sdk.
		assertEquals("com.u8.sdk", new JSONObject(received("/usr/deviceActive.do").get("ext")).getString("packageName"));
		// A failed channel init makes the plug-in init again, and that success gives a second init
		// result.
		channel.post(2, "init failed");
		assertEquals(INIT_SUCCESS, next());
	}

	@Test
	public void serverConfigRebuildsUrlsOrKeepsThem() throws Exception {
		assertEquals(Boolean.TRUE, config());
		// With the default manifest, each URL is rebuilt as host plus path, e.g. the user host
		// with /api/v3/union/account/verify/aligame.
		assertEquals("https://user.api.sdkvendor.example:443/api/v3/union/account/verify/aligame", SdkConfig.ACTIONG_GET_ACCOUNT);
		assertEquals("https://pay.api.sdkvendor.example:443/union/order/submit.do", SdkConfig.ACTIONG_GETORDER);
		String minifest = VendorServer.minifest;
		try {
			// Each broken answer must give false: a user host with no pay host, an empty user
			// host, or non-JSON. A stopped server must give false too.
			for (String broken : new String[] {"{\"api_user_host\":\"https://a\"}", "{\"api_user_host\":\"\",\"api_pay_host\":\"https://b\"}", "<html>"}) {
				VendorServer.minifest = broken;
				assertEquals(Boolean.FALSE, config());
			}
			VendorServer.stop();
			assertEquals(Boolean.FALSE, config());
		} finally {
			VendorServer.minifest = minifest;
			VendorServer.start();
		}
		// The failed fetches left the URLs from the last good manifest, even the first broken one
		// that had a user host.
		assertEquals("https://user.api.sdkvendor.example:443/usr/deviceActive.do", SdkConfig.ACTIONG_DEVICE_ACTIVE);
		assertEquals("https://user.api.sdkvendor.example:443/api/v3/union/notice/login", SdkConfig.ACTIONG_REPORTLOGIN);
	}

	private Object config() throws InterruptedException {
		SdkConfig.getHttp(activity, new SdkConfig.InitListener() {
			@Override
			public void results(boolean isSucceed) {
				results.add(isSucceed);
			}
		});
		return next();
	}

	@Test
	public void loginReportsTheServersUid() throws Exception {
		String uid = login();
		assertTrue(uid.startsWith("yd"));
		assertEquals("ch1001", VendorServer.received.get("/api/v3/union/notice/login").get("channelId"));
	}

	@Test
	public void loginFailureOrLogoutGiveFailAndLoginOutReachesGame() throws Exception {
		// Channel login failure event 5 reaches the game as "fail".
		channel.post(5, "denied");
		assertEquals("fail", next());
		// Waits for init's device activation to reach the server before the report URL is changed.
		received("/usr/deviceActive.do");
		String report = SdkConfig.ACTIONG_REPORTLOGIN;
		// The server rejects an unknown path with 400, and the login must still end as "fail".
		SdkConfig.ACTIONG_REPORTLOGIN = report + "/gone";
		try {
			U8SDK.getInstance().getUser().login();
			assertEquals("fail", next());
		} finally {
			SdkConfig.ACTIONG_REPORTLOGIN = report;
		}
		VendorServer.stop();
		try {
			U8SDK.getInstance().getUser().login();
			assertEquals("fail", next());
		} finally {
			VendorServer.start();
		}
		// Event 13 also ends as "fail", while loginOut reaches the game as onLogout.
		channel.post(13, null);
		assertEquals("fail", next());
		YouDianSDK.getInstance().loginOut();
		assertEquals("logout", next());
	}

	@Test
	public void payQuitsUnpaidAndSucceedsWhenPaid() throws Exception {
		String uid = login();
		PayParams order = new PayParams();
		order.setOrderID("G-1");
		order.setPrice(600);
		order.setExtension("gems");
		U8SDK.getInstance().getPay().pay(order);
		PayResult result = (PayResult) next();
		// An unpaid channel gives "quit", with the order id as extension and the price as text,
		// e.g. "600".
		assertEquals("quit", result.getRetCode());
		assertEquals("G-1", result.getExtension());
		assertEquals("600", result.getAmount());
		Map<String, String> sent = VendorServer.received.get("/union/order/submit.do");
		// The order submission carried the logged-in uid both in json and as YDAccountUserId in
		// ext.
		assertEquals(uid, new JSONObject(sent.get("json")).getString("uid"));
		assertEquals("600", new JSONObject(sent.get("json")).getString("amount"));
		assertEquals(uid, new JSONObject(sent.get("ext")).getString("YDAccountUserId"));
		// With paid set the result is "sucess"; with the server stopped the order cannot be placed
		// and the result is "fail".
		channel.paid = true;
		U8SDK.getInstance().getPay().pay(order);
		assertEquals("sucess", ((PayResult) next()).getRetCode());
		VendorServer.stop();
		try {
			U8SDK.getInstance().getPay().pay(order);
			assertEquals("fail", ((PayResult) next()).getRetCode());
		} finally {
			VendorServer.start();
		}
	}

	@Test
	public void roleDataGoesToChannelForRoleTypesOnly() throws Exception {
		submit(role("enterServer", ""));
		// An empty rolename reaches the channel as the literal 无; the other fields come from their
		// lowercase keys, e.g. roleid1 as roleId.
		assertEquals("无", channel.roleData.get("roleName"));
		assertEquals("roleid1", channel.roleData.get("roleId"));
		assertEquals("rolelevel1", channel.roleData.get("roleLevel"));
		assertEquals("zoneid1", channel.roleData.get("zoneId"));
		assertEquals("zonename1", channel.roleData.get("zoneName"));
		// roleCTime must look like yyyy-MM-dd HH:mm:ss.
		assertTrue(String.valueOf(channel.roleData.get("roleCTime")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Cleared so the next two submissions can show that nothing arrives: exitServer is not
		// forwarded, and broken JSON is dropped without an exception reaching the test.
		channel.roleData = null;
		submit(role("exitServer", "Ann"));
		submit("{\"type\":");
		assertNull(channel.roleData);
	}

	private void submit(String role) {
		UserExtraData data = new UserExtraData();
		data.setServerName(role);
		U8SDK.getInstance().getUser().submitExtraData(data);
	}

	/**
	 * Builds a role of the given type and name, with every other key set to its own name plus 1,
	 * e.g. zoneid becomes zoneid1.
	 */
	private static String role(String type, String name) throws Exception {
		JSONObject role = new JSONObject().put("type", type).put("rolename", name);
		for (String key : "zoneid zonename roleid professionid profession gender rolelevel power vip balanceid balancename balancenum partyid partyname partyroleid partyrolename".split(" ")) {
			role.put(key, key + "1");
		}
		return role.toString();
	}

	@Test
	public void exitFinishesGoesHomeAndKillsOnlyWhenConfirmed() throws Exception {
		// Cancel event 16 must leave the activity running.
		channel.post(16, "cancel");
		idle();
		assertFalse(activity.isFinishing());
		// A confirmed exit must finish the activity, start the home screen and kill the process.
		U8SDK.getInstance().getUser().exit();
		idle();
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backPressFinishesAndDestroyUnregistersReceiver() throws Exception {
		U8SDK.getInstance().onBackPressed();
		assertTrue(activity.isFinishing());
		// After onDestroy no receiver hears channel event 1, so next returns null.
		U8SDK.getInstance().onDestroy();
		channel.post(1, null);
		assertNull(next());
	}

	@Test
	public void capabilities() {
		// The tests expect exit support, no login support, pay support and the channel name
		// ALIGAME.
		assertTrue(U8SDK.getInstance().getUser().isSupportMethod("exit"));
		assertFalse(U8SDK.getInstance().getUser().isSupportMethod("login"));
		assertTrue(U8SDK.getInstance().getPay().isSupportMethod("pay"));
		assertEquals("ALIGAME", U8SDK.getInstance().getPay().getChannel());
	}
}
