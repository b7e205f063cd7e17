/*
 * Receives notification clicks that arrive through vendor push channels and forwards them to the
 * app's launch activity. onCreate registers a Huawei or Meizu message parser on matching devices,
 * and it does so before calling the base onCreate. onMessage switches to the UI thread and builds
 * an AgooMessage from the intent's body, source and id. It parses that into mPushMessage and
 * records the receive, handle and display tracking events. toggleApp then reads mPushMessage to
 * build the launch intent and finishes this activity.
 */
package cn.brivovia.gamemanager.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.brivovia.lib.agoo.R;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.base.cloudmessage.model.AgooMessage;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.agoo.DefaultMeizuMsgParseImpl;

import java.util.Map;
import java.util.Set;

import org.android.agoo.huawei.HuaweiMsgParseImpl;

import device.brand.BrandUtil;
import install.PushMessage;
import log.Logger2;
import pushmessage.PushMessageTracker;

/**
 * 厂商通道消息
 */
public class AgooThirdPushActivity extends BaseNotifyClickActivity {

    private final String TAG = AgooThirdPushActivity.class.getSimpleName();

    private PushMessage mPushMessage;

    public static Intent createLaunchIntent(String from, Map<String, String> args) {
        try {
            Uri.Builder builder = Uri.parse(from).buildUpon();
            if (args != null) {
                Set<Map.Entry<String, String>> entries = args.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            from = builder.build().toString();
        } catch (Exception e) {
        }
        return createLaunchIntent(from, "tzl");
    }

    /**
     * 跳转到应用启动页
     */
    private void toggleApp() {
        try {
            Intent intent;
            if (mPushMessage != null) {
                // The raw payload also rides along as the "data" extra. Without a parsed message,
                // the intent carries only ACTION_VIEW and no data.
                intent = createLaunchIntent(mPushMessage.targetLocation, mPushMessage.toStatMap());
                intent.putExtra("data", mPushMessage.rawData);
            } else {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
            }
            // The component is set by class name, so the launch activity is targeted explicitly
            // whatever the data URI holds.
            intent.setComponent(new ComponentName(getApplication(), "cn.brivovia.gamemanager.business.common.activity.LaunchActivity"));
            startActivity(intent);

        } catch (Exception e) {
            Logger2.error(e);
        }
        // finish runs even when starting the activity failed, so this trampoline does not stay
        // open.
        finish();
    }

    /**
     * If building the pull-up URI throws, the error is logged and the intent comes back with
     * ACTION_VIEW but no data.
     */
    public static Intent createLaunchIntent(String from, String module) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(NGNavigation.buildPullUpUri(from, module));
        } catch (Exception e) {
            Logger2.error(e);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only API level 26 gets the SafeNoTitleBar theme applied.
        if (Build.VERSION.SDK_INT == 26) {
            setTheme(R.style.SafeNoTitleBar);
        }

        if (BrandUtil.isHuaweiDevice()) {
            addNotifyListener(new HuaweiMsgParseImpl());
        }

        if (BrandUtil.isMeizuDevice()) {
            addNotifyListener(new DefaultMeizuMsgParseImpl());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(final Intent intent) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    AgooMessage agooMessage = new AgooMessage();
                    agooMessage.message = intent.getStringExtra("body");
                    // 消息来源
                    agooMessage.tbMsgSource = intent.getStringExtra("message_source");
                    // agoo 消息 id
                    agooMessage.tbMsgId = intent.getStringExtra("id");

                    // parse may return null. Tracking is then skipped, but toggleApp still runs
                    // and launches the app without message data.
                    mPushMessage = PushMessage.parse(agooMessage);
                    if (mPushMessage != null) {
                        PushMessageTracker.onMessageReceive(mPushMessage.toStatMap());
                        PushMessageTracker.onMessageHandle(mPushMessage.toStatMap());
                        PushMessageTracker.onMessageDisplay(mPushMessage.toStatMap());
                    }
                }
                toggleApp();
            }
        });
    }

}
