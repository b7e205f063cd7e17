// Stand-in for the MTOP SDK's network call over the ANet (accs/anet) service, which is not in this
// tree: the call only keeps its request and context.
package mtopsdk.network.impl;

import android.content.Context;

import netcall.Call;
import netrequest.Request;

public class a_2 implements Call {
    private final Request request;
    private final Context context;

    public a_2(Request request, Context context) {
        this.request = request;
        this.context = context;
    }
}
