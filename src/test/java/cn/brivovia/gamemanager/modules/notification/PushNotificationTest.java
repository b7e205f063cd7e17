package cn.brivovia.gamemanager.modules.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import cn.brivovia.box.cards.CustomAgooIntentService;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.AppServer;
import cn.brivovia.gamemanager.PhoneHost;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.activity.PullUpActivity;
import cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment;
import cn.brivovia.gamemanager.modules.notification.model.OperateMessage;
import cn.brivovia.message.push.BoxMsgNotificationBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push reaches the app through its push service and is posted as a notification; tapping it
 * opens its target page, and swiping it away goes to the message receiver; an operate message
 * shows on the lock screen. The app is started in a sandbox of its own (a Config of its own), so
 * that no other test's start shares its framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.modules.notification.PushNotificationTest")
public class PushNotificationTest {

    private AppServer server;
    private ActivityController<MainActivity> main;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(exchange -> "{\"ret\":[\"FAIL_SYS::none\"]}");
        PhoneHost.start();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle(5);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Delivers a push to the app's push service, as the push channel does. */
    private Notification push(String module, String type, int id) {
        String body = "{\"module\":\"" + module + "\",\"moduleData\":\"{\\\"type\\\":\\\"" + type
                + "\\\",\\\"data\\\":{\\\"id\\\":\\\"" + id + "\\\",\\\"subtype\\\":1,\\\"title\\\":\\\"Title " + id
                + "\\\",\\\"summary\\\":\\\"Text\\\",\\\"targetLocation\\\":"
                + "\\\"http://web.app.example/share?pageType=game_detail&gameId=" + id + "\\\"}}\"}";
        app.startService(new Intent(app, CustomAgooIntentService.class).putExtra("body", body).putExtra("id", "tb" + id));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(1);
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (("Title " + id).equals(String.valueOf(n.tickerText))) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * One start of the app for all: a later start in the same sandbox would find the framework of
     * the first.
     */
    @Test
    public void pushesArePostedAndOpenTheirPageAndOperateMessagesShowOnTheLockScreen() {
        noticeIsPostedAndItsTapOpensThePageAndItsSwipeReachesTheReceiver();
        assertNotNull(push("US", "002", 3302));
        // a second notice's swipe reports its own message, not the first's
        Notification second = push("OP", "001", 3303);
        assertEquals("3303", ((Map<?, ?>) shadowOf(second.deleteIntent).getSavedIntent().getSerializableExtra("msg_stat_map")).get("k1"));
        operateMessageShowsOnTheLockScreenWhenTheScreenGoesOff();
    }

    private void noticeIsPostedAndItsTapOpensThePageAndItsSwipeReachesTheReceiver() {
        Notification notice = push("OP", "001", 3301);
        assertNotNull(notice);

        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // the tap opens the app's own page and cannot be filled in by another app
        assertEquals(app.getPackageName(), tap.getPackage());
        assertTrue(shadowOf(notice.contentIntent).isImmutable());
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals(PullUpActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(PullUpActivity.class, new Intent(tap).setClassName(app, target.activityInfo.name)).setup();
        for (int i = 0; i < 8; i++) {
            idle(1);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main.newIntent(next);
                }
            }
        }
        Fragment top = AppScreen.topPage(main.get());
        assertTrue(top instanceof GameDetailFragment);
        assertEquals("3301", top.getArguments().get("gameId").toString());

        Intent swipe = shadowOf(notice.deleteIntent).getSavedIntent();
        assertTrue(shadowOf(notice.deleteIntent).isImmutable());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(swipe, 0);
        assertEquals(1, receivers.size());
        assertEquals(BoxMsgNotificationBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }

    private void operateMessageShowsOnTheLockScreenWhenTheScreenGoesOff() {
        OperateMessage message = new OperateMessage();
        message.msgId = "op-7";
        message.title = "Weekend event";
        message.summary = "Double rewards";
        message.targetLocation = "http://web.app.example/share?pageType=game_detail&gameId=300";
        FrameworkManager.getInstance().getEnvironment().sendNotification(
                Notification2.make("base_biz_new_operate_message_come_for_lock_screen", message.toBundle()));
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        TextView title = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get().findViewById(R.id.text_title);
        assertEquals("Weekend event", title.getText().toString());
    }
}
