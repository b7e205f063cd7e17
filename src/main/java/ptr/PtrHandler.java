package ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh callbacks of a {@link PtrFrameLayout}. Pages override the callbacks they need,
 * under the names they use; the older names hand on to the current ones' defaults.
 */
public interface PtrHandler {

    /**
     * Whether a pull may start; by default only when the content is scrolled to its top.
     */
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canRefresh(frame, content, header);
    }

    default boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return c(frame, content, header);
    }

    default boolean c(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    default void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    default void onRefresh(PtrFrameLayout frame) {
        b(frame);
    }

    default void b(PtrFrameLayout frame) {
    }

    default void onRefreshComplete() {
    }

    /**
     * The header's pull offset in pixels while it moves.
     */
    default void onPositionChanged(int position) {
        onPositionChange(position);
    }

    default void onPositionChange(int position) {
        onOffsetChanged(position);
    }

    default void onOffsetChanged(int offset) {
        onOffsetChange(offset);
    }

    default void onOffsetChange(int offset) {
        onUiPositionChange(offset);
    }

    default void onUiPositionChange(int offset) {
        onMove(offset);
    }

    default void onMove(int offset) {
        a(offset);
    }

    default void a(int offset) {
    }

    /**
     * The frame's pull state (see PtrFrameLayout's status constants) after it changes.
     */
    default void onStateChanged(int newState) {
    }

    /**
     * The pull progress in percent of the header height.
     */
    default void onPercentChange(int percent) {
    }

    default void onHeaderHeightChanged(int headerHeight) {
    }
}
