/*
 * Stands in for a connectivity service by funnelling client network requests into a few host-side
 * registrations. Construction registers one host default-network request whose Messenger feeds
 * mHandler. requestNetwork attaches clients to that handler, while listenForNetwork groups clients
 * by capability and transport bits, and each group shares one host listen through its own
 * AgentHandler. Every handler runs on the same looper, caches the latest available-network message
 * and fans each host callback out to its RequestCallback objects, which put the client's own
 * request into the message and send it on. Client request ids come from a counter seeded from the
 * host request id.
 */
package com.calvitia.sdk.server.virtualservice.net;

import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostConnectivityManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.net.Ref_ConnectivityManager;
import com.calvitia.sdk.reflect.android.net.Ref_NetworkCapabilities;
import com.calvitia.sdk.reflect.android.net.Ref_NetworkRequest;
import com.calvitia.sdk.server.ServerEventDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LiteConnectivityService extends IConnectivityManager.Stub {
    /**
     * Created lazily by getDefault under the class lock.
     */
    private static LiteConnectivityService sInstance;
    /**
     * Next id handed to a client request; reseeded in initHandler before any client call.
     */
    private int mRequestId = 1;
    /**
     * Template cloned for every client request; the public methods refuse to run while it is null.
     */
    private NetworkRequest mBaseNetworkRequest = null;
    /**
     * One agent per capability and transport key; writes and release scans hold this map's
     * monitor.
     */
    private final HashMap<NetworkKey, AgentHandler> mAgents = new HashMap<>();
    /**
     * Handler for the default-network request; its looper is also used by every agent.
     */
    private AgentHandler mHandler;

    public LiteConnectivityService() {
        HandlerThread handlerThread = new HandlerThread("connect-manager");
        handlerThread.start();
        initHandler(handlerThread);
    }

    private void initHandler(HandlerThread thread) {
        boolean atLeastR = Build.VERSION.SDK_INT >= 30;
        mHandler = new AgentHandler(thread.getLooper());
        Messenger messenger = new Messenger(mHandler);
        IBinder binder = new Binder();
        int trackType = getTrackDefaultType();
        // Attribution tags exist only from API 30, so older releases pass an empty string.
        String tag = atLeastR ? HostContext.getContext().getAttributionTag() : "";
        // Registers one host request that tracks the default network; its callbacks reach mHandler
        // through the messenger, and the returned request becomes the template for clients.
        NetworkRequest networkRequest = HostConnectivityManager.get()
                .requestNetwork(-1, null, trackType, messenger, 0, binder, -1, 0, HostContext.getPackageName(), tag);
        mBaseNetworkRequest = networkRequest;
        // Keeps client ids clear of the host id: a host request id of 5 makes the first client id
        // 10005, then 10006.
        mRequestId = Ref_NetworkRequest.requestId.get(networkRequest) + 10000;
    }

    /**
     * Looks up the ordinal of the TRACK_DEFAULT constant by reflection; on any failure it logs and
     * falls back to 2.
     */
    private int getTrackDefaultType() {
        // android.net.NetworkRequest$Type.TRACK_DEFAULT
        try {
            Class<?> clazz = Class.forName("android.net.NetworkRequest$Type");
            return Enum.valueOf((Class) clazz, "TRACK_DEFAULT").ordinal();
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return 2;
    }

    public static LiteConnectivityService getDefault() {
        synchronized (LiteConnectivityService.class) {
            if (sInstance == null) {
                sInstance = new LiteConnectivityService();
            }
            return sInstance;
        }
    }

    @Override
    public NetworkRequest listenForNetwork(NetworkCapabilities networkCapabilities, Messenger messenger, IBinder binder, String packageName) throws RemoteException {
        if (mBaseNetworkRequest == null) {
            throw new NullPointerException("baseNetworkRequest is null");
        }
        if (networkCapabilities != null) {
            NetworkRequest request = Ref_NetworkRequest.ctor.newInstance(mBaseNetworkRequest);
            Ref_NetworkRequest.requestId.set(request, nextRequestId());
            // Only the two bitmask fields form the key, so listens whose capability and transport
            // bits match share one agent whatever their other fields hold.
            NetworkKey key = new NetworkKey(Ref_NetworkCapabilities.mNetworkCapabilities.get(networkCapabilities),
                    Ref_NetworkCapabilities.mTransportTypes.get(networkCapabilities));
            AgentHandler agent = getOrCreateAgent(key, networkCapabilities);
            if (agent != null) {
                RequestCallback callback = new RequestCallback(request, messenger, networkCapabilities, binder, -1, agent);
                agent.register(request, callback);
                return request;
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean releaseNetworkRequest(NetworkRequest networkRequest) throws RemoteException {
        // Checks the default-network handler first, then each agent; the first one holding the
        // request releases it, and false means no handler knew it.
        Objects.requireNonNull(mBaseNetworkRequest, "baseNetworkRequest is null");
        if (mHandler.release(networkRequest)) {
            return true;
        }
        synchronized (mAgents) {
            for (Map.Entry<NetworkKey, AgentHandler> entry : mAgents.entrySet()) {
                if (entry.getValue().release(networkRequest)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public NetworkRequest requestNetwork(NetworkCapabilities networkCapabilities, Messenger messenger, IBinder binder, int legacyType, String packageName) throws RemoteException {
        if (mBaseNetworkRequest == null) {
            throw new NullPointerException("baseNetworkRequest is null");
        }
        NetworkRequest request = Ref_NetworkRequest.ctor.newInstance(mBaseNetworkRequest);
        Ref_NetworkRequest.requestId.set(request, nextRequestId());
        Ref_NetworkRequest.legacyType.set(request, legacyType);
        RequestCallback callback = new RequestCallback(request, messenger, networkCapabilities, binder, legacyType, mHandler);
        mHandler.register(request, callback);
        return request;
    }

    /**
     * Ties one client request to one handler; if the client's binder dies, its removal is posted
     * to that handler.
     */
    public class RequestCallback implements IBinder.DeathRecipient {
        private NetworkRequest mRequest;
        private Messenger mMessenger;
        private NetworkCapabilities mCapabilities;
        private IBinder mBinder;
        private int mType;
        private AgentHandler mAgent;

        public RequestCallback(NetworkRequest request, Messenger messenger, NetworkCapabilities capabilities, IBinder binder, int legacyType, AgentHandler handler) {
            mRequest = request;
            mMessenger = messenger;
            mCapabilities = capabilities;
            mBinder = binder;
            mType = legacyType;
            mAgent = handler;
            try {
                // The binder must be non-null; if linking fails the error is logged and the
                // callback is still built.
                binder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                AppLogger.w(e);
            }
        }

        public void unlink() {
            try {
                mBinder.unlinkToDeath(this, 0);
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }

        public void onMessage(Message message) {
            // A null message means nothing is cached yet, as when register runs before any network
            // was available.
            if (message == null) {
                return;
            }
            // an "available" callback is only forwarded when it carries capabilities
            boolean isBad = message.what == CALLBACK_AVAILABLE
                    && readParcelable(message, NetworkCapabilities.class) == null;
            if (!isBad) {
                // Builds a fresh message from the fields and data, then replaces the
                // NetworkRequest entry with the client's request so the client sees its own id,
                // not the host's.
                Message obtain = Message.obtain();
                obtain.what = message.what;
                obtain.arg1 = message.arg1;
                obtain.arg2 = message.arg2;
                Bundle bundle = new Bundle();
                bundle.putAll(message.getData());
                bundle.putParcelable(NetworkRequest.class.getSimpleName(), mRequest);
                obtain.setData(bundle);
                try {
                    mMessenger.send(obtain);
                    // Recycled only after a successful send; when send throws, the warning is
                    // logged and the message is not recycled.
                    obtain.recycle();
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            } else {
                ServerEventDispatcher.reportWarning("LiteConnectivityService", "send NetworkCapabilities is null", null);
            }
        }

        @Override
        public void binderDied() {
            // No unlink is needed here; removal is posted to the handler's thread.
            AgentHandler.removeCallbackOf(mAgent, mRequest);
        }
    }

    /**
     * Static bridges that let AgentHandler reach the service's private parcel helpers.
     */
    public static void forwardCopy(LiteConnectivityService service, Message target, Message source, Class c) {
        service.copyParcelable(target, source, c);
    }

    public static Object readParcelableFrom(LiteConnectivityService service, Message message, Class c) {
        return service.readParcelable(message, c);
    }

    /**
     * Receives host callbacks on the shared looper; every callback map access is synchronized on
     * this handler.
     */
    public class AgentHandler extends Handler {
        /**
         * Last available message, updated by later capability, link and blocked changes; null
         * before the first available message and after a lost one.
         */
        private Message mLastMessage = null;
        private HashMap<NetworkRequest, RequestCallback> mCallbacks = new HashMap<>();

        public AgentHandler(Looper looper) {
            super(looper);
        }

        private void putCallback(NetworkRequest networkRequest, RequestCallback callback) {
            mCallbacks.put(networkRequest, callback);
        }

        private synchronized void removeCallback(NetworkRequest networkRequest) {
            mCallbacks.remove(networkRequest);
        }

        public synchronized void register(NetworkRequest networkRequest, RequestCallback callback) {
            // Replays the cached "available" message on the caller's thread before the callback is
            // added, so a late registrant learns the current network at once. The map and the
            // cached message are only used under this handler's lock.
            callback.onMessage(mLastMessage);
            putCallback(networkRequest, callback);
        }

        /**
         * Unlinks at once but posts the map removal, so the callback may still see messages
         * already queued ahead of it; true means this handler held the request.
         */
        public synchronized boolean release(NetworkRequest networkRequest) {
            RequestCallback callback = mCallbacks.get(networkRequest);
            if (callback != null) {
                callback.unlink();
                scheduleRemove(networkRequest);
                AppLogger.d("releaseNetworkRequest");
                return true;
            }
            return false;
        }

        private void scheduleRemove(NetworkRequest networkRequest) {
            post(() -> {
                removeCallback(networkRequest);
            });
        }

        public static void removeCallbackOf(AgentHandler handler, NetworkRequest networkRequest) {
            handler.scheduleRemove(networkRequest);
        }

        @Override
        public synchronized void handleMessage(Message message) {
            // Copies the Network entry of every incoming message into the cache first, and does
            // nothing unless both messages have data.
            forwardCopy(LiteConnectivityService.this, mLastMessage, message, Network.class);
            int what = message.what;
            if (what == CALLBACK_AVAILABLE) {
                // The previous cache is recycled before being replaced; a missing capabilities
                // entry is reported but the message is still cached, and RequestCallback then
                // drops it.
                if (mLastMessage != null) {
                    mLastMessage.recycle();
                }
                NetworkCapabilities real = (NetworkCapabilities) readParcelableFrom(LiteConnectivityService.this, message,
                        NetworkCapabilities.class);
                if (real == null) {
                    ServerEventDispatcher.reportWarning("LiteConnectivityService",
                            "real networkCapabilities is null", null);
                }
                mLastMessage = Message.obtain(message);
            } else if (what == CALLBACK_CAP_CHANGED) {
                forwardCopy(LiteConnectivityService.this, mLastMessage, message, NetworkCapabilities.class);
            } else if (what == CALLBACK_IP_CHANGED) {
                forwardCopy(LiteConnectivityService.this, mLastMessage, message, LinkProperties.class);
            } else if (what == CALLBACK_LOST) {
                // Losing the network clears the cache, so later registrants get no replay.
                if (mLastMessage != null) {
                    mLastMessage.recycle();
                }
                mLastMessage = null;
            } else if (what == CALLBACK_BLK_CHANGED) {
                // Only arg1 of a blocked-status change is kept in the cache.
                if (mLastMessage != null) {
                    mLastMessage.arg1 = message.arg1;
                }
            }
            // Runs under this handler's lock, as do register, release and the posted removes,
            // so they cannot interleave with this loop.
            for (Map.Entry<NetworkRequest, RequestCallback> entry : mCallbacks.entrySet()) {
                entry.getValue().onMessage(message);
            }
        }
    }

    private AgentHandler createAgent(NetworkCapabilities capabilities) {
        // A new handler on the shared looper with its own host listen; null when the host returns
        // no request, so the caller caches nothing.
        AgentHandler handler = new AgentHandler(mHandler.getLooper());
        Messenger messenger = new Messenger(handler);
        IBinder binder = new Binder();
        String attributionTag = Build.VERSION.SDK_INT >= 30 ? HostContext.getContext().getAttributionTag() : "";
        if (HostConnectivityManager.get().listenForNetwork(capabilities, messenger, binder, 0,
                HostContext.getPackageName(), attributionTag) != null) {
            return handler;
        }
        return null;
    }

    /**
     * Synchronized on the service so concurrent binder calls never get the same id.
     */
    private synchronized int nextRequestId() {
        return mRequestId++;
    }

    /**
     * Looks up the entry named after the type's simple name, such as "NetworkCapabilities"; null
     * when the message, its data or the entry is missing, and the cast is unchecked.
     */
    private <T> T readParcelable(Message message, Class<T> type) {
        if (message == null) {
            return null;
        }
        else {
            String name = type.getSimpleName();
            if (message.getData() != null) {
                Parcelable parcelable = message.getData().getParcelable(name);
                return (T) parcelable;
            }
            return null;
        }
    }

    /**
     * Copies one parcelable entry, keyed by simple name, from source to target; it does nothing
     * when either message is null, the source lacks the entry or the target has no data.
     */
    private void copyParcelable(Message target, Message source, Class<?> type) {
        if (target != null && source != null) {
            Parcelable readParcelable;
            String simpleName = type.getSimpleName();
            if (source.getData() == null || (readParcelable = source.getData().getParcelable(simpleName)) == null) {
                return;
            }
            if (target.getData() != null) {
                target.getData().putParcelable(simpleName, readParcelable);
            }
        }
    }

    private AgentHandler getOrCreateAgent(NetworkKey key, NetworkCapabilities capabilities) {
        // The lock is taken only when the first lookup misses, and the map is checked again under
        // it; a failed create stores nothing, so a later call tries the host again.
        AgentHandler agent = mAgents.get(key);
        if (agent == null) {
            synchronized (mAgents) {
                agent = mAgents.get(key);
                if (agent == null) {
                    agent = createAgent(capabilities);
                    AppLogger.d("call host listenForNetwork key: " + key);
                    if (agent != null) {
                        mAgents.put(key, agent);
                    }
                }
            }
        }
        return agent;
    }

    /**
     * Map key made of the capability and transport bitmasks; equality and hashing use exactly
     * those two longs.
     */
    public static class NetworkKey {
        private long mCapabilities;
        private long mTransports;

        public NetworkKey(long networkCapabilities, long transportTypes) {
            mCapabilities = networkCapabilities;
            mTransports = transportTypes;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            NetworkKey other = (NetworkKey) obj;
            return mCapabilities == other.mCapabilities && mTransports == other.mTransports;
        }

        @Override
        public int hashCode() {
            return Objects.hash(Long.valueOf(mCapabilities), Long.valueOf(mTransports));
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("NetworkCapabilitiesKey{mNetworkCapabilities=");
            sb.append(mCapabilities);
            sb.append(", mTransportTypes=");
            sb.append(mTransports);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Base code read through reflection; the other codes are fixed offsets from it.
     */
    public static final int CALLBACK_AVAILABLE =  Ref_ConnectivityManager.CALLBACK_AVAILABLE.get();
    /**
     * If the base is A, lost is A+2, capabilities changed A+4, link properties changed A+5 and
     * blocked changed A+14.
     */
    public static final int CALLBACK_LOST = CALLBACK_AVAILABLE + 2;
    public static final int CALLBACK_CAP_CHANGED = CALLBACK_AVAILABLE + 4;
    public static final int CALLBACK_IP_CHANGED = CALLBACK_AVAILABLE + 5;
    public static final int CALLBACK_BLK_CHANGED = CALLBACK_IP_CHANGED + 9;

}
