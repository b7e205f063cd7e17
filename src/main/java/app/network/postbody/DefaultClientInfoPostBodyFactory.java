/*
 * Builds client info for the default post body. It attaches the current meta from NgMetaFactory as
 * an x-ngMeta header, then puts the account ucid, localId and st on the parent's JSON, replacing
 * any keys of those names.
 */
package app.network.postbody;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.post.DefaultPostBodyFactory;

import com.alibaba.fastjson.JSONObject;

public class DefaultClientInfoPostBodyFactory extends DefaultPostBodyFactory {

    @Override
    public JSONObject buildClientInfo(NGRequest request) {
        request.addHeader("x-ngMeta", NgMetaFactory.getInstance().getNgMeta().toString());

        JSONObject clientInfo = super.buildClientInfo(request);
        // 从账号获取
        clientInfo.put("ucid", AccountHelper.getAccountManager().getUcid());
        clientInfo.put("localId", AccountHelper.getAccountManager().getLocalId());
        clientInfo.put("st", AccountHelper.getAccountManager().getST());
        return clientInfo;
    }

}
