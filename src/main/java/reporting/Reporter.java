package reporting;

import cn.selberix.ucc.tools.stat.RecyclableMapImp;

/**
 * Where the long connection's trace events go: an event name, one argument and its parameters.
 */
public interface Reporter {
    void report(String eventName, String arg, RecyclableMapImp params);
}
