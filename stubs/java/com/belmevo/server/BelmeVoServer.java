/*
 * Keeps all state in memory for the life of one instance and records each request before
 * dispatching it. Every route other than the open ones needs a session token and the matching user
 * uuid in the headers, as signedIn() hands them out.
 */
package com.belmevo.server;

import com.belmevo.android.sdk.sec.Rot13;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for BelmeVo's API server, a game server that can't be had: a plain in-memory HTTP server
 * on loopback (the JDK's com.sun.net.httpserver, on a free port) with just the endpoints the BelmeVo
 * SDK calls: /routes and the routes it names, the flag and tournament images, and the geolocation
 * lookup at /json. It keeps what it is sent (users, sessions, participations, every request) and
 * answers from it. Passwords arrive rot13-encoded, as the SDK's protocol sends them. Tournaments and
 * info pages are set up through addTournament and setPage, as the server's operator would. The game
 * reaches it through the game id "<uuid>@" + url(), and the geolocation setting url() + "/json".
 */
public class BelmeVoServer {

    /** One request as it arrived; header names are lower case. */
    public static class Request {
        public final String method, path, query, body;
        public final Map<String, String> headers = new HashMap<String, String>();

        Request(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            this.body = body;
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
        }
    }

    private static final String[][] ROUTES = {
        {"routes", "Routes:/routes"}, {"game", "Game:/game"},
        {"sign_in", "Sign in:/users/sign_in"}, {"sign_up", "Sign up:/users"},
        {"logout", "Log out:/users/sign_out"}, {"profile", "Profile:/users/profile"},
        {"update_profile", "Update profile:/users/profile"}, {"terms", "Terms:/pages/terms"},
        {"info", "Info:/pages/info"}, {"structure", "Structure:/pages/structure"},
        {"tournaments", "Tournaments:/tournaments"}, {"join_tournament", "Join tournament:/participations"},
        {"submit_score", "Submit score:/participations"}, {"result", "Result:/participations/$uuid"},
        {"results", "Results:/participations"}, {"reset_password", "Reset password:/users/password"},
    };

    private final HttpServer http;
    private final List<Request> received = new ArrayList<Request>();
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>(); // by e-mail
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>(); // by token
    private final Map<String, JSONObject> tournaments = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> participations = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> pages = new HashMap<String, JSONObject>();

    public BelmeVoServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (Exception e) {
                // Any exception in a handler, such as a JSON field that was not sent, becomes a
                // 500 reply carrying the exception's text.
                reply(exchange, 500, error(e.toString()));
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<Request> received() {
        return new ArrayList<Request>(received);
    }

    /** Adds a tournament of the given game that ends at endAt (epoch seconds); returns its uuid. */
    public synchronized String addTournament(String gameUuid, String name, long endAt) throws JSONException {
        String uuid = UUID.randomUUID().toString();
        tournaments.put(uuid, new JSONObject().put("uuid", uuid).put("game_uuid", gameUuid).put("name", name)
                .put("end_at", endAt).put("image", "/images/" + uuid + ".png"));
        return uuid;
    }

    /** Sets the info page "info", "terms" or "structure". */
    public synchronized void setPage(String key, String title, String content) throws JSONException {
        pages.put(key, new JSONObject().put("title", title).put("content", content));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange, text);
        received.add(request);
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String route = request.method + " " + request.path;

        if (route.equals("GET /routes")) {
            JSONObject routes = new JSONObject();
            for (String[] r : ROUTES)
                routes.put(r[0], r[1]);
            reply(exchange, 200, routes);
        } else if (route.equals("GET /json")) {
            // The answer does not depend on the caller's address: the country is the JVM's default
            // locale, or US when it has none, and the city and coordinates are fixed.
            String country = Locale.getDefault().getCountry();
            reply(exchange, 200, new JSONObject().put("status", "success")
                    .put("countryCode", country.isEmpty() ? "US" : country).put("city", "Localhost")
                    .put("query", exchange.getRemoteAddress().getAddress().getHostAddress())
                    .put("lat", 0).put("lon", 0));
        } else if (request.method.equals("GET") && request.path.matches("/(flags|images)/[^/]+\\.png")) {
            image(exchange, request.path);
        } else if (route.equals("POST /users")) {
            signUp(exchange, body.getJSONObject("user"));
        } else if (route.equals("POST /users/sign_in")) {
            JSONObject user = users.get(body.getString("email"));
            if (user == null || !user.getString("password").equals(Rot13.rot13(body.getString("password"))))
                reply(exchange, 422, error("Invalid e-mail or password"));
            else
                reply(exchange, 200, signedIn(user));
        } else if (route.equals("POST /users/password")) {
            // No reset is sent; only whether the e-mail is known decides between 200 and 404.
            if (users.containsKey(body.getString("email")))
                reply(exchange, 200, new JSONObject().put("message", "Reset instructions sent"));
            else
                reply(exchange, 404, error("E-mail not found"));
        } else if (route.startsWith("GET /pages/")) {
            JSONObject page = pages.get(request.path.substring("/pages/".length()));
            reply(exchange, page == null ? 404 : 200, page == null ? error("Page not found") : new JSONObject().put("page", page));
        } else {
            // Every other route, unknown ones included, needs the token and uuid headers to match
            // one session, so an unknown path without them gets 401 rather than 404.
            JSONObject user = sessions.get(request.headers.get("authorization-token"));
            if (user == null || !user.getString("uuid").equals(request.headers.get("authorization-uuid")))
                reply(exchange, 401, error("You need to sign in"));
            else
                serveSignedIn(exchange, request, route, body, user);
        }
    }

    private void serveSignedIn(HttpExchange exchange, Request request, String route, JSONObject body, JSONObject user)
            throws IOException, JSONException {
        if (route.equals("DELETE /users/sign_out")) {
            sessions.remove(request.headers.get("authorization-token"));
            reply(exchange, 200, new JSONObject());
        } else if (route.equals("GET /users/profile")) {
            reply(exchange, 200, new JSONObject().put("user", profile(user)));
        } else if (route.equals("PATCH /users/profile")) {
            updateProfile(exchange, user, body.getJSONObject("user"));
        } else if (route.equals("GET /tournaments")) {
            String game = query(request.query, "game_uuid");
            JSONArray list = new JSONArray();
            for (JSONObject t : tournaments.values())
                if (t.getString("game_uuid").equals(game))
                    list.put(t);
            reply(exchange, 200, new JSONObject().put("tournaments", list));
        } else if (route.equals("POST /participations")) {
            JSONObject tournament = tournaments.get(body.getJSONObject("participation").getString("tournament_uuid"));
            if (tournament == null) {
                reply(exchange, 404, error("Tournament not found"));
                return;
            }
            String uuid = UUID.randomUUID().toString();
            JSONObject participation = new JSONObject().put("uuid", uuid)
                    .put("tournament_uuid", tournament.getString("uuid")).put("user_uuid", user.getString("uuid"))
                    .put("platform", body.getJSONObject("participation").getString("platform"));
            participations.put(uuid, participation);
            reply(exchange, 200, new JSONObject().put("uuid", uuid).put("tournament_uuid", tournament.getString("uuid")));
        } else if (route.equals("PATCH /participations")) {
            JSONObject sent = body.getJSONObject("participation");
            JSONObject participation = own(user, sent.getString("uuid"));
            if (participation == null) {
                reply(exchange, 404, error("Participation not found"));
                return;
            }
            participation.put("score", sent.getString("score"))
                    .put("played_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            reply(exchange, 200, participation);
        } else if (route.equals("GET /participations")) {
            JSONArray list = new JSONArray();
            for (JSONObject p : participations.values())
                if (p.getString("user_uuid").equals(user.getString("uuid")) && p.has("score"))
                    list.put(new JSONObject().put("played_at", p.getString("played_at")).put("score", p.getString("score"))
                            .put("tournament_name", tournaments.get(p.getString("tournament_uuid")).getString("name")));
            reply(exchange, 200, new JSONObject().put("participations", list));
        } else if (request.method.equals("GET") && request.path.startsWith("/participations/")) {
            JSONObject participation = own(user, request.path.substring("/participations/".length()));
            if (participation == null || !participation.has("score"))
                reply(exchange, 404, error("Result not found"));
            else
                reply(exchange, 200, new JSONObject().put("score", participation.getString("score")));
        } else {
            reply(exchange, 404, error("Not found"));
        }
    }

    private void signUp(HttpExchange exchange, JSONObject sent) throws IOException, JSONException {
        String email = sent.optString("email");
        if (email.isEmpty() || sent.optString("nickname").isEmpty() || sent.optString("password").isEmpty()) {
            reply(exchange, 422, error("E-mail, password and nickname are required"));
        } else if (users.containsKey(email)) {
            reply(exchange, 422, error("E-mail has already been taken"));
        } else {
            // The stored user copies every field sent, replaces the password with its rot13 form
            // and builds the flag path from country_code, or from none when it is absent.
            JSONObject user = new JSONObject(sent.toString()).put("uuid", UUID.randomUUID().toString())
                    .put("password", Rot13.rot13(sent.getString("password"))).put("firstname", "").put("lastname", "")
                    .put("country_flag", "/flags/" + sent.optString("country_code", "none") + ".png");
            users.put(email, user);
            reply(exchange, 200, signedIn(user));
        }
    }

    private void updateProfile(HttpExchange exchange, JSONObject user, JSONObject sent) throws IOException, JSONException {
        String email = sent.optString("email", user.getString("email"));
        if (sent.has("password") && !sent.getString("password").equals(sent.optString("password_confirmation"))) {
            reply(exchange, 422, error("Password confirmation doesn't match"));
        } else if (!email.equals(user.getString("email")) && users.containsKey(email)) {
            reply(exchange, 422, error("E-mail has already been taken"));
        } else {
            for (String key : new String[] {"firstname", "lastname", "date_of_birth"})
                if (sent.has(key))
                    user.put(key, sent.getString(key));
            if (sent.has("password"))
                user.put("password", Rot13.rot13(sent.getString("password")));
            // Removing before putting moves the user to its new e-mail key; when the e-mail is
            // unchanged, the user is put back at the end of the map's order.
            users.remove(user.getString("email"));
            users.put(email, user.put("email", email));
            reply(exchange, 200, new JSONObject().put("user", profile(user)));
        }
    }

    private JSONObject signedIn(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return new JSONObject()
                .put("auth", new JSONObject().put("authorization_token", token).put("authorization_uuid", user.getString("uuid")))
                .put("user", new JSONObject().put("nickname", user.getString("nickname"))
                        .put("country_flag", user.getString("country_flag")).put("email", user.getString("email")));
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject();
        for (String key : new String[] {"firstname", "lastname", "email", "date_of_birth", "nickname", "country_flag"})
            profile.put(key, user.optString(key));
        return profile;
    }

    private JSONObject own(JSONObject user, String participationUuid) throws JSONException {
        JSONObject participation = participations.get(participationUuid);
        return participation != null && participation.getString("user_uuid").equals(user.getString("uuid"))
                ? participation : null;
    }

    /** A flag or tournament image: one solid colour, picked from its name. */
    private static void image(HttpExchange exchange, String path) throws IOException {
        // Every pixel gets the low 24 bits of the path's hash, so the same path always gives the
        // same colour in a 32 by 20 image.
        BufferedImage image = new BufferedImage(32, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 20; y++)
                image.setRGB(x, y, path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png.toByteArray());
        }
    }

    private static String query(String query, String name) {
        // Only the first pair with the name counts; an absent query or name gives an empty string.
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    private static JSONObject error(String text) {
        try {
            return new JSONObject().put("errors", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
