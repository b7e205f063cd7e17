/*
 * Inspects the response held in an mtop context and tells the filter chain whether to go on,
 * returning "CONTINUE" or "STOP". Only MtopBusiness builders are examined; any other builder
 * passes straight through. When the instance's k().B flag is set, a non-blank x-session-ret
 * response header is forwarded, with the Date header, to MtopRegistry.handleSessionRet. An invalid
 * session on a request that needs ecode and has not been retried instead parks the business in the
 * SESSION request pool, starts a login and stops the chain.
 */
package app.passport;

import android.os.Bundle;

import progress.MtopContext;
import app.mtop.MtopRegistry;
import app.naming.NameResolver;

import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RequestPoolManager;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class PassportCheckAuthFilter implements NameResolver {

    private static final String TAG = "mtopsdk.PassportCheckAuthFilter";

    @Override
    public String resolveName(MtopContext mtopContext) {
        MtopBuilder mtopBuilder = mtopContext.mtopBuilder;
        if(!(mtopBuilder instanceof MtopBusiness)){
            return "CONTINUE";
        }
        MtopBusiness mtopBusiness = (MtopBusiness) mtopBuilder;

        MtopRequest mtopRequest = mtopContext.mtopRequest;
        Mtop mtopInstance = mtopContext.mtopInstance;
        MtopResponse mtopResponse = mtopContext.mtopResponse;
        if(mtopInstance.k().B){
            String ret = HeaderHandlerUtil.getSingleHeaderFieldByKey(mtopResponse.getHeaderFields(), "x-session-ret");
            if(StringUtils.isNotBlank(ret)){
                Bundle extra = new Bundle();
                extra.putString("x-session-ret", ret);
                extra.putString("Date", HeaderHandlerUtil.getSingleHeaderFieldByKey(mtopResponse.getHeaderFields(), "Date"));
                MtopRegistry.handleSessionRet(mtopInstance, extra);
            }
        }

        // Requiring a retry count of 0 means a business that has already been retried keeps going
        // down the chain even when its session is invalid.
        if(mtopResponse.isSessionInvalid() && mtopRequest.isNeedEcode() && mtopBusiness.getRetryTime() == 0){
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e(TAG, mtopContext.seqNo, "execute CheckSessionAfterFilter.");
            }
            String userId = mtopBusiness.mtopProp.userInfo;
            RequestPoolManager.a("SESSION").a(mtopInstance, userId, mtopBusiness);
            MtopRegistry.login(mtopInstance, userId, mtopBusiness.isShowLoginUI(), mtopResponse);
            return "STOP";
        }
        return "CONTINUE";
    }

    @Override
    public String getName() {
        return TAG;
    }
}
