/*
 * Stand-in for the SDK's servers (init, user, pay, log and push), not the real ones: one small
 * JDK HTTP server on 127.0.0.1 that keeps everything in memory. Requests come as the SDK makes
 * them: a form body with jsonStr (the params, DES-encoded with the key of the key id dk) and dk;
 * replies are DES-encoded JSON with status and reset ("0" and "1000" when they succeed, else
 * "1" and a failure code, with desc). Gift codes come from gift_codes.json beside this file. The
 * game's delivery URL (a fixed host in the code) reaches it through the JVM's proxy settings.
 * Run alone: java ... com.dralavio.server.Brasaria_Server [port]
 */
package com.dralavio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Each request is read whole and routed by path: /sdk/ pages other than init get a plain HTML
 * echo, paths ending in /ResponseDeliver are recorded as deliveries, and all others are decoded
 * with the key of dk, answered by answer and encoded back, with any exception becoming a 400 that
 * carries its message. Accounts live in one map by id, and the name, device, platform/uid and
 * login-token maps point at those ids, so ordering, gift redemption and binding need a token from
 * an earlier login. An order verifies once, with a purchase token not used before, and each userId
 * may redeem a gift code once.
 */
public class Brasaria_Server {
	public static final String GIFT_FILE = "brasaria.server.gifts";
	/** DES key of each key id */
	private static final Map<String, String> KEYS = new HashMap<>();
	static {
		KEYS.put("10", "Brsr2026");
	}
	private static final String PLATFORM_OWN = "0000";
	private static final String PLATFORM_FB = "0231";

	/** the init answer's bind switches: "1" forces tourists (own, other platforms) to bind */
	public String forceBindSwitch = "0";
	public String forceOtherBindSwitch = "0";

	private final HttpServer server;
	private final String base;
	private int nextId = 10000;
	private int nextOrder = 1;
	private final Map<String, JSONObject> accounts = new HashMap<>();
	private final Map<String, String> byName = new HashMap<>();
	private final Map<String, String> byDevice = new HashMap<>();
	private final Map<String, String> byPlatform = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, JSONObject> orders = new HashMap<>();
	private final Set<String> usedPurchaseTokens = new HashSet<>();
	private final Set<String> redeemed = new HashSet<>();
	private final Map<String, String> pushTokens = new HashMap<>();
	private final List<JSONObject> logs = new ArrayList<>();
	private final List<Map<String, String>> deliveries = new ArrayList<>();

	private Brasaria_Server(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public static Brasaria_Server start(int port) throws IOException {
		return new Brasaria_Server(port);
	}

	public static void main(String[] args) throws IOException {
		Brasaria_Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18261);
		System.out.println("Brasaria server stand-in on " + server.base);
	}

	public void stop() {
		server.stop(0);
	}

	/** The logs posted so far. */
	public synchronized List<JSONObject> logs() {
		return new ArrayList<>(logs);
	}

	/** The purchases posted to the delivery URL so far. */
	public synchronized List<Map<String, String>> deliveries() {
		return new ArrayList<>(deliveries);
	}

	/** The push tokens uploaded so far, each with its user id ("" when nobody was logged in). */
	public synchronized Map<String, String> pushTokens() {
		return new HashMap<>(pushTokens);
	}

