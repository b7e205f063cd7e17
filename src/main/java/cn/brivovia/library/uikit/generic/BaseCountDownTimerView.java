/*
 * Shows a countdown as three two-digit groups for hours, minutes and seconds. Each digit is an
 * animated TextSwitcher, each group sits in a background square, and two-dot columns separate the
 * groups. Subclasses supply sizes, colors, text style and drawables through the abstract getters.
 * Every constructor calls init(), which reads these getters, so they must work before subclass
 * fields are initialized. CountDownHelper drives the ticks: onTick stores the remaining seconds
 * and splits them into digits through setSecond, and onFinish zeroes the count and notifies the
 * finish listener.
 */
package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.brivovia.library.uikit.R;

/**
 * 拆分的数字倒计时
 *
 */

public abstract class BaseCountDownTimerView extends LinearLayout {
    private DigitSwitcher group1Tens, group1Units; //小时
    private DigitSwitcher group2Tens, group2Units; //分钟
    private DigitSwitcher group3Tens, group3Units; //秒

    /**
     * Supplies the tick and finish callbacks and formats the hour, minute and second strings that
     * setSecond splits.
     */
    private CountDownHelper countDownTicker;
    /**
     * Last second count reported by a tick or set through setTime; start() resumes from it, and
     * onFinish resets it to 0.
     */
    private long remainingSecond;
    private CountDownFinishListener finishListener;
    private Context context;

    public BaseCountDownTimerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Static accessor that the anonymous tick listener in init() uses to reach the finish
     * listener.
     */
    public static CountDownFinishListener getFinishListener(BaseCountDownTimerView baseCountDownTimerView) {
        return baseCountDownTimerView.finishListener;
    }

    /**
     * Builds the separator: two round dots of getDotSize() stacked vertically with a
     * getDotMargin() gap between them.
     */
    private void addSquareColumn() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(createDot(), getDotSize(), getDotSize());
        linearLayout.addView(new Space(context), 0, getDotMargin());
        linearLayout.addView(createDot(), getDotSize(), getDotSize());
        // A getSquareMargin() of 0 makes the column wrap its dots; otherwise that value is the
        // column's width and so the spacing between squares.
        addView(linearLayout, getSquareMargin() != 0 ? getSquareMargin() : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears existing children first so a rebuild does not duplicate views. It needs
     * getSquareDrawables() to hold at least three entries, for hours, minutes and seconds in that
     * order.
     */
    private void buildSquares() {
        removeAllViews();
        addSquare(group1Tens, group1Units, getSquareDrawables()[0]);
        addSquareColumn();
        addSquare(group2Tens, group2Units, getSquareDrawables()[1]);
        addSquareColumn();
        addSquare(group3Tens, group3Units, getSquareDrawables()[2]);
    }

    private void addSquare(View vTens, View vUnits, Drawable drawable) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(getSquareHoriPadding(), getSquareVerticalPadding(), getSquareHoriPadding(), getSquareVerticalPadding());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackground(drawable);
        // Both digits share these params: width 0 with weight 1 splits the square's width equally
        // between tens and units.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(vTens, layoutParams);
        linearLayout.addView(vUnits, layoutParams);
        // The square itself takes the fixed size from getSquareWidth() and getSquareHeight().
        addView(linearLayout, getSquareWidth(), getSquareHeight());
    }


