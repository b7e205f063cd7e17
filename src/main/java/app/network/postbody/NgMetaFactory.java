/*
 * Produces a meta JSON object through one process-wide instance. A cached base from ClientInfo is
 * overlaid on each call with account fields and any entries of the "ex" app config, and a copy is
 * returned. The post-body factories call getNgMeta for each request to fill their x-ngMeta header,
 * so the values reflect the account state at that moment.
 */
package app.network.postbody;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.appconfigs.NGAppConfigs;
import cn.brivovia.library.network.impl.post.NgmateFactory;
import cn.brivovia.library.network.protocal.post.ClientInfo;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NgMetaFactory implements NgmateFactory {
    private JSONObject cachedNgMeta = null;

    /**
     * The holder class is initialized on the first call, and the single instance is created then.
     */
    public static NgmateFactory getInstance() {
        return NgMetaFactory.InstanceHolder.getInstance();
    }

    @Override
    public HashMap<String, String> buildDynamicParmerters() {
        HashMap<String, String> map = new HashMap<>();
        map.put("localId", String.valueOf(AccountHelper.getAccountManager().getLocalId()));
        map.put("ucid", String.valueOf(AccountHelper.getAccountManager().getUcid()));
        map.put("st", AccountHelper.getAccountManager().getST());

        JSONObject extend = NGAppConfigs.getConfig("ex", JSONObject.class);
        if (null != extend) {
            // Config entries are put after the account fields, so an "ex" key named ucid, localId
            // or st replaces the account value; getString turns each value into its string form.
            for (String key:extend.keySet()){
                map.put(key, extend.getString(key));
            }
        }

        return map;
    }

    @Override
    public synchronized JSONObject getNgMeta() {
        // The base is rebuilt only when missing or empty. Otherwise the same object is changed and
        // a copy of it is returned to the caller; this method only overwrites keys and never removes them.
        if (cachedNgMeta == null || cachedNgMeta.isEmpty()) {
            cachedNgMeta = ClientInfo.buildClientInfo(null);
        }
        HashMap<String, String> ngmateDynamicParmerters = buildDynamicParmerters();
        Iterator iterator = ngmateDynamicParmerters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = (Map.Entry) iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            cachedNgMeta.put(key, value);
        }
        return cachedNgMeta.clone();
    }

    public static class InstanceHolder {
        private final static NgMetaFactory INSTANCE = new NgMetaFactory();

        private InstanceHolder() {
        }

        public static NgMetaFactory getInstance() {
            return INSTANCE;
        }
    }
}
