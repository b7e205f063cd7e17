// Stand-in for the RiverLogger log SDK: a log output, which receives the events up to its level.
package com.taobao.android.riverlogger;

import app.norvivo.NorviVoEvent;

public interface RVLLogInterface {
    void log(NorviVoEvent event);

    RVLLevel logLevel();
}
