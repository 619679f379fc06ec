package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the middleware calls off the calling thread. Every instance shares one pool, which the
 * enrollment pages also use to run their fetch tasks.
 */
public class ThreadPool<T> {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            final Thread thread = new Thread(runnable, "MWAPI-pool-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    @NonNull
    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /**
     * Starts the task at once on the shared pool; its result comes through the Future.
     */
    @NonNull
    public Future<T> schedule(@NonNull Callable<T> task) {
        return EXECUTOR.submit(task);
    }
}
