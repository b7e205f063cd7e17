package cn.brivovia.gamemanager.modules.community.lib.vote;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** A selected vote row paints its share bar from the left edge, behind its texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteItemViewTest {

    @Test
    public void selectedRowShowsItsShareBar() {
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        VoteItemView row = new VoteItemView(list.getContext());
        list.addView(row, new FrameLayout.LayoutParams(400, 60));
        row.setContentText(0, "Yes");
        row.setMode(true, true);
        row.setCount(3, 12);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 60);

        Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));

        // 3 of 12 votes fill the first 100px; the rest of the row stays clear.
        assertEquals(255, Color.alpha(bitmap.getPixel(8, 30)));
        assertEquals(0, Color.alpha(bitmap.getPixel(300, 30)));
    }
}
