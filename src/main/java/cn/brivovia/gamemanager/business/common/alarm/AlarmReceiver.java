package cn.brivovia.gamemanager.business.common.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import log.Logger2;

/**
 * 延时推送的闹钟到了: 把带来的推送消息交给推送的处理
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent != null ? intent.getBundleExtra("key") : null;
        if (bundle == null || !bundle.containsKey("push_msg_message")) {
            return;
        }
        Logger2.log("AlarmReceiver# " + intent.getAction());
        MsgBrokerFacade.INSTANCE.sendMessage("push_msg_send_message_event", bundle);
    }
}
