package com.galtator.trace.vmos_trace;

/**
 * Receives what a tracer found: ActionBar for an ANR, Application for a native crash. Each tracer
 * calls only its own method, so a callback overrides the one it needs.
 */
public abstract class ReportCallback {

    public void ActionBar(String reason, String stack, String threadName, String threadId) {
    }

    public void Application(String reason, String stack, String threadName, String threadId) {
    }
}
