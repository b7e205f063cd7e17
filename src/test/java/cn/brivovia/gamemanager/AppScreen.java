package cn.brivovia.gamemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screen as a test opens and reads it: the main activity as the framework opens it to
 * host a page (a page hand-off, leaving the launcher's start-up flow to AppStartTest), and the
 * texts that its visible views show.
 */
public final class AppScreen {

    private AppScreen() {
    }

    /** The intent with which the framework opens the main activity to host a page. */
    public static Intent pageHost() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BaseActivity.INTENT_EXTRA_FRAGMENT_TAG, "page");
    }

    /** The main activity opened as a page host, after the main looper ran for settle. */
    public static FragmentActivity openPageHost(Duration settle) {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, pageHost()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(settle);
        return activity;
    }

    /** The page on top of the activity's pages. */
    public static Fragment topPage(FragmentActivity activity) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /** Adds the texts of the visible text views under view, in order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the activity's window shows text (15 s at most); the texts shown then. */
    public static List<String> waitForText(Activity activity, String text) {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !texts.contains(text)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.clear();
            texts(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The shown text view under view that reads text, or null. */
    public static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap at the centre of the view on screen, then 100 ms of the main looper. */
    public static void tap(Activity activity, View view) {
        tap(activity.getWindow().getDecorView(), view);
    }

    /** The same tap, sent to the root of the view's window (a dialog's or a popup's). */
    public static void tap(View decor, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
