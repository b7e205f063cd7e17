package account.login3;

import java.util.Map;

/**
 * 事件上报接口
 */
public interface EventReporter {
    // 事件上报
    void report(String categoryCode, String name, Map<String, String> params);
}
