/*
 * Keeps the per-device set of authenticated entities, one slot per Entity.Type, and signs outgoing
 * communications with them. It persists each entity's guid, secret and extra value, plus a request
 * counter, in private SharedPreferences. One process-wide instance is created by
 * getInstance(Context), and the entity array, counter and preferences are touched under the
 * TransferableLock. ensureSession and ensureGame take that lock on the calling thread, hand it to
 * a worker that restores or creates the entity, and the worker hands it back before unlocking.
 * Each add, replacement or removal is broadcast to the static observer list.
 */
package im.getsocial.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.AuthenticateGame;
import im.getsocial.sdk.operations.CreateSession;
import im.getsocial.sdk.util.Log;
import im.getsocial.sdk.util.TransferableLock;

import java.util.ArrayList;
import java.util.Locale;

public class Session {
  private static final String COUNTER = "counter";
  private static final String GUID_SUFFIX = "_guid";
  private static final String SECRET_SUFFIX = "_secret";
  private static final String TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX = "_terribleHackForQuickBlox";
  private static final String LOG_TAG = Session.class.getSimpleName();
  private static Session singleton;
  /**
   * Shared by all code and guarded by synchronizing on the list itself; each notification loop
   * iterates it under that monitor.
   */
  private static ArrayList<EntityChangedObserver> observers = new ArrayList<EntityChangedObserver>();
  /**
   * Request sequence number, incremented before each signature and persisted under COUNTER so that
   * ensureSession can continue it after a restart.
   */
  private int counter;
  /**
   * Indexed by Entity.Type ordinal; a slot holding null counts as absent for has().
   */
  private SparseArray<Entity> entities;
  private SharedPreferences sharedPreferences;
  // guards entities, counter and preferences; ownership can be handed over to a worker thread
  private TransferableLock transferableLock = new TransferableLock();

  private Session(Context pContext) {
    this.counter = 0;
    this.entities = new SparseArray<Entity>();
    sharedPreferences = pContext.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
  }

  public static void addEntityChangedObserver(EntityChangedObserver pObserver) {
    synchronized (Session.observers) {
      Session.observers.add(pObserver);
    }
  }

  /**
   * Rebuilds an entity only when both the guid and secret keys are stored, while the extra value
   * may be missing and stays null; for example a stored USER_guid without USER_secret yields null.
   */
  private Entity getEntityFromSharedPreferences(Entity.Type pType) {
    String lGuid = sharedPreferences.getString(pType.name() + GUID_SUFFIX, null);
    String lSecret = sharedPreferences.getString(pType.name() + SECRET_SUFFIX, null);
    String terribleHackForQuickBlox =
        sharedPreferences.getString(pType.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX, null);
    return null != lGuid && null != lSecret ? new Entity(pType, lGuid, lSecret, terribleHackForQuickBlox) : null;
  }

  public static synchronized Session getInstance() {
    return getInstance(null);
  }

  /**
   * The first call must pass a Context, otherwise it throws NullPointerException, so getInstance()
   * with no argument only works after that first call; later calls ignore the argument.
   */
  public static synchronized Session getInstance(Context pContext) {
    if (null == Session.singleton) {
      if (null == pContext) {
        throw new NullPointerException();
      } else {
        Session.singleton = new Session(pContext);
      }
    }
    return Session.singleton;
  }

  public static void removeOnEntityChangedObserver(EntityChangedObserver pObserver) {
    synchronized (Session.observers) {
      Session.observers.remove(pObserver);
    }
  }

