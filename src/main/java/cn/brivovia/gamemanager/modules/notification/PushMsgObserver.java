/*
 * Receives cloud push messages, parses each into a PushMessage and records its receipt with
 * PushMessageTracker. A message with a positive exec delay or a future start time is scheduled as
 * an AlarmManager broadcast to AlarmReceiver. Any other message is sent at once as the
 * "push_msg_send_message_event" broker message. A single shared instance is exposed through a
 * holder class.
 */
package cn.brivovia.gamemanager.modules.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;
import pushmessage.PushMessageTracker;
import log.Logger2;

import cn.brivovia.gamemanager.business.common.alarm.AlarmReceiver;
import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.base.cloudmessage.IAgooMsgObserver;
import com.r2.diablo.base.cloudmessage.model.AgooMessage;

public class PushMsgObserver implements IAgooMsgObserver {

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the one
     * instance lazily and thread-safely.
     */
    public static class InstanceHolder {
        private static final PushMsgObserver instance = new PushMsgObserver();

        private InstanceHolder() {
        }

        public static PushMsgObserver getInstance() {
            return instance;
        }
    }

    public static PushMsgObserver getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onMessage(AgooMessage agooMessage) {
        // Messages that lack either a module name or module data are dropped before parsing, so
        // they are never tracked.
        if (TextUtils.isEmpty(agooMessage.module) || TextUtils.isEmpty(agooMessage.moduleData)) {
            return;
        }
        Logger2.logFormat("PushMsgObserver#messageType=%s, messageData=%s",
                agooMessage.module, agooMessage.moduleData);

        PushMessage pushMessage = PushMessage.parse(agooMessage);
        if (pushMessage == null) {
            return;
        }

        Logger2.log("PushMsgObserver# " + pushMessage.toString());
        PushMessageTracker.onMessageReceive(pushMessage.buildStatMap());

        // 检查是否需要延时触发
        boolean isNeedDelay = false;
        long startTime = TimeUtils2.parseServerTime(pushMessage.startTime);
        long nowTime = System.currentTimeMillis();
        // Either condition alone selects the alarm path. A parsed start time of 0 counts as
        // absent.
        if (pushMessage.execDelay > 0) {
            isNeedDelay = true;
        }
        if (startTime != 0 && startTime - nowTime > 0) {
            isNeedDelay = true;
        }
        if (isNeedDelay) {
            Logger2.log("PushMsgObserver# need delay");
            Context context = SdkEnvironment.getInstance().getApplication();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent startServiceIntent = new Intent(context, AlarmReceiver.class);
            startServiceIntent.setAction(pushMessage.msgType);
            Bundle bundle = new Bundle();
            // The message is stored under the same key the immediate path uses, nested in a Bundle
            // under the "key" extra.
            bundle.putParcelable("push_msg_message", pushMessage);
            startServiceIntent.putExtra("key", bundle);
            // The request code adds the current second to the bundle hash so that separate delayed
            // messages get distinct PendingIntents instead of replacing each other; the int sum
            // may wrap.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() / 1000) + bundle.hashCode(),
                    startServiceIntent, 0);
            long dispatchTime = getDelayMessageTriggerTime(pushMessage);
            // When no AlarmManager is returned, the delayed message is neither scheduled nor
            // dispatched.
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, dispatchTime, pendingIntent);
            }
        } else {
            Logger2.log("PushMsgObserver# not need delay");
            Bundle bundle = new Bundle();
            bundle.putParcelable("push_msg_message", pushMessage);
            MsgBrokerFacade.INSTANCE.sendMessage("push_msg_send_message_event", bundle);
        }
    }

    // 获取延时消息的以真实的到达时间
    private long getDelayMessageTriggerTime(PushMessage pushMessage) {
        // With startTime 0 and execDelay 30, the result is now + 30000 ms. With a start time ten
        // minutes ahead, it is startTime + 30000. A start time already past is ignored, and the
        // delay is added to now.
        long time = System.currentTimeMillis();
        long startTime = TimeUtils2.parseServerTime(pushMessage.startTime);
        int execDelay = pushMessage.execDelay;
        if (startTime == 0) {
            time += execDelay * 1000;
        } else {
            if (time < startTime) {
                time = startTime + execDelay * 1000;
            } else {
                time += execDelay * 1000;
            }
        }
        return time;
    }


}
