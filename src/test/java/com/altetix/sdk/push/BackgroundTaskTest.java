/*
 * Checks that BackgroundTask runs call off the main thread and brings the outcome back to it. Task
 * records each callback in order along with the thread call ran on, and runToEnd starts a task and
 * pumps the main looper until the task stops running.
 */
package com.altetix.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    static class Task extends BackgroundTask<String> {
        final List<String> seen = new ArrayList<String>();
        final RuntimeException failure;
        Thread worker;

        Task(RuntimeException failure) { this.failure = failure; }

        public String call() {
            worker = Thread.currentThread();
            if (failure != null) throw failure;
            return "done";
        }
        /**
         * Records whether onBackground ran on the main looper.
         */
        protected void onBackground() { seen.add("background on main " + (Looper.myLooper() == Looper.getMainLooper())); }
        protected void onSuccess(String result) { seen.add("success " + result); }
        protected void handleException(Exception e) { seen.add("failed " + e.getMessage()); }
    }

    private static void runToEnd(Task task) {
        task.execute();
        // Callbacks posted to the main looper run only when it is idled, so this loops until the
        // task no longer reports running.
        while (task.isRunning())
            shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callRunsOnThePoolAndTheResultReachesTheMainThread() {
        Task task = new Task(null);
        runToEnd(task);
        assertEquals("[background on main true, success done]", task.seen.toString());
        // call ran on a thread other than the main one.
        assertFalse(task.worker == Looper.getMainLooper().getThread());
    }

    @Test
    public void aFailureGoesToHandleExceptionAndTheTaskStillFinishes() {
        Task task = new Task(new IllegalStateException("boom"));
        runToEnd(task);
        // A thrown exception reaches handleException instead of onSuccess.
        assertEquals("[background on main true, failed boom]", task.seen.toString());
        assertFalse(task.isRunning());
    }
}
