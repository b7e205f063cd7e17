// Stand-in for the APM (app performance monitor) SDK: pages left out of, or always in, launch measurement.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageList {
    private static final Set<String> BLACK = new CopyOnWriteArraySet<>();
    private static final Set<String> WHITE = new CopyOnWriteArraySet<>();

    public static void addBlackPage(String page) {
        if (page != null) BLACK.add(page);
    }

    public static void addWhitePage(String page) {
        if (page != null) WHITE.add(page);
    }
}
