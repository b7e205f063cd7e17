/*
 * Lazily creates one shared instance that holds an on/off flag for grey-tagged requests.
 * applyGreyHeader adds an "x-air-grey: true" header to an MtopBusiness only when that flag and
 * UrlUtils.isGreyAllowed() are both true.
 */
package app.prefetch2;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import app.scheduleutil.UrlUtils;

/**
 * 染色请求管理类
 */
public class GreyHeaderManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile GreyHeaderManager instance;
    
    // 染色请求开关
    private boolean greyEnabled = false;
    
    private GreyHeaderManager() {

    }

    /**
     * 获取单例实例
     */
    public static GreyHeaderManager getInstance() {
        if (instance == null) {
            synchronized (GreyHeaderManager.class) {
                if (instance == null) {
                    instance = new GreyHeaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置是否开启染色请求
     */
    public void setGreyEnabled(boolean enabled) {
        this.greyEnabled = enabled;
    }

    /**
     * 将染色请求头添加到请求中
     * @param mtopBusiness MtopBusiness实例
     */
    public void applyGreyHeader(MtopBusiness mtopBusiness) {
        // The flag defaults to false, so no header is added until setGreyEnabled(true) is called.
        // When the condition fails, the request is left unchanged.
        if (isGreyEnabled() && UrlUtils.isGreyAllowed()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("x-air-grey", "true");
            mtopBusiness.headers(headers);
        }
    }


    public boolean isGreyEnabled() {
        return greyEnabled;
    }
}
