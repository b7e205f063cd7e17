/*
 * Lazily created singleton that makes TimingStat objects, all sharing one WaStatLogger built in
 * the private constructor.
 */
package app.stat5;

import com.r2.diablo.framework.base.stat.StatLogger;
import com.r2.diablo.framework.base.stat.WaStatLogger;

public class TimingStatManager {
    private volatile static TimingStatManager INSTANCE;
    private StatLogger statLogger;

    private TimingStatManager() {
        this.statLogger = new WaStatLogger();
    }

    public static TimingStatManager getInstance() {
        // Double-checked locking. The volatile field makes sure other threads see a fully built
        // instance.
        if (INSTANCE == null) {
            synchronized (TimingStatManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TimingStatManager();
                }
            }
        }
        return INSTANCE;
    }



    /**
     * @param clazz          执行耗时统计代码的类
     * @param group          初始的group
     * @param extra          事件扩展字段
     */
    public TimingStat createTimingStat(Object clazz, String group, String extra) {
        // The event name is the simple name of the passed object's runtime class. An instance of
        // Foo gives "Foo", and null gives "Object".
        String tag = clazz != null ? clazz.getClass().getSimpleName() : "Object";
        return createTimingStat(tag, group, extra);
    }

    public TimingStat createTimingStat(String event, String group, String extra) {
        // Each call returns a new, independent TimingStat whose timer starts at creation.
        return new TimingStat(statLogger, event, group, extra);
    }
}
