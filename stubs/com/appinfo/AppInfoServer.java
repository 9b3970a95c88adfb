// Stand-in for the "AppInfo" sign-in service that MaRegistActivity (SendSMS, CMSRegister) and
// MaMainDeviceActivity (query_popup_advert) post JSON to at http://<registration address>:8090/AppInfo.
// A small HTTP server on 127.0.0.1 that issues SMS codes, keeps the accounts registered with them and
// answers the advert query; no SMS leaves it (codeSentTo reads the code the phone would get).
// Started by start() (tests), or on its own: java -cp <classes> com.appinfo.AppInfoServer
package com.appinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppInfoServer {

	public static final int PORT = 8090;
	/** A code is good for as long as the screen waits before it may ask again (120 s). */
	static final long CODE_LIFE_MS = 120 * 1000L;

	private static HttpServer s_server;
	private static final Map<String, String> s_codes = new HashMap<String, String>();
	private static final Map<String, Long> s_codeTimes = new HashMap<String, Long>();
	private static final Map<String, String[]> s_accounts = new HashMap<String, String[]>();
	private static final SecureRandom s_random = new SecureRandom();

	private AppInfoServer() {
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("AppInfo stand-in on http://127.0.0.1:" + PORT + "/AppInfo");
		Thread.currentThread().join();
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (s_server != null) {
			return;
		}
		try {
			s_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 16);
		} catch (IOException e) {
			throw new IllegalStateException("AppInfo server: " + e);
		}
		s_server.createContext("/AppInfo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/AppInfo")) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				for (int c; (c = in.read()) >= 0;) {
					body.write(c);
				}
				byte[] reply = answer(fields(body.toString("UTF-8"))).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		s_server.start();
	}

	/** Forgets every code and account. */
	public static synchronized void reset() {
		s_codes.clear();
		s_codeTimes.clear();
		s_accounts.clear();
	}

	/** The code last sent to this phone, or null. */
	public static synchronized String codeSentTo(String phone) {
		return s_codes.get(phone);
	}

	/** The {name, password} registered under this phone, or null. */
	public static synchronized String[] account(String phone) {
		return s_accounts.get(phone);
	}

	static synchronized String answer(Map<String, String> req) {
		String cmd = req.get("Cmd");
		String phone = req.get("Phone");
		if ("SendSMS".equals(cmd)) {
			// Err 0: code sent; 1: the phone has an account already; 2: no phone number to send to
			if (phone == null || !phone.matches("\\+?\\d{5,20}")) {
				return "{\"Err\":2}";
			}
			if (s_accounts.containsKey(phone)) {
				return "{\"Err\":1}";
			}
			String code = String.format("%06d", s_random.nextInt(1000000));
			s_codes.put(phone, code);
			s_codeTimes.put(phone, System.currentTimeMillis());
			return "{\"Err\":0}";
		}
		if ("CMSRegister".equals(cmd)) {
			// Err 0: registered; 1: wrong code; 2: phone registered already; 3: code timed out; 4: request unusable
			String name = req.get("Name");
			String psw = req.get("Psw");
			if (phone == null || name == null || psw == null || name.length() == 0 || psw.length() == 0) {
				return "{\"Err\":4}";
			}
			if (s_accounts.containsKey(phone)) {
				return "{\"Err\":2}";
			}
			String code = s_codes.get(phone);
			if (code == null || !code.equals(req.get("VerCode"))) {
				return "{\"Err\":1}";
			}
			s_codes.remove(phone);
			if (System.currentTimeMillis() - s_codeTimes.remove(phone) > CODE_LIFE_MS) {
				return "{\"Err\":3}";
			}
			s_accounts.put(phone, new String[] { name, psw });
			return "{\"Err\":0}";
		}
		if ("query_popup_advert".equals(cmd)) {
			// no advert to pop up: 1 is the "no advert" value the login screen also stores
			if (req.get("user_id") == null) {
				return "{\"errcode\":1}";
			}
			return "{\"errcode\":0,\"popup\":1}";
		}
		return "{\"Err\":4,\"errcode\":4}";
	}

	/** The top-level fields of a flat JSON object, values as text. */
	static Map<String, String> fields(String json) {
		Map<String, String> map = new HashMap<String, String>();
		Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-+.\\w]+))").matcher(json);
		while (m.find()) {
			map.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
		}
		return map;
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if (c == 'u' && i + 4 < s.length()) {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				}
			}
			b.append(c);
		}
		return b.toString();
	}
}
