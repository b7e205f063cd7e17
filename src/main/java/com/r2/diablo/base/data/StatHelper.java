package com.r2.diablo.base.data;

import java.util.Map;

/**
 * Receives the stat points of network requests (category, step, fields).
 */
public abstract class StatHelper {

    public abstract void statEv(String category, String action, Map<String, String> map);
}
