/*
 * Common base for crash tracers. reportCrash packs the crash fields into a Bundle under fixed keys
 * and dispatches it as an app-crash event. Subclasses implement init from TraceInterface and call
 * reportCrash from their library callbacks.
 */
package com.calvitia.sdk.trace;

import android.os.Bundle;

import com.calvitia.sdk.application.TraceInterface;
import com.calvitia.sdk.event.BinderEvent;
import com.calvitia.sdk.event.EventDispatcher;

public abstract class TraceBase implements TraceInterface {

    public void reportCrash(String type, String signal, String reason, String stack, String threadName, String threadId) {
        Bundle bundle = new Bundle();
        bundle.putString("crash_type", type);
        bundle.putString("crash_name", signal);
        bundle.putString("crash_message", reason);
        bundle.putString("stack_trace", stack);
        bundle.putString("thread_name", threadName);
        bundle.putString("thread_id", threadId);
        EventDispatcher.dispatchEvent(BinderEvent.TYPE_APP_CRASH, bundle);
    }

}
