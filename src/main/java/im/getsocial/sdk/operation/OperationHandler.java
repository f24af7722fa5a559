/*
 * Runs operations through a singleton with one dispatcher thread. The constructor starts that
 * thread, which blocks until setContext supplies a Context. It then sets up Cache and Queue,
 * builds the communicator pool sized by network type and subscribes to connectivity changes. After
 * that it loops forever, taking operations in the order sendOperation added them and running each
 * through execute, which calls prepare and then execute. Connectivity changes resize the pool.
 */
package im.getsocial.sdk.operation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Cache;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class OperationHandler implements Internet.OnInternetIsConnectedChangedListener {

    private static final String LOG_TAG = "OperationHandler";

    private static OperationHandler singleton;

    private ThreadPoolExecutor communicator;

    private Context context;

    /**
     * Also serves as the monitor for the setContext handshake; the flag lets the dispatcher skip
     * waiting when setContext ran before it reached the wait.
     */
    private AtomicBoolean hasContext = new AtomicBoolean();

    private Session session = Session.getInstance();

    /**
     * Guarded by its own monitor: sendOperation appends at the end and the dispatcher removes
     * index 0, so operations run first in, first out.
     */
    private ArrayList<OperationBase> pending = new ArrayList<OperationBase>();

    public OperationHandler() {
        new Thread(){

            @Override
            public void run() {
                setName("GetSocial OperationHandler");

                synchronized (hasContext) {
                    while (!hasContext.get()) {
                        try {
                            hasContext.wait();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }


                // Both need the Context, so they are created only after the handshake; this
                // creates the Queue singleton that QueueableOperation.queue later reads through
                // getInstance().
                Cache.getInstance(context);
                Queue.getInstance(context);

                // A fixed pool has equal core and maximum sizes, for example 4 and 4 on Wi-Fi; the
                // factory names threads Communicator-0, Communicator-1 and so on.
                communicator = (ThreadPoolExecutor) Executors.newFixedThreadPool(calculateCorePoolSize(), new ThreadFactory() {

                    private int counter = 0;

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable);
                        thread.setName("GetSocial Communicator-" + counter++);
                        return thread;
                    }
                });

                // Subscribing only after communicator is assigned matters because the listener
                // dereferences it.
                Internet.addOnIsConnectedChangedListener(OperationHandler.this);

                while (true) {
                    OperationBase operation = null;
                    synchronized (pending) {
                        // A single notify per sendOperation wakes this single consumer; the list
                        // is re-checked after every wait, and only this thread removes items.
                        while (pending.size() == 0) {
                            try {
                                pending.wait();
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        operation = pending.remove(0);
                    }

                    // Runs outside the lock so sendOperation callers are not blocked while an
                    // operation executes.
                    execute(operation);
                }
            }
            
        }.start();
    }
    
    /**
     * Yields 4 for a connected Wi-Fi network and 2 otherwise, including mobile, other network
     * types or no connection.
     */
    private int calculateCorePoolSize() {
        int corePoolSize = 2;

        NetworkInfo activeNetworkInfo = Internet.getActiveNetworkInfo();
        if (null != activeNetworkInfo && activeNetworkInfo.isConnected()) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    corePoolSize = 2;
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    corePoolSize = 4;
                    break;
            }
        }

        Log.v(LOG_TAG, "Communication pool size: " + corePoolSize);
        return corePoolSize;
    }

    public static OperationHandler getInstance() {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    singleton = new OperationHandler();
                }
            }
        }

        return singleton;
    }

    public void execute(OperationBase operation) {
        operation.prepare(session, communicator);
        operation.execute();
    }
    
    @Override
    public void onInternetIsConnectedChanged(boolean isConnected) {
        int corePoolSize = calculateCorePoolSize();
        // Maximum is raised before core so core never exceeds it, which ThreadPoolExecutor
        // rejects; mobile to Wi-Fi turns 2/2 into 4/4, while going back lowers core to 2 and
        // leaves maximum at 4.
        if (corePoolSize > communicator.getMaximumPoolSize()) {
            communicator.setMaximumPoolSize(corePoolSize);
        }
        communicator.setCorePoolSize(corePoolSize);
    }

    public void sendOperation(OperationBase operation) {
        synchronized (pending) {
            pending.add(operation);
            pending.notify();
        }
    }

    public void setContext(Context context) {
        synchronized (hasContext) {
            // context is written before the flag inside the same lock, so the dispatcher sees it
            // once it sees true.
            this.context = context;
            hasContext.set(true);
            hasContext.notify();
        }
    }
}
