package com.quickblox.server;

import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.model.QBPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the QuickBlox server (a chat server that can't be had), in memory, behind the
 * client classes of this folder. It keeps sessions, users, dialogs with their messages and custom
 * objects as records of fields, answers from them, and routes chat messages to the connected users
 * on a thread of its own, as a network would. Code outside the client (another stand-in, a test)
 * may use it to open a room or to speak as another user.
 */
public final class Server {

    private static final Server INSTANCE = new Server();
    private static final Set<String> OWN_FIELDS = new HashSet<>(Arrays.asList("_id", "user_id", "permissions"));

    /** Session token to its signed-in user, null before sign-in. */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> dialogs = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> objects = new HashMap<>();
    private final Map<Integer, Client> clients = new HashMap<>();
    /** Room address to the users in the room. */
    private final Map<String, Set<Integer>> rooms = new HashMap<>();
    private final ExecutorService network = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "QuickBlox server");
        thread.setDaemon(true);
        return thread;
    });
    private long lastId;

    /**
     * A chat connection; messages reach it on the server's thread, roomJid null for a private one.
     */
    public interface Client {

        void receive(String roomJid, Map<String, Object> message);
    }

    public static Server get() {

        return INSTANCE;
    }

    // Sessions

    public synchronized String createSession() {

        final String token = UUID.randomUUID().toString();
        sessions.put(token, null);
        return token;
    }

    public synchronized void deleteSession(final String token) throws QBResponseException {

        session(token);
        sessions.remove(token);
    }

    private Integer session(final String token) throws QBResponseException {

        if ((token == null) || !sessions.containsKey(token)) {
            throw new QBResponseException("Unauthorized: no session");
        }
        return sessions.get(token);
    }

    private int user(final String token) throws QBResponseException {

        final Integer user = session(token);

        if (user == null) {
            throw new QBResponseException("Unauthorized: no user signed in");
        }
        return user;
    }

    // Users

    public synchronized void signUp(final String token, final String login, final String password, final String fullName, final List<String> tags) throws QBResponseException {

        session(token);

        if ((login == null) || (password == null)) {
            throw new QBResponseException("Login and password are required");
        }

        for (final Map<String, Object> user : users.values()) {
            if (login.equals(user.get("login"))) {
                throw new QBResponseException("Login has already been taken");
            }
        }
        final int id = users.size() + 1;
        final Map<String, Object> user = new HashMap<>();
        user.put("id", id);
        user.put("login", login);
        user.put("password", password);
        user.put("full_name", fullName);
        user.put("tags", tags == null ? new ArrayList<String>() : new ArrayList<>(tags));
        users.put(id, user);
    }

    public synchronized Map<String, Object> signIn(final String token, final String login, final String password) throws QBResponseException {

        session(token);

        for (final Map<String, Object> user : users.values()) {
            if (user.get("login").equals(login) && user.get("password").equals(password)) {
                sessions.put(token, (Integer) user.get("id"));
                return publicUser(user);
            }
        }
        throw new QBResponseException("Unauthorized: wrong login or password");
    }

    public synchronized void signOut(final String token) throws QBResponseException {

        user(token);
        sessions.put(token, null);
    }

    /**
     * A user changes only itself; the password changes only along with the current one.
     */
    public synchronized Map<String, Object> updateUser(final String token, final Integer id, final String fullName, final List<String> tags, final String oldPassword, final String password) throws QBResponseException {

        if (!Integer.valueOf(user(token)).equals(id)) {
            throw new QBResponseException("Forbidden: a user may change only itself");
        }
        final Map<String, Object> user = users.get(id);

        if (fullName != null) {
            user.put("full_name", fullName);
        }

        if (tags != null) {
            user.put("tags", new ArrayList<>(tags));
        }

        if ((password != null) && user.get("password").equals(oldPassword)) {
            user.put("password", password);
        }
        return publicUser(user);
    }

    /**
     * The users whose field ("id" or "login") has one of the values, in the order of their ids.
     */
    public synchronized List<Map<String, Object>> users(final String token, final String field, final Collection<?> values) throws QBResponseException {

        session(token);
        final Set<String> wanted = new HashSet<>();

        for (final Object value : values) {
            wanted.add(String.valueOf(value));
        }
        final List<Map<String, Object>> found = new ArrayList<>();

        for (final Map<String, Object> user : users.values()) {
            if (wanted.contains(String.valueOf(user.get(field)))) {
                found.add(publicUser(user));
            }
        }
        return found;
    }

    private static Map<String, Object> publicUser(final Map<String, Object> user) {

        final Map<String, Object> copy = copy(user);
        copy.remove("password");
        return copy;
    }

    // Dialogs and messages

    /**
     * Opens a dialog, e.g. a public room for a game; gives its id.
     */
    public synchronized String createDialog(final QBDialogType type, final String name, final List<Integer> occupants) {

        return (String) newDialog(type, name, occupants).get("_id");
    }

    private Map<String, Object> newDialog(final QBDialogType type, final String name, final List<Integer> occupants) {

        final Map<String, Object> dialog = new HashMap<>();
        final String id = newId();
        dialog.put("_id", id);
        dialog.put("type", type.ordinal() + 1);
        dialog.put("name", name);
        dialog.put("occupants_ids", new ArrayList<>(occupants));
        dialog.put("xmpp_room_jid", id + "@muc.chat");
        dialog.put("unread", new HashMap<Integer, Integer>());
        dialogs.add(dialog);
        return dialog;
    }

    /**
     * The private dialog of the session's user with the recipient, made when there is none.
     */
    public synchronized Map<String, Object> privateDialog(final String token, final int recipient) throws QBResponseException {

        final int user = user(token);

        if (!users.containsKey(recipient)) {
            throw new QBResponseException("Not found: no user " + recipient);
        }
        final Set<Integer> pair = new HashSet<>(Arrays.asList(user, recipient));

        for (final Map<String, Object> dialog : dialogs) {
            if (type(dialog) == QBDialogType.PRIVATE && pair.equals(new HashSet<>(occupants(dialog)))) {
                return dialogFor(dialog, user);
            }
        }
        return dialogFor(newDialog(QBDialogType.PRIVATE, null, new ArrayList<>(pair)), user);
    }

    /**
     * The dialogs that the session's user may see (public rooms and those it is in), of one type
     * or of all, through the query.
     */
    public synchronized List<Map<String, Object>> dialogs(final String token, final QBDialogType type, final QBRequestGetBuilder builder) throws QBResponseException {

        final int user = user(token);
        final List<Map<String, Object>> found = new ArrayList<>();

        for (final Map<String, Object> dialog : dialogs) {
            if (visible(dialog, user) && ((type == null) || (type(dialog) == type))) {
                found.add(dialogFor(dialog, user));
            }
        }
        return builder == null ? found : builder.apply(found);
    }

    /**
     * The dialog's stored messages, oldest first, through the query; they count as read for the
     * session's user from then on.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> messages(final String token, final String dialogId, final QBRequestGetBuilder builder) throws QBResponseException {

        final int user = user(token);
        final Map<String, Object> dialog = dialog("_id", dialogId);

        if ((dialog == null) || !visible(dialog, user)) {
            throw new QBResponseException("Not found: no dialog " + dialogId);
        }
        final List<Map<String, Object>> found = new ArrayList<>();

        for (final Map<String, Object> message : messages) {
            if (dialogId.equals(message.get("chat_dialog_id"))) {
                found.add(copy(message));
            }
        }
        ((Map<Integer, Integer>) dialog.get("unread")).remove(user);
        return builder == null ? found : builder.apply(found);
    }

    // Chat

    /**
     * Connects the user's chat client when the password is right; a later connection of the same
     * user takes its place.
     */
    public synchronized boolean connect(final int user, final String password, final Client client) {

        final Map<String, Object> record = users.get(user);

        if ((record == null) || !record.get("password").equals(password)) {
            return false;
        }
        clients.put(user, client);
        return true;
    }

    public synchronized void disconnect(final int user, final Client client) {

        if (clients.get(user) == client) {
            clients.remove(user);

            for (final Set<Integer> room : rooms.values()) {
                room.remove(user);
            }
        }
    }

    /**
     * Lets a connected user into a room that it may see.
     */
    public synchronized boolean join(final int user, final String jid) {

        final Map<String, Object> dialog = dialog("xmpp_room_jid", jid);

        if (!clients.containsKey(user) || (dialog == null) || (type(dialog) == QBDialogType.PRIVATE) || !visible(dialog, user)) {
            return false;
        }
        rooms.computeIfAbsent(jid, key -> new HashSet<>()).add(user);
        return true;
    }

    /**
     * Sends a connected user's message into a room it is in (roomJid) or to another user
     * (recipient). When the message asks for it and names a dialog open to the sender, it is stored
     * there, stamped with its id and time (seconds) and counted unread for the other occupants.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean send(final int sender, final String roomJid, final Integer recipient, final Map<String, Object> message) {

        final Set<Integer> receivers = roomJid == null ? new HashSet<>(Arrays.asList(recipient)) : rooms.get(roomJid);

        if (!clients.containsKey(sender) || (receivers == null) || ((roomJid != null) && !receivers.contains(sender))) {
            return false;
        }
        final Map<String, Object> sent = copy(message);
        sent.put("_id", newId());
        sent.put("sender_id", sender);

        if (!(sent.get("date_sent") instanceof Number) || (((Number) sent.get("date_sent")).longValue() == 0)) {
            sent.put("date_sent", System.currentTimeMillis() / 1000);
        }
        final Map<String, Object> dialog = dialog("_id", sent.get("chat_dialog_id"));

        if (Boolean.TRUE.equals(sent.get("save_to_history")) && (dialog != null) && visible(dialog, sender)) {
            messages.add(sent);
            dialog.put("last_message", sent.get("message"));
            dialog.put("last_message_date_sent", sent.get("date_sent"));
            dialog.put("last_message_user_id", sender);

            for (final Integer occupant : occupants(dialog)) {
                if (occupant != sender) {
                    ((Map<Integer, Integer>) dialog.get("unread")).merge(occupant, 1, Integer::sum);
                }
            }
        }

        for (final Integer receiver : receivers) {
            final Client client = clients.get(receiver);

            if (client != null) {
                final Map<String, Object> received = copy(sent);
                network.execute(() -> client.receive(roomJid, received));
            }
        }
        return true;
    }

    private Map<String, Object> dialog(final String field, final Object value) {

        for (final Map<String, Object> dialog : dialogs) {
            if (dialog.get(field).equals(value)) {
                return dialog;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> dialogFor(final Map<String, Object> dialog, final int user) {

        final Map<String, Object> copy = copy(dialog);
        copy.remove("unread");
        copy.put("unread_messages_count", ((Map<Integer, Integer>) dialog.get("unread")).getOrDefault(user, 0));
        return copy;
    }

    private static QBDialogType type(final Map<String, Object> dialog) {

        return QBDialogType.values()[(Integer) dialog.get("type") - 1];
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> occupants(final Map<String, Object> dialog) {

        return (List<Integer>) dialog.get("occupants_ids");
    }

    private static boolean visible(final Map<String, Object> dialog, final int user) {

        return (type(dialog) == QBDialogType.PUBLIC_GROUP) || occupants(dialog).contains(user);
    }

    // Custom objects

    /**
     * Stores a record of the class, owned by the session's user.
     */
    public synchronized Map<String, Object> createObject(final String token, final String className, final Map<String, Object> fields, final QBPermissions permissions) throws QBResponseException {

        final Map<String, Object> object = new HashMap<>();
        object.put("user_id", user(token));
        object.put("_id", newId());
        object.put("permissions", permissions == null ? new QBPermissions() : permissions);
        putFields(object, fields);
        objects.computeIfAbsent(className, key -> new ArrayList<>()).add(object);
        return publicObject(object);
    }

    /**
     * Changes the fields given (and the rights when given) of a record that the session's user
     * may change.
     */
    public synchronized Map<String, Object> updateObject(final String token, final String className, final String id, final Map<String, Object> fields, final QBPermissions permissions) throws QBResponseException {

        final int user = user(token);

        for (final Map<String, Object> object : objects.getOrDefault(className, new ArrayList<Map<String, Object>>())) {
            if (object.get("_id").equals(id)) {
                if (!allowed(object, "update", user)) {
                    throw new QBResponseException("Forbidden: no right to update " + className + " " + id);
                }
                putFields(object, fields);

                if (permissions != null) {
                    object.put("permissions", permissions);
                }
                return publicObject(object);
            }
        }
        throw new QBResponseException("Not found: no " + className + " " + id);
    }

    /**
     * The records of the class that the session's user may read, through the query.
     */
    public synchronized List<Map<String, Object>> objects(final String token, final String className, final QBRequestGetBuilder builder) throws QBResponseException {

        final int user = user(token);
        final List<Map<String, Object>> found = new ArrayList<>();

        for (final Map<String, Object> object : objects.getOrDefault(className, new ArrayList<Map<String, Object>>())) {
            if (allowed(object, "read", user)) {
                found.add(publicObject(object));
            }
        }
        return builder == null ? found : builder.apply(found);
    }

    private static void putFields(final Map<String, Object> object, final Map<String, Object> fields) {

        for (final Map.Entry<String, Object> field : copy(fields).entrySet()) {
            if (!OWN_FIELDS.contains(field.getKey())) {
                object.put(field.getKey(), field.getValue());
            }
        }
    }

    private static boolean allowed(final Map<String, Object> object, final String action, final int user) {

        return object.get("user_id").equals(user) || ((QBPermissions) object.get("permissions")).permits(action, user);
    }

    private static Map<String, Object> publicObject(final Map<String, Object> object) {

        final Map<String, Object> copy = copy(object);
        copy.remove("permissions");
        return copy;
    }

    // Records

    private String newId() {

        return String.format("%024x", ++lastId);
    }

    /**
     * A copy that shares no list with the record, so that neither side changes the other.
     */
    private static Map<String, Object> copy(final Map<String, Object> record) {

        final Map<String, Object> copy = new HashMap<>();

        for (final Map.Entry<String, Object> field : record.entrySet()) {
            copy.put(field.getKey(), field.getValue() instanceof List ? new ArrayList<>((List<?>) field.getValue()) : field.getValue());
        }
        return copy;
    }
}
