/*
 * Reports business logs like BizLogReport, but routes events flagged by the shared BizLogFacade
 * interceptor to a fixed check-log API. Its own shouldInterceptor always returns false, so only
 * the facade's interceptor decides.
 */
package cn.brivovia.library.stat;

import android.util.Pair;

import com.r2.diablo.atlog.LogDirectCommitInterceptor;

/**
 * 行为数据拦截实现
 */
public class BizLogDirectReport extends BizLogReport implements LogDirectCommitInterceptor {

    @Override
    public Pair<String, String> buildApiName(String eventId, boolean def) {
        if (BizLogFacade.directCommitInterceptor.shouldInterceptor(eventId)) {
            return new Pair<>("mtop.brivovia.log.addBICheckLog", "1.0");
        }
        // Events not flagged use the parent's API choice, with def passed through unchanged.
        return super.buildApiName(eventId, def);
    }

    public BizLogDirectReport(String seed) {
        super(seed);
    }

    public BizLogDirectReport(String apiName, String apiVersion) {
        super(apiName, apiVersion);
    }

    @Override
    public boolean shouldInterceptor(String eventId) {
        return false;
    }

}
