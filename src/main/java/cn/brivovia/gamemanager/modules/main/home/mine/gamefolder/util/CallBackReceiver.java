/*
 * Receives a broadcast and only writes one error-level log line. It reads neither the context nor
 * the intent.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import log.Logger2;

public class CallBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 固定快捷方式回调
        Logger2.e("dev onReceive: 固定快捷方式的回调");
    }
}
