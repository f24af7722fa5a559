/*
 * Persists queueable operations in a SQLite table of type code and JSON data, and replays them.
 * The constructor opens the database, recreating it when its stored version is older, and
 * subscribes so that every connectivity change and session entity change calls flush. flush reads
 * the table on a new thread, rebuilds each row into an operation from its type code and
 * deserialize, and hands it to OperationHandler.sendOperation. It then deletes all rows. queue,
 * query and the flush thread all lock the Queue instance, so inserts and reads never interleave
 * with a flush.
 */
package im.getsocial.sdk.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.operations.ReferralDataUrlUpdate;
import im.getsocial.sdk.operations.Save;
import im.getsocial.sdk.operations.SubmitLeaderboardScore;
import im.getsocial.sdk.operations.TrackEvent;
import im.getsocial.sdk.operations.TrackInstall;
import im.getsocial.sdk.operations.TrackInvitesReceived;
import im.getsocial.sdk.operations.TrackInvitesSent;
import im.getsocial.sdk.operations.UploadAvatar;
import im.getsocial.sdk.operations.UserPushNotificationsCreate;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class Queue implements Internet.OnInternetIsConnectedChangedListener {

    private static final String DATABASE_NAME = "GetSocialQueue";
    
    /**
     * A stored version below this one makes the constructor delete and recreate the file, losing
     * any queued rows; a higher stored version is left as is.
     */
    private static final int DATABASE_VERSION = 14;
    
    private static final String LOG_TAG = "Queue";

    /**
     * Set by the first getInstance(Context), which OperationHandler's dispatcher thread calls once
     * it has a Context; getInstance() returns null before then.
     */
    private static Queue singleton;
    
    private SQLiteDatabase sqliteDatabase;
    
    private Queue(Context context) {
        Log.i(LOG_TAG, "Initializing queue");

        File databasePath = context.getDatabasePath(DATABASE_NAME);
        // The databases directory may not exist yet, and a database file cannot be opened in a
        // missing directory.
        databasePath.getParentFile().mkdirs();

        if (!databasePath.exists()) {
            // Database does NOT exist, create it.
            createDatabase(databasePath);
        } else {
            // Database already exist, open it.
            sqliteDatabase = SQLiteDatabase.openDatabase(databasePath.getPath (), null, 0);

            int version = sqliteDatabase.getVersion();
            if (version < DATABASE_VERSION) {
                // Database does exist, but has to be updated.
                updateDatabase(databasePath, version, DATABASE_VERSION);
            }
        }

        Internet.addOnIsConnectedChangedListener(this);

        // Any entity change the session reports triggers a replay of the queued rows.
        Session.addEntityChangedObserver(new EntityChangedObserver(false) {
            
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                flush();
            }
        });
    }
    
    /**
     * The table has no key or constraints, so the same operation can be stored more than once;
     * stamping the version makes later opens skip updateDatabase.
     */
    private void createDatabase(File databasePath) {
        Log.i(LOG_TAG, "Creating \"%s\" database, version %s.", DATABASE_NAME, DATABASE_VERSION);
        
        sqliteDatabase = SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

        sqliteDatabase.execSQL(
                "CREATE TABLE `queue` ( " +
                    "`operation` INTEGER, " +
                    "`data` TEXT " +
                ")");
        
        sqliteDatabase.setVersion(DATABASE_VERSION);
    }

    public static Queue getInstance() {
        return singleton;
    }
    
    public static Queue getInstance(Context context) {
        if (null == singleton) {
            singleton = new Queue(context);
        }
        
        return singleton;
    }

    /**
     * No migration is attempted; the version numbers are only logged and the new file starts
     * empty.
     */
    private void updateDatabase(File databasePath, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "Updating \"%s\" database, oldVersion: %d, newVersion: %d.", DATABASE_NAME, oldVersion, newVersion);

        // Delete and recreate the database.
        sqliteDatabase.close();
        
        databasePath.delete();
        createDatabase(databasePath);
    }

    public void flush() {
        // Handshake flag: the caller waits until the worker holds the Queue lock, so a queue call
        // made after flush returns blocks until the DELETE has run, and its row survives.
        final AtomicBoolean flushing = new AtomicBoolean();

        new Thread() {

            @Override
            public void run() {
                synchronized (Queue.this) {
                    // Set under its own monitor before notify and checked by the caller before
                    // waiting, so a notify sent before the caller waits is not lost.
                    synchronized (flushing) {
                        flushing.set(true);
                        flushing.notify();
                    }

                    Cursor cursor = sqliteDatabase.rawQuery(
                            "SELECT `operation`, `data` FROM `queue`",
                            null);

                    while (cursor.moveToNext()) {
                        Class<? extends QueueableOperation> operationClass;
                        // Maps the stored type code to a class, for example 11 to TrackEvent and 4
                        // to Save.
                        switch (cursor.getInt(cursor.getColumnIndex("operation"))) {
                            case QueueableOperation.PUSH_NOTIFICATIONS:
                                operationClass = UserPushNotificationsCreate.class;
                                break;

                            case QueueableOperation.REFERRAL_DATA_URL_UPDATE:
                                operationClass = ReferralDataUrlUpdate.class;
                                break;

                            case QueueableOperation.SAVE:
                                operationClass = Save.class;
                                break;

                            case QueueableOperation.SUBMIT_SCORE:
                                operationClass = SubmitLeaderboardScore.class;
                                break;

                            case QueueableOperation.TRACK_EVENT:
                                operationClass = TrackEvent.class;
                                break;

                            case QueueableOperation.TRACK_INSTALL:
                                operationClass = TrackInstall.class;
                                break;

                            case QueueableOperation.TRACK_INVITES_RECEIVED:
                                operationClass = TrackInvitesReceived.class;
                                break;

                            case QueueableOperation.TRACK_INVITES_SENT:
                                operationClass = TrackInvitesSent.class;
                                break;

                            case QueueableOperation.UPLOAD_AVATAR:
                                operationClass = UploadAvatar.class;
                                break;

                            // Rows with unmapped types, such as AWARD_ACHIEVEMENT, are skipped
                            // here and still deleted below.
                            default:
                                Log.e(LOG_TAG, "Unknown queued operation");
                                continue;
                        }

                        try {
                            // newInstance needs an accessible no-argument constructor; an
                            // instantiation or JSON failure is only logged, and that row is
                            // removed by the DELETE below like the rest.
                            QueueableOperation operation = operationClass.newInstance();
                            operation.deserialize(cursor.getString(cursor.getColumnIndex("data")));
                            // This only places the operation on the handler's pending list; it
                            // runs later on the dispatcher thread.
                            OperationHandler.getInstance().sendOperation(operation);
                        }
                        catch (Exception exception) {
                            Log.e(LOG_TAG, exception, exception.getMessage());
                        }
                    }

                    cursor.close();

                    // Removes every row, including skipped and failed ones; it runs while still
                    // holding the lock, so nothing inserted by queue falls between the read and
                    // the delete.
                    sqliteDatabase.execSQL(
                            "DELETE FROM `queue`");
                }
            }
        }.start();

        synchronized (flushing) {
            if (!flushing.get()) {
                try {
                    flushing.wait ();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public void onInternetIsConnectedChanged(boolean isConnected) {
        // Flushes on both connect and disconnect, since isConnected is not checked.
        flush();
    }

    /**
     * The caller must close the returned cursor; the lock keeps the read from overlapping a flush.
     */
    public synchronized Cursor query(int operation) {
        return sqliteDatabase.rawQuery(
                "SELECT `data` FROM `queue` WHERE `operation` = ?",
                new String[] {Integer.toString(operation)});
    }

    public synchronized void queue(QueueableOperation operation) {
        try {
            // serialize runs twice, once for this log line and once for the insert, and a
            // JSONException from either skips the insert. The type is bound as text, and the
            // INTEGER column stores "11" as 11, so flush can read it with getInt.
            Log.v(LOG_TAG, "INSERT INTO `queue` (`operation`, `data`) VALUES (" +
                    Arrays.toString(new String[]{
                            Integer.toString(operation.getOperationType()),
                            operation.serialize()
                    }) + ")");

            sqliteDatabase.execSQL(
                "INSERT INTO `queue` (`operation`, `data`) VALUES (?, ?)",
                new String[]{
                    Integer.toString(operation.getOperationType()),
                    operation.serialize()
                }
            );
        } catch (JSONException exception) {
            Log.e(exception, exception.getMessage());
        }
    }
}
