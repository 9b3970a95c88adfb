// Stand-in for the app's update server, which com.android.UpdateManager asks (GET /version) for the newest
// version of the app. A small HTTP server on 127.0.0.1 that answers {"VersionCode":n,"VersionName":"x"} with
// the version its data file (update-version.txt beside this file) holds; it serves no package to download.
// Started by start() (the start command and the tests), or on its own: java -cp <classes> com.update.UpdateServer
package com.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class UpdateServer {

	public static final int PORT = 8091;
	static final String DATA_FILE = "/com/update/update-version.txt";

	private static HttpServer s_server;

	private UpdateServer() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("update server stand-in on http://127.0.0.1:" + PORT + "/version");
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
			throw new IllegalStateException("update server: " + e);
		}
		s_server.createContext("/version", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] version = version();
				byte[] reply = ("{\"VersionCode\":" + Integer.parseInt(version[0]) + ",\"VersionName\":\"" + version[1] + "\"}").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		s_server.start();
	}

	/** The version code and name of the data file's first line that is not a comment. */
	static String[] version() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(UpdateServer.class.getResourceAsStream(DATA_FILE), "UTF-8"));
		try {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
					return line.trim().split("\\s+", 2);
				}
			}
		} finally {
			in.close();
		}
		throw new IOException("no version in " + DATA_FILE);
	}
}
