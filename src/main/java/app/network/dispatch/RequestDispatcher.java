/*
 * Runs as a worker thread. It takes requests one at a time from a shared blocking queue and
 * performs each through the INet. It then reports either the Response or any thrown exception to
 * that request's callback.
 */
package app.network.dispatch;

import com.r2.diablo.arch.component.maso.core.network.net.INet;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;

import java.util.concurrent.BlockingQueue;

public class RequestDispatcher extends Thread {

    private final BlockingQueue<Request> requestQueue;

    private final INet net;

    public RequestDispatcher(BlockingQueue<Request> requestQueue, INet net) {
        this.requestQueue = requestQueue;
        this.net = net;
    }


    @Override
    public void run() {

        while (true) {
            Request request;
            try {
                request = requestQueue.take();
            } catch (InterruptedException e) {
                // Interruption is caught and the loop goes back to take(), so interrupting this
                // thread does not end it.
                continue;
            }
            if (request == null) {
                continue;
            }
            try {
                Response response = net.performRequest(request);
                request.callback().onResponse(response);
            } catch (Exception e) {
                request.callback().onFailure(e);
            }
        }
    }
}
