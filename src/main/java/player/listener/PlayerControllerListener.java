/*
 * Contract between the player and its on-screen controller. It has setters that push title,
 * progress, buffered position, duration and interaction state into the controller, and queries
 * that read the controller's live and toggle state back. It also has lifecycle callbacks for
 * prepare, start, pause, stop, completion, errors, loading, fullscreen and danmuku events.
 */
package player.listener;

import android.text.Editable;

public interface PlayerControllerListener {

    void setTitle(String title);

    void setProgress(long progress);

    void setBufferedPosition(long bufferedPosition);

    void setControllerShown(boolean shown);

    /**
     * Returns a boolean, so an implementer can refuse the text.
     */
    boolean consumeInputText(Editable editable);

    void showMessage(String message, boolean error);

    void setInteractive(boolean interactive);

    /**
     * Hands the controller a BooleanCallback2 for reporting a yes-or-no result later.
     */
    void setResultListener(BooleanCallback2 resultCallback);

    void setDuration(long duration);

    void setDanmakuEnabled(boolean enabled);

    boolean isControllerLiveEnd();

    boolean isControllerLiveWaiting();

    void onEnterLiveEnd();

    void onSendDanmukuText();

    void onShowDanmuku();

    void onCloseDanmukuClick();

    void onInputDanmukuText();

    void onShowShareBoard();

    void onMaskClick();

    void onPrepare(long duration);

    void onStart();

    /**
     * This overload takes a boolean, while the no-argument onStart takes none; implementers must
     * handle both.
     */
    void onStart(boolean isLive);

    void onPause();

    void onStop();

    void onError(String message);

    void onComplete();

    void onShowLoading();

    void onHideLoading();

    void onLoadingStart();

    void onEnterFullScreen();

    void onExitFullScreen();

    void onSendDanmukuTextFailed();

    void setLocked(boolean lock);

    boolean isToggleMode();

    void onEnterNormal();

    void onEnterToggle();

    void onOpenDanmukuClick();

    boolean isViewDestroy();

    /**
     * costMs is a duration in milliseconds, as its name shows.
     */
    void onFirstFrame(long costMs);
}
