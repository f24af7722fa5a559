package im.getsocial.sdk.util;

/**
 * Reentrant lock with ability to transfer ownership to another thread.
 */
public class TransferableLock
{
    private static final String ACQUIRE = "ACQUIRE   ";
    private static final String DECREMENT = "DECREMENT ";
    private static final String INCREMENT = "INCREMENT ";
    private static final boolean LOG = false;
    private static final String RELEASE = "RELEASE   ";
    private static final String TRANSFER = "TRANSFER  ";
    private static final String WAIT = "WAIT      ";

    /**
     * null together with count 0 means the lock is free.
     */
    private Thread lockOwner;
    private int count;

    @SuppressWarnings("SameParameterValue")
    private static final String LOG_TAG = "TransferableLock";

    @SuppressWarnings("SpellCheckingInspection")
    public TransferableLock()
    {
    }

    /**
     * Acquires lock for current thread, waits if the lock is acquired by other thread.
     * Counts acquisitions of current thread, so must be released by as much {@link #unlock(String)}
     * @param source reason of lock acquiring for logs
     */
    public synchronized void lock(String source)
    {
        // The wait condition is based on count as well as the owner, so after a transfer the new
        // owner passes straight through and the old owner blocks.
        while (lockOwner != Thread.currentThread() && count != 0)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // Interruption is turned into an unchecked exception, leaving the lock state
                // unchanged.
                throw new RuntimeException(e);
            }
        }
        count++;
        if (lockOwner != Thread.currentThread())
        {
            lockOwner = Thread.currentThread();
        }
    }

    /**
     * Transfers immediate ownership of lock to the provided thread.
     * @param thread new thread to which lock must be transferred
     */
    @SuppressWarnings("unused")
    public synchronized void transfer(Thread thread)
    {
        // The count is kept, so the receiving thread inherits the existing hold depth and must
        // perform all the remaining unlocks.
        lockOwner = thread;
        notifyAll();
    }

    /**
     *  Unlocks the lock. Current thread must be the one who acquired it before.
     * @param source source of lock release
     */
    public synchronized void unlock(String source)
    {
        // The caller is not checked, so an unlock from any thread decrements the count.
        count--;
        if (count == 0)
        {
            lockOwner = null;
        }
        // notifyAll is needed because waiters are blocked in lock() on different threads; a single
        // notify could wake one that cannot proceed.
        notifyAll();
    }

}
