/*
 * Stand-in of the vendor server at SdkConfig's URLs, which cannot be had here: HTTPS on 127.0.0.1:443
 * with the key stubs/vendor.p12, JDK only. The names of SdkConfig's URLs reach it through stubs/hosts.
 * Start it by itself from the project root: java stubs/vendor/VendorServer.java
 * It knows the app's key and game id from src/main/assets/developer_config.properties.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
	/** The answer to /minifest.json; a test's own call may change it. */
	public static String minifest = "{\"api_user_host\":\"https://user.api.sdkvendor.example:443\",\"api_pay_host\":\"https://pay.api.sdkvendor.example:443\"}";
	/** The last accepted request's parameters, by path. */
	public static final Map<String, Map<String, String>> received = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Properties app = new Properties();
	private static final AtomicInteger orders = new AtomicInteger();
	private static HttpsServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("vendor server stand-in on https://127.0.0.1:443");
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		try (InputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
			app.load(in);
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/vendor.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				String body;
				try {
					body = answer(exchange);
				} catch (IllegalArgumentException e) {
					status = 400;
					body = e.getMessage();
				} catch (SecurityException e) {
					status = 403;
					body = e.getMessage();
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static String answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String raw = "POST".equals(exchange.getRequestMethod()) ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int at = pair.indexOf('=');
			params.put(pair.substring(0, Math.max(at, 0)), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		String result;
		if (path.equals("/minifest.json")) {
			result = minifest;
		} else if (path.equals("/usr/deviceActive.do")) {
			checkSign(params);
			result = "{\"code\":0}";
		} else if (path.equals("/api/v3/union/account/verify/aligame")) {
			if (!need(params, "gameId").equals(app.getProperty("GAME_ID"))) {
				throw new SecurityException("unknown gameId");
			}
			String account = md5(need(params, "sid")).substring(0, 12);
			result = "{\"accountId\":\"" + account + "\",\"nickName\":\"玩家 " + account.substring(0, 4) + "\"}";
		} else if (path.equals("/api/v3/union/notice/login")) {
			StringBuilder signed = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!entry.getKey().equals("sign")) {
					signed.append(signed.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
				}
			}
			if (!md5(signed + key(params)).substring(8, 24).equals(need(params, "sign"))) {
				throw new SecurityException("wrong sign");
			}
			result = "{\"uid\":\"yd" + md5(need(params, "openUserId")).substring(0, 8) + "\",\"userName\":\"" + URLDecoder.decode(need(params, "nickName"), "UTF-8") + "\"}";
		} else if (path.equals("/union/order/submit.do")) {
			checkSign(params);
			Matcher amount = Pattern.compile("\"amount\":\"?(\\d+)").matcher(params.get("json"));
			if (!amount.find()) {
				throw new IllegalArgumentException("amount missing");
			}
			String orderNo = "YD" + orders.incrementAndGet();
			result = "{\"orderNo\":\"" + orderNo + "\",\"notifyUrl\":\"https://pay.api.sdkvendor.example/union/order/notify.do\",\"orderData\":{\"sign\":\""
					+ md5(orderNo + amount.group(1) + key(params)) + "\",\"amount\":\"" + amount.group(1) + "\",\"callbackInfo\":\"" + orderNo + "\",\"signType\":\"MD5\"}}";
		} else {
			throw new IllegalArgumentException("no such path " + path);
		}
		received.put(path, params);
		return result;
	}

	private static void checkSign(Map<String, String> params) {
		if (!md5(need(params, "appID") + need(params, "json") + need(params, "ext") + key(params)).equals(need(params, "sign"))) {
			throw new SecurityException("wrong sign");
		}
	}

	private static String key(Map<String, String> params) {
		if (!need(params, "appID").equals(app.getProperty("YD_APPID"))) {
			throw new SecurityException("unknown app");
		}
		return app.getProperty("YD_OPENKEY");
	}

	private static String need(Map<String, String> params, String name) {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException(name + " missing");
		}
		return value;
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
