/*
 * Holds the latest lock-screen operation message and shows it when the screen turns off. A
 * framework notification stores the message through onNotify. The screen-off broadcast then calls
 * showMessage, which hands the message to LockScreenActivity and clears it, so each stored message
 * opens the page at most once.
 */
package cn.brivovia.gamemanager.modules.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.notification.model.OperateMessage;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.prefs2.SdkEnvironment;
import log.Logger2;
import pushmessage.PushMessageTracker;

/**
 * 管理锁屏消息
 */
public class LockScreenMessageManager extends BroadcastReceiver implements INotify {

    private static LockScreenMessageManager sInstance;

    private OperateMessage mOperateMessage;

    /**
     * The application context is used so that the receiver registration outlives any activity.
     */
    private final Context mContext = SdkEnvironment.getInstance().getApplication();

    /**
     * Private: the single instance comes from getInstance and so registers both listeners only
     * once.
     */
    private LockScreenMessageManager() {
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("base_biz_new_operate_message_come_for_lock_screen", this);

        mContext.registerReceiver(this,  new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static LockScreenMessageManager getInstance() {
        if (sInstance == null) {
            synchronized (LockScreenMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new LockScreenMessageManager();
                }
            }
        }

        return sInstance;
    }

    private void showMessage() {
        if (mOperateMessage == null) {
            return;
        }
        // A message without an id is kept rather than cleared. It is checked again at each
        // screen-off until a new message replaces it.
        if (TextUtils.isEmpty(mOperateMessage.msgId)) {
            return;
        }
        OperateMessage message = mOperateMessage;

        // Cleared before launching so that a later screen-off does not show it again, even if the
        // launch throws.
        mOperateMessage = null;

        try {
            Intent intent = new Intent(mContext, LockScreenActivity.class);

            intent.putExtra("bundle_data", message);
            // Required because the launch comes from the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

            PushMessageTracker.onMessageHandle(message.buildStatMap("from_lock_screen"));

        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    @Override
    public void onNotify(Notification2 notification2) {
        Logger2.info("LockScreenMessageManager onNotify " + notification2.name);
        Bundle bundle = notification2.bundle;
        if (bundle == null) {
            return;
        }

        // Replaces any message not yet shown. The notification name is not checked.
        mOperateMessage = OperateMessage.fromBundle(bundle);

        PushMessageTracker.onMessageReceive(mOperateMessage.buildStatMap("from_lock_screen"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("LockScreenMessageManager onReceive " + intent);
        showMessage();
    }
}
