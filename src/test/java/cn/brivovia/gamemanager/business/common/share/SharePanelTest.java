package cn.brivovia.gamemanager.business.common.share;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeShareHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's share call (the web bridge's "share") opens the share panel with its channels; copy
 * link puts the page's link on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SharePanelTest {

    private static Dialog openPanel() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JSONObject params = new JSONObject();
        params.put("title", "Star Game");
        params.put("summary", "Play it");
        params.put("imageUrl", "http://127.0.0.1/icon.png");
        params.put("shareUrl", "http://127.0.0.1/game/42");
        assertEquals(true, new BridgeShareHandler().handleSync(null, BridgeShareHandler.METHOD_SHARE, params));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void find(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    /** The panel item (icon and text) whose text is the given channel. */
    private static View item(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), text, found);
        assertEquals(text, 1, found.size());
        assertTrue(text, found.get(0).isShown());
        return (View) found.get(0).getParent();
    }

    @Test
    public void panelShowsItsChannelsAndCopyLinkCopiesTheLink() {
        Dialog dialog = openPanel();
        assertTrue(dialog.isShowing());
        // The social channels show only in the app whose package is cn.brivovia.gamemanager
        // (ShareMenuGroup); this app, cn.brivovia.box.cards, offers copy link.
        List<View> qq = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), "QQ好友", qq);
        assertTrue(qq.isEmpty());
        // No stray title: the sheet asks for none, and 取消 shows under the panel.
        find(dialog.getWindow().getDecorView(), "提示", qq);
        assertTrue(qq.isEmpty());
        item(dialog, "取消");

        item(dialog, "复制链接").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/game/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
