/*
 * Moves a loaded page result from a background executor to the main thread. run only posts a
 * Deliver; Deliver then passes the page's list and page info to the callback's onSuccess.
 */
package cn.brivovia.moment.videoflow.model;

import android.os.Bundle;

import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageResult;

import app.threads2.TaskExecutors;

public class ResultDeliveryTask implements Runnable {

    public final VideoFlowListModel model;
    public final ListDataCallback callback;
    public final PageResult result;
    public final Bundle bundle;

    public ResultDeliveryTask(VideoFlowListModel model, ListDataCallback callback, PageResult result, Bundle bundle) {
        this.model = model;
        this.callback = callback;
        this.result = result;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        TaskExecutors.postToMain(new Deliver(this));
    }


    // Hands the loaded page over to the callback on the main thread
    private class Deliver implements Runnable {

        private ResultDeliveryTask task;

        public Deliver(ResultDeliveryTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Runs on the main thread because run posted this object there.
            task.callback.onSuccess(task.result.getList(), task.result.getPage());
        }
    }

}
