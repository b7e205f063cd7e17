/*
 * Runnable that reads the content held in the fragment's view model and, if that content is not
 * liked, broadcasts a "notify_play_5s" notification through the framework environment.
 */
package cn.brivovia.moment.videodetail.fragment;

import android.os.Bundle;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import moment.ui.VideoInteractiveHolder;

public class FiveSecondRunnable extends VideoPlayingFrameFragment.PlayFiveSecondTask {

    private final VideoPlayingFrameFragment fragment;

    public FiveSecondRunnable(VideoPlayingFrameFragment fragment) {
        // The parent is a non-static inner class of the fragment, so this qualified call binds the
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContentDetail contentDetail = fragment.mVideoPlayViewModel.getCurrentContentDetail().getValue();
        if (!VideoInteractiveHolder.isLiked(contentDetail)) {
            FrameworkManager.getInstance().getEnvironment()
                    .sendNotification(Notification2.make("notify_play_5s", new Bundle()));
        }
    }
}
