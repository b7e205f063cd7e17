package progress;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * State of one mtop call as it passes the request filters: the call, its request, the mtop
 * instance, the response once it has come, and the sequence number its log lines carry.
 */
public class MtopContext {

    public MtopBuilder mtopBuilder;
    public MtopRequest mtopRequest;
    public Mtop mtopInstance;
    public MtopResponse mtopResponse;
    public String seqNo;
}
