package cn.brivovia.gamemanager.business.common.ui.touchspan;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点的文字段: 按下时换背景色, 抬起时点击; 子类在 onClick 里处理
 */
public class TouchableSpan extends ClickableSpan {

    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#488ddb");
    private static final int PRESSED_BACKGROUND_COLOR = Color.parseColor("#ffeeeeee");

    private boolean pressed;

    /**
     * 长按前先给的机会(例如取消父布局的按下态)
     */
    public void onPreClick(View widget) {
        View parent = widget.getParent() instanceof View ? (View) widget.getParent() : null;
        if (parent != null) {
            parent.setPressed(false);
        }
    }

    public void setPressedState(boolean pressed, View view) {
        this.pressed = pressed;
        view.invalidate();
    }

    public boolean isPressed() {
        return pressed;
    }

    @Override
    public void onClick(View widget) {
        View parent = widget.getParent() instanceof View ? (View) widget.getParent() : null;
        if (parent != null) {
            parent.setPressed(false);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(NORMAL_TEXT_COLOR);
        ds.bgColor = pressed ? PRESSED_BACKGROUND_COLOR : Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }
}
