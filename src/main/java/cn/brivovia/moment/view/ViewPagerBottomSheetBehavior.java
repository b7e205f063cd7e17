package cn.brivovia.moment.view;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bottom-sheet state of a sheet that holds a ViewPager (expanded 3, collapsed 4, hidden 5).
 * The sheet is shown whole while expanded and taken away when collapsed or hidden; every change of
 * state goes to the callback. One behavior belongs to each sheet view.
 */
public class ViewPagerBottomSheetBehavior<V extends View> {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    private static final Map<View, ViewPagerBottomSheetBehavior<?>> BEHAVIORS = new WeakHashMap<>();

    private final V sheet;
    private int state = STATE_EXPANDED;
    private boolean hideable;
    private BottomSheetCallback callback;

    private ViewPagerBottomSheetBehavior(V sheet) {
        this.sheet = sheet;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewPagerBottomSheetBehavior<?> behavior = BEHAVIORS.get(view);
        if (behavior == null) {
            behavior = new ViewPagerBottomSheetBehavior<>(view);
            BEHAVIORS.put(view, behavior);
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public int getState() {
        return state;
    }

    /** Hidden is refused unless the sheet is hideable. */
    public void setState(int newState) {
        if (newState == STATE_HIDDEN && !hideable) {
            return;
        }
        if (newState == state) {
            return;
        }
        state = newState;
        sheet.setVisibility(newState == STATE_EXPANDED ? View.VISIBLE : View.GONE);
        if (callback != null) {
            callback.onSlide(sheet, newState == STATE_EXPANDED ? 1f : newState == STATE_COLLAPSED ? 0f : -1f);
            callback.onStateChanged(sheet, newState);
        }
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }
}