	/** Marks the account as awaiting deletion, as the user center does when asked to. */
	public synchronized void markForDeletion(String userName) {
		put(accounts.get(byName.get(userName)), "deleteState", "1");
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return form;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String reply;
		int code = 200;
		try {
			if (path.startsWith("/sdk/") && !path.equals("/sdk/init.do")) {
				reply = "<html><body>" + path + "</body></html>";
			} else if (path.endsWith("/ResponseDeliver")) {
				reply = deliver(form(body.toString("UTF-8")));
			} else {
				Map<String, String> form = form(body.toString("UTF-8"));
				String key = KEYS.get(form.get("dk"));
				JSONObject params = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(form.get("jsonStr"), key));
				reply = DK_CreateSecret.EncryptByDESFromStringKey(answer(path, params).toString(), key);
			}
		} catch (Exception e) {
			code = 400;
			reply = "bad request: " + e;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static JSONObject put(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok() {
		return put(put(new JSONObject(), "status", "0"), "reset", "1000");
	}

	private static JSONObject fail(int reset, String desc) {
		return put(put(put(new JSONObject(), "status", "1"), "reset", String.valueOf(reset)), "desc", desc);
	}

	private synchronized JSONObject answer(String path, JSONObject params) throws Exception {
		switch (path) {
			case "/sdk/init.do":
				return put(put(put(put(put(ok(), "user_url", base), "pay_url", base), "share_url", base + "/share"),
						"forceBindSwitch", forceBindSwitch), "forceOtherBindSwitch", forceOtherBindSwitch);
			case "/uMember/userLoginMgr.do":
				return userLoginMgr(params);
			case "/log/gameLog.do":
				logs.add(params);
				return ok();
			case "/pay/createOrder.do":
				return createOrder(params);
			case "/pay/googleVerify.do":
				return googleVerify(params);
			case "/gift/exchange.do":
				return gift(params);
			case "/push/upToken.do":
				pushTokens.put(params.optString("pushToken"), params.optString("userId"));
				return ok();
			default:
				return fail(1404, "no such interface " + path);
		}
	}

	private JSONObject newAccount(String userName, String password, int userType, String platform, String uid) {
		JSONObject account = new JSONObject();
		String id = String.valueOf(nextId++);
		put(account, "id", id);
		put(account, "userName", userName);
		put(account, "password", password);
		put(account, "userType", userType);
		put(account, "platform", platform);
		put(account, "uid", uid);
		put(account, "email", "");
		accounts.put(id, account);
		return account;
	}

	private static String loginChannel(JSONObject account) {
		switch (account.optString("platform")) {
			case PLATFORM_FB:
				return "facebook";
			case PLATFORM_OWN:
				return account.optInt("userType") == 1 ? "guest" : "brasaria";
			default:
				return "google";
		}
	}

	/** A login reply: a new token and the account's userInfo. */
	private JSONObject login(JSONObject account) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account.optString("id"));
		JSONObject returnJson = put(put(new JSONObject(), "login_channel", loginChannel(account)), "game_account_no", "GA" + account.optString("id"));
		JSONObject userInfo = new JSONObject();
		put(userInfo, "email", account.optString("email"));
		put(userInfo, "id", account.optString("id"));
		put(userInfo, "userName", account.optString("userName"));
		put(userInfo, "userPlatformId", account.optString("platform"));
		put(userInfo, "returnJson", returnJson);
		JSONObject reply = put(put(put(ok(), "tokenId", token), "userInfo", userInfo), "userType", account.optInt("userType"));
		put(reply, "isBrasariaUser", PLATFORM_OWN.equals(account.optString("platform")));
		if ("1".equals(account.optString("deleteState"))) {
			put(put(reply, "deleteState", "1"), "desc", "This account is awaiting deletion");
		}
		return reply;
	}

	private JSONObject tokenAccount(JSONObject params) {
		String id = tokens.get(params.optString("tokenId"));
		return id == null ? null : accounts.get(id);
	}

