package com.brareto.keos.mytarget;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own, such as Networks and
 * the upload calls of the scoring fragments.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so getAppContext returns null if it is called before the application is
     * created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
