/*
 * Stand-in for the app's backend server (the real one can't be had). A small working replacement on
 * 127.0.0.1: every call is a form POST to <base>/<controller>/<name> with one field "data" =
 * {"header":{...},"body":{...}}, answered with HTTP 200 {"meta":{"statuscode","msg"},"data":...}.
 * Only "100" is success. State lives in memory (Store), seeded from the JSON files in data/.
 * GET serves the static pages in pages/ and the images (seeded in images/ or uploaded).
 *
 * By hand: mvn -q test-compile exec:java -Dexec.args="8089"  (port, optional seconds to run)
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	public static final String BASE = "/car-shipment";

	/** A call's answer other than "100": its code and the msg the app shows. */
	public static class Refused extends RuntimeException {
		public final String code;

		public Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}

		public Refused(String msg) {
			this("101", msg);
		}
	}

	/** One endpoint: returns the reply's data (a JSONObject, a JSONArray, a String or null). */
	public interface Endpoint {
		Object handle(Call call);
	}

	public final Store store = new Store();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	public StubServer() {
		new UserApi(this);
		new BannerApi(this);
		new SupplyApi(this);
		new RescueApi(this);
		new ProfileApi(this);
		new RecordApi(this);
		new AccountApi(this);
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext(BASE + "/", server::serve);
		server.http.start();
		return server;
	}

	/** The address the app's ConstantValues.SERVER_URL should name. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(BASE.length() + 1);
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] file = store.file(path);
				if (file == null) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png", file);
				}
				return;
			}
			Endpoint endpoint = endpoints.get(path);
			JSONObject answer = new JSONObject(true);
			JSONObject meta = new JSONObject(true);
			answer.put("meta", meta);
			if (endpoint == null) {
				meta.put("statuscode", "404");
				meta.put("msg", "接口不存在");
			} else {
				try {
					Object data;
					synchronized (store) {
						data = endpoint.handle(new Call(store, formField(ex, "data")));
					}
					meta.put("statuscode", "100");
					meta.put("msg", "成功");
					answer.put("data", data);
				} catch (Refused r) {
					meta.put("statuscode", r.code);
					meta.put("msg", r.getMessage());
				}
			}
			System.out.println("StubServer " + path + " -> " + meta.getString("statuscode"));
			reply(ex, 200, "application/json; charset=utf-8",
					JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String formField(HttpExchange ex, String name) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StubServer server = start(port);
		System.out.println("StubServer listening on " + server.url() + "/");
		if (args.length > 1) {
			Thread.sleep(Long.parseLong(args[1]) * 1000);
			server.stop();
		} else {
			Thread.currentThread().join();
		}
	}
}
