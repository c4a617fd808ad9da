package com.telriro.mnsj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The tests' small web: pages served on 127.0.0.1:80, where the hosts file sends the code's host names. */
public class TestPages {
	static HttpServer server;
	static final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
	/** Every path (with its query, decoded) asked for since the last reset. */
	public static final List<String> requested = new CopyOnWriteArrayList<String>();

	/** Serves body at path; a path with a query matches only that query, one without matches any. */
	public static void serve(String path, String body, String charset) throws Exception {
		start();
		pages.put(path, body.getBytes(charset));
	}

	public static void reset() {
		pages.clear();
		requested.clear();
	}

	static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			String full = URLDecoder.decode(path + (query == null ? "" : "?" + query), "UTF-8");
			requested.add(full);
			byte[] body = pages.containsKey(full) ? pages.get(full) : pages.get(URLDecoder.decode(path, "UTF-8"));
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	/** Runs the main looper until the condition holds (the app's threads post their results there). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting");
	}
}
