/*
 * Subscribes a callback to push messages under one tag through SlideLoad, and turns each delivery
 * into a list of payload extra strings. subscribePushMessage wraps the callback in a
 * PushMessageSubscriber and registers it by tag, logging either success or error code 101. The
 * subscriber's a method flattens every non-empty resource list across all result entries into one
 * list for the callback.
 */
package com.taobao.telvotec;

import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.b_2;
import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultPushService implements IZCachePushService {
    @Override
    public void subscribePushMessage(String type, PushMessageCallback callback) {
        // With a null type or callback nothing is registered and nothing is logged.
        if (type != null && callback != null) {
            String[] types = new String[]{type};
            try {
                SlideLoad.getInstance().subscribeByTag(types, new PushMessageSubscriber(callback));
                b_2.a(RVLLevel.Info, "TelvoTec/Setup")
                        .k("subscribePushMessage")
                        .a("type", type)
                        .f();
            } catch (NoClassDefFoundError error) {
                // Missing SlideLoad at runtime is logged instead of thrown, so the caller goes on
                // without push messages.
                b_2.a(RVLLevel.Info, "TelvoTec/Setup")
                        .k("subscribePushMessage")
                        .h(101, "No SlideLoad class")
                        .a("type", type)
                        .f();
            } catch (NoSuchMethodError error) {
                b_2.a(RVLLevel.Info, "TelvoTec/Setup")
                        .k("subscribePushMessage")
                        .h(101, "No subscribeByTag method")
                        .a("type", type)
                        .f();
            }
        }
    }


    public static class PushMessageSubscriber extends SlideSubscriber {
        private final PushMessageCallback callback;

        public PushMessageSubscriber(PushMessageCallback callback) {
            this.callback = callback;
        }

        // Collects the extra field of every payload and hands the list to the callback.
        public void a(Map<String, ResultDO> results) {
            // Capacity is the entry count, but the list grows as needed. For example, entries
            // holding 3 and 0 payloads give 3 strings.
            List<String> messages = new ArrayList<>(results.size());
            for (Map.Entry<String, ResultDO> entry : results.entrySet()) {
                ResultDO result = entry.getValue();
                if (result != null && result.resources != null && result.resources.size() != 0) {
                    for (PayloadDO payload : (List<PayloadDO>) (List) result.resources) {
                        messages.add(payload.extra);
                    }
                }
            }
            // Called even when no payloads were found, with an empty list.
            callback.onPushMessage(messages);
        }
    }
}
