/*
 * Stand-in for the game's push server, which is not part of this project: a small HTTP server on
 * loopback that the example and the tests start, and whose URL they hand to GcmMethod.
 * POST /register records a regId with its playerId and gameId, POST /unregister removes it; both
 * answer 200, anything else 404.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushServer {

	private final HttpServer server;
	/** regId to "playerId,gameId" for each device registered now. */
	private final Map<String, String> registrations = Collections.synchronizedMap(new HashMap<String, String>());

	/** Starts the server on a free loopback port. */
	public PushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public Map<String, String> getRegistrations() {
		return registrations;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		if (!"POST".equals(exchange.getRequestMethod())) {
			status = 404;
		} else if ("/register".equals(path)) {
			registrations.put(form.get("regId"), form.get("playerId") + "," + form.get("gameId"));
		} else if ("/unregister".equals(path)) {
			registrations.remove(form.get("regId"));
		} else {
			status = 404;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
