/*
 * Runs the first-launch parameter request on its own HandlerThread and races it against a 2-second
 * timeout. start queues MSG_GET_PARAMS, which starts the network request, and a delayed
 * MSG_TIMEOUT. Either a successful response or the timeout leads to MSG_FINISH, which notifies the
 * stored listener on the main thread and quits the thread. On timeout, defaults bundled as a
 * Base64 raw resource are decoded and saved as the startup parameters instead. All three steps run
 * on the handler thread, and only the listener call moves to the main thread.
 */
package cn.brivovia.gamemanager.modules.startup.biz.startmodel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import cn.brivovia.gamemanager.modules.startup.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.StorageFileUtil;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import log.Logger;

public class FirstStartUpModel extends BaseStartUpModel {

    /**
     * Message codes handled in initHandler's handleMessage: request, timeout fallback, and finish.
     */
    private static final int MSG_GET_PARAMS = 1;
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_FINISH = 3;

    public HandlerThread handlerThread;
    private Handler handler;
    private IResultListener resultListener;


    /**
     * Runs when the delayed MSG_TIMEOUT is handled before the thread has quit, and overwrites the
     * stored parameters with the bundled defaults before finishing.
     */
    private void handleNetOverTime() {
        Logger.error("#FirstStartUpModel#handleDefaultConfigurationOnNetOverTime#");
        BizLogBuilder.make("startup_request_overtime").commit();
        String encodedData = StorageFileUtil.readRawResource(SdkEnvironment.getInstance().getApplication(), R.raw.startup_params);
        saveStartUpParams(new String(Base64.decode(encodedData, Base64.DEFAULT)));
        sendMessage(MSG_FINISH);
    }

    private void handleGetParams() {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                Logger.error("#FirstStartUpModel#handleGetParams");
                if (resultListener != null) {
                    resultListener.onResult(null);
                }
                // The listener is cleared after its call, so a second finish reaching this point
                // within the same start notifies nobody.
                resultListener = null;

            }
        });
    }

    private void initHandler() {
        handlerThread = new HandlerThread("startup");
        handlerThread.start();
        // The handler is bound to the new thread's looper, so every message below is handled on
        // the "startup" thread in the order it was queued.
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == MSG_GET_PARAMS) {
                    requestStartupParams();
                } else if (what == MSG_TIMEOUT) {
                    handleNetOverTime();
                } else if (what == MSG_FINISH) {
                    handleGetParams();
                    // Quitting ends the looper, so a still-pending MSG_TIMEOUT is never handled
                    // once the finish has run.
                    handlerThread.quit();
                }
            }
        };
    }

    private void requestStartupParams() {
        requestActiveParams(new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.error("#FirstStartUpModel#requestStartupParams#onSuccess");
                // A successful response finishes the flow right away, ahead of the 2-second
                // timeout.
                FirstStartUpModel.this.sendMessage(MSG_FINISH);
            }

            // A failed request sends nothing, which leaves the timeout to finish the flow with the
            // bundled defaults.
            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    private void sendMessage(int what) {
        // Once the thread has ended, late messages such as a response arriving after the timeout
        // finished are skipped here.
        if (handlerThread.isAlive()) {
            Message message = new Message();
            message.what = what;
            handler.sendMessage(message);
        }
    }

    @Override
    public void start(IResultListener listener) {
        // A new thread is created only when there is none or the previous one has already quit, so
        // start can run again after a finish.
        if (handlerThread == null || !handlerThread.isAlive()) {
            initHandler();
        }
        this.resultListener = listener;
        // The request runs first, and the timeout is queued 2000 ms later on the same handler.
        handler.sendEmptyMessage(MSG_GET_PARAMS);
        //兜底 2s没完成进入主页
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 2000);
    }
}
