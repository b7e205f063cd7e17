/*
 * Gives an implementation of PlayerControllerListener in which every void method has an empty body
 * and every boolean method returns false. A subclass therefore overrides only the callbacks it
 * cares about and inherits harmless defaults for the rest. The adapter holds no state, so
 * instances share nothing.
 */
package player.listener;

import android.text.Editable;

public class PlayerControllerAdapter implements PlayerControllerListener {
    @Override
    public boolean consumeInputText(Editable text) {
        return false;
    }

    @Override
    public void setLocked(boolean locked) {

    }

    @Override
    public void setProgress(long progress) {

    }

    @Override
    public void setDanmakuEnabled(boolean enable) {

    }

    @Override
    public void showMessage(String message, boolean error) {

    }

    @Override
    public void setControllerShown(boolean status) {

    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void setInteractive(boolean interactive) {

    }

    @Override
    public void setResultListener(BooleanCallback2 resultListener) {

    }

    @Override
    public boolean isControllerLiveEnd() {
        return false;
    }

    @Override
    public boolean isControllerLiveWaiting() {
        return false;
    }

    @Override
    public boolean isToggleMode() {
        return false;
    }

    @Override
    public boolean isViewDestroy() {
        return false;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {

    }

    @Override
    public void onCloseDanmukuClick() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onEnterLiveEnd() {

    }

    @Override
    public void onEnterNormal() {

    }

    @Override
    public void onEnterToggle() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onExitFullScreen() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onInputDanmukuText() {

    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onMaskClick() {

    }

    @Override
    public void onOpenDanmukuClick() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPrepare(long duration) {

    }

    @Override
    public void onSendDanmukuText() {

    }

    @Override
    public void onSendDanmukuTextFailed() {

    }

    @Override
    public void onShowDanmuku() {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onShowShareBoard() {

    }

    @Override
    public void onStart() {

    }

    /**
     * The two onStart overloads are separate empty methods, so overriding one leaves the other a
     * no-op. The parameter is named error here but isLive in the interface.
     */
    @Override
    public void onStart(boolean error) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFirstFrame(long costMs) {

    }
}
