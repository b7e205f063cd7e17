/*
 * Abstract base that pairs an MtopBusiness request with the MtopListener for its callbacks. The
 * constructor sets both, and both are public fields.
 */
package ralvitor;

import mtopsdk.mtop.common.MtopListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

/**
 * MTOP调用基类
 */
public abstract class BaseMtopCall {
    public MtopBusiness mtopBusiness;
    public MtopListener listener;

    public BaseMtopCall(MtopBusiness mtopBusiness, MtopListener _listener) {
        this.mtopBusiness = mtopBusiness;
        listener = _listener;
    }
}
