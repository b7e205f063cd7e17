/*
 * Relays a broadcast to its target inside the virtual environment. onReceive copies the intent,
 * calls goAsync and runs the work on the shared executor; handleReceive finishes the PendingResult
 * in a finally block whether or not forwarding throws. forwardBroadcast parses the
 * ProxyIntentInfo, normalises the PendingIntent flags through adjustFlags and wraps the target
 * intent for its user. It then sends that intent through a new broadcast PendingIntent carrying
 * the incoming result code, and falls back to a plain sendBroadcast if that throws.
 */
package com.calvitia.sdk.proxy;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvitia.sdk.client.IntentCompat;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.internal.ExecutorProvider;
import com.calvitia.sdk.internal.ProxyIntentInfo;
import com.calvitia.sdk.logger.AppLogger;

import java.util.concurrent.ExecutorService;

/**
 * 解析 PendingIntent 携带的代理信息，并将广播转发给虚拟环境中的目标。
 */
public class PendingReceiverProxyStub extends BroadcastReceiver {
    private final ExecutorService executor = ExecutorProvider.getExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent sourceIntent = new Intent(intent);
        // goAsync keeps the broadcast pending after onReceive returns; the finally block in
        // handleReceive is what completes it.
        PendingResult pendingResult = goAsync();
        executor.execute(() -> handleReceive(context, sourceIntent, pendingResult));
    }

    private void handleReceive(Context context, Intent intent, PendingResult pendingResult) {
        try {
            forwardBroadcast(context, intent, pendingResult);
        } finally {
            if (pendingResult != null) pendingResult.finish();
        }
    }

    private void forwardBroadcast(Context context, Intent intent, PendingResult pendingResult) {
        ProxyIntentInfo classifier = null;
        try {
            classifier = ProxyIntentInfo.parse(intent, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (classifier == null || classifier.userId == -1) return;
        // When the stored flags are 0, FLAG_UPDATE_CURRENT is used as the base value before
        // adjustment.
        int flags = (classifier.flags != 0) ? adjustFlags(classifier.flags) : adjustFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        Intent targetIntent = IntentCompat.wrapIntent(classifier.intent, classifier.userId);
        // With no PendingResult, the code sent along is 0.
        int code = pendingResult != null ? pendingResult.getResultCode() : 0;
        try {
            // Only for mutable flags: if the wrapped target has no data URI but the incoming
            // intent does, an extra flag bit is OR-ed in before the PendingIntent is built.
            if ((flags & PendingIntent.FLAG_MUTABLE) != 0) {
                if (targetIntent.getData() == null && intent.getData() != null) {
                    flags |= 0x8000000;
                }
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, targetIntent, flags);
            pendingIntent.send(code);
        } catch (Exception e) {
            AppLogger.e("Failed to send Broadcast " + classifier.intent + " flags=" + flags, e);
            // Fallback sends the wrapped intent directly, without a PendingIntent or the result
            // code.
            context.sendBroadcast(targetIntent);
        }
    }

    /**
     * Examples: IMMUTABLE|MUTABLE becomes IMMUTABLE on any version; on S or later, UPDATE_CURRENT
     * alone becomes UPDATE_CURRENT|IMMUTABLE; below S, flags with neither bit are returned
     * unchanged.
     */
    private static int adjustFlags(int flags) {
        boolean isImmutable = (flags & PendingIntent.FLAG_IMMUTABLE) != 0;
        boolean isMutable = (flags & PendingIntent.FLAG_MUTABLE) != 0;
        // 同时指定时以不可变为准
        if (isImmutable && isMutable) {
            return flags & ~PendingIntent.FLAG_MUTABLE;
        }
        if (AndroidVersionCompat.isS()) {
            if (!isImmutable) {
                // 未指定可变性时默认为不可变
                if (!isMutable) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
            }
        }
        return flags;
    }

}
