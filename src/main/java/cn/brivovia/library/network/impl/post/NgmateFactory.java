package cn.brivovia.library.network.impl.post;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * Builds the x-ngMeta header: client info plus the parameters that change at run time (account).
 */
public interface NgmateFactory {
    HashMap<String, String> buildDynamicParmerters();

    JSONObject getNgMeta();
}
