/*
 * Base for each observer in this package. It decides once, at construction, whether callbacks are
 * posted to a Handler on the constructing thread's looper or run synchronously on the thread that
 * reports them.
 */
package im.getsocial.sdk.observers;

import android.os.Handler;
import android.os.Looper;

public abstract class Observer
{

    private Handler handler = null;

    public Observer(boolean isThreadSafe)
    {
        if (isThreadSafe)
        {
            // Thread-safe mode needs a looper on the current thread; for example, a plain new
            // Thread that never called Looper.prepare throws here.
            if (Looper.myLooper() != null)
            {
                handler = new Handler(Looper.myLooper());
            }
            else
            {
                throw new IllegalThreadStateException("Thread safe observers can not be created on threads without a looper");
            }
        }
    }

    protected void run(Runnable runnable)
    {
        if (handler != null)
        {
            // Posting is asynchronous: run returns at once and the callback executes later on the
            // looper's thread.
            handler.post(runnable);
        }
        else
        {
            runnable.run();
        }
    }
}
