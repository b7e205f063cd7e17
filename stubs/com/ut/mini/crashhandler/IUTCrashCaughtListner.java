// Stand-in for the UserTrack analytics SDK's crash listener (its crash handler is off here).
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable ex);
}
