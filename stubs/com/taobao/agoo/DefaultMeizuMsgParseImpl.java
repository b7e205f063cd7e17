// Stand-in for the Agoo push SDK: reads a Meizu-channel message, which comes in the intent's "body" extra.
package com.taobao.agoo;

import android.content.Intent;

public class DefaultMeizuMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("body");
    }

    @Override
    public String getMsgSource() {
        return "meizu";
    }
}
