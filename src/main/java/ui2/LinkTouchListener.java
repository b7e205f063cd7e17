/*
 * Touch handler for TextViews holding a SpannableString. When the finger lifts, it maps the touch
 * point to a character offset and runs the first ClickableSpan at that offset, or the fallback
 * click listener when no span covers it. Touches on any other text type are not consumed.
 */
package ui2;

import android.text.Layout;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkTouchListener implements View.OnTouchListener {

    private View.OnClickListener clickListener;

    public LinkTouchListener(View.OnClickListener listener) {
        super();
        clickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        // The view is cast without a check, so the listener must only be attached to a TextView.
        TextView textView = (TextView) v;
        CharSequence text = textView.getText();
        if (text instanceof SpannableString) {
            if (action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point from view coordinates to text-layout coordinates by
                // removing padding and adding scroll, since Layout offsets are measured from the
                // text itself.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = ((SpannableString) text).getSpans(off, off, ClickableSpan.class);

                if (link.length == 0) {
                    if (null != clickListener) {
                        clickListener.onClick(v);
                    }
                } else {
                    link[0].onClick(textView);
                }
            }
            // Every event on spannable text is consumed, including down and move, so the view's
            // own touch handling does not run for it.
            return true;
        } else {
            return false;
        }

    }
}
