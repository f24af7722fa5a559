package co.prilanex.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Prilanex game server, the web side of web matches; it is not that server. A
 * plain in-memory HTTP server on loopback (the JDK's com.sun.net.httpserver) on a free port, with
 * only the paths that the client calls. It keeps what it is sent (every request, the sessions,
 * matches and their scores, referrals, documents) and answers from it. The client reaches it
 * through server index 4: WebUi.CUSTOM_HOST = server.url().
 *
 *   GET  /mobile/routes                the route table that Prilanex hands WebUi (WebUiUrls)
 *   GET  /games/{game}/home?...        the lobby: sets the _session_id cookie, names the player
 *                                      (the username sent, else "player<session>") in its side
 *                                      menu, opens a match for them and links the others' open ones
 *   POST /matches/{id}/result          match_score[score] and [secret]: 302 to the leaderboard
 *   PUT  /matches/{id}/prolong         302 to prilanex://play, or to cannot-prolong-match once over
 *   GET  /matches/{id}/leaderboard     the match's scores
 *   GET  /deposit, /campaigns          plain pages
 *   POST /referrals                    branchio_data
 *   POST /documents                    multipart: type and document
 */
public class PrilanexServer {
	public static final String ROUTES = "{\"home_path\": \"/games/:game_id/home?sdk_version=:sdk_version"
			+ "&lat=:gps_latitude&lng=:gps_longitude&store_id=:store_id\", "
			+ "\"match_result_path\": \"/matches/:match_id/result\", "
			+ "\"match_prolong_path\": \"/matches/:match_id/prolong\", "
			+ "\"view_leaderboard_path\": \"/matches/:match_id/leaderboard\", "
			+ "\"deposit_path\": \"/deposit\", \"campaigns_path\": \"/campaigns\", "
			+ "\"referrals_path\": \"/referrals\", \"upload_document\": \"/documents\"}";

	/** A request as it came in. */
	public static class Request {
		public final String method;
		public final String uri;
		public final Headers headers;
		public final byte[] body;

		Request(String method, String uri, Headers headers, byte[] body) {
			this.method = method;
			this.uri = uri;
			this.headers = headers;
			this.body = body;
		}
	}

	public static class Match {
		public final String id;
		public final String secret;
		public final String owner;
		/** Player name to the score reported for them. */
		public final Map<String, String> scores = new LinkedHashMap<String, String>();
		public int prolonged;

		Match(String id, String secret, String owner) {
			this.id = id;
			this.secret = secret;
			this.owner = owner;
		}
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	public final Map<String, Match> matches = Collections.synchronizedMap(new LinkedHashMap<String, Match>());
	public final List<String> referrals = Collections.synchronizedList(new ArrayList<String>());
	/** Document type to the document's bytes. */
	public final Map<String, byte[]> documents = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	/** Session id to the player's name. */
	private final Map<String, String> sessions = new LinkedHashMap<String, String>();
	private final HttpServer server;

	public PrilanexServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last request whose method and path (without the query) are these, or null. */
	public Request last(String method, String path) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				Request r = requests.get(i);
				if (r.method.equals(method) && r.uri.split("\\?")[0].equals(path))
					return r;
			}
		}
		return null;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		requests.add(new Request(method, exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body));
		String session = session(exchange.getRequestHeaders().getFirst("Cookie"));
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Matcher match = Pattern.compile("/matches/([^/]+)/(result|prolong|leaderboard)").matcher(path);

		if (method.equals("GET") && path.equals("/mobile/routes")) {
			send(exchange, 200, "application/json", ROUTES);
		} else if (method.equals("GET") && path.matches("/games/[^/]+/home")) {
			if (session == null || !sessions.containsKey(session)) {
				session = Integer.toString(sessions.size() + 1);
				exchange.getResponseHeaders().add("Set-Cookie", "_session_id=" + session + "; Path=/");
			}
			String name = query.containsKey("username") ? query.get("username") : "player" + session;
			sessions.put(session, name);
			page(exchange, 200, "Lobby", meta("Prilanex-Side-Menu-Content", "{'username': '" + name + "', 'links': ["
					+ "{'label': 'Deposit', 'url': '/deposit'}, {'label': 'Leave', 'url': 'prilanex://close'}]}")
					+ lobby(name));
		} else if (match.matches() && matches.containsKey(match.group(1))) {
			Match m = matches.get(match.group(1));
			String player = sessions.containsKey(session) ? sessions.get(session) : "guest";
			if (method.equals("POST") && match.group(2).equals("result")) {
				Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
				if (!m.secret.equals(form.get("match_score[secret]"))) {
					page(exchange, 422, "Result refused", "<p>This match secret is wrong.</p>");
				} else {
					m.scores.put(player, form.get("match_score[score]"));
					redirect(exchange, url() + "/matches/" + m.id + "/leaderboard");
				}
			} else if (method.equals("PUT") && match.group(2).equals("prolong")) {
				if (m.scores.isEmpty()) {
					m.prolonged++;
					redirect(exchange, "prilanex://play?match_id=" + m.id + "&secret=" + m.secret);
				} else {
					redirect(exchange, "prilanex://cannot-prolong-match");
				}
			} else if (method.equals("GET") && match.group(2).equals("leaderboard")) {
				String rows = "";
				for (Map.Entry<String, String> score : m.scores.entrySet())
					rows += "<li>" + score.getKey() + ": " + score.getValue() + "</li>";
				page(exchange, 200, "Match " + m.id, "<ul>" + rows + "</ul>"
						+ "<a href=\"prilanex://play-again\">Play again</a> <a href=\"prilanex://close\">Close</a>");
			} else {
				page(exchange, 405, "Not allowed", "");
			}
		} else if (method.equals("GET") && (path.equals("/deposit") || path.equals("/campaigns"))) {
			page(exchange, 200, path.substring(1), "<a href=\"prilanex://close\">Close</a>");
		} else if (method.equals("POST") && path.equals("/referrals")) {
			referrals.add(form(new String(body, StandardCharsets.UTF_8)).get("branchio_data"));
			send(exchange, 200, "application/json", "{}");
		} else if (method.equals("POST") && path.equals("/documents")) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
			documents.put(new String(parts.get("type"), StandardCharsets.UTF_8), parts.get("document"));
			page(exchange, 200, "Document received", "<a href=\"prilanex://close\">Close</a>");
		} else {
			page(exchange, 404, "Not found", "");
		}
	}

	/** Opens a match for the player, offered to play alone or live; links the others' open matches. */
	private String lobby(String name) {
		String id = Integer.toString(matches.size() + 1);
		Match m = new Match(id, Long.toHexString(Double.doubleToLongBits(Math.random())), name);
		String html = "<a href=\"prilanex://play?match_id=" + id + "&secret=" + m.secret + "\">Play</a>"
				+ " <a href=\"prilanex://waiting-room?match_id=" + id + "&secret=" + m.secret + "&player_name=" + name
				+ "&player_index=0&max_players=2\">Play live</a>";
		for (Match other : matches.values())
			if (!other.owner.equals(name) && other.scores.isEmpty())
				html += " <a href=\"prilanex://waiting-room?match_id=" + other.id + "&secret=" + other.secret
						+ "&player_name=" + other.owner + "&player_index=1&max_players=2\">Join " + other.owner + "</a>";
		matches.put(id, m);
		return html;
	}

	private static String session(String cookie) {
		if (cookie != null)
			for (String c : cookie.split(";"))
				if (c.trim().startsWith("_session_id="))
					return c.trim().substring("_session_id=".length());
		return null;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (text != null && text.length() > 0)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return values;
	}

	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("\r\n--" + Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (end >= 0 && name.find())
				parts.put(name.group(1), part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().add("Location", location);
		send(exchange, 302, "text/html", "");
	}

	private void page(HttpExchange exchange, int status, String title, String content) throws IOException {
		send(exchange, status, "text/html", "<html><head><title>" + title + "</title>"
				+ meta("Prilanex-Top-Bar-Content", "{'title': '" + title + "', 'links': [{'label': 'Campaigns', "
				+ "'url': '/campaigns'}]}") + "</head><body><h1>" + title
				+ "</h1>" + content + "</body></html>");
	}

	/** A meta tag holding this JSON, written with ' for " (the bars' contents, read by the client's Skin). */
	private static String meta(String name, String json) {
		return "<meta name=\"" + name + "\" content=\"" + json.replace("'", "&quot;") + "\">";
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
