package cn.brivovia.gamemanager;

import android.content.Context;

/**
 * A part of the application that joins its start: called from the application's attach and
 * create steps.
 */
public interface AppLifecycleAdapter {

    void onAttachBaseContext(Context base);

    void onApplicationCreate(Context app);
}
