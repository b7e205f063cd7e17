package cn.brivovia.gamemanager.business.common.stat;

import java.util.Map;

import cn.brivovia.library.stat.BizLogBuilder2;

/**
 * 技术打点: 事件名加可选参数
 */
public class StatReporter {

    public static void report(String event, Map<String, String> args) {
        BizLogBuilder2 builder = BizLogBuilder2.makeTech(event);
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                builder.setArgs(entry.getKey(), entry.getValue());
            }
        }
        builder.commit();
    }
}
