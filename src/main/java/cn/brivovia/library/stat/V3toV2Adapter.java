/*
 * Receives tracked events through IMetalogUtEventCallback and sends them again as BizLogBuilder
 * events: clicks as "click" with event 2101, exposures as "show" with 2201 and page appearances as
 * "page_start" with 2001. Each event it sends is tagged with auto_track true and transWay
 * "V3toV2". onRecord first drops null or empty events and those whose transWay is "V2toV3", then
 * dispatches by builder type.
 */
package cn.brivovia.library.stat;

import android.text.TextUtils;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.ClickEventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack.ExposeEventBuilder;
import com.r2.diablo.sdk.metalog.IMetalogUtEventCallback;

import java.util.Map;

public class V3toV2Adapter implements IMetalogUtEventCallback {
    private final String TRANS_WAY_V3_TO_V2 = "V3toV2";
    private final String TRANS_WAY_V2_TO_V3 = "V2toV3";
    private final String KEY_TRANS_WAY = "transWay";
    /**
     * Event keys copied unchanged into the log arguments; keys absent from the event are skipped.
     */
    private String[] BI_NEED_KEYS = {"game_id", "item_type", "btn_name", "status", "recid", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "error_msg", "error_code"};

    /**
     * The spm-cnt value is split on dots, and only a value with exactly four parts adds card_name
     * and sub_card_name from parts three and four. Example: "a.b.c.d" gives card_name "c" and
     * sub_card_name "d", while "a.b.c" adds neither.
     */
    private void cookBiParams(BizLogBuilder builder, EventBuilder eventBuilder) {
        Map<String, String> eventKVs = eventBuilder.build();
        String spm = eventKVs.get("spm-cnt");
        if (!TextUtils.isEmpty(spm)) {
            String[] strings = spm.split("\\.");
            if (strings.length == 4) {
                String card_name = strings[2];
                String sub_card_name = strings[3];
                builder.setArgs("card_name", card_name);
                builder.setArgs("sub_card_name", sub_card_name);
            }
        }
        for (String key : BI_NEED_KEYS) {
            if (eventKVs.containsKey(key)) {
                builder.setArgs(key, eventKVs.get(key));
            }
        }
    }

    private void transClickEvent(ClickEventBuilder eventBuilder) {
        BizLogBuilder bizLogBuilder = BizLogBuilder.make("click")
                .eventOf(2101)
                .setArgs("auto_track", Boolean.TRUE)
                .put(KEY_TRANS_WAY, TRANS_WAY_V3_TO_V2);
        cookBiParams(bizLogBuilder, eventBuilder);
        bizLogBuilder.commit();
    }

    private void transExposeEvent(ExposeEventBuilder eventBuilder) {
        BizLogBuilder bizLogBuilder = BizLogBuilder.make("show")
                .eventOf(2201)
                .setArgs("auto_track", Boolean.TRUE)
                .put(KEY_TRANS_WAY, TRANS_WAY_V3_TO_V2);
        cookBiParams(bizLogBuilder, eventBuilder);
        bizLogBuilder.commit();
    }

    /**
     * Page events carry only the page key and skip isIgnoreEvent, since onPageAppearEvent calls
     * this directly.
     */
    private void transPageEvent(String pageKey) {
        BizLogBuilder.make("page_start")
                .eventOf(2001)
                .setArgs("page", pageKey)
                .setArgs("auto_track", Boolean.TRUE)
                .put(KEY_TRANS_WAY, TRANS_WAY_V3_TO_V2)
                .commit();
    }

    /**
     * Null builders and builders whose map is null or empty are ignored too.
     */
    private boolean isIgnoreEvent(EventBuilder eventBuilder) {
        if (eventBuilder == null) {
            return true;
        }
        Map<String, String> eventKVs = eventBuilder.build();
        if (eventKVs == null || eventKVs.isEmpty()) {
            return true;
        }
        return eventKVs.containsKey(KEY_TRANS_WAY) && TextUtils.equals(eventKVs.get(KEY_TRANS_WAY), TRANS_WAY_V2_TO_V3);
    }

    @Override
    public void onPageAppearEvent(String pageKey) {
        transPageEvent(pageKey);
    }

    @Override
    public void onRecord(EventBuilder eventBuilder) {
        if (isIgnoreEvent(eventBuilder)) {
            return;
        }
        // Other EventBuilder subtypes pass the filter but produce no log.
        if (eventBuilder instanceof ClickEventBuilder) {
            transClickEvent((ClickEventBuilder) eventBuilder);
        } else if (eventBuilder instanceof ExposeEventBuilder) {
            transExposeEvent((ExposeEventBuilder) eventBuilder);
        }
    }
}
