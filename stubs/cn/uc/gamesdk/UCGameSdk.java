/* Stand-in for the channel SDK (sign-in and billing), which no registry serves. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Answers each call with the channel's event, posted to the main looper. Billing answers unpaid unless a test sets paid. */
public class UCGameSdk {
	private static final String[] ROLE_KEYS = {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"};
	private static final UCGameSdk SDK = new UCGameSdk();
	private final Set<SDKEventReceiver> receivers = new LinkedHashSet<SDKEventReceiver>();
	private boolean initialized;
	public boolean paid;
	public SDKParams initParams;
	public SDKParams roleData;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		initialized = true;
		initParams = params;
		post(1, null);
	}

	public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity);
		// This stub answers at once with a random UUID, whereas the channel SDK shows its sign-in
		// screen first.
		post(4, UUID.randomUUID().toString());
	}

	public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity);
		// This stub answers at once, with event 7 when paid is set and 8 otherwise, whereas the
		// channel SDK shows its billing screen and reports what the user did.
		post(paid ? 7 : 8, new OrderInfo());
	}

	public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity);
		// This stub answers at once with event 15, whereas the channel SDK shows its exit dialog
		// first.
		post(15, "exit");
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity);
		for (String key : ROLE_KEYS) {
			if (!params.containsKey(key)) {
				throw new IllegalArgumentException(key + " missing");
			}
		}
		roleData = params;
	}

	private void check(Activity activity) throws AliNotInitException, AliLackActivityException {
		if (!initialized) {
			throw new AliNotInitException();
		}
		if (activity == null) {
			throw new AliLackActivityException();
		}
	}

	/** Delivers event to each registered receiver's @Subscribe method of that number, on the main thread. */
	public void post(final int event, final Object arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SDKEventReceiver receiver : receivers.toArray(new SDKEventReceiver[0])) {
					for (Method method : receiver.getClass().getDeclaredMethods()) {
						Subscribe subscribe = method.getAnnotation(Subscribe.class);
						if (subscribe != null && subscribe.event() == event) {
							try {
								method.setAccessible(true);
								if (method.getParameterTypes().length == 0) {
									method.invoke(receiver);
								} else {
									method.invoke(receiver, arg);
								}
							} catch (ReflectiveOperationException e) {
								throw new IllegalStateException(e);
							}
						}
					}
				}
			}
		});
	}
}
