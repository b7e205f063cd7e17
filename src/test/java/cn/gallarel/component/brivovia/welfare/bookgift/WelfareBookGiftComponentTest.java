package cn.gallarel.component.brivovia.welfare.bookgift;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.resourceposition.pojo.ComponentInfo;
import cn.gallarel.component.brivovia.R;
import cn.gallarel.component.brivovia.welfare.model.GameBookGiftDTO;
import cn.gallarel.component.brivovia.welfare.model.GameWelfareBookGiftResponse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The welfare page's reservation-gift card follows reservation changes while it is on screen, and
 * stops following them once it leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareBookGiftComponentTest {

    @Test
    public void cardOffScreenStopsFollowingReservations() {
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View item = LayoutInflater.from(activity).inflate(WelfareBookGiftComponent.Companion.getLAYOUT_ID(), content, false);
        content.addView(item);
        WelfareBookGiftComponent card = new WelfareBookGiftComponent(item);
        GameWelfareBookGiftResponse data = new GameWelfareBookGiftResponse();
        data.setGameId(7);
        GameBookGiftDTO gift = new GameBookGiftDTO();
        gift.setInitialPublic(GameBookGiftDTO.GIFT_TYPE_VERSION);
        gift.setGiftId("g1");
        data.setBookGift(gift);
        card.onBindData(new ComponentInfo(), data);
        TextView button = item.findViewById(R.id.bookGiftHeadBtn);

        card.onAttachedToWindow();
        sendReserveChange(true);
        assertEquals("已预约", button.getText().toString());

        card.onDetachedFromWindow();
        card.onViewRecycled();
        sendReserveChange(false);
        assertEquals("已预约", button.getText().toString());
    }

    private static void sendReserveChange(boolean reserved) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", 7);
        bundle.putString("sceneId", "g1");
        bundle.putBoolean("isReserve", reserved);
        FrameworkManager.getInstance().getEnvironment().sendNotification(
                Notification2.create("notify_base_biz_gift_reserve_status_change", bundle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
