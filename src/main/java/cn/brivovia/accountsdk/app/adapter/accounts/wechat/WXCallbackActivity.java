/*
 * Receives callback intents from WeChat, whether the activity is newly created or reused through
 * onNewIntent, and passes each one to the shared AccountContext with the application context. It
 * then finishes straight away.
 */
package cn.brivovia.accountsdk.app.adapter.accounts.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.app.AccountContext;

public class WXCallbackActivity extends Activity {

    private void handleCallbackIntent(Intent intent) {
        AccountContext.getInstance().handleWechatCallback(getApplicationContext(), intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCallbackIntent(getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleCallbackIntent(intent);
        finish();
    }

}
