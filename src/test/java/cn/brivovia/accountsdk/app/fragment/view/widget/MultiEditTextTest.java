package cn.brivovia.accountsdk.app.fragment.view.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The code boxes: backspace in an empty box clears the box before it and stays there, so the next
 * digit goes into that box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiEditTextTest {

    @Test
    public void backspaceInEmptyBoxClearsThePreviousAndStaysThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        MultiEditText[] boxes = new MultiEditText[4];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new MultiEditText(activity);
            row.addView(boxes[i]);
        }
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].pre = i == 0 ? null : boxes[i - 1];
            boxes[i].next = i == boxes.length - 1 ? null : boxes[i + 1];
        }
        activity.setContentView(row);
        boxes[0].requestFocus();
        for (String digit : new String[]{"1", "2", "3"}) {
            ((MultiEditText) row.findFocus()).setText(digit);
        }
        assertTrue(boxes[3].isFocused());

        boxes[3].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        boxes[3].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((MultiEditText) row.findFocus()).setText("9");

        assertEquals("129", "" + boxes[0].getText() + boxes[1].getText() + boxes[2].getText());
        assertTrue(boxes[3].isFocused());
    }
}
