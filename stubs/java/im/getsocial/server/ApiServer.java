package im.getsocial.server;

import com.quickblox.chat.model.QBDialogType;
import com.quickblox.server.Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GetSocial API server (a game server that can't be had): a plain HTTP server on
 * loopback, in memory, with only the endpoints the SDK calls. It keeps the sessions, games and users
 * it is sent and answers from them.
 *
 * Wire format, as the SDK reads it: every answer carries the API's own status as "responseCode";
 * the HTTP status is that code when it is a success and 200 otherwise, so the SDK can read the body.
 * A resource is {"uri":..,"data":{..}}, a list {"data":[resource,..]}. Requests are signed by the
 * session: header CAP "CAP n session:guid game:guid user:guid" and CAP_SIG, the SHA-1 of
 * "OPERATION path CAP body secrets". The operation (CREATE, READ, UPDATE, DELETE) is the one whose
 * signature matches; a READ with a body arrives as a POST.
 *
 * Endpoints are routes of an operation and a path pattern; more can be added with {@link #route}.
 */
public final class ApiServer {

    /** What a handler is given: the operation, the path's parts, the body and the signed-in entities. */
    public static final class Request {
        public String operation;
        public String path;
        public Matcher match;
        public JSONObject body;
        public Entity session;
        public Game game;
        public User user;
    }

    public interface Handler {
        JSONObject handle(Request request) throws JSONException;
    }

    /** A session, game or user as the signature sees it. */
    public static class Entity {
        public final String guid = UUID.randomUUID().toString();
        public final String secret = UUID.randomUUID().toString();
    }

    public static final class Game extends Entity {
        public final String id;
        public final String key;
        public String name;
        public JSONObject properties = new JSONObject();

        public Game(String id, String key) {
            this.id = id;
            this.key = key;
            this.name = "Game " + id;
        }
    }

    public static final class User extends Entity {
        public String username;
        public String email;
        public String password;
        public String displayName;
        public String avatar = "";
        /** Provider name to the user's id there, with what the provider last said. */
        public final Map<String, JSONObject> providers = new LinkedHashMap<>();
        public JSONObject properties = new JSONObject();
    }

    private static final class Route {
        final String operation;
        final Pattern pattern;
        final Handler handler;

        Route(String operation, String pattern, Handler handler) {
            this.operation = operation;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private static final Pattern CAP = Pattern.compile("CAP \\d+((?: \\w+:[^ ]+)*)");
    private static final String[] OPERATIONS = {"CREATE", "READ", "UPDATE", "DELETE"};

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Entity> sessions = new LinkedHashMap<>();
    /** By game id. */
    public final Map<String, Game> games = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** E-mail addresses a password reset was sent to. */
    public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<String>());
    /** "OPERATION path" of every request, in order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer server;

    public ApiServer() {
        route("CREATE", "sessions/", r -> {
            Entity session = new Entity();
            sessions.put(session.guid, session);
            return answer(201, new JSONObject().put("id", session.guid).put("secret", session.secret));
        });
        route("DELETE", "sessions/([^/]+)", r -> {
            sessions.remove(r.match.group(1));
            return answer(200, null);
        });
        route("CREATE", "games/authenticate", r -> {
            String id = r.body.getString("game_id");
            if (!games.containsKey(id)) {
                games.put(id, new Game(id, r.body.getString("game_key")));
            }
            Game game = games.get(id);
            if (!game.key.equals(r.body.getString("game_key"))) {
                return error(401, "Wrong game key");
            }
            return answer(201, new JSONObject().put("guid", game.guid).put("secret", game.secret));
        });
        route("READ", "games/([^/]+)", r -> {
            Game game = gameByGuid(r.match.group(1));
            if (game == null) {
                return error(404, "No such game");
            }
            JSONObject basic = new JSONObject().put("guid", game.guid).put("display_name", game.name).put("avatar", "")
                    .put("invite_url", url() + "invites/" + game.guid).put("properties", game.properties);
            JSONObject data = new JSONObject()
                    .put("game", resource("games/" + game.guid + "/basic", basic))
                    .put("inviteProviders", new JSONObject().put("data", inviteProviders));
            return answer(200, "games/" + game.guid, data);
        });
        route("READ", "games/([^/]+)/leaderboards", r -> answer(200, new JSONArray()));
        route("READ", "users/([^/]+)", r -> {
            User user = users.get(r.match.group(1));
            return user == null ? error(404, "No such user") : answer(200, "users/" + user.guid, profile(user, r.user));
        });
        route("CREATE", "users/authenticate", r -> {
            String name = r.body.getString("usernameOrEmail");
            for (User user : users.values()) {
                if ((name.equalsIgnoreCase(user.email) || name.equals(user.username)) && r.body.getString("password").equals(user.password)) {
                    return signedIn(user);
                }
            }
            return error(401, "Wrong username, e-mail or password");
        });
        route("CREATE", "users", r -> {
            String username = r.body.getString("username");
            String email = r.body.getString("email");
            if (!username.matches("[A-Za-z0-9_.-]+")) {
                return error(400, 12001, "Invalid username");
            }
            for (User other : users.values()) {
                if (username.equals(other.username)) {
                    return error(400, 2001, "Username in use");
                }
                if (email.equalsIgnoreCase(other.email)) {
                    return error(400, 2002, "E-mail in use");
                }
            }
            User user = new User();
            user.username = username;
            user.displayName = username;
            user.email = email;
            user.password = r.body.getString("password");
            users.put(user.guid, user);
            return signedIn(user);
        });
        route("CREATE", "users/authprovider/([^/]+)", r -> {
            String provider = r.match.group(1);
            JSONObject info = r.body.getJSONObject("info");
            String id = providerId(info);
            if (id.isEmpty()) {
                return error(401, "No identity from " + provider);
            }
            User known = userOn(provider, id);
            if (known != null) {
                known.providers.put(provider, info);
                return signedIn(known);
            }
            User user = new User();
            user.displayName = info.optString("display_name", provider + " user");
            user.avatar = info.optString("avatar");
            user.providers.put(provider, info);
            users.put(user.guid, user);
            return signedIn(user);
        });
        route("UPDATE", "users/([^/]+)/authprovider/([^/]+)", r -> {
            User user = users.get(r.match.group(1));
            if (user == null || user != r.user) {
                return error(403, "Not this user");
            }
            user.providers.put(r.match.group(2), r.body.getJSONObject("info"));
            return answer(200, null);
        });
        route("CREATE", "resetpassword", r -> {
            String email = r.body.getString("email");
            for (User user : users.values()) {
                if (email.equalsIgnoreCase(user.email)) {
                    passwordResets.add(user.email);
                    return answer(201, null);
                }
            }
            return error(404, "No such e-mail");
        });
        feedRoutes();
        playerRoutes();
        accountRoutes();
    }

    /** An activity or, when its target is another activity, a comment. */
    public static final class Post {
        public final String guid = UUID.randomUUID().toString();
        public final long created = System.currentTimeMillis() / 1000;
        public User owner;
        public String target;
        public JSONObject properties;
        public JSONArray tags;
        public final List<User> likers = new ArrayList<>();
    }

    /** Something that happened to a user's activity or to the user. */
    public static final class Note {
        public final String guid = UUID.randomUUID().toString();
        public final long created = System.currentTimeMillis() / 1000;
        public User user;
        public User origin;
        public String type;
        public Post post;
        public boolean read;
    }

    /** What the game's dashboard lists as invite providers. */
    public final JSONArray inviteProviders = new JSONArray();
    /** Referral data behind each invite link, by the link's token. */
    public final Map<String, JSONObject> bundles = new LinkedHashMap<>();
    /** Every invite reported sent, with its provider. */
    public final List<JSONObject> invitesSent = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Activities and comments, newest first. */
    public final List<Post> posts = new ArrayList<>();
    /** Uploaded images by their URL. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** By user guid, the guids the user follows. */
    public final Map<String, List<String>> following = new LinkedHashMap<>();
    /** Newest first. */
    public final List<Note> notes = new ArrayList<>();

    /** The invite, activity feed, follow and notification endpoints. */
    private void feedRoutes() {
        route("CREATE", "bundles", r -> {
            String token = UUID.randomUUID().toString();
            bundles.put(token, r.body);
            return answer(201, new JSONObject().put("url", url() + "invites/" + token));
        });
        route("CREATE", "trackinvites/([^/]+)", r -> {
            invitesSent.add(r.body.put("provider", r.match.group(1)));
            return answer(201, null);
        });
        route("CREATE", "uploadActivityImage", r -> {
            String image = r.body.getString("base64Image");
            String url = url().replace("/api/", "/images/" + UUID.randomUUID());
            images.put(url, Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
            return answer(201, new JSONObject().put("imageURL", url));
        });
        route("CREATE", "activities", r -> {
            if (r.user == null || !r.user.guid.equals(r.body.optString("owner"))) {
                return error(401, "No user");
            }
            Post post = new Post();
            post.owner = r.user;
            post.target = r.body.getString("target");
            post.properties = new JSONObject(r.body.getString("properties"));
            post.tags = r.body.optJSONArray("tags");
            Post commented = post(post.target);
            if (commented == null && gameByGuid(post.target) == null) {
                return error(404, "No such target");
            }
            if (commented != null) {
                note(commented.owner, r.user, "comment", commented);
            }
            posts.add(0, post);
            return answer(200, activity(post, r.user));
        });
        route("READ", "games/([^/]+)/activities/([^/]+)", r -> activities(r.match.group(1), r));
        route("READ", "activities", r -> activities(r.body.getString("target"), r));
        route("CREATE", "activities/([^/]+)/likes", r -> like(r, true));
        route("DELETE", "activities/([^/]+)/likes", r -> like(r, false));
        route("READ", "activities/([^/]+)/likes", r -> {
            Post post = post(r.match.group(1));
            return post == null ? error(404, "No such activity") : users(post.likers, r);
        });
        route("CREATE", "following", r -> follow(r, true));
        route("DELETE", "following", r -> follow(r, false));
        route("READ", "users/([^/]+)/following/users", r -> {
            List<User> followed = new ArrayList<>();
            for (String guid : following.getOrDefault(r.match.group(1), new ArrayList<String>())) {
                followed.add(users.get(guid));
            }
            return users(followed, r);
        });
        route("READ", "users/([^/]+)/followers/users", r -> {
            List<User> followers = new ArrayList<>();
            for (User user : users.values()) {
                if (following.getOrDefault(user.guid, new ArrayList<String>()).contains(r.match.group(1))) {
                    followers.add(user);
                }
            }
            return users(followers, r);
        });
        route("READ", "notifications", r -> {
            List<Note> mine = new ArrayList<>();
            for (Note note : notes) {
                if (note.user == r.user) {
                    mine.add(note);
                }
            }
            JSONArray data = new JSONArray();
            for (Note note : page(mine, r.body, n -> n.guid)) {
                JSONObject subject = note.post == null ? new JSONObject().put("user", forLists(note.user))
                        : new JSONObject().put("activity", activity(note.post, r.user));
                data.put(resource("notifications/" + note.guid, new JSONObject()
                        .put("notification", resource("notifications/" + note.guid + "/basic", new JSONObject()
                                .put("id", notes.indexOf(note)).put("id_user", 0).put("origin", 0).put("subject", 0)
                                .put("guid", note.guid).put("type", note.type).put("status", note.read ? "1" : "0")
                                .put("created_date", note.created)))
                        .put("relations", new JSONObject().put("data", new JSONObject()
                                .put("origin", new JSONObject().put("user", forLists(note.origin)))
                                .put("subject", subject)))));
            }
            return answer(200, data);
        });
        route("UPDATE", "notifications/([^/]+)/basic", r -> {
            for (Note note : notes) {
                if (note.guid.equals(r.match.group(1)) && note.user == r.user) {
                    note.read = "1".equals(r.body.getString("status"));
                    return answer(200, null);
                }
            }
            return error(404, "No such notification");
        });
        route("READ", "notifications/counter", r -> {
            if (r.user == null) {
                return error(401, "No user");
            }
            int unread = 0;
            for (Note note : notes) {
                unread += note.user == r.user && !note.read ? 1 : 0;
            }
            return answer(200, "notifications/counter", new JSONObject().put("unreadNotificationsCounter", unread));
        });
    }

    /** An uploaded image, also as its thumbnail. */
    private synchronized void image(HttpExchange exchange) throws IOException {
        byte[] image = images.get(url().replace("/api/", exchange.getRequestURI().getPath().replace("_thumbnail", "")));
        exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image == null ? new byte[0] : image);
        }
    }

    public synchronized Post post(String guid) {
        for (Post post : posts) {
            if (post.guid.equals(guid)) {
                return post;
            }
        }
        return null;
    }

    /** The activities or comments of a target, a page of them as the body asks. */
    private JSONObject activities(String target, Request r) throws JSONException {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if (post.target.equals(target)) {
                found.add(post);
            }
        }
        JSONArray data = new JSONArray();
        for (Post post : page(found, r.body, p -> p.guid)) {
            data.put(activity(post, r.user));
        }
        return answer(200, data);
    }

    private JSONObject like(Request r, boolean like) throws JSONException {
        Post post = post(r.match.group(1));
        if (r.user == null || post == null) {
            return error(r.user == null ? 401 : 404, "No user or activity");
        }
        post.likers.remove(r.user);
        if (like) {
            note(post.owner, r.user, "like", post);
            post.likers.add(r.user);
        }
        return answer(like ? 201 : 200, null);
    }

    private JSONObject follow(Request r, boolean follow) throws JSONException {
        User followed = users.get(r.body.getString("entity"));
        if (r.user == null || followed == null) {
            return error(r.user == null ? 401 : 404, "No user to follow");
        }
        List<String> mine = following.computeIfAbsent(r.user.guid, guid -> new ArrayList<String>());
        mine.remove(followed.guid);
        if (follow) {
            note(followed, r.user, "follow", null);
            mine.add(followed.guid);
        }
        return answer(follow ? 201 : 200, null);
    }

    private void note(User user, User origin, String type, Post post) {
        if (user != origin) {
            Note note = new Note();
            note.user = user;
            note.origin = origin;
            note.type = type;
            note.post = post;
            notes.add(0, note);
        }
    }

    /** Users as a list of profiles seen by the one who asks, a page of them. */
    private JSONObject users(List<User> list, Request r) throws JSONException {
        JSONArray data = new JSONArray();
        for (User user : page(list, r.body, u -> u.guid)) {
            data.put(resource("users/" + user.guid, profile(user, r.user)));
        }
        return answer(200, data);
    }

    private JSONObject activity(Post post, User viewer) throws JSONException {
        int comments = 0;
        for (Post comment : posts) {
            comments += comment.target.equals(post.guid) ? 1 : 0;
        }
        String uri = "activities/" + post.guid;
        return resource(uri, new JSONObject()
                .put("activity", resource(uri + "/basic", new JSONObject().put("guid", post.guid)
                        .put("created_date", post.created).put("properties", post.properties)))
                .put("relations", new JSONObject().put("data", new JSONObject()
                        .put("owner", new JSONObject().put("user", forLists(post.owner)))))
                .put("commentsCount", resource(uri + "/comments", new JSONObject().put("numberOfComments", comments)))
                .put("likesCount", resource(uri + "/likes", new JSONObject().put("numberOfLikes", post.likers.size())))
                .put("likeStatus", resource(uri + "/likes/status", new JSONObject()
                        .put("isLiked", post.likers.contains(viewer)).put("date", post.created))));
    }

    private static JSONObject forLists(User user) throws JSONException {
        return resource("users/" + user.guid + "/forlists", new JSONObject().put("user", resource("users/" + user.guid + "/basicforlists",
                new JSONObject().put("guid", user.guid).put("avatar", user.avatar).put("display_name", user.displayName))));
    }

    /**
     * A page of a newest-first list: {"limit":[offset,count]} or {"limit":count} from the start, or the
     * count next to an item, after (newer than) or before (older than) it.
     */
    private static <T> List<T> page(List<T> list, JSONObject body, Function<T, String> id) {
        JSONArray limit = body.optJSONArray("limit");
        int from = limit == null ? 0 : limit.optInt(0);
        int count = limit != null ? limit.optInt(1) : body.optInt("limit", body.optInt("count"));
        String anchor = body.optString("afterID", body.optString("beforeID", null));
        if (anchor != null) {
            int at = 0;
            while (at < list.size() && !id.apply(list.get(at)).equals(anchor)) {
                at++;
            }
            if (at == list.size()) {
                return new ArrayList<>();
            }
            from = body.has("afterID") ? Math.max(0, at - count) : at + 1;
            count = body.has("afterID") ? at - from : count;
        }
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
    }

    /** Words that moderation masks in chat messages. */
    public final List<String> bannedWords = Collections.synchronizedList(new ArrayList<String>());
    /** Chat room names to their QuickBlox dialogs. */
    public final Map<String, String> rooms = new LinkedHashMap<>();
    /** The game's leaderboards by id, as its makers set them up: "name", "units", "format", "direction" (ASC or DESC). */
    public final Map<String, JSONObject> leaderboards = new LinkedHashMap<>();
    /** Leaderboard id to user guid to the user's best score. */
    public final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>();
    /** User guid to the user's last save. */
    public final Map<String, String> saves = new LinkedHashMap<>();
    /** Push notifications asked for, installs tracked and analytics events, as they were sent. */
    public final List<JSONObject> pushes = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> installs = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** What the game and its players start: chat, leaderboards, saves, install referrals, analytics. */
    private void playerRoutes() {
        // A READ of another path as its own route answers it, or null: the parts of batches and lists.
        final BiFunction<Request, String, Request> at = (r, path) -> {
            Request part = new Request();
            part.operation = "READ";
            part.path = path;
            part.body = new JSONObject();
            part.session = r.session;
            part.game = r.game;
            part.user = r.user;
            return part;
        };
        final Handler part = r -> {
            for (Route route : routes) {
                r.match = route.pattern.matcher(r.path);
                if (route.operation.equals("READ") && r.match.matches()) {
                    JSONObject answer = route.handler.handle(r);
                    return answer.optInt("responseCode") < 300 && answer.remove("responseCode") != null ? answer : null;
                }
            }
            return null;
        };
        // The page that a request's "limit": [offset, count] asks for; all without one.
        final BiFunction<Request, List<String>, List<String>> page = (r, all) -> {
            JSONArray limit = r.body.optJSONArray("limit");
            int from = limit == null ? 0 : Math.min(limit.optInt(0), all.size());
            return all.subList(from, limit == null ? all.size() : Math.min(from + limit.optInt(1), all.size()));
        };
        route("READ", "batch", r -> {
            JSONArray items = new JSONArray();
            JSONArray parameters = r.body.getJSONArray("parameters");
            for (int i = 0; i < parameters.length(); i++) {
                JSONObject item = part.handle(at.apply(r, r.body.getString("pattern").replace("*", parameters.getString(i))));
                if (item != null) {
                    items.put(item);
                }
            }
            return answer(200, items);
        });

        // The game comes with its chat (a QuickBlox application) and the chats that are moderated.
        Handler game = null;
        for (Route route : routes) {
            if (route.operation.equals("READ") && route.pattern.pattern().equals("games/([^/]+)")) {
                game = route.handler;
            }
        }
        final Handler gameInfo = game;
        route("READ", "games/([^/]+)", r -> {
            JSONObject answer = gameInfo.handle(r);
            if (answer.getJSONObject("data").has("game")) {
                String uri = "games/" + r.match.group(1);
                answer.getJSONObject("data")
                        .put("chat", resource(uri + "/chat", new JSONObject().put("qb_app_id", "1").put("qb_app_auth_key", "chat-key").put("qb_app_secret", "chat-secret")))
                        .put("moderation", resource(uri + "/moderation", new JSONObject().put("private_chat", true).put("public_chat", true)));
            }
            return answer;
        });
        // A room is opened on the chat server the first time it is asked for by name.
        route("READ", "games/([^/]+)/rooms", r -> {
            String name = r.body.getString("name");
            if (!rooms.containsKey(name)) {
                rooms.put(name, Server.get().createDialog(QBDialogType.PUBLIC_GROUP, name, new ArrayList<Integer>()));
            }
            return answer(200, new JSONObject().put("_id", rooms.get(name)));
        });
        // Banned words become stars; a message of nothing else is turned down with an empty text.
        route("READ", "moderate", r -> {
            String text = r.body.getString("text");
            synchronized (bannedWords) {
                for (String word : bannedWords) {
                    text = text.replaceAll("(?i)\\b" + Pattern.quote(word) + "\\b", word.replaceAll(".", "*"));
                }
            }
            return answer(200, new JSONObject().put("text", text.matches("[*\\s]*") ? "" : text));
        });
        route("CREATE", "pushnotifications", r -> {
            pushes.add(r.body);
            return answer(201, null);
        });

        // Leaderboards with the signed-in user's score; scores best first, ties share a rank.
        route("READ", "games/([^/]+)/leaderboards", r -> {
            JSONArray items = new JSONArray();
            for (String id : page.apply(r, new ArrayList<>(leaderboards.keySet()))) {
                items.put(part.handle(at.apply(r, r.path + "/" + id)));
            }
            return answer(200, items);
        });
        route("READ", "games/([^/]+)/leaderboards/([^/]+)", r -> {
            if (!leaderboards.containsKey(r.match.group(2))) {
                return error(404, "No such leaderboard");
            }
            String uri = r.path;
            JSONObject myScore = new JSONObject().put("uri", uri + "/users/" + (r.user == null ? "" : r.user.guid));
            JSONArray all = part.handle(at.apply(r, uri + "/users")).getJSONArray("data");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("uri").equals(myScore.getString("uri"))) {
                    myScore = all.getJSONObject(i);
                }
            }
            JSONObject meta = new JSONObject(leaderboards.get(r.match.group(2)).toString()).put("dev_id_string", r.match.group(2)).put("published", "1");
            return answer(200, uri, new JSONObject().put("leaderboard", resource(uri + "/meta", meta)).put("myScore", myScore));
        });
        route("READ", "games/([^/]+)/leaderboards/([^/]+)/(others/|following/)?users", r -> {
            String id = r.match.group(2);
            if (!leaderboards.containsKey(id)) {
                return error(404, "No such leaderboard");
            }
            boolean ascending = "ASC".equals(leaderboards.get(id).optString("direction"));
            Map<String, Integer> board = scores.computeIfAbsent(id, key -> new LinkedHashMap<>());
            List<String> ranked = new ArrayList<>(board.keySet());
            ranked.sort((a, b) -> ascending ? board.get(a) - board.get(b) : board.get(b) - board.get(a));
            if (r.match.group(3) != null && r.user != null) {
                ranked.remove(r.user.guid);
            }
            if ("following/".equals(r.match.group(3))) {
                ranked.retainAll(r.user == null ? new ArrayList<String>() : following.getOrDefault(r.user.guid, new ArrayList<String>()));
            }
            JSONArray items = new JSONArray();
            for (String guid : page.apply(r, ranked)) {
                int rank = 1;
                for (int other : board.values()) {
                    rank += (ascending ? other < board.get(guid) : other > board.get(guid)) ? 1 : 0;
                }
                User user = users.get(guid);
                JSONObject basic = new JSONObject().put("guid", guid).put("avatar", user.avatar).put("display_name", user.displayName);
                items.put(resource("games/" + r.match.group(1) + "/leaderboards/" + id + "/users/" + guid, new JSONObject()
                        .put("value", board.get(guid)).put("rank", rank)
                        .put("user", resource("users/" + guid + "/list", new JSONObject().put("user", resource("users/" + guid + "/list/basic", basic))))));
            }
            return answer(200, items);
        });
        // A user keeps the best score it sent.
        route("CREATE", "games/([^/]+)/leaderboards/([^/]+)/progress", r -> {
            String uri = "games/" + r.match.group(1) + "/leaderboards/" + r.match.group(2);
            if (r.user == null || !leaderboards.containsKey(r.match.group(2))) {
                return error(404, "No such leaderboard or user");
            }
            boolean ascending = "ASC".equals(leaderboards.get(r.match.group(2)).optString("direction"));
            scores.computeIfAbsent(r.match.group(2), key -> new LinkedHashMap<>()).merge(r.user.guid, r.body.getInt("score"), ascending ? Math::min : Math::max);
            int rank = part.handle(at.apply(r, uri)).getJSONObject("data").getJSONObject("myScore").getJSONObject("data").getInt("rank");
            return answer(201, new JSONObject().put("rank", rank));
        });

        route("CREATE", "games/([^/]+)/saves", r -> {
            if (r.user == null) {
                return error(401, "No user");
            }
            saves.put(r.user.guid, r.body.getString("data"));
            return answer(201, null);
        });
        route("READ", "games/([^/]+)/saves", r -> r.user == null ? error(401, "No user")
                : answer(200, saves.containsKey(r.user.guid) ? saves.get(r.user.guid) : ""));

        route("CREATE", "trackinstalls", r -> {
            installs.add(r.body);
            return answer(201, null);
        });
        route("UPDATE", "bundles/(.+)", r -> bundles.containsKey(r.match.group(1)) ? answer(200, bundles.get(r.match.group(1)))
                : error(404, "No such referral"));
        route("READ", "activities/([^/]+)", r -> {
            Post post = post(r.match.group(1));
            return post == null ? error(404, "No such activity") : activity(post, r.user).put("responseCode", 200);
        });
        route("CREATE", "analytics", r -> {
            events.add(r.body);
            return answer(201, null);
        });
    }

    /** By user guid, the guids of the user's friends, as a run gives them; a provider lists those it knows too. */
    public final Map<String, List<String>> friends = new LinkedHashMap<>();
    /** Invites reported received, with their provider and the user. */
    public final List<JSONObject> invitesReceived = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The game's push settings, as its dashboard has them: off until a run turns them on with its sender id. */
    public boolean pushEnabled;
    public String pushSenderId = "";
    /** Each device registered for push, by its token: the user and the language. */
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();

    /** What players set on their accounts and devices: avatar, properties, friends, invites received, push. */
    private void accountRoutes() {
        route("CREATE", "uploadavatar", r -> {
            if (r.user == null) {
                return error(401, "No user");
            }
            String image = r.body.getString("base64Image");
            r.user.avatar = url().replace("/api/", "/images/" + UUID.randomUUID());
            images.put(r.user.avatar, Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
            return answer(201, new JSONObject().put("imageURL", r.user.avatar));
        });
        route("UPDATE", "users/([^/]+)/basic", r -> {
            User user = users.get(r.match.group(1));
            if (user == null || user != r.user) {
                return error(403, "Not this user");
            }
            user.properties = new JSONObject(r.body.getString("properties"));
            return answer(200, null);
        });
        route("READ", "users/authprovider/([^/]+)/([^/]+)", r -> {
            User user = userOn(r.match.group(1), r.match.group(2));
            return user == null ? error(404, "No such user") : answer(200, new JSONObject().put("guid_user", user.guid));
        });
        // A user's friends who are known to the provider.
        final BiFunction<String, String, List<User>> friendsOn = (guid, provider) -> {
            List<User> found = new ArrayList<>();
            for (String friend : friends.getOrDefault(guid, new ArrayList<String>())) {
                if (users.get(friend).providers.containsKey(provider)) {
                    found.add(users.get(friend));
                }
            }
            return found;
        };
        route("READ", "games/([^/]+)/users/([^/]+)/friends/([^/]+)", r -> {
            String provider = r.match.group(3);
            JSONArray data = new JSONArray();
            for (User friend : page(friendsOn.apply(r.match.group(2), provider), r.body, u -> u.guid)) {
                data.put(resource("users/" + friend.guid + "/authprovider/" + provider, new JSONObject().put("provider", provider)
                        .put("user_provider_id", providerId(friend.providers.get(provider))).put("avatar", friend.avatar).put("display_name", friend.displayName)));
            }
            return answer(200, data);
        });
        route("READ", "games/([^/]+)/users/([^/]+)/friends/([^/]+)/summary", r ->
                answer(200, new JSONObject().put("number_of_friends", friendsOn.apply(r.match.group(2), r.match.group(3)).size())));
        route("UPDATE", "trackinvites/([^/]+)", r -> {
            if (r.user == null) {
                return error(401, "No user");
            }
            invitesReceived.add(r.body.put("provider", r.match.group(1)).put("user", r.user.guid));
            return answer(200, null);
        });

        // The game comes with its push settings; a device is registered for its user and language.
        Handler game = null;
        for (Route route : routes) {
            if (game == null && route.operation.equals("READ") && route.pattern.pattern().equals("games/([^/]+)")) {
                game = route.handler;
            }
        }
        final Handler gameInfo = game;
        route("READ", "games/([^/]+)", r -> {
            JSONObject answer = gameInfo.handle(r);
            if (answer.getJSONObject("data").has("game")) {
                answer.getJSONObject("data").put("pushNotifications", resource("games/" + r.match.group(1) + "/pushnotifications",
                        new JSONObject().put("enabled", String.valueOf(pushEnabled)).put("sender_id", pushSenderId)));
            }
            return answer;
        });
        route("CREATE", "users/pushnotifications", r -> {
            if (r.user == null) {
                return error(401, "No user");
            }
            devices.put(r.body.getString("token"), new JSONObject().put("user", r.user.guid).put("language", r.body.getString("language")));
            return answer(201, null);
        });
        route("UPDATE", "users/pushnotifications", r -> {
            int updated = 0;
            for (JSONObject device : devices.values()) {
                if (r.user != null && r.user.guid.equals(device.getString("user"))) {
                    device.put("language", r.body.getString("language"));
                    updated++;
                }
            }
            return updated == 0 ? error(404, "No device of this user") : answer(200, null);
        });
    }

    /** Adds an endpoint; a later route for the same request wins. */
    public void route(String operation, String pathPattern, Handler handler) {
        routes.add(0, new Route(operation, pathPattern, handler));
    }

    /** Starts on a free loopback port. */
    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::exchange);
        server.createContext("/images/", this::image);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The API base URL the SDK is pointed at, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api/";
    }

    public synchronized Game gameByGuid(String guid) {
        for (Game game : games.values()) {
            if (game.guid.equals(guid)) {
                return game;
            }
        }
        return null;
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Request request = new Request();
            request.path = path;
            request.body = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            answer = dispatch(request, exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("CAP"),
                    exchange.getRequestHeaders().getFirst("CAP_SIG"), body);
        } catch (JSONException e) {
            answer = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        int code = answer.optInt("responseCode", 200);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code < 300 ? code : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject dispatch(Request request, String method, String cap, String signature, String body) throws JSONException {
        if (cap == null) {
            // Only a new session is asked for before there is one to sign with.
            request.operation = "CREATE";
        } else {
            Matcher capMatcher = CAP.matcher(cap);
            if (!capMatcher.matches()) {
                return error(401, "Bad CAP");
            }
            StringBuilder secrets = new StringBuilder();
            for (String part : capMatcher.group(1).trim().split(" ")) {
                String[] pair = part.split(":", 2);
                Entity entity = "session".equals(pair[0]) ? sessions.get(pair[1])
                        : "game".equals(pair[0]) ? (request.game = gameByGuid(pair[1]))
                        : "user".equals(pair[0]) ? (request.user = users.get(pair[1])) : null;
                if (entity == null) {
                    return error(401, "Invalid session");
                }
                if ("session".equals(pair[0])) {
                    request.session = entity;
                }
                secrets.append(entity.secret);
            }
            for (String operation : OPERATIONS) {
                if (sha1(operation + " " + request.path + " " + cap + " " + body + " " + secrets).equals(signature)) {
                    request.operation = operation;
                }
            }
            if (request.operation == null) {
                return error(401, "Bad signature");
            }
        }
        log.add(request.operation + " " + request.path);
        for (Route route : routes) {
            request.match = route.pattern.matcher(request.path);
            if (route.operation.equals(request.operation) && request.match.matches()) {
                if (cap == null && !"sessions/".equals(request.path)) {
                    return error(401, "Not signed");
                }
                return route.handler.handle(request);
            }
        }
        return error(404, "No endpoint " + method + " " + request.path);
    }

    private JSONObject signedIn(User user) throws JSONException {
        JSONObject data = new JSONObject().put("guid", user.guid).put("secret", user.secret)
                .put("user", resource("users/" + user.guid, profile(user)));
        return answer(200, data);
    }

    private JSONObject profile(User user) throws JSONException {
        JSONObject basic = new JSONObject().put("guid", user.guid).put("display_name", user.displayName)
                .put("avatar", user.avatar).put("email", user.email == null ? "" : user.email)
                .put("invite_url", url() + "invites/" + user.guid).put("properties", user.properties);
        return new JSONObject()
                .put("user", resource("users/" + user.guid + "/basic", basic))
                .put("relationshipStatus", resource("users/" + user.guid + "/relationship",
                        new JSONObject().put("isFollowing", false).put("isFollower", false)));
    }

    /** The user's profile as the viewer sees it: whether the viewer follows the user. */
    private JSONObject profile(User user, User viewer) throws JSONException {
        JSONObject profile = profile(user);
        boolean followed = viewer != null && following.getOrDefault(viewer.guid, new ArrayList<String>()).contains(user.guid);
        profile.getJSONObject("relationshipStatus").getJSONObject("data").put("isFollowing", followed);
        return profile;
    }

    /** The user known to the provider under this id, or null. */
    private User userOn(String provider, String id) {
        for (User user : users.values()) {
            if (user.providers.containsKey(provider) && id.equals(providerId(user.providers.get(provider)))) {
                return user;
            }
        }
        return null;
    }

    private static String providerId(JSONObject info) {
        String id = info.optString("user_id");
        return id.isEmpty() ? info.optString("token") : id;
    }

    public static JSONObject resource(String uri, JSONObject data) throws JSONException {
        return new JSONObject().put("uri", uri).put("data", data);
    }

    public static JSONObject answer(int code, Object data) throws JSONException {
        return new JSONObject().put("responseCode", code).putOpt("data", data);
    }

    public static JSONObject answer(int code, String uri, JSONObject data) throws JSONException {
        return resource(uri, data).put("responseCode", code);
    }

    public static JSONObject error(int code, String message) {
        return error(code, code, message);
    }

    public static JSONObject error(int code, int errorCode, String message) {
        try {
            return answer(code, new JSONObject().put("errorCode", errorCode).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
