// Stand-in for the RiverLogger log SDK: log levels, from Off (nothing) up to Verbose (everything);
// value grows with verbosity.
package com.taobao.android.riverlogger;

public enum RVLLevel {
    Off(0), Error(1), Warn(2), Info(3), Debug(4), Verbose(5);

    public final int value;

    RVLLevel(int value) {
        this.value = value;
    }
}
