package com.sanojpunchihewa.updatemanager;

import android.app.Activity;

/**
 * Stand-in for the app-store update check library, which no registry here serves. The store
 * cannot be reached from this build, so the check always finds no update and shows nothing.
 */
public class UpdateManager {
    private final Activity activity;
    private int mode;

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager(activity);
    }

    /** 0 asks for a flexible update, 1 for an immediate one. */
    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Asks the store for an update; there is none to be had, so no prompt is shown. */
    public void start() {
    }
}
