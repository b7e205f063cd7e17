package com.r2.diablo.arch.componnent.gundamx.core;

import java.util.Map;

/**
 * The stat service of the framework. Without a delegate, stats are dropped.
 */
public class StatManager {

    private volatile IStatDelegate mStat;

    public void setStat(IStatDelegate stat) {
        mStat = stat;
    }

    public void addStat(String type, Map<String, String> stats) {
        IStatDelegate stat = mStat;
        if (stat != null) {
            stat.addStat(type, stats);
        }
    }
}
