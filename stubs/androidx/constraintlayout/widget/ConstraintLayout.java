// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: places each child by its side constraints (to the
// parent or to a sibling), centred by its bias when held on both sides, sized by 0dp "match constraint" and by a
// dimension ratio. No chains, barriers or guidelines.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Box[] mBoxes;

    /** Placement worked out for one child: left, top, right, bottom, and whether each axis is done. */
    private static final class Box {
        int l, t, r, b;
        boolean hDone, vDone;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = wMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(widthMeasureSpec);
        int hSize = hMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(heightMeasureSpec);
        Box[] boxes = solve(wSize, hSize);
        int width = wSize;
        int height = hSize;
        if (wMode != MeasureSpec.EXACTLY || hMode != MeasureSpec.EXACTLY) {
            int[] extent = contentExtent(boxes);
            if (wMode != MeasureSpec.EXACTLY) {
                width = Math.min(wSize, extent[0] + getPaddingLeft() + getPaddingRight());
            }
            if (hMode != MeasureSpec.EXACTLY) {
                height = Math.min(hSize, extent[1] + getPaddingTop() + getPaddingBottom());
            }
            width = Math.max(width, getSuggestedMinimumWidth());
            height = Math.max(height, getSuggestedMinimumHeight());
            solve(width, height);
        }
        setMeasuredDimension(width, height);
    }

    /** What the children need: anchored to the far side of the parent only their size counts. */
    private int[] contentExtent(Box[] boxes) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Box box = boxes[i];
            boolean toRight = lp.right() == LayoutParams.PARENT_ID;
            boolean toBottom = lp.bottomToBottom == LayoutParams.PARENT_ID;
            int cw = box.r - box.l + lp.leftMargin + lp.rightMargin;
            int ch = box.b - box.t + lp.topMargin + lp.bottomMargin;
            w = Math.max(w, toRight ? cw : box.r + lp.rightMargin - getPaddingLeft());
            h = Math.max(h, toBottom ? ch : box.b + lp.bottomMargin - getPaddingTop());
        }
        return new int[]{w, h};
    }

    private Box[] solve(int width, int height) {
        int n = getChildCount();
        Box[] boxes = new Box[n];
        for (int i = 0; i < n; i++) {
            boxes[i] = new Box();
        }
        boolean progress;
        boolean force = false;
        while (true) {
            boolean allDone = true;
            progress = false;
            for (int i = 0; i < n; i++) {
                Box box = boxes[i];
                if (box.hDone && box.vDone) {
                    continue;
                }
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (!box.hDone && resolveHorizontal(child, lp, box, boxes, width, force)) {
                    progress = true;
                }
                if (box.hDone && !box.vDone && resolveVertical(child, lp, box, boxes, height, force)) {
                    progress = true;
                }
                allDone &= box.hDone && box.vDone;
            }
            if (allDone) {
                break;
            }
            // a cycle or a missing sibling: take what is left against the parent
            force = !progress;
        }
        mBoxes = boxes;
        return boxes;
    }

    /** The edge a constraint points at, or null while the sibling is not placed yet. */
    private Integer anchor(int id, boolean farSide, boolean horizontal, Box[] boxes, int parentSize, boolean force) {
        if (id == LayoutParams.PARENT_ID) {
            if (horizontal) {
                return farSide ? parentSize - getPaddingRight() : getPaddingLeft();
            }
            return farSide ? parentSize - getPaddingBottom() : getPaddingTop();
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                Box box = boxes[i];
                if (horizontal ? !box.hDone : !box.vDone) {
                    return force ? anchor(LayoutParams.PARENT_ID, farSide, horizontal, boxes, parentSize, true) : null;
                }
                if (horizontal) {
                    return farSide ? box.r : box.l;
                }
                return farSide ? box.b : box.t;
            }
        }
        return anchor(LayoutParams.PARENT_ID, farSide, horizontal, boxes, parentSize, force);
    }

    private boolean resolveHorizontal(View child, LayoutParams lp, Box box, Box[] boxes, int width, boolean force) {
        Integer start = null;
        Integer end = null;
        if (lp.left() != LayoutParams.UNSET) {
            start = anchor(lp.left(), false, true, boxes, width, force);
            if (start == null) {
                return false;
            }
        } else if (lp.leftToRight() != LayoutParams.UNSET) {
            start = anchor(lp.leftToRight(), true, true, boxes, width, force);
            if (start == null) {
                return false;
            }
        }
        if (lp.right() != LayoutParams.UNSET) {
            end = anchor(lp.right(), true, true, boxes, width, force);
            if (end == null) {
                return false;
            }
        } else if (lp.rightToLeft() != LayoutParams.UNSET) {
            end = anchor(lp.rightToLeft(), false, true, boxes, width, force);
            if (end == null) {
                return false;
            }
        }
        int available = Math.max(0, width - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
        int w;
        if (child.getVisibility() == GONE) {
            w = 0;
        } else if ((lp.width == LayoutParams.MATCH_PARENT || lp.width == 0) && width >= Integer.MAX_VALUE / 4) {
            // no width to match (measured unspecified, as in a scrolling row): the child's own width
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec(lp, width));
            w = child.getMeasuredWidth();
        } else if (lp.width == 0 && start != null && end != null) {
            w = Math.max(0, end - start - lp.leftMargin - lp.rightMargin);
        } else if (lp.width == LayoutParams.MATCH_PARENT || lp.width == 0) {
            w = available;
        } else if (lp.width > 0) {
            w = lp.width;
        } else {
            child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST), childHeightSpec(lp, width));
            w = child.getMeasuredWidth();
        }
        int left;
        if (start != null && end != null) {
            left = start + lp.leftMargin + Math.round((end - start - lp.leftMargin - lp.rightMargin - w) * lp.horizontalBias);
        } else if (end != null) {
            left = end - lp.rightMargin - w;
        } else if (start != null) {
            left = start + lp.leftMargin;
        } else {
            left = getPaddingLeft() + lp.leftMargin;
        }
        box.l = left;
        box.r = left + w;
        box.hDone = true;
        return true;
    }

    private int childHeightSpec(LayoutParams lp, int width) {
        if (lp.height > 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private boolean resolveVertical(View child, LayoutParams lp, Box box, Box[] boxes, int height, boolean force) {
        Integer start = null;
        Integer end = null;
        if (lp.topToTop != LayoutParams.UNSET) {
            start = anchor(lp.topToTop, false, false, boxes, height, force);
            if (start == null) {
                return false;
            }
        } else if (lp.topToBottom != LayoutParams.UNSET) {
            start = anchor(lp.topToBottom, true, false, boxes, height, force);
            if (start == null) {
                return false;
            }
        }
        if (lp.bottomToBottom != LayoutParams.UNSET) {
            end = anchor(lp.bottomToBottom, true, false, boxes, height, force);
            if (end == null) {
                return false;
            }
        } else if (lp.bottomToTop != LayoutParams.UNSET) {
            end = anchor(lp.bottomToTop, false, false, boxes, height, force);
            if (end == null) {
                return false;
            }
        }
        int w = box.r - box.l;
        int available = Math.max(0, height - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
        float ratio = lp.ratio();
        int h;
        if (child.getVisibility() == GONE) {
            h = 0;
        } else if (lp.height == 0 && ratio > 0 && (lp.width != 0 || start == null || end == null || lp.ratioOnHeight())) {
            h = Math.round(w / ratio);
        } else if (lp.height == 0 && start != null && end != null) {
            h = Math.max(0, end - start - lp.topMargin - lp.bottomMargin);
        } else if (lp.height == LayoutParams.MATCH_PARENT || lp.height == 0) {
            h = available;
        } else if (lp.height > 0) {
            h = lp.height;
        } else {
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST));
            h = child.getMeasuredHeight();
        }
        if (lp.width == 0 && ratio > 0 && lp.height != 0) {
            // width follows the height
            int newW = Math.round(h * ratio);
            box.r = box.l + newW;
            w = newW;
        }
        int top;
        if (start != null && end != null) {
            top = start + lp.topMargin + Math.round((end - start - lp.topMargin - lp.bottomMargin - h) * lp.verticalBias);
        } else if (end != null) {
            top = end - lp.bottomMargin - h;
        } else if (start != null) {
            top = start + lp.topMargin;
        } else {
            top = getPaddingTop() + lp.topMargin;
        }
        box.t = top;
        box.b = top + h;
        box.vDone = true;
        if (child.getVisibility() != GONE) {
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Box[] boxes = mBoxes;
        if (boxes == null || boxes.length != getChildCount()) {
            boxes = solve(getWidth(), getHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(boxes[i].l, boxes[i].t, boxes[i].r, boxes[i].b);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        public String dimensionRatio = null;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                setMarginStart(m.getMarginStart());
                setMarginEnd(m.getMarginEnd());
            }
            if (source instanceof LayoutParams) {
                LayoutParams s = (LayoutParams) source;
                leftToLeft = s.leftToLeft;
                leftToRight = s.leftToRight;
                rightToLeft = s.rightToLeft;
                rightToRight = s.rightToRight;
                topToTop = s.topToTop;
                topToBottom = s.topToBottom;
                bottomToTop = s.bottomToTop;
                bottomToBottom = s.bottomToBottom;
                startToEnd = s.startToEnd;
                startToStart = s.startToStart;
                endToStart = s.endToStart;
                endToEnd = s.endToEnd;
                horizontalBias = s.horizontalBias;
                verticalBias = s.verticalBias;
                dimensionRatio = s.dimensionRatio;
            }
        }

        /** Reads the app:layout_constraint... attributes by name. */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null || !name.startsWith("layout_constraint")) {
                    continue;
                }
                switch (name) {
                    case "layout_constraintLeft_toLeftOf": leftToLeft = target(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": leftToRight = target(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": rightToLeft = target(attrs, i); break;
                    case "layout_constraintRight_toRightOf": rightToRight = target(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = target(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = target(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = target(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = target(attrs, i); break;
                    case "layout_constraintStart_toEndOf": startToEnd = target(attrs, i); break;
                    case "layout_constraintStart_toStartOf": startToStart = target(attrs, i); break;
                    case "layout_constraintEnd_toStartOf": endToStart = target(attrs, i); break;
                    case "layout_constraintEnd_toEndOf": endToEnd = target(attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintDimensionRatio": dimensionRatio = attrs.getAttributeValue(i); break;
                    default: break;
                }
            }
        }

        /** A sibling's id, or PARENT_ID for "parent". */
        private static int target(AttributeSet attrs, int i) {
            int id = attrs.getAttributeResourceValue(i, 0);
            if (id != 0) {
                return id;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null || "parent".equals(value) || "0".equals(value)) {
                return PARENT_ID;
            }
            return UNSET;
        }

        // start/end read as left/right (left-to-right text)
        int left() {
            return startToStart != UNSET ? startToStart : leftToLeft;
        }

        int leftToRight() {
            return startToEnd != UNSET ? startToEnd : leftToRight;
        }

        int right() {
            return endToEnd != UNSET ? endToEnd : rightToRight;
        }

        int rightToLeft() {
            return endToStart != UNSET ? endToStart : rightToLeft;
        }

        /** Width over height from "W:H", "H,W:H" or "W,W:H"; 0 without a ratio. */
        float ratio() {
            if (dimensionRatio == null || dimensionRatio.isEmpty()) {
                return 0;
            }
            String r = dimensionRatio;
            int comma = r.indexOf(',');
            if (comma >= 0) {
                r = r.substring(comma + 1);
            }
            try {
                int colon = r.indexOf(':');
                if (colon < 0) {
                    return Float.parseFloat(r.trim());
                }
                float w = Float.parseFloat(r.substring(0, colon).trim());
                float h = Float.parseFloat(r.substring(colon + 1).trim());
                return w > 0 && h > 0 ? w / h : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean ratioOnHeight() {
            return dimensionRatio != null && dimensionRatio.regionMatches(true, 0, "H,", 0, 2);
        }
    }
}
