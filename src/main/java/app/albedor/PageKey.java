/*
 * Builds an identity and tracking snapshot for one page object, all taken once in the constructor:
 * a key from its class name and hash code, the page path and track item when the object is a
 * TrackObservable, and the module name when it is a PageTrackable. Equality and hashing combine
 * the path with the key, so two PageKeys built from the same object match.
 */
package app.albedor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.BaseTrackItem;

import app.bizlog.PageTrackable;

/**
 * 页面信息
 */

public class PageKey {

    @NonNull
    private final String key;

    private String pagePath;

    private BaseTrackItem trackItem;

    private String moduleName;

    /**
     * pagePath stays null for objects that are not TrackObservable, and becomes "" when the track
     * item or its page name is null or empty; PagePathManager ignores both.
     */
    public PageKey(@NonNull Object object) {
        if (object instanceof TrackObservable) {
            trackItem = ((TrackObservable) object).getTrackItem();

            String pagePathTmp = (trackItem == null) ? null : trackItem.pageName();
            if (!TextUtils.isEmpty(pagePathTmp)) {
                pagePath = pagePathTmp;
            } else {
                pagePath = "";
            }
        }

        if (object instanceof PageTrackable) {
            moduleName = ((PageTrackable) object).getModuleName();
        }

        // For an object of class HomeFragment whose hashCode is 12345 this gives
        // "HomeFragment_12345".
        key = object.getClass().getSimpleName() + '_' + object.hashCode();
    }

    @NonNull
    public String getKey() {
        return key;
    }

    /**
     * 注意，可能会返回 null 值
     */
    public String getPagePath() {
        return pagePath;
    }

    public String getModuleName() {
        return moduleName;
    }

    @Nullable
    public BaseTrackItem getTrackItem() {
        return trackItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        PageKey pageKey = (PageKey) o;

        if (pagePath != null ? !pagePath.equals(pageKey.pagePath) : pageKey.pagePath != null)
            return false;

        return key.equals(pageKey.key);
    }

    @Override
    public int hashCode() {
        int result = pagePath != null ? pagePath.hashCode() : 0;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
