package com.r2.diablo.arch.component.ralvitix;

import android.content.Context;

import com.r2.diablo.arch.component.diablolog.DiabloStatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the timers of every registered log pipeline once started: each stat gets its own
 * DiabloStatService.
 */
public final class StatService {

    private static final List<DiabloStatService> SERVICES = new ArrayList<>();
    private static boolean started;

    private StatService() {
    }

    public static synchronized void startStat(Context context) {
        started = true;
        for (DiabloStatService service : SERVICES) {
            service.startStat();
        }
    }

    public static synchronized void registerStat(AbstractStat stat) {
        DiabloStatService service = new DiabloStatService("ralvitix_" + SERVICES.size(), stat);
        SERVICES.add(service);
        if (started) {
            service.startStat();
        }
    }
}
