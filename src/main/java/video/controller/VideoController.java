/*
 * Adapts a screen lifecycle to video playback by forwarding callbacks to two collaborators.
 * VideoPlayController holds the video data (URL, name, title, type and saved position) and
 * VideoPlayerPresenter drives the player. This class implements both callback interfaces and
 * passes itself to both collaborators, so they can read position, duration and video info through
 * it; events come back through onEvent. The constructor wires the presenter to the controller's
 * listener. onCreate must then run, letting the controller load its initial data before the
 * presenter creates the player.
 */
package video.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import app.video3.VideoPlayController;
import app.video4.VideoPlayerPresenter;
import log.Logger2;

/**
 * 视频播放的控制器
 */
public class VideoController implements VideoPlayerCallback, VideoInfoProvider {

    /**
     * TAG is a prefix on Logger2 messages; most messages add a space after it, but the
     * constructor's does not.
     */
    private static final String TAG = "a";

    private VideoPlayController controller;

    private VideoPlayerPresenter presenter;

    private Context context;

    /**
     * The presenter is built first, then the controller, and then the presenter gets the
     * controller's listener. That last step needs both to exist.
     */
    public VideoController(Context context) {
        Logger2.e(TAG + "VideoController");
        this.context = context;
        presenter = new VideoPlayerPresenter(context, this);

        controller = new VideoPlayController(context, this);
        presenter.setListener(controller.getListener());

    }

    @Override
    public void onEvent(String event, int value) {
        // Events reported back by a collaborator become presenter.recreate calls with the same
        // event and value.
        if(presenter != null){
            presenter.recreate(event,value);
        }
    }

    /**
     * 状态回退
     */
    public void release(){
        // Goes through the presenter's back-button path; this class releases nothing itself.
        if(presenter != null){
            presenter.onBackClicked();
        }
    }

    public void onBroadcast(Context context, Intent intent) {
        if(presenter != null){
            presenter.onBroadcastReceived(context,intent);
        }
    }

    /**
     * There is no null check here. The controller reads the initial data before the presenter
     * creates the player.
     */
    public void onCreate(Bundle savedInstanceState){
        Logger2.e(TAG + " onCreate");
        //从外部复制最初的数据
        controller.initFromIntent(savedInstanceState);
        //创建播放器
        presenter.onCreatePlayer(savedInstanceState);
    }

    public void onDestroy(){
        Logger2.e(TAG + " onDestroy");
        if(presenter != null){
            presenter.onDestroy();
        }
    }


    /**
     * Always returns false whatever the presenter does, so the caller never sees the key as
     * consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(presenter != null){
            presenter.onKeyDown(keyCode,event);
        }
        return false;
    }

    /**
     * presenter.onNewIntent takes no argument. The new intent is applied to the controller first,
     * and its values are exposed through this class's getters.
     */
    public void onNewIntent(Intent intent){
        if(controller != null){
            controller.applyIntent(intent);
        }

        if(presenter != null){
            presenter.onNewIntent();
        }
    }

    @Override
    public int getCurrPos() {
        // Returns the saved position held by the controller, while getCurrentPosition asks the
        // presenter. -1 means the collaborator is missing.
        if(controller != null){
            return controller.getSavedPosition();
        }
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if(presenter != null){
            return presenter.currentPosition();
        }
        return -1;
    }

    @Override
    public int getDur() {
        if(presenter != null){
            // The long-to-int cast keeps only the low 32 bits, so values above Integer.MAX_VALUE
            // wrap.
            return (int) presenter.duration();
        }
        return -1;
    }

    @Override
    public long getDuration() {
        if(presenter != null){
            return presenter.duration();
        }
        return -1;
    }

    @Override
    public String getPath() {
        // String getters return null and int getters return -1 when their collaborator is missing.
        if(controller != null){
            return controller.getVideoUrl();
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        if(controller != null){
            return controller.getVideoName();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if(controller != null){
            return controller.getVideoTitle();
        }
        return null;
    }

    @Override
    public int getVideoType() {
        if(controller != null){
            return controller.getVideoType();
        }
        return -1;
    }

    public void onConfigurationChanged(Configuration newConfig){
        if(presenter != null){
            presenter.onConfigurationChanged(newConfig);
        }
    }

    public void onPause(){
        Logger2.e(TAG + " onPause->");
        if(presenter != null){
            presenter.onPause();
        }
    }

    public void onPhoneStateChanged(int state, String number){
        Logger2.e(TAG + " onPhoneStateChanged->");

        if(presenter != null){
            presenter.onPhoneStateChanged(state,number);
        }
    }

    public void onRestart(){
        Logger2.e(TAG + " onRestart->");
        if(presenter != null){
            presenter.onRestart();
        }
    }

    public void onResume(){
        Logger2.e(TAG + " onResume->");
        if(presenter != null){
            presenter.onResume();
        }
    }

    /**
     * Only controller state is saved; nothing is asked of the presenter here.
     */
    public void onSaveInstanceState(Bundle outState){
        if(controller != null){
            controller.saveState(outState);
        }
    }

    /**
     * Only logs; the presenter receives no start callback.
     */
    public void onStart(){
        Logger2.e(TAG + " onStart->");

    }

    public void onStop(){
        Logger2.e(TAG + " onStop->");
        if(presenter != null){
            presenter.onStop();
        }
    }

    /**
     * The title update goes to the presenter only, so getTitle still returns the controller's
     * value.
     */
    @Override
    public void setTitle(String s) {
        if(presenter != null){
            presenter.updateTitle(s);
        }
    }
}
