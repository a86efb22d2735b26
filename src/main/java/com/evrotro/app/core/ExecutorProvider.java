package com.evrotro.app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide executor for background tasks. It runs several tasks at once, since the write-loop
 * task blocks while the write queue is empty.
 */
public class ExecutorProvider {
    private static ExecutorProvider instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ExecutorProvider getInstance() {
        if (instance == null) {
            instance = new ExecutorProvider();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
