/*
 * Runnable posted to the main thread that reports a failed combined load to the owner's list
 * callback with a blank error code and message.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model;

public class FailureTask implements Runnable {

    public final ContentCombineCallback owner;

    public FailureTask(ContentCombineCallback combinedCallback) {
        owner = combinedCallback;
    }

    @Override
    public void run() {
        owner.callback.onFailure("", "");
    }
}
