package app.activity;

import android.os.Bundle;

/**
 * A notification posted through the Environment to the observers registered under its name.
 * Observers read the name and the bundle under several field names; each of those fields holds
 * the same value.
 */
public class Notification2 {

    public final String name;
    public final String messageName;
    public final String messageId;
    public final String action;
    public final String type;
    public final String key;
    public final String id;
    public final String event;

    public Bundle bundle;
    public Bundle bundleData;
    public Bundle extras;
    public Bundle data;

    /**
     * The bundle all four fields held when last settled.
     */
    private Bundle mSettled;

    public Notification2(String name) {
        this(name, null);
    }

    public Notification2(String name, Bundle bundle) {
        this.name = name;
        this.messageName = name;
        this.messageId = name;
        this.action = name;
        this.type = name;
        this.key = name;
        this.id = name;
        this.event = name;
        this.bundle = bundle;
        this.bundleData = bundle;
        this.extras = bundle;
        this.data = bundle;
        this.mSettled = bundle;
    }

    /**
     * A sender may set the bundle through any of its field names after creation; this makes that
     * bundle readable through all of them. Called before the notification is dispatched.
     */
    public void settleBundle() {
        Bundle set = bundle != mSettled ? bundle
                : bundleData != mSettled ? bundleData
                : extras != mSettled ? extras
                : data;
        mSettled = set;
        bundle = set;
        bundleData = set;
        extras = set;
        data = set;
    }

    public static Notification2 create(String name) {
        return new Notification2(name);
    }

    public static Notification2 create(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }

    public static Notification2 make(String name) {
        return new Notification2(name);
    }

    public static Notification2 make(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }

    public static Notification2 obtain(String name) {
        return new Notification2(name);
    }

    public static Notification2 obtain(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }

    public static Notification2 createWithBundle(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }

    public static Notification2 obtainWithBundle(String name, Bundle bundle) {
        return new Notification2(name, bundle);
    }

    public static Notification2 build(String name) {
        return new Notification2(name);
    }

    public static Notification2 getNotification(String name) {
        return new Notification2(name);
    }

    @Override
    public String toString() {
        return "Notification2{" + name + ", " + bundle + "}";
    }
}
