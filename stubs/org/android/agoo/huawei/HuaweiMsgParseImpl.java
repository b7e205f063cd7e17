// Stand-in for the Agoo push SDK: reads a Huawei-channel message, which comes in the intent's "extras" extra.
package org.android.agoo.huawei;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

public class HuaweiMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("extras");
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
