package cn.brivovia.gamemanager.business.common.livestreaming.window;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.livestreaming.model.room.RoomDetail;
import cn.brivovia.gamemanager.model.content.live.LiveInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mini window of a chat room is shown over an activity and the user presses its close
 * button. It runs in a sandbox of its own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.business.common.livestreaming.window.RoomFloatWindowTest")
public class RoomFloatWindowTest {

    @Test
    public void closeButtonClosesTheWindowOfARealRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomDetail room = new RoomDetail();
        room.liveInfo = new LiveInfo();
        room.liveInfo.liveId = "l1";
        room.liveInfo.groupId = 123;
        RoomFloatWindow window = new RoomFloatWindow(activity);
        window.setRoomInfo(room);
        window.show();
        assertTrue(window.isShowing());

        window.findViewById(R.id.iv_room_close).performClick();
        assertFalse(window.isShowing());
    }
}
