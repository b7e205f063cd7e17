// Stand-in for the MTOP SDK's per-request network settings.
package mtopsdk.mtop.common;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    public JsonTypeEnum jsonType;
    public int connTimeout = 10000;
    public int socketTimeout = 15000;
    public int retryTimes;
    public Map<String, String> requestHeaders;
    public Map<String, String> queryParameterMap;
    public String customDomain;
    public String reqBizExt;
    public int reqSource;
    public int netParam;
    public boolean useCache;
    public boolean useWua;
    public boolean noCache;
    public String userInfo;
    public Object reqContext;
}
