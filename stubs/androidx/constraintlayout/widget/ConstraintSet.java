// Stand-in for androidx.constraintlayout.widget.ConstraintSet: a copy of a ConstraintLayout's child constraints that
// can be changed and put back.
package androidx.constraintlayout.widget;

import android.util.SparseArray;
import android.view.View;

public class ConstraintSet {

    private final SparseArray<ConstraintLayout.LayoutParams> mConstraints = new SparseArray<>();

    public void clone(ConstraintLayout constraintLayout) {
        mConstraints.clear();
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            if (child.getId() != View.NO_ID && child.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                mConstraints.put(child.getId(), new ConstraintLayout.LayoutParams(child.getLayoutParams()));
            }
        }
    }

    public void setHorizontalBias(int viewId, float bias) {
        ConstraintLayout.LayoutParams lp = mConstraints.get(viewId);
        if (lp != null) {
            lp.horizontalBias = bias;
        }
    }

    public void applyTo(ConstraintLayout constraintLayout) {
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            ConstraintLayout.LayoutParams lp = mConstraints.get(child.getId());
            if (lp != null) {
                child.setLayoutParams(new ConstraintLayout.LayoutParams(lp));
            }
        }
        constraintLayout.requestLayout();
    }
}
