/*
 * Forwards statistic maps from the update core to the business log as a technical "afu_action"
 * event, dropping null or empty maps.
 */
package cn.brivovia.gamemanager.business.common.upgrade.afu;

import androidx.annotation.Keep;

import java.util.Map;

import alnevik.afu.core.stat.AfuStatReporter;

import app.bizlog.BizLogEvent;

@Keep
public class AfuStatReporterImpl implements AfuStatReporter {

    @Override
    public void report(Map<String, String> data) {
        if (data != null && data.size() > 0) {
            BizLogEvent.createTech("afu_action").putParams(data).commit();
        }
    }
}
