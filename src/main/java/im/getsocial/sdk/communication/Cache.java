/*
 * Caches HTTP responses in an SQLite table keyed by URL and request body. Bodies over a size limit
 * go to files in the app cache directory, and only the filename is stored in the row. Each public
 * operation becomes an Action on a shared queue that one worker thread drains; has and retrieve
 * block the caller until the worker has run their action. A second thread regularly queues a
 * prune. The prune deletes expired rows it cannot map to a resource type and collects read
 * requests that refresh the rest. Responses under the API base URL are also split into their data
 * entities, and each entity is cached under its own uri.
 */
package im.getsocial.sdk.communication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cache {

    /**
     * Action codes dispatched by execute; the worker also compares them when it reorders or drops
     * queued actions.
     */
    private static final int CACHE = 1;
    private static final int PURGE = 2;
    private static final int HAS = 3;
    private static final int RETRIEVE = 4;
    private static final int PRUNE = 5;

    private static final String DATABASE_NAME = "GetSocialCache";
    private static final int DATABASE_VERSION = 12;
    private static final String LOG_TAG = "Cache";

    /**
     * Responses longer than this many bytes are written to a file instead of the response column.
     */
    private static final int SQLITE_RESPONSE_BODY_SIZE_LIMIT = 2048;
    
    /**
     * Created by the first getInstance(Context) call; getInstance() returns null until then.
     */
    private static Cache singleton;

    /**
     * Seconds to keep an entry when the response gives no ttl: 7*24*60*60 = 604800, seven days.
     */
    protected static long TTL_DEFAULT_VALUE = 7 * 24 * 60 * 60;
    /**
     * Milliseconds the pruning thread sleeps between cycles, 10*1000 = 10 seconds.
     */
    protected static long TTL_PRUNER_INTERVAL = 10 * 1000;
    /**
     * When true, an existing database is deleted and recreated on start even if its version is
     * current.
     */
    protected static boolean IS_TESTING = false;

    private Context applicationContext;
    private SQLiteDatabase sqliteDatabase;
    /**
     * Queue shared by callers and the worker; every access synchronizes on the list, which is also
     * the monitor the worker waits on while it is empty.
     */
    private List<Action> actions = new ArrayList<Action>();
    /**
     * Read requests built by prune(Action) on the worker thread; the pruning thread runs them
     * right after the prune that filled them, and each prune clears the list first.
     */
    private List<GetSocialCommunication> communications = new ArrayList<GetSocialCommunication>();

    /**
     * Index up to which the worker has already scanned the queue without finding a RETRIEVE. It is
     * kept across passes and lowered by one for each removal before it, so only newly appended
     * actions are scanned again.
     */
    int offset = 0;


    /**
     * The database is opened before the worker starts because the worker's actions use
     * sqliteDatabase.
     */
    private Cache(Context applicationContext) {
        Log.i(LOG_TAG, "Instatiating cache");
        this.applicationContext = applicationContext;
        initializeDatabase();
        initializeWorker();
        initializePruning();
    }

    /**
     * The notify wakes the worker if it is waiting on an empty queue.
     */
    private void addAction(Action action) {
        synchronized(this.actions) {
            this.actions.add(action);
            this.actions.notify();
        }
    }

    /**
     * Blocks until the worker marks the action executed. The flag is checked under the action's
     * monitor, and execute sets it and notifies under the same monitor, so a notify sent before
     * the wait begins is not lost. An interrupt turns into a RuntimeException.
     */
    private void addAndWaitForAction(Action action) {
        addAction(action);
        synchronized (action) {
            while (!action.executed) {
                try {
                    action.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Runs on the worker. Null response data stores nothing.
     */
    private void cache(Action action) {

        if (action.responseData != null) {

            String filename = null;

            if (action.responseData.length > SQLITE_RESPONSE_BODY_SIZE_LIMIT) {
                // The filename is the hash of url plus requestBody, so the same pair always reuses
                // and overwrites the same file; a null body contributes the text "null" to the
                // hash.
                filename = Integer.toString((action.url + action.requestBody).hashCode());
                File file = new File(this.applicationContext.getCacheDir() + filename);
                try {
                    Utilities.writeStream(new FileOutputStream(file), action.responseData);
                } catch (IOException e) {
                    Log.w(LOG_TAG, "Unable to write cache file!");
                    // When the file cannot be written, no row is inserted and the entity split
                    // below is skipped.
                    return;
                }
            }

            ContentValues values = new ContentValues();
            values.put("url", action.url);
            // A null body is stored as "" to match the lookups in has, retrieve and purge, which
            // also map null to "".
            values.put("requestBody", action.requestBody != null ? action.requestBody : "");
            values.put("responseIsFile", filename != null);
            // For a file entry the column holds the filename's bytes, which has and retrieve turn
            // back into a String.
            values.put("response", filename != null ? filename.getBytes() : action.responseData);
            values.put("expires", getExpirationTimestamp(action.ttl));

            // The primary key (url, requestBody) makes CONFLICT_REPLACE overwrite the earlier
            // response and expiry.
            this.sqliteDatabase.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // Each entity under "data", whether that is an object or an array, is queued as its
            // own CACHE action under the API base URL plus its "uri", with an empty body. For
            // example, data {"a":{"uri":"/x"}} queues GetSocial.API + "/x". These actions join the
            // queue behind anything already waiting.
            if(action.url.startsWith(GetSocial.API)){
                try {
                    JSONObject jb = new JSONObject(new String(action.responseData));
                    JSONObject innerObject = jb.optJSONObject("data");
                    if(innerObject != null){
                        Iterator<String> keys = innerObject.keys();
                        while(keys.hasNext()){
                            String key = keys.next();
                            // Values that are not objects, and objects without a "uri", throw here
                            // and are skipped one by one.
                            try {
                                JSONObject entity = innerObject.getJSONObject(key);
                                cache(GetSocial.API + entity.getString("uri"),"",entity.toString().getBytes());
                            } catch (JSONException e) {
                                // not an object
                            }
                        }
                    }else {
                        JSONArray innerArray = jb.optJSONArray("data");
                        if(innerArray != null){
                            for(int i = 0; i < innerArray.length(); i++) {
                                // In the array case, a non-object element or a missing uri throws
                                // to the outer catch and stops the loop, so the remaining elements
                                // are not cached.
                                JSONObject entity = innerArray.getJSONObject(i);
                                cache(GetSocial.API + entity.getString("uri"),"",entity.toString().getBytes());
                            }
                        }
                    }

                } catch (JSONException e) {
                    // not parsable json
                }
            }
        }
    }

    /**
     * Builds a READ of path over the network (preferCache false) with the row's request body. On
     * completion, a ResourceFactory for resourceType is built by reflection from the response JSON
     * and get(0) is called; any error there is swallowed, and failures are ignored.
     */
    private GetSocialCommunication createCommunication(final Class<? extends Resource> resourceType, String path, String requestBody){

        GetSocialCommunication communication = new GetSocialCommunication(path);
        communication.setRequestBody(requestBody);
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setPreferCache(false);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    ResourceFactory factory = (ResourceFactory) ResourceFactory.class.getConstructor(Class.class, JSONObject.class).newInstance(resourceType, communication.getResponseBodyAsJSONObject());
                    factory.get(0);
                } catch (Exception e) {
                    // ignore problem
                }
            }

            @Override
            protected void onFailure(Communication communication) {
            }
        });
        return communication;
    }

    /**
     * The response column is declared TEXT but receives byte arrays, which SQLite stores as blobs
     * and getBlob reads back. The expires column holds the formatted text from
     * getExpirationTimestamp.
     */
    private void createDatabase(File file) {

        Log.i(LOG_TAG, "Creating \"" + Cache.DATABASE_NAME + "\" database, version " + Cache.DATABASE_VERSION + ".");
        this.sqliteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
        this.sqliteDatabase.execSQL(
            "CREATE TABLE `cache` ( " +
                "`url` TEXT, " +
                "`requestBody` TEXT, " +
                "`responseIsFile` INTEGER, " +
                "`response` TEXT, " +
                "`expires` DATETIME, " +
                "PRIMARY KEY (`url`, `requestBody`)" +
            ")"
        );
        // Storing the version lets later starts skip recreation until DATABASE_VERSION is raised.
        this.sqliteDatabase.setVersion(Cache.DATABASE_VERSION);
    }

    /**
     * Runs under the action's monitor so the waiter in addAndWaitForAction wakes only after the
     * work is done. With purgeSkip the work is skipped but the action is still marked executed.
     */
    private void execute(Action action, boolean purgeSkip) {

        if (action != null) {
            synchronized (action) {

                if (!purgeSkip) {
                    switch (action.action) {
                        case CACHE: cache(action); break;
                        case PURGE: purge(action); break;
                        case HAS: has(action); break;
                        case RETRIEVE: retrieve(action); break;
                        case PRUNE: prune(action); break;
                    }
                }

                action.executed = true;
                action.notify();
            }
        }
    }

    /**
     * The "yyyy-MM-dd HH:mm:ss" text sorts in time order, which the text comparison in prune
     * relies on. For example, ttl 60 at 12:00:00 gives "...12:01:00".
     */
    private static String getExpirationTimestamp(long ttl) {
        Date expirationTimestamp = new Date(System.currentTimeMillis() + ttl * 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(expirationTimestamp);
    }

    public static Cache getInstance() {
        return Cache.singleton;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever argument they pass.
     */
    public static Cache getInstance(Context applicationContext) {
        if (Cache.singleton == null)
            Cache.singleton = new Cache(applicationContext);
        return Cache.singleton;
    }

    /**
     * Marks a hit by setting responseData to an empty array. A file entry counts only if its file
     * still exists, and a row whose file is gone is left in place.
     */
    private void has(Action action) {

        Cursor cursor = this.sqliteDatabase.rawQuery(
            "SELECT `responseIsFile`, `response` " +
            "FROM `cache` " +
            "WHERE `url` = ? " + 
            "AND `requestBody` = ?",
            new String[] {action.url, action.requestBody != null ? action.requestBody : ""}
        );

        boolean hasCacheEntry = false;

        if (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("responseIsFile")) == 0) {
                hasCacheEntry = true;
            } else {
                File file = new File(this.applicationContext.getCacheDir() + new String(cursor.getBlob(cursor.getColumnIndex("response"))));
                hasCacheEntry = file.exists();
            }
        }

        cursor.close();

        if (hasCacheEntry)
            action.responseData = new byte[0];
    }

    /**
     * A missing file is created fresh. An older version, or testing mode, deletes and recreates
     * the database, dropping every row.
     */
    private void initializeDatabase() {

        File file = this.applicationContext.getDatabasePath(Cache.DATABASE_NAME);
        // Parent directories must exist before openDatabase can create the file.
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            createDatabase(file);
        } else {
            this.sqliteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            int oldVersion = this.sqliteDatabase.getVersion();
            if (oldVersion < Cache.DATABASE_VERSION || Cache.IS_TESTING) {
                updateDatabase(file, oldVersion, Cache.DATABASE_VERSION);
            }
        }
    }

    /**
     * Each cycle runs the refreshes collected by the previous prune, sleeps, then queues a prune
     * and waits for it. The first prune therefore happens one interval after start, and its
     * refreshes run as soon as it returns. An exception from one refresh skips the rest of the
     * list for that cycle.
     */
    private void initializePruning() {

        new Thread() {

            @Override
            public void run() {
                while (true) {
                    try {
                        for (GetSocialCommunication communication : communications) {
                            communication.run();
                        }

                        Log.d(LOG_TAG, "Pruning finished, waiting for the next season (" + Cache.TTL_PRUNER_INTERVAL / 1000 + " seconds)");
                    } catch (Exception exception) {
                        Log.d(LOG_TAG, exception, "Pruning has encountered an error, waiting for the next season (" + Cache.TTL_PRUNER_INTERVAL / 1000 + " seconds)");
                    }

                    try {
                        // An interrupt only cuts the sleep short; the prune still follows.
                        sleep(Cache.TTL_PRUNER_INTERVAL);
                    } catch (InterruptedException e) {
                        //NOP
                    }

                    prune();
                }
            }

        }.start();
    }

    /**
     * Each pass takes one or two actions under the queue lock and runs them after releasing it, so
     * callers can keep queuing while database work runs.
     */
    private void initializeWorker() {

        new Thread() {

            @Override
            public void run() {

                while (true) {

                    boolean purgeSkip = false;
                    Action[] actions = new Action[2];

                    synchronized (Cache.this.actions) {

                        // Waits for addAction's notify when the queue is empty.
                        if (Cache.this.actions.size() == 0) {
                            try {
                                Cache.this.actions.wait();
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        int size = Cache.this.actions.size();

                        // a retrieve jumps the queue, taking along the latest pending cache/purge of the same URL
                        while (Cache.this.offset < size) {
                            // Example: queue [CACHE u, HAS v, RETRIEVE u] with offset 0. The
                            // offset advances to 2 and RETRIEVE u becomes actions[1]. Scanning
                            // back skips HAS v and takes CACHE u as actions[0], so offset becomes
                            // 1 and the queue is [HAS v]. The first match found going backward is
                            // the latest queued, and older matches are removed without running.
                            if (Cache.this.actions.get(Cache.this.offset).action == Cache.RETRIEVE) {
                                actions[1] = Cache.this.actions.remove(Cache.this.offset);
                                for (int i = Cache.this.offset - 1; i >= 0; --i) {
                                    if (Cache.this.actions.get(i).url.equals(actions[1].url) && (Cache.this.actions.get(i).action == Cache.CACHE || Cache.this.actions.get(i).action == Cache.PURGE)) {
                                        if (actions[0] == null) {
                                            actions[0] = Cache.this.actions.remove(i);
                                            --Cache.this.offset;
                                        } else {
                                            Cache.this.actions.remove(i);
                                            --Cache.this.offset;
                                        }
                                    }
                                }
                                break;
                            } else {
                                ++Cache.this.offset;
                            }
                        }

                        // Without a retrieve the head is taken; the offset drops because index 0
                        // was before it.
                        if (actions[1] == null) {
                            actions[0] = Cache.this.actions.remove(0);
                            --Cache.this.offset;

                            // skip a cache/purge that a later cache/purge of the same URL overrides
                            if (actions[0].action == Cache.CACHE || actions[0].action == Cache.PURGE) {
                                // Only the first later action with the same URL counts, compared
                                // by URL alone. If it is a CACHE or PURGE, the head is skipped; if
                                // it is, say, a HAS, the head runs so the HAS sees its effect.
                                size = Cache.this.actions.size();
                                for (int i = 0; i < size; ++i) {
                                    if (Cache.this.actions.get(i).url.equals(actions[0].url)) {
                                        if (Cache.this.actions.get(i).action == Cache.CACHE || Cache.this.actions.get(i).action == Cache.PURGE) {
                                            purgeSkip = true;
                                        }
                                        break;
                                    }
                                }
                            }

                        }
                    }

                    // actions[0] may be null when a retrieve had no earlier CACHE or PURGE for its
                    // URL, and execute ignores null. Running actions[0] first lets the retrieve
                    // see its result.
                    execute(actions[0], purgeSkip);
                    execute(actions[1], false);
                }
            }

        }.start();
    }
    

    public static boolean isInitialized() {
        return Cache.singleton != null;
    }

    /**
     * Called from the pruning thread; waiting ensures communications is filled before that thread
     * iterates it.
     */
    private void prune() {
        addAndWaitForAction(new Action(Cache.PRUNE, "", null, null));
    }

    /**
     * Runs on the worker.
     */
    private void prune(Action action) {

        Log.d(LOG_TAG, "Pruning is now running");

        this.communications.clear();

        // Expired means the stored text is earlier than the current time formatted the same way.
        Cursor cursor = this.sqliteDatabase.rawQuery("SELECT `url`, `requestBody`, `expires` FROM `cache` WHERE `expires` < ?", new String[]{getExpirationTimestamp(0)});

        Log.d(LOG_TAG, "Pruning found " + cursor.getCount() + " expired URLs");

        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String requestBody = cursor.getString(cursor.getColumnIndex("requestBody"));
            String path = url.replaceFirst(GetSocial.API, "");

            // Paths that map to a resource type keep their row and get a refresh request; all
            // other expired rows are deleted.
            Class resourceType = ResourceFactory.getType(path);
            if(resourceType != null){
                Log.d(LOG_TAG, "Pruning is updating a referenced URL " + path);
                this.communications.add(createCommunication(resourceType, path, requestBody));
                continue;
            }

            Log.d(LOG_TAG, "Pruning is deleting a not referenced URL " + path);
            // This only queues a PURGE, because prune runs on the worker; the delete happens in a
            // later pass after prune returns.
            purge(url, requestBody);
        }

        cursor.close();
    }

    private void purge(Action action) {
        this.sqliteDatabase.execSQL(
            "DELETE FROM `cache` " +
            "WHERE `url` = ? " +
            "AND `requestBody` = ?",
            new String[]{action.url, action.requestBody != null ? action.requestBody : ""}
        );
    }

    /**
     * Runs on the worker. A result or exception is left on the action, and the public retrieve
     * returns or throws it on the caller's thread.
     */
    private void retrieve(Action action) {

        Cursor cursor = this.sqliteDatabase.rawQuery(
            "SELECT `responseIsFile`, `response` " +
            "FROM `cache` " +
            "WHERE `url` = ? " + 
            "AND `requestBody` = ?",
            new String[]{action.url, action.requestBody != null ? action.requestBody : ""}
        );

        byte[] data;

        if (cursor.moveToNext()) {

            if (cursor.getInt(cursor.getColumnIndex("responseIsFile")) == 1) {

                try {
                    File file = new File(this.applicationContext.getCacheDir() + new String(cursor.getBlob(cursor.getColumnIndex("response"))));
                    FileInputStream fileInputStream = new FileInputStream(file);
                    data = Utilities.readStream(fileInputStream);
                    fileInputStream.close();
                } catch (Exception e) {
                    // A file entry whose file cannot be read is deleted, so later lookups miss at
                    // once instead of failing again.
                    this.sqliteDatabase.execSQL(
                        "DELETE FROM `cache` " +
                        "WHERE `url` = ? " +
                        "AND `requestBody` = ?",
                        new String[]{action.url, action.requestBody != null ? action.requestBody : ""}
                    );
                    cursor.close();
                    action.exception = new NoSuchEntryException();
                    return;
                }

            } else {
                data = cursor.getBlob(cursor.getColumnIndex("response"));
            }

            cursor.close();
            action.responseData = data;

        } else {

            cursor.close();
            action.exception = new NoSuchEntryException();

        }
    }

    /**
     * oldVersion is only logged; every cached row is lost.
     */
    private void updateDatabase(File file, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "Updating \"" + Cache.DATABASE_NAME + "\" database, oldVersion: " + oldVersion + ", newVersion: " + newVersion + ".");
        this.sqliteDatabase.close();
        file.delete();
        createDatabase(file);
    }


    /**
     * Returns before anything is stored; a null response body is ignored once the worker runs the
     * action.
     */
    public void cache(Communication communication) {
        addAction(new Action(Cache.CACHE, communication.getUrl(), communication.getRequestBody(), communication.getResponseBody()));
    }

    public void cache(String url, String requestBody, byte[] data) {
        addAction(new Action(Cache.CACHE, url, requestBody, data));
    }

    /**
     * Blocks the caller until the worker has checked the table.
     */
    public boolean has(String url, String requestBody) {

        Action action = new Action(Cache.HAS, url, requestBody, null);
        addAndWaitForAction(action);
        return action.responseData != null;
    }

    public void purge(String url, String requestBody) {
        addAction(new Action(Cache.PURGE, url, requestBody, null));
    }

    public byte[] retrieve(Communication communication) throws NoSuchEntryException {
        return retrieve(communication.getUrl(), communication.getRequestBody());
    }

    /**
     * Blocks the caller. A miss, or an unreadable cache file, throws NoSuchEntryException here.
     */
    public byte[] retrieve(String url, String requestBody) throws NoSuchEntryException {

        Action action = new Action(Cache.RETRIEVE, url, requestBody, null);
        addAndWaitForAction(action);
        if (action.exception != null)
            throw action.exception;
        return action.responseData;
    }


    /**
     * Unchecked, so callers of retrieve need not declare it.
     */
    public static class NoSuchEntryException extends RuntimeException {
    }


    /**
     * One queued operation. The worker writes its results and the flag under the action's monitor,
     * and the waiting caller reads them after the flag is set.
     */
    private class Action {

        private RuntimeException exception;
        private int action;
        private String url;
        private String requestBody;
        /**
         * Input data for CACHE; output for HAS (an empty array marks a hit) and RETRIEVE.
         */
        private byte[] responseData;
        private volatile boolean executed;

        /**
         * Seconds until expiry; the timestamp itself is computed when the worker runs the action,
         * not when it is queued.
         */
        private long ttl;

        private Action(int action, String url, String requestBody, byte[] responseData) {
            this.action = action;
            this.url = url;
            this.requestBody = requestBody;
            this.responseData = responseData;

            // For API URLs with data, the top-level "ttl" field of the response JSON gives the
            // lifetime in seconds; for example, {"ttl":60} expires one minute after caching. A
            // missing field or non-JSON data falls back to TTL_DEFAULT_VALUE.
            if(url != null && url.startsWith(GetSocial.API) && responseData != null){
                try {
                    JSONObject jb = new JSONObject(new String(this.responseData));
                    this.ttl = jb.optLong("ttl", TTL_DEFAULT_VALUE);
                } catch (JSONException e) {
                    this.ttl = TTL_DEFAULT_VALUE;
                }
            }else {
                this.ttl = TTL_DEFAULT_VALUE;
            }
        }

    }

}
