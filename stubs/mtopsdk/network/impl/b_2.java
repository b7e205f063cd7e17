// Stand-in for the MTOP SDK's default network call (run on an executor): the call only keeps its
// request and executor.
package mtopsdk.network.impl;

import java.util.concurrent.ExecutorService;

import netcall.Call;
import netrequest.Request;

public class b_2 implements Call {
    private final Request request;
    private final ExecutorService executor;

    public b_2(Request request, ExecutorService executor) {
        this.request = request;
        this.executor = executor;
    }
}
