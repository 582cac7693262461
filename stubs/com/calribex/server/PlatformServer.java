/* Stand-in for the channel platform's HTTP server (sign-in, payment, configuration, statistics),
 * which cannot be had here: one small server on 127.0.0.1 that answers from what it is sent, the
 * versions it is given and the accounts in platform_accounts.txt. A billing stand-in: every order
 * is unpaid unless a test's own call to markPaid says otherwise. */
package com.calribex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class PlatformServer {
	/** Size of the update file served at /files/. */
	public static final int UPDATE_SIZE = 200 * 1024;

	private final HttpServer server;
	private final Map<String, String[]> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private volatile boolean paid = false;
	/** What /versions/latest offers; 0 offers no update. */
	public volatile int gameVersion = 0;
	public volatile int sdkVersion = 0;
	public volatile int force = 0;
	/** Whether /clients/announcement gives a page. */
	public volatile boolean announce = true;

	private PlatformServer(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PlatformServer.class.getResourceAsStream("/platform_accounts.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] account = line.trim().split("\\s+");
				if (account.length == 4 && !line.startsWith("#")) {
					accounts.put(account[0], account);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 at port (0: any free port). */
	public static PlatformServer start(int port) throws IOException {
		PlatformServer platform = new PlatformServer(port);
		platform.server.start();
		return platform;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Marks every later payment of a signed-in player as paid. For tests only. */
	public void markPaid(boolean paid) {
		this.paid = paid;
	}

	/** The parameters of each request received at path, oldest first. */
	public synchronized List<Map<String, String>> received(String path) {
		return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		synchronized (this) {
			received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
		}
		if (path.startsWith("/files/")) {
			byte[] file = new byte[UPDATE_SIZE];
			for (int i = 0; i < file.length; i++) {
				file[i] = (byte) i;
			}
			send(exchange, 200, file, "application/vnd.android.package-archive");
			return;
		}
		if (path.equals("/notice")) {
			send(exchange, 200, "<html><body><h1>公告</h1></body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			return;
		}
		JSONObject answer = new JSONObject();
		int code = 200;
		try {
			switch (path) {
				case "/versions":
					answer.put("simple", 0).put("one_key", 1).put("deny_xmbpay", 0);
					break;
				case "/versions/latest":
					answer.put("gameversion", String.valueOf(gameVersion)).put("sdkversion", String.valueOf(sdkVersion))
							.put("force", force).put("description", "新版本 " + gameVersion)
							.put("url", url() + "/files/update-" + gameVersion + ".apk");
					break;
				case "/config":
					answer.put("buoy", "1").put("changeuser", "1").put("deny_xmbpay", "0").put("real_name_auth", "1")
							.put("force_real_name_auth", "0").put("weixin", new JSONObject().put("payment", "weixin_new"));
					break;
				case "/clients/announcement":
					answer.put("url", announce ? url() + "/notice" : "");
					break;
				case "/users/login":
					code = signIn(params.get("account"), params.get("password"), answer);
					break;
				case "/rsdk/authorize":
					JSONObject data = new JSONObject(params.getOrDefault("data", "{}"));
					code = signIn(data.optString("account"), data.optString("password"), answer);
					answer.remove("access_token");
					break;
				case "/users/verify":
					code = verify(params.get("authorization_code"), answer);
					break;
				case "/payments":
					code = pay(params, answer);
					break;
				case "/devices/active":
				case "/tftj":
				case "/games/login_role":
				case "/games/upgrade":
					answer.put("status", "success");
					break;
				default:
					code = 404;
					answer.put("error_description", "no such path: " + path);
			}
		} catch (Exception e) {
			code = 400;
			answer = new JSONObject(Map.of("error_description", String.valueOf(e.getMessage())));
		}
		send(exchange, code, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private synchronized int signIn(String account, String password, JSONObject answer) throws Exception {
		String[] known = account == null ? null : accounts.get(account);
		if (known == null || !known[1].equals(password)) {
			answer.put("error", "invalid_grant").put("error_description", "账号或密码错误");
			return 403;
		}
		String code = UUID.randomUUID().toString();
		String token = UUID.randomUUID().toString();
		codes.put(code, account);
		tokens.put(token, account);
		answer.put("authorization_code", code).put("access_token", token);
		return 200;
	}

	private synchronized int verify(String code, JSONObject answer) throws Exception {
		String[] known = code == null || !codes.containsKey(code) ? null : accounts.get(codes.get(code));
		if (known == null) {
			answer.put("error_description", "授权码无效");
			return 403;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, known[0]);
		answer.put("uid", "u_" + known[0]).put("username", known[0]).put("realname", known[2])
				.put("adult", known[3]).put("access_token", token);
		return 200;
	}

	private synchronized int pay(Map<String, String> params, JSONObject answer) throws Exception {
		if (!tokens.containsKey(params.get("access_token"))) {
			answer.put("error_description", "未登录");
			return 403;
		}
		answer.put("serial", params.get("serial")).put("amount", params.get("amount"));
		if (paid) {
			answer.put("status", "paid");
		} else {
			answer.put("status", "unpaid").put("error_description", "订单未支付");
		}
		return 200;
	}

	private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
