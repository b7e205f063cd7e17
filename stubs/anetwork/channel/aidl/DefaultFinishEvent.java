// Stand-in for ANet's end-of-request event: HTTP code, description, the request and its statistics.
package anetwork.channel.aidl;

import anet.channel.request.a_2;
import anet.channel.statist.RequestStatistic;

public class DefaultFinishEvent {
    public final a_2 request;
    public final RequestStatistic rs;
    private final int code;
    private final String desc;

    public DefaultFinishEvent(int code, String desc, a_2 request) {
        this.code = code;
        this.desc = desc;
        this.request = request;
        this.rs = request == null ? null : request.r;
    }

    public int getHttpCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
