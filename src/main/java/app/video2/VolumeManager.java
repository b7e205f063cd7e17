/*
 * Keeps a mute flag per volume scene, with preview muted and play audible by default, and pushes
 * mute changes to both video players. setVolumeMuted forwards the value to the controller's
 * MediaPlayerManager, when it has a core, and to CoverVideoPlayerManager. It then records the
 * scene flag and broadcasts NOTIFY_VOLUME_MUTE_CHANGE only if that flag changed.
 */
package app.video2;

import cn.brivovia.gamemanager.business.common.videoplayer.MediaPlayerManager;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.prefs2.SdkEnvironment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;

public class VolumeManager {
    public static final String NOTIFY_VOLUME_MUTE_CHANGE = "notify_volume_mute_change";
    public static final int VOLUME_SCENE_PREVIEW = 0;
    public static final int VOLUME_SCENE_PLAY = 1;
    private static HashMap<Integer, Boolean> volumeByScene = new HashMap<>(4);
    static {
        volumeByScene.put(VOLUME_SCENE_PREVIEW, true);
        volumeByScene.put(VOLUME_SCENE_PLAY, false);
    }

    public static boolean isVolumeMuted(@VolumeScene int scene) {
        // A scene with no entry reads as not muted.
        Boolean val = volumeByScene.get(scene);
        return val == null ? false : val;
    }

    private static void notifyVolumeChanged() {
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(NOTIFY_VOLUME_MUTE_CHANGE));
    }

    public static boolean muteOverride = false;

    public static void setVolumeMuted(@VolumeScene int scene, boolean mute) {
        VideoPlayerController videoPlayerController = VideoPlayerController.getOrCreateInstance(SdkEnvironment.getInstance().getApplication());
        MediaPlayerManager mediaPlayerManager = videoPlayerController.getPlayerManager();
        // Players are updated even when the scene flag is unchanged; CoverVideoPlayerManager skips
        // a value equal to its own state.
        if(mediaPlayerManager != null && mediaPlayerManager.getPlayerCore() != null) {
            mediaPlayerManager.onSetVolumeMute(mute);
        }
        CoverVideoPlayerManager instance = CoverVideoPlayerManager.getInstance();
        if (instance != null) {
            instance.onSetVolumeMute(mute);
        }
        // Listeners hear only a real change of the stored flag.
        if(mute != isVolumeMuted(scene)) {
            volumeByScene.put(scene, mute);
            notifyVolumeChanged();
        }
    }

    /**
     * Marker kept only in class files; it lists no allowed values, so any int is accepted.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    public @interface VolumeScene {
    }

}
