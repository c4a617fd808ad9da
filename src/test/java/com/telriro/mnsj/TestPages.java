package com.telriro.mnsj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' small web: pages served on 127.0.0.1:80, where the hosts file sends the code's host names.
 * A plain socket server: the app asks for URLs with raw Chinese in them (Android's client encodes them,
 * the JVM's sends them as UTF-8 bytes), which com.sun.net.httpserver refuses with 400.
 */
public class TestPages {
	static ServerSocket server;
	/**
	 * Keys are decoded paths, with or without a query; a concurrent map, since every connection's
	 * thread reads it.
	 */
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
		// One server for the whole JVM; later calls only add pages to it.
		if (server != null) {
			return;
		}
		server = new ServerSocket();
		// Lets port 80 be bound again right after an earlier run closed it.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", 80), 50);
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					// One thread per connection, so a slow client never holds up accept.
					new Thread(() -> answer(socket)).start();
				} catch (IOException e) {
					// accept fails once the socket is closed, which ends this thread.
					return;
				}
			}
		});
		// A daemon thread, so the server never keeps the JVM alive after the tests.
		accept.setDaemon(true);
		accept.start();
	}

	private static void answer(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] request = line(in).split(" ");
			int length = 0;
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					// "content-length:" is 15 characters, so what follows is the number.
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			// Reads the request body and drops it, so the whole request has been read before the
			// answer.
			in.readNBytes(length);
			String target = request.length > 1 ? request[1].replaceFirst("^https?://[^/]*", "") : "/";
			int q = target.indexOf('?');
			String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
			String full = URLDecoder.decode(target, "UTF-8");
			requested.add(full);
			// An exact match with the query wins; otherwise "/a?x=1" falls back to a page served
			// at "/a".
			byte[] body = pages.containsKey(full) ? pages.get(full) : pages.get(path);
			OutputStream out = s.getOutputStream();
			String head = body == null ? "404 Not Found" : "200 OK";
			// One request per connection; a 404 has an empty body of length 0.
			out.write(("HTTP/1.1 " + head + "\r\nContent-Length: " + (body == null ? 0 : body.length)
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			// HEAD gets the headers only.
			if (body != null && !"HEAD".equals(request[0])) {
				out.write(body);
			}
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	/** One header line, its bytes read as UTF-8 (the JVM's client sends the URL's Chinese that way). */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A line ends at LF or at end of stream; CR bytes are dropped, so at end of stream the
		// line is empty and the header loop stops.
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				bytes.write(b);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Runs the main looper until the condition holds (the app's threads post their results there). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms: the condition has about 10 seconds before the test fails.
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
