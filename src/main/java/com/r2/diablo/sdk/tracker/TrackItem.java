/*
 * Describes one tracked item (a name, an optional page name, string params and extras) and
 * attaches it to Views through tags so exposure and click tracking can find it. The static bind
 * methods create an item and store it under the view-item tag, the click tag, or both. Lookups
 * prefer a View that implements TrackObservable and only then read the tag. Params are created on
 * first use and accept only non-null values whose text is non-empty. equals and hashCode use
 * params, itemName and hostName, but not pageName, duration, the flags or extras.
 */
package com.r2.diablo.sdk.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrackItem extends BaseTrackItem {
    private String itemName;
    private boolean ignored = false;
    private boolean reported;
    private String pageName;
    //将额外参数存放在params中
    private Map<String, String> params;
    //额外的扩展数据
    private Map<String,String> extras;
    private long duration;
    private String hostName;

    /**
     * Public and not read or written anywhere in this class.
     */
    public int counter = 0;

    public TrackItem(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Stores the same instance under both tags, so params added later show up for both exposure
     * and click.
     */
    public static TrackItem bindTrackItem(@NonNull View view, @NonNull String itemName){
        final TrackItem trackItem = new TrackItem(itemName);
        view.setTag(R.id.at_track_view_item, trackItem);
        view.setTag(R.id.at_track_view_item_click, trackItem);
        return trackItem;
    }

    /**
     * Same as bindTrackItem: one item for both exposure and click.
     */
    public static TrackItem track(@NonNull View view, @NonNull String itemName){
        return bindTrackItem(view, itemName);
    }

    public static TrackItem bindClickItem(@NonNull View view, @NonNull String itemName){
        final TrackItem trackItem = new TrackItem(itemName);
        view.setTag(R.id.at_track_view_item_click, trackItem);
        return trackItem;
    }

    public static TrackItem bindViewItem(@NonNull View view, @NonNull String itemName){
        final TrackItem trackItem = new TrackItem(itemName);
        view.setTag(R.id.at_track_view_item, trackItem);
        return trackItem;
    }

    private boolean equalsNullable(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static TrackItem getClickTrackItem(View view) {
        // A TrackObservable View's own item wins even if a click tag was also set on it.
        if(view instanceof  TrackObservable){
            return ((TrackObservable) view).getTrackItem();
        }
        final Object tag = getTagSafe(view, R.id.at_track_view_item_click);
        if (tag instanceof TrackItem) {
            return (TrackItem) tag;
        }
        return null;
    }

    public static TrackItem getViewTrackItem(View view) {
        if(view instanceof TrackObservable){
            return ((TrackObservable) view).getTrackItem();
        }
        final Object tag = getTagSafe(view, R.id.at_track_view_item);
        if (tag instanceof TrackItem) {
            return (TrackItem) tag;
        }
        return null;
    }

    private Map<String,String> getOrCreateParams(){
        if(params == null){
            params = new HashMap<>();
        }
        return params;
    }

    /**
     * Any exception from getTag is swallowed and treated as no tag, returning null.
     */
    private static Object getTagSafe(View view, int idRes) {
        Object tag = null;
        try {
            tag = view.getTag(idRes);
        } catch (Exception e) {

        }
        return tag;
    }

    private int hashAll(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * True for any TrackObservable View; otherwise true only when the view-item tag holds a
     * TrackItem. hasItemTag below performs the same check.
     */
    public static boolean hasViewItem(View view) {
        boolean result = false;
        if(view instanceof  TrackObservable){
            return true;
        }
        if (getTagSafe(view, R.id.at_track_view_item) instanceof TrackItem) {
            result = true;
        }
        return result;
    }

    public static boolean hasClickItem(View view) {
        boolean result = false;
        if(view instanceof  TrackObservable){
            return true;
        }
        if (getTagSafe(view, R.id.at_track_view_item_click) instanceof TrackItem) {
            result = true;
        }
        return result;
    }

    public static boolean hasItemTag(View view) {
        boolean result = false;
        if(view instanceof  TrackObservable){
            return true;
        }
        if (getTagSafe(view, R.id.at_track_view_item) instanceof TrackItem) {
            result = true;
        }
        return result;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * 标记页面为动态，反映到日志字段为：cdynamic
     * @return TrackItem自身对象
     */
    public TrackItem markCDynamic(){
        getOrCreateParams().put("cdynamic", "true");
        return this;
    }

    /**
     * 标记页面数据为动态，反映到日志字段为：ddynamic
     * @return TrackItem自身对象
     */
    public TrackItem markDDynamic(){
        getOrCreateParams().put("ddynamic", "true");
        return this;
    }


    /**
     * set page name
     * 主动设置页面名称
     * @param pageName 页面名称
     * @return TrackItem 自身对象
     */
    public TrackItem setPageName(String pageName){
        // Null or empty names are ignored, so this can never clear a page name that has been set.
        if(!TextUtils.isEmpty(pageName)) {
            this.pageName = pageName;
        }
        return this;
    }

    /**
     * 标记埋点已经上报
     */
    public void markReported(){
        reported = true;
    }

    public String getParam(String key) {
        return getOrCreateParams().get(key);
    }

    public Map<String,String> getParams(){
        return getOrCreateParams();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TrackItem that = (TrackItem) obj;
        // Calls getOrCreateParams on both items, so an item that never had params compares equal
        // to one with an empty params map.
        return equalsNullable(getOrCreateParams(), that.getOrCreateParams()) && equalsNullable(itemName, that.itemName) && equalsNullable(hostName, that.hostName);
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @Deprecated
    public String getHostName() {
        return hostName;
    }

    @Override
    public int hashCode() {
        // Concatenates each key and value in key-set order, then itemName and hostName when they
        // are non-empty; params {a:1} with itemName "btn" hash as "a1btn".hashCode().
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : getOrCreateParams().keySet()) {
            stringBuilder.append(key);
            stringBuilder.append(getOrCreateParams().get(key));
        }
        if (!TextUtils.isEmpty(itemName)) {
            stringBuilder.append(itemName);
        }
        if (!TextUtils.isEmpty(hostName)) {
            stringBuilder.append(hostName);
        }
        return stringBuilder.toString().hashCode();
    }

    /**
     * get item name
     * 获取itemName
     * @return itemName
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * get page name
     * 获取页面名称
     * @return pageName，为空代表没有设置
     */
    public String getPageName(){
        // An empty stored name is returned as null, so callers have only one "unset" value to
        // check.
        return TextUtils.isEmpty(pageName)?null:pageName;
    }

    /**
     * get duration
     * 获取页面标记时长
     * @return duration 为0时代表未标记时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * is ignored
     * 是否被忽略，默认为false
     * @return true/false
     */
    public boolean isIgnored() {
        return ignored;
    }

    /**
     * has duration
     * 是否已标记时长
     * @return true/false
     */
    public boolean hasDuration() {
        // Zero or a negative duration both count as unset.
        return duration > 0;
    }

    /**
     * 添加带kv的bundle类型的参数
     * put one bundle
     */
    public TrackItem putBundle(@Nullable Bundle bundle) {
        // Each bundle value goes through putParam, so null values and values with empty text are
        // skipped, and the others are stored as their toString text.
        if (bundle != null && !bundle.isEmpty()) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                putParam(key, bundle.get(key));
            }
        }
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // With no hostName, itemName "btn" and params {k:v}, this gives " | ItemName:btn | k:v|".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(hostName)) {
            sb.append("HostName");
            sb.append(":");
            sb.append(hostName);
        }
        sb.append(" | ");
        if (!TextUtils.isEmpty(itemName)) {
            sb.append("ItemName");
            sb.append(":");
            sb.append(itemName);
        }
        sb.append(" | ");
        for (String key : getOrCreateParams().keySet()) {
            sb.append(key).append(":").append(getOrCreateParams().get(key)).append("|");
        }

        return sb.toString();
    }

    /**
     * put one param
     */
    public TrackItem putParam(String key, Object obj) {
        // A null key or value, or a value whose text is empty, is dropped silently; an existing
        // key is overwritten.
        if (key == null || obj == null) {
            return this;
        }
        String value = obj.toString();
        if (!TextUtils.isEmpty(value)) {
            getOrCreateParams().put(key, value);
        }
        return this;
    }

    public TrackItem putAllParams(@Nullable Map map) {
        // Non-null keys of any type are stored under their toString text; null keys are skipped.
        if (map == null || map.size() <= 0) {
            return this;
        }
        for (Object key : map.keySet()) {
            if (key != null) {
                putParam(key.toString(), map.get(key));
            }
        }
        return this;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public TrackItem setExtras(Map<String,String> extras) {
        // Keeps the caller's map itself, so later changes to that map are visible through
        // getExtras.
        this.extras = extras;
        return this;
    }

    @Deprecated
    public TrackItem setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
