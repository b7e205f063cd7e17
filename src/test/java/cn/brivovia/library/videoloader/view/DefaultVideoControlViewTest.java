package cn.brivovia.library.videoloader.view;

import com.r2.diablo.arch.component.uniformplayer.view.AcgVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.brivovia.library.videoloader.R;
import player.listener.PlayerActionListener;

import static org.junit.Assert.assertEquals;

/**
 * The mute button of the default video controls asks for the sound to be turned off or on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultVideoControlViewTest {

    @Test
    public void muteButtonMutesThePlayingSound() {
        DefaultVideoControlView controls = new DefaultVideoControlView(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        // a player whose sound is on; the listener records what it is asked
        controls.setVideoPlayer(stub(AcgVideoPlayer.class, null));
        controls.setEventListener(stub(PlayerActionListener.class, calls));

        controls.findViewById(R.id.ag_btn_mute).performClick();

        assertEquals(Arrays.asList("onVoiceToggled[true]"), calls);
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (calls != null && method.getDeclaringClass() == type) {
                calls.add(method.getName() + Arrays.toString(args));
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }
}
