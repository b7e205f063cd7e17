// Stand-in for the MTOP SDK's per-request statistics; the trace id is the server's header, if any.
package mtopsdk.mtop.util;

public class MtopStatistics {
    public String eagleEyeTraceId;
    public long startTime;
    public long totalTime;
}
