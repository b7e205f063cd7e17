package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat;

import java.util.Map;

/**
 * Receives the stat points of each request.
 */
public interface MtopRetrofitStatListener {

    void onStat(Map<String, String> kv);
}
