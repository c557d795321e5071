/*
 * Stand-in for every server the project calls (none can be had here): the Cradle API
 * (api.example, api-dev.example), the token server (apps.token-service.example and its dev
 * host), the push log (http://api.example/log/notification and dev.api.example) and the referrer
 * log (referrer-dev.example). It listens on 127.0.0.1, HTTPS on 443 and HTTP on 80; the hosts
 * file given by -Djdk.net.hosts.file points those names here, and its certificate is the one in
 * the store that -Djavax.net.ssl.trustStore names. Each request it takes is kept in received().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both listeners pass every request to a new StubServer, which logs it in RECEIVED and builds its
 * reply only from the host, path, method and the merged query and form parameters. No account or
 * token is kept, so a seuid is just a name-based UUID of the udid, and the status of the token and
 * push-log answers only tells whether the needed parameters arrived. Any host or path it does not
 * know gets a 404 with no body.
 */
public final class StubServer implements HttpHandler {
	private static final List<String> RECEIVED = new ArrayList<>();
	private static boolean started = false;

	private StubServer() {
	}

	/** Starts both listeners once; a second call, or one in another class loader, does nothing. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		InetAddress local = InetAddress.getByName("127.0.0.1");
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer server : new HttpServer[] {http, https}) {
				server.createContext("/", new StubServer());
				server.start();
			}
		} catch (BindException e) {
			// already serving in this JVM
		}
		started = true;
	}

	public static List<String> received() {
		synchronized (RECEIVED) {
			return new ArrayList<>(RECEIVED);
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String method = exchange.getRequestMethod();
		synchronized (RECEIVED) {
			RECEIVED.add(method + " " + host + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
		}
		Map<String, String> params = parse(query);
		params.putAll(parse(body));

		String answer = answer(host, path, method, params);
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String answer(String host, String path, String method, Map<String, String> params) {
		if ((host.equals("api.example") || host.equals("dev.api.example")) && path.equals("/log/notification")) {
			return "{\"status\": " + (params.containsKey("user_id") && params.containsKey("msg_id")) + "}";
		}
		if (host.equals("api.example") || host.equals("api-dev.example")) {
			switch (path) {
				case "/gen/uuid":
					return "{\"uuid\": \"" + UUID.randomUUID() + "\"}";
				case "/users/add/2":
					if (isEmpty(params.get("udid"))) {
						return error("udid is required.");
					}
					return "{\"seuid\": \"" + UUID.nameUUIDFromBytes(params.get("udid").getBytes(StandardCharsets.UTF_8)) + "\"}";
				case "/transactions/purchased":
				case "/subscription/register":
					if (!method.equals("POST")) {
						return error("POST is required.");
					}
					return echo(host, path, params);
				case "/log/access":
				case "/log/play":
				case "/subscription/unregister":
				case "/subscription/status":
					return echo(host, path, params);
				default:
					return null;
			}
		}
		if ((host.equals("apps.token-service.example") || host.equals("dev.apps.token-service.example"))
				&& path.equals("/users/token")) {
			return "{\"status\": " + (params.containsKey("token") && params.containsKey("udid")) + "}";
		}
		if (host.equals("referrer-dev.example") && path.equals("/log/referrer/")) {
			return "{\"status\": true}";
		}
		return null;
	}

	/** Answers the parameters it was sent, once application and seuid are there. */
	private static String echo(String host, String path, Map<String, String> params) {
		for (String key : new String[] {"application", "seuid"}) {
			if (isEmpty(params.get(key))) {
				return error(key + " is required.");
			}
		}
		StringBuilder json = new StringBuilder("{\"host\": \"" + host + "\", \"path\": \"" + path + "\", \"received\": {");
		String separator = "";
		for (Map.Entry<String, String> e : params.entrySet()) {
			json.append(separator).append(quote(e.getKey())).append(": ").append(quote(e.getValue()));
			separator = ", ";
		}
		return json.append("}}").toString();
	}

	private static String error(String detail) {
		return "{\"errorCode\": \"ILLEGAL_ARGUMENT_ERROR\", \"detail\": " + quote(detail) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> params = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
