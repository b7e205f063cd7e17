package alnevik.afu.core.stat;

import java.util.Map;

/**
 * Sends one stat record of the runtime; the app names its implementation in the meta-data key
 * "afu_stat_reporter".
 */
public interface AfuStatReporter {

    void report(Map<String, String> data);
}
