/*
 * A JDK HttpServer on the loopback address serves fixed paths with canned behaviour that the http
 * and job tests rely on. Handlers run on a cached thread pool, so a slow reply does not hold up
 * the others, and the /flaky call count is shared across those threads.
 */
package com.minetia.core.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A loopback HTTP server for the core http tests: /member answers membership-style replies
 * (success when the request names "ann"), /flaky fails its first call with a 500, /file serves
 * {@link #FILE} and honours Range, /slow answers success after half a second.
 */
public class CoreTestServer {
	static final byte[] FILE = new byte[50000];
	static {
		// Each byte is derived from its index, so every instance serves the same 50000 bytes.
		for (int i = 0; i < FILE.length; i++) {
			FILE[i] = (byte) (i * 31 + 7);
		}
	}

	private final HttpServer server;
	final AtomicInteger flakyCalls = new AtomicInteger();

	public CoreTestServer() throws IOException {
		// Port 0 takes a free port; url reads the one actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/member", ex -> {
			// Matching over the URI and the body together lets both a GET query and a POST body
			// name ann.
			String request = ex.getRequestURI().toString() + " " + read(ex.getRequestBody());
			String code = request.contains("ann") ? "success" : "GB0103201";
			reply(ex, 200, ("{\"serviceResponse\":{\"retCode\":\"" + code + "\",\"retValue\":\"hello\"}}")
					.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/flaky", ex -> {
			read(ex.getRequestBody());
			// getAndIncrement is atomic, so with handlers on pooled threads only one call sees 0.
			if (flakyCalls.getAndIncrement() == 0) {
				reply(ex, 500, new byte[0]);
			} else {
				reply(ex, 200, "{\"serviceResponse\":{\"retCode\":\"success\",\"retValue\":\"again\"}}"
						.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/file", ex -> {
			int from = 0;
			int to = FILE.length - 1;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null) {
				// For "bytes=100-199" this gives from 100 and to 199, a 100-byte slice sent as
				// 206; the -1 limit keeps the empty end in "bytes=100-", which leaves to at the
				// last byte.
				String[] parts = range.substring("bytes=".length()).split("-", -1);
				from = Integer.parseInt(parts[0]);
				if (!parts[1].isEmpty()) {
					to = Integer.parseInt(parts[1]);
				}
			}
			reply(ex, range == null ? 200 : 206, Arrays.copyOfRange(FILE, from, to + 1));
		});
		server.createContext("/slow", ex -> {
			read(ex.getRequestBody());
			try {
				// the caller's thread spins in its wait loop meanwhile
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			reply(ex, 200, "{\"serviceResponse\":{\"retCode\":\"success\",\"retValue\":\"ok\"}}"
					.getBytes(StandardCharsets.UTF_8));
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		// With the JDK server, a length of 0 means a chunked reply, which closing the stream ends
		// with no body, as /flaky's 500 has.
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
