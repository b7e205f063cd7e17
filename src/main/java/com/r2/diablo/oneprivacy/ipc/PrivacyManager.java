/*
 * Holds, in one lazily created instance, whether the user agreed to the privacy terms and when.
 * Both values are cached in fields and backed by the privacy storage under "pm_isUserAgreePrivacy"
 * and "agree_time". Only the main process writes to storage; other processes read it and update
 * their own cache. The three accessors call one another: a non-main process that finds consent in
 * storage calls setUserAgreePrivacy, which in turn fills the time through getAgreeTime.
 */
package com.r2.diablo.oneprivacy.ipc;

import com.r2.diablo.oneprivacy.base.storage.ILocalStorage;
import com.r2.diablo.oneprivacy.util.L;

import privacy.PrivacyGuard;
import app.privacy.storage.LocalStorageProvider;

public class PrivacyManager implements IPrivacyManager {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PrivacyManager sInstance;
    private long mAgreeTime = 0;
    private boolean mUserAgreePrivacy = false;

    public static PrivacyManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void cancelAgreePrivacy() {
        // In a non-main process storage is left untouched, so a later isUserAgreePrivacy can read
        // true again and restore consent.
        mUserAgreePrivacy = false;
        mAgreeTime = 0;
        if (PrivacyGuard.isMainProcess()) {
            //sync it if main process
            LocalStorageProvider.getPrivacyStorage().put("pm_isUserAgreePrivacy", Boolean.valueOf(false));
        }
        L.debug("setUserCancelAgreePrivacy");
    }

    /**
     * Remembers which storage instance the cached time came from, so the time is reloaded when the
     * provider starts returning a different one.
     */
    private ILocalStorage lastStorage;

    @Override
    public long getAgreeTime() {
        long localTime = 0;
        // Reloads when no time is cached but consent exists, or when a time is cached but the
        // storage instance changed.
        if ((mAgreeTime <= 0 && PrivacyManager.getInstance().isUserAgreePrivacy())
                || (mAgreeTime > 0 && lastStorage != LocalStorageProvider.getPrivacyStorage())) {
            lastStorage = LocalStorageProvider.getPrivacyStorage();
            if (PrivacyGuard.isMainProcess()) {
                localTime = LocalStorageProvider.getPrivacyStorage().getLong("agree_time");
                mAgreeTime = localTime;
                if (localTime > 0) {
                    L.debug("getAgreeTime: " + localTime);
                }
            } else {
                // Unlike the main process, a stored 0 here leaves any cached time in place.
                localTime = LocalStorageProvider.getPrivacyStorage().getLong("agree_time");
                if (localTime > 0) {
                    mAgreeTime = localTime;
                    if (PrivacyGuard.isMainProcess()) {
                        //sync it if main process
                        LocalStorageProvider.getPrivacyStorage().put("agree_time", mAgreeTime);
                    }
                    L.debug("getAgreeTime: " + localTime);
                }
            }

            // With nothing stored, consent is stamped now; only the main process persists that
            // stamp.
            if (mAgreeTime <= 0) {
                mAgreeTime = System.currentTimeMillis();
                if (PrivacyGuard.isMainProcess()) {
                    //sync it if main process
                    LocalStorageProvider.getPrivacyStorage().put("agree_time", mAgreeTime);
                }
            }
        }
        return mAgreeTime;
    }

    @Override
    public boolean isUserAgreePrivacy() {
        // Once true, the flag is served from the cache with no storage read until
        // cancelAgreePrivacy clears it.
        if (!mUserAgreePrivacy) {
            if (PrivacyGuard.isMainProcess()) {
                mUserAgreePrivacy = LocalStorageProvider.getPrivacyStorage().getBool("pm_isUserAgreePrivacy");
            } else {
                boolean isAgree = LocalStorageProvider.getPrivacyStorage().getBool("pm_isUserAgreePrivacy");
                L.debug("syncUserAgree#isAgree: " + isAgree);
                if (isAgree) {
                    setUserAgreePrivacy();
                }
            }
        }
        return mUserAgreePrivacy;
    }

    @Override
    public void setUserAgreePrivacy() {
        // Set before getAgreeTime so that its reload check sees consent without reading storage
        // again.
        mUserAgreePrivacy = true;
        mAgreeTime = getAgreeTime();
        if (PrivacyGuard.isMainProcess()) {
            //sync it if main process
            LocalStorageProvider.getPrivacyStorage().put("pm_isUserAgreePrivacy", Boolean.valueOf(true));
        }
        L.debug("setUserAgreePrivacy");
    }
}
