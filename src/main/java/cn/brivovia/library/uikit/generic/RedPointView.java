/*
 * Shows a badge inflated from view_red_point. setNum hides the whole view for counts of zero or
 * below. Otherwise it shows the count (or 99+) or a plain dot, and then moves the view by its
 * margins. initView records the text view's layout sizes and minimum sizes, so that number mode
 * can restore them after dot mode has shrunk the view to a 10 dp square. updateMargins picks
 * offsets by mode from getLeftOffset and getTopOffset and applies them later, posted to the text
 * view's queue.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.library.uikit.R;
import cn.brivovia.library.util.DensityUtil;

public class RedPointView extends FrameLayout {
    public TextView countView;
    public int padding;
    public int num;
    private int defaultWidth;
    private int defaultHeight;
    private int defaultMinWidth;
    private int defaultMinHeight;

    public RedPointView(@NonNull Context context) {
        super(context);

        initView();
    }

    /**
     * Runs after the current pass, so layout params exist; the parent must supply
     * MarginLayoutParams or the cast fails. The offsets are dp values handed to
     * DensityUtil.dpToPx.
     */
    private void updateMargins(final int TYPE) {
        countView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.leftMargin = DensityUtil.dpToPx(getContext(), getLeftMargin(RedPointView.this, TYPE));
                params.topMargin = DensityUtil.dpToPx(getContext(), getTopMargin(RedPointView.this, TYPE));
                setLayoutParams(params);
            }
        });
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_red_point, this, true);
        countView = findViewById(R.id.tv_count);
        padding = DensityUtil.dpToPx(getContext(), 4);
        // Read once here, before any setNum call changes them, so they hold the layout's own
        // sizes.
        ViewGroup.LayoutParams params = countView.getLayoutParams();
        defaultWidth = params.width;
        defaultHeight = params.height;
        defaultMinWidth = countView.getMinWidth();
        defaultMinHeight = countView.getMinHeight();
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        // setNum never hides countView, so after a call to it this depends only on the container's
        // visibility.
        return getVisibility() == VISIBLE && countView.getVisibility() == VISIBLE;
    }

    /**
     * 获取显示的数字
     */
    public int getNum() {
        return num;
    }

    /**
     * @param showNum <=99时，显示具体数字
     *                >99时，显示99+
     *                <p>
     *                false: 显示红点
     */
    public void setNum(int num, boolean showNum) {
        this.num = num;
        if (num > 0) {
            setVisibility(VISIBLE);
            if (showNum) {
                countView.setVisibility(VISIBLE);
                if (num > 99) {
                    countView.setText("99+");
                } else {
                    countView.setText(num + "");
                }
                // Horizontal padding applies only above 10, so a count of 10 keeps zero padding;
                // the same threshold chooses margin mode 3 over 2.
                countView.setPadding(num > 10 ? padding : 0, 0, num > 10 ? padding : 0, 0);
                countView.setMinHeight(defaultMinHeight);
                countView.setMinWidth(defaultMinWidth);
                ViewGroup.LayoutParams params = countView.getLayoutParams();
                params.width = defaultWidth;
                params.height = defaultHeight;
                countView.setLayoutParams(params);
                updateMargins(num > 10 ? 3 : 2);
            } else {
                countView.setVisibility(VISIBLE);
                // Dot mode uses empty text in a fixed 10 dp square, with margin mode 1.
                countView.setText("");
                int size = DensityUtil.dpToPx(getContext(), 10);
                countView.setMinHeight(size);
                countView.setMinWidth(size);
                ViewGroup.LayoutParams params = countView.getLayoutParams();
                params.width = size;
                params.height = size;
                countView.setLayoutParams(params);
                updateMargins(1);
            }
        } else {
            // Only the container is hidden; countView keeps its last text and size until the next
            // positive count.
            setVisibility(GONE);
        }
    }

    private static float getLeftMargin(RedPointView pointView, int mode) {
        return pointView.getLeftOffset(mode);
    }

    private static float getTopMargin(RedPointView pointView, int mode) {
        return pointView.getTopOffset(mode);
    }

    /**
     * Mode 1 gives 27.5 and mode 2 gives 24; any other value, including 3, falls to 16. So counts
     * above 10 sit at 16, counts 1 to 10 at 24, and the dot at 27.5.
     */
    private float getLeftOffset(int mode) {
        switch (mode) {
            case 0:
            default:
                return 16;
            case 1:
                return 27.5f;
            case 2:
                return 24;
        }
    }

    /**
     * Only dot mode 1 gets 7; number modes 2 and 3 use 6.
     */
    private float getTopOffset(int mode) {
        switch (mode) {
            case 0:
            default:
                return 6;
            case 1:
                return 7;
        }
    }

    public RedPointView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public RedPointView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPointView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }
}
