// Stand-in for ANet's statistics of one request (url, trace id, timings).
package anet.channel.statist;

public class RequestStatistic {
    public String url;
    public String traceId;
    public int statusCode;
    public long start;
    public long oneWayTime;

    public RequestStatistic(String url, String traceId) {
        this.url = url;
        this.traceId = traceId;
        this.start = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "RequestStatistic[url=" + url + ",traceId=" + traceId + ",statusCode=" + statusCode
                + ",oneWayTime=" + oneWayTime + "]";
    }
}
