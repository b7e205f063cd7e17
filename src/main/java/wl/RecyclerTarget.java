package wl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView as the target of a pull: whether it can still scroll each way along its layout's
 * direction, and the offset it is moved by while pulled.
 */
public class RecyclerTarget {

    private final RecyclerView mRecyclerView;

    public RecyclerTarget(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public View getView() {
        return mRecyclerView;
    }

    public boolean isHorizontal() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        return layoutManager != null && layoutManager.canScrollHorizontally();
    }

    public boolean isAtStart() {
        return isHorizontal() ? !mRecyclerView.canScrollHorizontally(-1) : !mRecyclerView.canScrollVertically(-1);
    }

    public boolean isAtEnd() {
        return isHorizontal() ? !mRecyclerView.canScrollHorizontally(1) : !mRecyclerView.canScrollVertically(1);
    }

    public void setOffset(float offset) {
        if (isHorizontal()) {
            mRecyclerView.setTranslationX(offset);
        } else {
            mRecyclerView.setTranslationY(offset);
        }
    }
}
