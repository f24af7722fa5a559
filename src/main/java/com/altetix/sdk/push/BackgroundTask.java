/*
 * Runs a subclass's call() on a shared thread pool and delivers its lifecycle hooks on a Handler
 * thread, which is the main looper by default. execute() records the caller's stack, marks the
 * task running and submits a FutureTask that wraps a TaskRunner. The runner calls onBackground,
 * then call(), then onSuccess, or sends a failure to the exception or error hooks, and ends with
 * finishRunning in every case. Each hook is posted to the handler while the worker thread waits
 * for it, so the hooks run in order and never overlap the background work.
 */
package com.altetix.sdk.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public abstract class BackgroundTask<ResultT> implements Callable<ResultT> {
	
	public static class TaskRunner<ResultT> implements Callable {
		
		@Override
		public Object call() throws Exception {
			return runTask();
		}
		
		protected BackgroundTask<ResultT> task;
		
		protected Handler handler;
		
		public TaskRunner(BackgroundTask<ResultT> parent) {
			task = parent;
			// A task with no handler of its own gets its hooks on the main thread.
			handler = (parent.handler != null ? parent.handler : new Handler(Looper.getMainLooper()));
		}
		
		/**
		 * An Exception from onBackground, call() or onSuccess goes to postException, and any other
		 * Throwable goes to postThrowable. If reporting the failure fails as well, that second
		 * failure is only logged. finishRunning is posted in every case.
		 */
		public Void runTask() throws Exception {
			try {
				notifyStart();
				postResult(computeResult());
			} catch (final Exception e) {
				try {
					postException(e);
				} catch (final Exception ex) {
					Log.e("", ex.toString());
				}
			} catch (final Throwable t) {
				try {
					postThrowable(t);
				} catch (final Exception e) {
					Log.e("", e.toString());
				}
			} finally {
				postFinish();
			}
			return null;
		}

		protected void notifyStart() throws Exception {
			runOnMainThread(new Callable() {
				@Override
				public Object call() throws Exception {
					task.onBackground();
					return null;
				}
			});
		}
		
		protected ResultT computeResult() throws Exception {
			return task.call();
		}
		
		protected void postResult(final ResultT result) throws Exception {
			runOnMainThread(new Callable() {
				@Override
				public Object call() throws Exception {
					task.onSuccess(result);
					return null;
				}
			});
		}
		
		protected void postException(final Exception exception) throws Exception {
			// Adds the frames captured in execute() below the exception's own frames, so a logged
			// trace also shows where the task was started.
			if (task.stackTrace != null) {
				final ArrayList<StackTraceElement> stack = new ArrayList<StackTraceElement>(Arrays.asList(exception.getStackTrace()));
				
				stack.addAll(Arrays.asList(task.stackTrace));
				exception.setStackTrace(stack.toArray(new StackTraceElement[stack.size()]));
			}
			
			runOnMainThread(new Callable() {
				@Override
				public Object call() throws Exception {
					// Interruptions go to onException and all other exceptions go to
					// handleException; by default both end in logError.
					if (exception instanceof InterruptedException || exception instanceof InterruptedIOException) {
						task.onException(exception);
					} else {
						task.handleException(exception);
					}
					
					return null;
				}
			});
		}
		
		protected void postThrowable(final Throwable throwable) throws Exception {
			if (task.stackTrace != null) {
				final ArrayList<StackTraceElement> stack = new ArrayList<StackTraceElement>(Arrays.asList(throwable.getStackTrace()));
			
				stack.addAll(Arrays.asList(task.stackTrace));
				throwable.setStackTrace(stack.toArray(new StackTraceElement[stack.size()]));
			}
			
			runOnMainThread(new Callable() {
				@Override
				public Object call() throws Exception {
					task.logError(throwable);
					return null;
				}
			});
		}
		
		protected void postFinish() throws Exception {
			runOnMainThread(new Callable() {
				@Override
				public Object call() throws Exception {
					task.finishRunning();
					return null;
				}
			});
		}
		
		/**
		 * Posts the callable to the handler and blocks the worker on a one-count latch until it
		 * has run, then rethrows any Exception it raised. It must not be called on the handler's
		 * own thread, or await never returns. The finally block counts the latch down even when
		 * the callable throws.
		 */
		protected void runOnMainThread(final Callable callable) throws Exception {
			final CountDownLatch latch = new CountDownLatch(1);
			final Exception[] exceptions = new Exception[1];
        
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						callable.call();
					} catch (Exception e) {
						exceptions[0] = e;
					} finally {
						latch.countDown();
					}
				}
			});
			latch.await();
        
			if (exceptions[0] != null) {
				throw exceptions[0];
			}
		}
		
	}

	/**
	 * Five threads shared by every task instance; further tasks wait in the queue until a thread
	 * is free.
	 */
	protected static final Executor threadPool = Executors.newFixedThreadPool(5);
	
	protected Executor executor = threadPool;
	
	/**
	 * Set to true in launch before the task is submitted, and to false by finishRunning on the
	 * handler thread. It is volatile so that isRunning sees the value from any thread.
	 */
	protected volatile boolean running;
	
	protected StackTraceElement[] stackTrace;
	
	protected Handler handler;
	
	protected FutureTask<Void> future;
	
	/**
	 * Each call wraps a new runner, and future keeps only the most recent one.
	 */
	public FutureTask<Void> prepareFuture() {
		future = new FutureTask<Void>(createRunner());
		return future;
	}
	
	public void execute() {
		launch(Thread.currentThread().getStackTrace());
	}
	
	protected void launch(final StackTraceElement[] launchLocation) {
		running = true;
		stackTrace = launchLocation;
		executor.execute(prepareFuture());
	}
	
	protected void onBackground() throws Exception {
	}
	
	protected void onSuccess(ResultT result) throws Exception {
	}
	
	protected void onException(Exception exception) {
		handleException(exception);
	}
	
	protected void handleException(Exception exception) throws RuntimeException {
		logError(exception);
	}

	protected void logError(Throwable throwable) throws RuntimeException {
		Log.e("", throwable.toString());
	}
	
	protected void finishRunning() throws RuntimeException {
		running = false;
	}
	
	protected TaskRunner<ResultT> createRunner() {
		return new TaskRunner<ResultT>(this);
	}
	
	public boolean isRunning() {
		return running;
	}
	
}
