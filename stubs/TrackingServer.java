/*
 * Stand-in for the licence server behind a licence's "domains", which can't be had here. It takes
 * the edit reports that LicenseManager's TrackingThread sends as GET /track?apiKey=...&version=...&count=N,
 * prints one line for each with what it received, and always answers {"authorized":false}: a
 * licence server's stand-in refuses every licence.
 *
 * Start it with: java stubs/TrackingServer.java PORT (it listens on 127.0.0.1 only).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TrackingServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/track", TrackingServer::track);
		server.start();
		System.out.println("listening on 127.0.0.1:" + port);
	}

	private static void track(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		System.out.println("track apiKey=" + query.get("apiKey") + " version=" + query.get("version")
				+ " count=" + query.get("count"));

		byte[] body = "{\"authorized\":false}".getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
