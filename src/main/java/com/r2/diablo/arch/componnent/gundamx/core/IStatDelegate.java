package com.r2.diablo.arch.componnent.gundamx.core;

import java.util.Map;

/**
 * Where StatManager sends the framework's own stats.
 */
public interface IStatDelegate {
    void addStat(String type, Map<String, String> stats);
}
