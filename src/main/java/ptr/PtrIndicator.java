package ptr;

/**
 * The pull state of a {@link in.srain.cube.views.ptr.PtrFrameLayout}: the header's current and
 * last offset, its height and whether a finger is down, handed to the {@link PtrUIHandler}s.
 */
public class PtrIndicator {

    /** Pull past this share of the header height to refresh on release. */
    private float mRatioOfHeaderToRefresh = 1.2f;
    private int mHeaderHeight;
    private int mCurrentPos;
    private int mLastPos;
    private boolean mUnderTouch;

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setRatioOfHeaderToRefresh(float ratio) {
        mRatioOfHeaderToRefresh = ratio;
    }

    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public void setUnderTouch(boolean underTouch) {
        mUnderTouch = underTouch;
    }

    public boolean isUnderTouch() {
        return mUnderTouch;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public int getOffsetToRefresh() {
        return (int) (mHeaderHeight * mRatioOfHeaderToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    /** The pull as a share of the header height (0 at rest, 1 at full height). */
    public float getCurrentPercent() {
        return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
    }

    /** The offset the header keeps while a refresh runs. */
    private int mOffsetToKeepHeaderWhileLoading = -1;

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        mOffsetToKeepHeaderWhileLoading = offset;
    }

    public int getOffsetToKeepHeaderWhileLoading() {
        return mOffsetToKeepHeaderWhileLoading >= 0 ? mOffsetToKeepHeaderWhileLoading : mHeaderHeight;
    }
}
