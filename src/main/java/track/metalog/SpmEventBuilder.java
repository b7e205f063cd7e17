/*
 * Fluent builder that collects spm segments and string params, then sends them through the
 * MetaLogTracker singleton as a custom, developer, widget click or widget expose event. Values are
 * filtered on entry. The data map is not cleared by a commit, so a builder committed twice sends
 * the same params again.
 */
package track.metalog;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SpmEventBuilder {
    private final Map<String, String> data = new HashMap<>();
    private String spma;
    private String spmb;
    private String spmc;
    private String spmd;
    private boolean isVirtualPage = false;

    /**
     * Skips a null key, a null value or a value whose toString is empty. A later add with the same
     * key replaces the earlier value.
     */
    public SpmEventBuilder add(String key, Object value) {
        if(key != null && value != null) {
            String val = value.toString();
            if(!TextUtils.isEmpty(val)) {
                data.put(key, val);
            }
        }
        return this;
    }

    public SpmEventBuilder addSpmA(String spma) {
        this.spma = spma;
        return this;
    }

    public SpmEventBuilder addSpmB(String spmb) {
        this.spmb = spmb;
        return this;
    }

    public SpmEventBuilder addSpmC(String spmc) {
        this.spmc = spmc;
        return this;
    }

    public SpmEventBuilder addSpmD(String spmd) {
        this.spmd = spmd;
        return this;
    }

    /**
     * Custom and developer commits go through commitEvent, which ignores isVirtualPage.
     */
    public void commitToCustom() {
        MetaLogTracker.getInstance().sendCustomEvent(spma, spmb, spmc, spmd, data);
    }

    public void commitToDeveloper() {
        MetaLogTracker.getInstance().sendDeveloperEvent(spma, spmb, spmc, spmd, data);
    }

    /**
     * The virtual flag decides whether spmb falls back to the current page and whether page spms
     * are added.
     */
    public void commitToWidgetClick() {
        MetaLogTracker.getInstance().sendWidgetClickInternal(spma, spmb, spmc, spmd, data, isVirtualPage);
    }

    public void commitToWidgetExpose() {
        MetaLogTracker.getInstance().sendWidgetExposeInternal(spma, spmb, spmc, spmd, data, isVirtualPage);
    }

    /**
     * 设置是否是一个虚拟的spm。这会影响 widgetExpose，widgetClick事件
     */
    public SpmEventBuilder isVirtualPage(boolean isVirtualPage) {
        this.isVirtualPage = isVirtualPage;
        return this;
    }

    /**
     * Same filtering as add(key, value), applied to each entry. A null or empty map adds nothing.
     */
    public SpmEventBuilder add(Map<String, String> dimension) {
        if(dimension != null && !dimension.isEmpty()) {
            for (Map.Entry<String, String> entry : dimension.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if(key != null && value != null && !TextUtils.isEmpty(value)) {
                    data.put(key, value);
                }
            }
        }
        return this;
    }
}