	private JSONObject userLoginMgr(JSONObject params) {
		String name = params.optString("userName");
		String password = params.optString("password");
		switch (params.optString("interfaceId")) {
			case "0001": {
				JSONObject account = byName.containsKey(name) ? accounts.get(byName.get(name)) : null;
				if (account == null || !account.optString("password").equals(password)) {
					return fail(1001, "Wrong account or password");
				}
				return login(account);
			}
			case "0002":
				if (name.isEmpty() || password.isEmpty()) {
					return fail(1004, "Account and password are needed");
				}
				if (byName.containsKey(name)) {
					return fail(1002, "This account name is taken");
				}
				byName.put(name, newAccount(name, password, 0, PLATFORM_OWN, "").optString("id"));
				return login(accounts.get(byName.get(name)));
			case "0003": {
				String device = params.optString("deviceId");
				if (!byDevice.containsKey(device)) {
					byDevice.put(device, newAccount("", "", 1, PLATFORM_OWN, device).optString("id"));
				}
				return login(accounts.get(byDevice.get(device)));
			}
			case "0004": {
				JSONObject account = tokenAccount(params);
				return account == null ? fail(1003, "Please log in again") : login(account);
			}
			case "0005": {
				JSONObject account = tokenAccount(params);
				if (account == null) {
					return fail(1003, "Please log in again");
				}
				if (name.isEmpty() || password.isEmpty()) {
					return fail(1004, "Account and password are needed");
				}
				if (byName.containsKey(name)) {
					return fail(1002, "This account name is taken");
				}
				put(put(put(account, "userName", name), "password", password), "userType", 0);
				byName.put(name, account.optString("id"));
				return login(account);
			}
			case "0006": {
				String platform = params.optString("userPlatformId");
				String uid = params.optString("uid");
				if (uid.isEmpty() || params.optString("accessToken").isEmpty()) {
					return fail(1005, "The platform login could not be checked");
				}
				String key = platform + "/" + uid;
				if (!byPlatform.containsKey(key)) {
					byPlatform.put(key, newAccount(params.optString("nickName"), "", 0, platform, uid).optString("id"));
				}
				return login(accounts.get(byPlatform.get(key)));
			}
			case "0047":
			case "0056": {
				JSONArray infos = new JSONArray();
				for (String fbId : params.optString("otherPlatformUserIds").split(",")) {
					String id = byPlatform.get(PLATFORM_FB + "/" + fbId);
					if (id != null) {
						infos.put(put(put(new JSONObject(), "userId", id), "otherPlatformUserId", fbId));
					}
				}
				return put(ok(), "userInfos", infos);
			}
			default:
				return fail(1404, "no such interface " + params.optString("interfaceId"));
		}
	}

	private JSONObject createOrder(JSONObject params) {
		JSONObject account = tokenAccount(params);
		if (account == null) {
			return fail(2001, "Please log in again");
		}
		String orderNum = "BR" + String.format("%08d", nextOrder++);
		JSONObject order = new JSONObject();
		put(order, "orderNum", orderNum);
		put(order, "userId", account.optString("id"));
		put(order, "productId", params.optString("propId"));
		put(order, "chargeCash", params.optString("chargeCash"));
		put(order, "currencyType", params.optString("currencyType"));
		put(order, "propDes", params.optString("propDes"));
		orders.put(orderNum, order);
		return put(ok(), "chargeInfo", order);
	}

	private JSONObject googleVerify(JSONObject params) {
		JSONObject order = orders.get(params.optString("orderNum"));
		String token = params.optString("purchaseToken");
		if (order == null || order.optBoolean("paid") || token.isEmpty() || usedPurchaseTokens.contains(token)) {
			return fail(2002, "The purchase could not be verified");
		}
		usedPurchaseTokens.add(token);
		put(put(order, "paid", true), "googleProductId", params.optString("productId"));
		return ok();
	}

	private JSONObject gift(JSONObject params) throws Exception {
		String file = System.getProperty(GIFT_FILE, "stubs/com/dralavio/server/gift_codes.json");
		JSONObject codes = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		String code = params.optString("code");
		JSONObject gift = codes.optJSONObject(code);
		if (gift == null) {
			return fail(3001, "Unknown gift code");
		}
		if (tokenAccount(params) == null) {
			return fail(3003, "Please log in again");
		}
		if (!redeemed.add(params.optString("userId") + "/" + code)) {
			return fail(3002, "This gift code was used");
		}
		return put(put(ok(), "packageId", gift.optString("packageId")), "tips", gift.optString("tips"));
	}

	private synchronized String deliver(Map<String, String> form) {
		deliveries.add(form);
		return put(new JSONObject(), "status", "0").toString();
	}
}