  /**
   * Observers learn of each held non-session entity being removed (new value null) before the
   * array is replaced. Then every persisted key, including the counter and the session's own keys,
   * is deleted in one commit.
   */
  public void clear() {
    transferableLock.lock("clear");
    // dispatching observations
    for (Entity.Type lType : Entity.Type.values()) {
      if (lType == Entity.Type.SESSION) {
        continue;
      }
      Entity oldEntity = get(lType);
      if (null != oldEntity) {
        synchronized (Session.observers) {
          for (EntityChangedObserver lObserver : observers) {
            lObserver.callOnEntityChanged(lType, oldEntity, null);
          }
        }
      }
    }
    entities = new SparseArray<Entity>();
    final SharedPreferences.Editor lEditor = sharedPreferences.edit();
    lEditor.remove(COUNTER);
    for (Entity.Type lType : Entity.Type.values()) {
      lEditor.remove(lType.name() + GUID_SUFFIX);
      lEditor.remove(lType.name() + SECRET_SUFFIX);
      lEditor.remove(lType.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
    }
    lEditor.commit();
    transferableLock.unlock("clear");
  }

  /**
   * Acts only when a session exists but no game entity does. The lock taken here is owned by the
   * worker thread during authentication, so it stays held until the operation completes.
   */
  public void ensureGame(final String gameId, final String gameKey) {
    if (has(Entity.Type.SESSION) && (!has(Entity.Type.GAME))) {
      transferableLock.lock("ensureGame");
      final Thread returnLockTo = Thread.currentThread();
      Thread thread = new Thread() {
        @Override
        public void run() {
          OperationHandler.getInstance().execute(new AuthenticateGame(gameId, gameKey));

          // Ownership must return to the thread that called lock before unlock is called on it.
          transferableLock.transfer(returnLockTo);
          transferableLock.unlock("ensureGame");
        }
      };
      // Transferring before start means the worker owns the lock from its first instruction.
      transferableLock.transfer(thread);
      thread.start();
    }
  }

  /**
   * When no session is held, a worker restores it from preferences or, if none was saved, runs the
   * session-creation operation; the lock is held throughout, as in ensureGame.
   */
  public void ensureSession() {
    if (!(has(Entity.Type.SESSION))) {
      transferableLock.lock("ensureSession");
      final Thread returnLockTo = Thread.currentThread();
      Thread thread = new Thread() {
        @Override
        public void run() {
          Entity entity = getEntityFromSharedPreferences(Entity.Type.SESSION);
          if (null != entity) {
            entities.put(Entity.Type.SESSION.ordinal(), entity);
            Log.d(LOG_TAG,
                "Restored session from persistent storage: " +
                    entities.get(Entity.Type.SESSION.ordinal()));
            // The counter is restored only together with a stored session, so signatures continue
            // from the last persisted number.
            counter = sharedPreferences.getInt(COUNTER, 0);
            Log.d(LOG_TAG,
                "Restored session counter from persistent storage: " + counter);
            for (Entity.Type type : Entity.Type.values()) {
              if (Entity.Type.SESSION != type) {
                Entity lEntity = getEntityFromSharedPreferences(type);
                // Types with nothing saved get a null slot; only restored non-null entities are
                // announced, with null as the old value.
                entities.put(type.ordinal(), lEntity);
                if (null != lEntity) {
                  Log.d(LOG_TAG,
                      "Restored entity from persistent storage: " + type.name() + ", " +
                          entities.get(type.ordinal()));
                  synchronized (observers) {
                    for (EntityChangedObserver observer : observers) {
                      observer.callOnEntityChanged(type, null, lEntity);
                    }
                  }
                }
              }
            }
          } else {
            OperationHandler.getInstance().execute(new CreateSession());
          }

          transferableLock.transfer(returnLockTo);
          transferableLock.unlock("ensureSession");
        }
      };
      transferableLock.transfer(thread);
      thread.start();
    }
  }

  public Entity get(Entity.Type pType) {
    transferableLock.lock("get");
    Entity entityFound = entities.get(pType.ordinal());
    Log.d(LOG_TAG,
        "Getting entity with type " + pType.name() + ": " + entityFound);
    transferableLock.unlock("get");
    return entityFound;
  }

  public TransferableLock getLock() {
    return transferableLock;
  }

  public boolean has(Entity.Type pType) {
    transferableLock.lock("has");
    boolean has = entities.get(pType.ordinal()) != null;
    Log.d(LOG_TAG,
        "Checking entity presence with type " + pType.name() + ": " + has);
    transferableLock.unlock("has");
    return has;
  }

  public void lock(String s) {
    transferableLock.lock(s);
  }

  public void put(Entity.Type pType, String pGuid, String pSecret) {
    put(pType, pGuid, pSecret, null);
  }

  public void put(Entity.Type pType, String pGuid, String pSecret, Runnable pRunnable) {
    put(pType, pGuid, pSecret, null, pRunnable);
  }

  /**
   * A null guid removes the type: its keys are deleted and its slot is set to null, which
   * observers see as a removal. The commit and array update happen before pRunnable runs and
   * before observers are notified, all under the lock, so the runnable and the observers both see
   * the new state.
   */
  public void put(Entity.Type pType, String pGuid, String pSecret, String terribleHackForQuickBlox, Runnable pRunnable) {
    transferableLock.lock("put");
    Log.d(LOG_TAG,
        "Putting entity with type " + pType.name() + ": " + pGuid);
    Entity oldEntity = entities.get(pType.ordinal());
    Entity newEntity = null;
    SharedPreferences.Editor lEditor = sharedPreferences.edit();
    // if we're not removing entities permanently
    if (null != pGuid) {
      newEntity = new Entity(pType, pGuid, pSecret, terribleHackForQuickBlox);
      lEditor.putString(pType.name() + GUID_SUFFIX, pGuid);
      lEditor.putString(pType.name() + SECRET_SUFFIX, pSecret);
      if (null != terribleHackForQuickBlox) {
        lEditor.putString(pType.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX, terribleHackForQuickBlox);
      } else {
        // Dropping a stale extra value stops a later restore from pairing an old value with a new
        // guid.
        lEditor.remove(pType.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
      }
    } else {
      lEditor.remove(pType.name() + GUID_SUFFIX);
      lEditor.remove(pType.name() + SECRET_SUFFIX);
      lEditor.remove(pType.name() + TERRIBLE_HACK_FOR_QUICKBLOX_SUFFIX);
    }
    lEditor.commit();
    entities.put(pType.ordinal(), newEntity);
    if (null != pRunnable) {
      pRunnable.run();
    }
    // dispatching observations
    synchronized (observers) {
      for (EntityChangedObserver lObserver : observers) {
        lObserver.callOnEntityChanged(pType, oldEntity, newEntity);
      }
    }
    transferableLock.unlock("put");
  }

  /**
   * Adds CAP and CAP_SIG headers only when at least one entity is held; otherwise the
   * communication comes back unchanged.
   */
  public GetSocialCommunication signCommunication(GetSocialCommunication pCommunication) {
    transferableLock.lock("signCommunication");
    if (entities.size() > 0) {
      // Pre-increment: with counter at 4, this header starts "CAP 5".
      String lCap = "CAP " + ++counter;
      String lSecrets = "";
      // Enum order fixes the order of both strings: with session s1/k1 and user u7/k2 held, lCap
      // becomes "CAP 5 session:s1 user:u7" and lSecrets "k1k2".
      for (Entity.Type lType : Entity.Type.values()) {
        Entity entity = entities.get(lType.ordinal());
        if (null != entity) {
          lCap += " " + entity.getType().name().toLowerCase(Locale.ENGLISH) + ":" + entity.getGuid();
          lSecrets += entity.getSecret();
        }
      }
      // SHA-1 over operation, URL path after the API base, CAP header, body (empty when null) and
      // the joined secrets, separated by single spaces.
      String lCapSig = Utilities.sha1(String.format("%s %s %s %s %s", pCommunication.getOperation(), pCommunication.getUrl().substring(GetSocial.API.length()), lCap, pCommunication.getRequestBody() == null ? "" : pCommunication.getRequestBody(), lSecrets));

      pCommunication.setHeader("CAP", lCap);
      pCommunication.setHeader("CAP_SIG", lCapSig);

      // Persisting after every signature keeps a restart from reusing a counter value.
      SharedPreferences.Editor lEditor = sharedPreferences.edit();
      lEditor.putInt(COUNTER, counter);
      lEditor.commit();
    }
    transferableLock.unlock("signCommunication");
    return pCommunication;
  }

  /**
   * Expects a stored session entity; the signature is SHA-1 of its secret directly followed by the
   * given string.
   */
  public String signString(String pString) {
    transferableLock.lock("signString");
    String lSignature = Utilities.sha1(entities.get(Entity.Type.SESSION.ordinal()).getSecret() + pString);
    transferableLock.unlock("signString");
    return lSignature;
  }

  public void unlock(String reason) {
    transferableLock.unlock(reason);
  }

  /**
   * Holds one stored credential with no setters; toString returns only the guid, which UserSession
   * relies on when it builds a user URL.
   */
  static public class Entity {
    private String guid;
    private String secret;
    private Type type;
    private String terribleHackForQuickBlox;

    private Entity(Type pType, String pGuid, String pSecret) {
      type = pType;
      guid = pGuid;
      secret = pSecret;
    }

    private Entity(Type type, String guid, String secret, String terribleHackForQuickBlox) {
      this.type = type;
      this.guid = guid;
      this.secret = secret;
      this.terribleHackForQuickBlox = terribleHackForQuickBlox;
    }

    public String getGuid() {
      return guid;
    }

    public String getSecret() {
      return secret;
    }

    public String getTerribleHackForQuickBlox() {
      return terribleHackForQuickBlox;
    }

    public Type getType() {
      return type;
    }

    @Override
    public String toString() {
      return guid;
    }

    public enum Type {
      SESSION,
      GAME,
      USER,
      CAUSE,
      CHARITY,
      DEVELOPER
    }
  }
}
