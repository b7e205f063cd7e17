package ralvitor;

import callback.VideoCallback;
import com.taobao.tao.remotebusiness.MtopBusiness;

/**
 * MTOP调用基类
 */
public abstract class BaseMtopCall {
    public MtopBusiness mtopBusiness;
    public VideoCallback listener;

    /**
     * Both arguments are stored as given, and neither is checked for null.
     */
    public BaseMtopCall(MtopBusiness mtopBusiness, VideoCallback _listener) {
        this.mtopBusiness = mtopBusiness;
        listener = _listener;
    }
}