    private View createDot() {
        View dot = new View(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // The dot's color comes from the subclass through getDotColor() and is fixed when the dot
        // is created.
        circle.getPaint().setColor(getDotColor());
        dot.setBackground(circle);
        return dot;
    }

    private void initDigitSwitchers() {
        group1Tens = new DigitSwitcher(context);
        group1Units = new DigitSwitcher(context);
        group2Tens = new DigitSwitcher(context);
        group2Units = new DigitSwitcher(context);
        group3Tens = new DigitSwitcher(context);
        group3Units = new DigitSwitcher(context);
    }

    /**
     * The digit switchers must exist before buildSquares places them, and the ticker listener must
     * be set before setTime or start can run it.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        initDigitSwitchers();
        buildSquares();

        countDownTicker = new CountDownHelper();
        countDownTicker.setListener(new CountDownHelper.TickListener() {

            @Override
            public void onTick(long secondLong) {
                remainingSecond = secondLong;
                setSecond(secondLong);
            }

            @Override
            public void onFinish() {
                remainingSecond = 0;
                if (getFinishListener(BaseCountDownTimerView.this) != null) {
                    getFinishListener(BaseCountDownTimerView.this).onFinish();
                }
            }
        });
    }

    /**
     * Cancels any running countdown first so two runs never tick at once. When remainingSecond is
     * 0 the timer stays stopped.
     */
    public void start() {
        countDownTicker.cancel();
        if (remainingSecond > 0) {
            countDownTicker.start(remainingSecond);
        }
    }

    /**
     * 方法描述： dp 转 px
     *
     * @param dp dp
     * @return px
     */

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置秒数
     *
     * @param totalSecond 秒数
     */
    public void setTime(long totalSecond) {
        // Stores the total so a later start() can resume from it, then begins counting at once.
        remainingSecond = totalSecond;
        countDownTicker.start(totalSecond);
    }

    public void setCountDownFinishListener(CountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Uses the last two characters of each formatted string as the tens and units digit. For
     * example, "05" shows 0 and 5, and an hour string "123" shows only 2 and 3. Each string needs
     * at least two characters.
     */
    public void setSecond(long surplusSecond) {
        String countDownHourStr = countDownTicker.formatHours(surplusSecond);
        String countDownMinuteStr = countDownTicker.formatMinutesPart(surplusSecond);
        String countDownSecondStr = countDownTicker.formatSecondsPart(surplusSecond);
        group3Units.setText(countDownSecondStr.substring(countDownSecondStr.length() - 1)); //秒
        group3Tens.setText(countDownSecondStr.substring(countDownSecondStr.length() - 2,countDownSecondStr.length() - 1));
        group2Units.setText(countDownMinuteStr.substring(countDownMinuteStr.length() - 1)); //分钟
        group2Tens.setText(countDownMinuteStr.substring(countDownMinuteStr.length() - 2,countDownMinuteStr.length() - 1));
        group1Units.setText(countDownHourStr.substring(countDownHourStr.length() - 1));     //小时
        group1Tens.setText(countDownHourStr.substring(countDownHourStr.length() - 2,countDownHourStr.length() - 1));
    }



    public abstract int getDotSize();

    public abstract int getDotMargin();

    public abstract int getSquareWidth();

    public abstract int getSquareHeight();

    public abstract int getSquareMargin();

    public abstract int getSquareHoriPadding();

    public abstract int getSquareVerticalPadding();

    @ColorInt
    public abstract int getDotColor();

    @ColorInt
    public abstract int getTextColor();

    public abstract int getTextSize();

    public abstract Drawable[] getSquareDrawables();


    /**
     * Inner (non-static) class, so makeView can read the text color and size from the enclosing
     * view.
     */
    public class DigitSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
        public DigitSwitcher(Context context) {
            super(context);
            // setFactory makes the switcher call makeView for its child TextViews, so the
            // enclosing view's text getters run here as well.
            setFactory(this);
            setInAnimation(context, R.anim.anim_top_in);
            setOutAnimation(context, R.anim.anim_bottom_out);
        }

        @Override
        public View makeView() {
            TextView tv = new TextViewWithoutPadding(getContext());
            // Limits each child to one em wide, since it holds a single digit.
            tv.setMaxEms(1);
            tv.setTextColor(BaseCountDownTimerView.this.getTextColor());
            tv.setTextSize(BaseCountDownTimerView.this.getTextSize());
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Centers the digit inside the switcher, which lays out its children as a FrameLayout.
            tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return tv;
        }

        @Override
        public void setText(CharSequence text) {
            // Skips the switch when the digit has not changed, so only changed digits animate;
            // from 59 to 58, only the seconds units digit moves.
            if (!text.equals(((TextView) getCurrentView()).getText())) {
                super.setText(text);
            }
        }
    }

    public BaseCountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BaseCountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public interface CountDownFinishListener {
        void onFinish();
    }


}
