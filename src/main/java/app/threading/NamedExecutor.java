/*
 * Runs submitted tasks on a pool of worker threads named "(n)" plus the given name, numbered from
 * 1. shutdownAndWait sets a shared flag under lock and then shuts the pool down. execute checks
 * that flag under the same lock, so nothing is scheduled once shutdown has begun and later calls
 * are silently dropped.
 */
package app.threading;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedExecutor {
	
	private final ScheduledThreadPoolExecutor executor;
	
	private final Object lock = new Object();
	private boolean shutdown = false;
	
	/**
	 * Any Throwable from a task is printed and swallowed, so one failing task does not affect its
	 * thread or later tasks.
	 */
	private static void runSafely(Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public NamedExecutor(final String name) {
		ThreadFactory threadFactory = new ThreadFactory() {
			private final AtomicInteger i = new AtomicInteger(0);
			
			@Override
			public Thread newThread(final Runnable r) {
				return new NamedThread(r, "(" + i.incrementAndGet() + ")" + name);
			}
		};
		
		// Uses five core threads; prestartCoreThread starts one of them right away instead of
		// waiting for the first task.
		executor = new ScheduledThreadPoolExecutor(5, threadFactory);
		executor.prestartCoreThread();
	}
	
	public void shutdownAndWait() {
		synchronized (lock) {
			shutdown = true;
		}
		
		try {
			executor.shutdown();
			// Waits at most one minute for running tasks and then returns even if some are still
			// running.
			executor.awaitTermination(1, TimeUnit.MINUTES);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void execute(final Runnable r) {
		// Unlocked fast path; the check is repeated under lock because shutdown may be set between
		// the two checks.
		if (shutdown) {
			return;
		}
		
		synchronized (lock) {
			if (shutdown) {
				return;
			}
			
			executor.schedule(new Runnable() {
				@Override
				public void run() {
					runSafely(r);
				}
			}, 0, TimeUnit.SECONDS);
		}
	}
	
	private static final class NamedThread extends Thread {
		NamedThread(final Runnable runnable, final String name) {
			super(runnable, name);
		}
	}
}
