/*
 * Keeps one lazily created shared instance holding a Context, which getContext() returns as null
 * until init() has run.
 */
package com.evrotro.app.core;

import android.content.Context;

/**
 * Holds the application context, set once by BaseApplication.onCreate.
 */
public class AppHolder {
    private static AppHolder instance;
    private Context context;

    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    /**
     * Each call replaces the stored context; nothing checks for null or for an earlier call.
     */
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
