package com.r2.diablo.arch.component.networkbase.core.statistics;

import java.util.List;
import java.util.Map;

/**
 * Uploads the collected network statistics, one map per request.
 */
public interface INetworkStatisticsHelper {

    void uploadStatistics(List<Map<String, String>> logs);
}
