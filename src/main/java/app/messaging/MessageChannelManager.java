/*
 * Registry that groups a_2 subscribers under the value of their b() and passes messages to their
 * c(). Subscribers are held by weak references, so the registry does not keep them alive. Cleared
 * references are skipped when sending and pruned in unregister. Every public method locks the
 * subscribers map, so registration and delivery are serialized and c() runs while that lock is
 * held.
 */
package app.messaging;

import android.content.Context;
import android.util.Log;

import com.taobao.weaver.broadcast.a_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unchecked", "unused"})
public class MessageChannelManager {

    private static final String TAG = "MessageChannelManager";

    // volatile lets the unlocked first check in getInstance see a fully constructed instance.
    private static volatile MessageChannelManager INSTANCE;
    private final static Object LOCK = new Object();

    private final HashMap<String, ArrayList<WeakReference<a_2>>> subscribers =
            new HashMap<String, ArrayList<WeakReference<a_2>>>();
    // Holds the application context rather than the one passed in, so a short-lived context is not
    // retained.
    private Context context;

    private MessageChannelManager(Context context) {
        this.context = context;
    }

    // Only the first call's context is used; later arguments are ignored.
    public static MessageChannelManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageChannelManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    // Returns a snapshot that can include names whose references have all been cleared, since only
    // unregister removes entries.
    public List<String> getChannelNames() {
        synchronized (subscribers) {
            List<String> result = new ArrayList<String>(subscribers.size());
            for (Map.Entry<String, ArrayList<WeakReference<a_2>>> entry : subscribers
                    .entrySet()) {
                result.add(entry.getKey());
            }
            return result;
        }
    }

    // The caller itself and cleared references are skipped. An exception from one c() call is
    // logged and stops delivery to the rest of that list.
    public void sendToOthers(a_2 caller, Object msg) {
        synchronized (subscribers) {
            if (caller == null) {
                return;
            }
            String channelName = caller.b();
            ArrayList<WeakReference<a_2>> target = subscribers.get(channelName);
            if (target == null) {
                return;
            }
            try {
                for (WeakReference<a_2> candidate : target) {
                    a_2 x = candidate.get();
                    if (x == null || x == caller) {
                        continue;
                    }
                    x.c(msg);
                }
            } catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()), ex);
            }
        }
    }

    // Like sendToOthers, but every live subscriber under the name is reached, including any
    // sender.
    public void send(String channelName, Object msg) {
        synchronized (subscribers) {
            ArrayList<WeakReference<a_2>> target = subscribers.get(channelName);
            if (target == null) {
                return;
            }
            try {
                for (WeakReference<a_2> candidate : target) {
                    a_2 x = candidate.get();
                    if (x == null) {
                        continue;
                    }
                    x.c(msg);
                }
            } catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()), ex);
            }
        }
    }

    // Registering the same subscriber twice adds a second reference, so it is called twice per
    // message; unregister removes both.
    public void register(a_2 subscriber) {
        synchronized (subscribers) {
            if (subscriber == null) {
                return;
            }
            ArrayList<WeakReference<a_2>> subscribers =
                    this.subscribers.get(subscriber.b());
            if (subscribers == null) {
                subscribers = new ArrayList<WeakReference<a_2>>();
                this.subscribers.put(subscriber.b(), subscribers);
            }
            subscribers.add(new WeakReference<a_2>(subscriber));
        }
    }

    // Removes every reference to x plus any cleared ones under that name, and drops the name once
    // its list is empty.
    public void unregister(a_2 x) {
        synchronized (subscribers) {
            if (x == null) {
                return;
            }
            ArrayList<WeakReference<a_2>> subscribers =
                    this.subscribers.get(x.b());
            if (subscribers == null) {
                return;
            }
            Iterator<WeakReference<a_2>> it = subscribers.iterator();
            while (it.hasNext()) {
                a_2 s = it.next().get();
                if (s == null || s == x) {
                    it.remove();
                }
            }
            if (subscribers.size() == 0) {
                this.subscribers.remove(x.b());
            }
        }
    }
}
