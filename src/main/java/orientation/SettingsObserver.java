/*
 * Watches individual system settings by key, pairing one ContentObserver with one SettingListener
 * for each setting URI. Both are stored in maps keyed by the URI string. The observer looks its
 * listener up in that map on every notification, so removing the listener stops forwarding even
 * before the resolver drops the observer. Notifications arrive through a Handler created when this
 * object is built.
 */
package orientation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;

/**
 * 设置全局配置信息变化监听
 */
public class SettingsObserver {

    public static interface SettingListener {
        boolean deliverSelfNotifications();
        void onSelfChange(boolean selfChange);
        void onSettingChanged(boolean selfChange, Uri uri);
    }


    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private ContentResolver resolver;
    private Context context;
    private HashMap<String, SettingContentObserver> observers = new HashMap<>();
    private HashMap<String, SettingListener> listeners = new HashMap<>();

    private static final String TAG = "SystemSettingsObserver";

    /**
     * Forwards ContentObserver notifications to whatever listener the maps hold for its key at the
     * time of each call.
     */
    public class SettingContentObserver extends ContentObserver {
        private String uriKey;
        public SettingContentObserver(String uriKey, Handler handler) {
            super(handler);
            this.uriKey = uriKey;
        }

        @Override
        public boolean deliverSelfNotifications() {
            Log.d(TAG, "ContentObserver:deliverSelfNotifications");
            SettingListener listener = listeners.get(uriKey);
            // The listener's answer, or true when there is none, is combined by AND with the base
            // ContentObserver's answer, so the listener can only narrow the result.
            return (listener != null? listener.deliverSelfNotifications(): true) &&  super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "ContentObserver:onChange("+selfChange+")");
            // This form looks the listener up by the key given at construction, while the
            // two-argument form below uses the notified URI's string.
            SettingListener listener = listeners.get(uriKey);
            if(listener != null) listener.onSelfChange(selfChange);

            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "ContentObserver:onChange("+selfChange + ", " + uri.toString() + ")");
            SettingListener listener = listeners.get(uri.toString());
            if(listener != null) listener.onSettingChanged(selfChange, uri);

            // The base two-argument onChange forwards to onChange(selfChange), so onSelfChange
            // also fires for each notification that takes this path.
            super.onChange(selfChange, uri);
        }
    }


    public SettingsObserver(Context context) {
        this.context = context;
        initResolver();
    }

    private void initResolver() {
        resolver = this.context.getContentResolver();
    }

    public void registerObserver(String key, SettingListener listener) {
        Uri uri = Settings.System.getUriFor(key);
        SettingsObserver.SettingContentObserver observer =
                new SettingsObserver.SettingContentObserver(uri.toString(), handler);
        // notifyForDescendants is false, so only this exact setting URI is watched.
        resolver.registerContentObserver(uri, false, observer);
        // Both maps use the URI string, the same key the observer's onChange methods look up.
        observers.put(uri.toString(), observer);
        listeners.put(uri.toString(), listener);
        Log.d(TAG, "registerContentObserver:"+key);
    }

    public void unregisterObserver(String key) {
        Uri uri = Settings.System.getUriFor(key);
        // An unknown key finds no observer and leaves the resolver untouched.
        SettingsObserver.SettingContentObserver observer = observers.remove(uri.toString());
        if(observer != null) resolver.unregisterContentObserver(observer);
        listeners.remove(uri.toString());
    }
}
