/*
 * Local HTTP server for tests that also counts the requests the app's request queue has finished,
 * so a test can wait until the app has handled its answers. Use it in try-with-resources so close
 * frees the port for the next site.
 */
package com.ralneren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** A site on the port that main_url (or main_url_dev) names: answers what a test puts in answers, else a 500. */
final class TestSite implements AutoCloseable {
	final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Request paths with their queries, in the order they arrive, written from the server's
	 * threads.
	 */
	final List<String> asked = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final AtomicInteger finished = new AtomicInteger();

	TestSite(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			asked.add(path);
			byte[] body = answers.getOrDefault(path, "").getBytes(UTF_8);
			// A path with no entry gets a 500, and a length of -1 means no body, which an empty
			// answer also gets.
			exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 500, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Counts every request finished after this site was made, whichever host it went to, so a
		// failed request to another port counts too.
		AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
	}

	/** Runs the main looper until the app's first n requests have been answered and handled. */
	void await(int n) throws InterruptedException {
		// Polls at most 250 times at 20 ms, about 5 s, before the assert reports how many
		// finished.
		for (int i = 0; i < 250 && finished.get() < n; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(n, finished.get());
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
