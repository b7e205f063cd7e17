package ptr;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A header (or other view) of a {@link PtrFrameLayout} that follows the pull: reset, prepare,
 * refresh begin/complete and each position change. Headers override the callbacks they need, under
 * the names they use; the named callbacks hand on to the short ones by default.
 */
public interface PtrUIHandler {

    /** The header is back at its rest position. */
    default void onReset(PtrFrameLayout frame) {
        b(frame);
    }

    default void b(PtrFrameLayout frame) {
    }

    /** A pull starts from the rest position. */
    default void onPrepare(PtrFrameLayout frame) {
        d(frame);
    }

    default void d(PtrFrameLayout frame) {
    }

    default void onRefreshBegin(PtrFrameLayout frame, PtrIndicator indicator) {
        c(frame, indicator);
    }

    default void c(PtrFrameLayout frame, PtrIndicator indicator) {
    }

    default void onRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
        e(frame, isSuccess);
    }

    default void e(PtrFrameLayout frame, boolean isSuccess) {
    }

    /** The refresh was stopped before it completed. */
    default void onRefreshStop(PtrFrameLayout frame) {
        f(frame);
    }

    default void f(PtrFrameLayout frame) {
    }

    default void onPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        onUIPositionChange(frame, isUnderTouch, status, indicator);
    }

    default void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }
}
