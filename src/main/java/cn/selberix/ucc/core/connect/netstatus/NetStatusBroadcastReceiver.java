/*
 * Turns connectivity broadcasts into onNetConnect and onNetDisConnect calls on a NetStateListener
 * and suppresses repeats. checkNetworkState compares the active network's connected flag, type and
 * subtype with the values stored from the previous broadcast. When all three match, it returns an
 * unchanged result and no callback is made. The stored values start unset, so the first
 * connectivity broadcast always reaches the listener. Any throwable raised while handling a
 * broadcast is logged and not propagated.
 */
package cn.selberix.ucc.core.connect.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import log.Logger2;
import network.monitor.NetStateListener;

public class NetStatusBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "[ucc]NetStatusBroadcas";

    /**
     * -1 and null mean no broadcast has been recorded yet. The duplicate check runs only once all
     * three fields are set.
     */
    private int lastType = -1;
    private int lastSubtype = -1;
    private Boolean lastConnected = null;

    private static final int STATE_DISCONNECTED = 0x00000000;
    private static final int STATE_CONNECTED    = 0x00000001;
    private static final int STATE_UNCHANGED    = 0x00000002;
    private final NetStateListener listener;

    public NetStatusBroadcastReceiver(NetStateListener netStateListener) {
        lastConnected = null;
        lastType = -1;
        lastSubtype = -1;
        this.listener = netStateListener;
    }

    /**
     * @param context context
     * @return int 0x00000000表示广播有变化，而且是个无网络状态 0x00000001表示有网络
     */
    private int checkNetworkState(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = null;
        // If the lookup throws, activeInfo stays null and the broadcast is treated as a
        // disconnect.
        try {
            activeInfo = connMgr.getActiveNetworkInfo();
        } catch (Throwable e) {
            Logger2.error(TAG, e.getMessage(), e);
        }

        if (activeInfo == null) { // 网络断开
            // A missing network resets only lastConnected, and this path skips the duplicate
            // check. Repeated no-network broadcasts are each reported. Reconnecting to the same
            // type and subtype still differs on the connected flag, so it is reported too.
            lastConnected = false;
            return STATE_DISCONNECTED;
        }

        boolean available = activeInfo.isAvailable();
        boolean isConnected = activeInfo.isConnected();
        int type = activeInfo.getType();
        int subtype = activeInfo.getSubtype();
        String extraInfo = activeInfo.getExtraInfo();

        if (lastType != -1 && lastSubtype != -1 && lastConnected != null) {
            // 网络当前无变化,不需要通知APP
            if (lastConnected == isConnected && lastType == type && lastSubtype == subtype) {
                Logger2.debug(TAG," Old connectivity broadcast！");
                return STATE_UNCHANGED;
            }
        } else {
            Logger2.debug(TAG," New connectivity broadcast！");
        }
        lastConnected = isConnected;
        lastType = type;
        lastSubtype = subtype;

        Logger2.info(TAG," type=[" + type + "] subType=[" + subtype + "]  available=["+available+"] connected=["
                + isConnected + "] detailedState=["+activeInfo.getDetailedState()+"] extraInfo=["+extraInfo+"]");
        Logger2.info(TAG, " activeNetworkInfo hashcode=" + activeInfo.hashCode()+ "  activeNetworkInfo = ["+ activeInfo.toString()+"]"+"\n\n\n");

        // Example: the stored state is connected with type 1 and subtype 0. A broadcast with type
        // 1, subtype 0 and isConnected false updates the fields and returns STATE_DISCONNECTED.
        return lastConnected ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Logger2.debug("monitor", "onReceive at: %s, Intent: %s", getClass().getName(), intent);
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                int state = checkNetworkState(context);
                // STATE_UNCHANGED matches neither branch, so duplicate broadcasts produce no
                // listener call.
                if (state == STATE_DISCONNECTED) {
                    Logger2.info(TAG, "网络断开");

                    listener.onNetDisConnect();
                } else if (state == STATE_CONNECTED) {
                    if (lastConnected) {
                        Logger2.info(TAG, "网络连上");
                        listener.onNetConnect();
                    } else {
                        Logger2.info(TAG, "网络断开");

                        listener.onNetDisConnect();
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "onReceive exception: ", e);
        }
    }
}
