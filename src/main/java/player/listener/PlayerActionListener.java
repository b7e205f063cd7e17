/*
 * Callback contract for player controls to report user actions to the code that owns the player.
 * These cover play and pause, fullscreen, quality, sharing, live or shift mode, mute and danmuku
 * input.
 */
package player.listener;

import android.text.Editable;

public interface PlayerActionListener {

    void onCloseDamuku();

    void onInputDanmukuText();

    void onShowDamuku();

    void setPlaying(boolean play);

    void setInputText(Editable text);

    /**
     * This is the only click callback that returns a boolean; what that boolean means is left to
     * each implementer.
     */
    boolean onControllerBackClicked();

    void onControllerFullscreenClicked();

    void onControllerPlayPauseClicked();

    void onSendDanmukuText();

    void onShowQualityList();

    void onShowShareBoard();

    void onShowInputDanmuku();

    void onChangeToLive();

    void onChangeToShift();

    void setFullscreen(boolean enable);

    String getDisplayVideoName();

    /**
     * Returns the type as a plain String; the interface defines no set of allowed values.
     */
    String getCurrentType();

    void onRefresh();

    void onSendDanmukuTextFailed();

    void onToggle();

    void onVoiceToggled(boolean mute);

    void onControllerShown(boolean shown);
}
