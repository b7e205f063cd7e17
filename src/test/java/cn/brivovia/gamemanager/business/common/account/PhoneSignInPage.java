package cn.brivovia.gamemanager.business.common.account;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import app.route.PageInfo2;
import cn.brivovia.gamemanager.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in page that the app started (phone and SMS code), filled in as a user does it.
 */
public final class PhoneSignInPage {

    public final FragmentActivity activity;
    private final View root;

    private PhoneSignInPage(FragmentActivity activity) {
        this.activity = activity;
        root = activity.getWindow().getDecorView();
    }

    /** The page of the sign-in activity the app started last; the agreement ticked, the phone typed. */
    public static PhoneSignInPage opened(String phone) {
        Intent started = startedByTheApp();
        assertNotNull(started);
        assertEquals(PassportAccountActivity.class.getName(), started.getComponent().getClassName());
        PhoneSignInPage page = new PhoneSignInPage(Robolectric.buildActivity(PassportAccountActivity.class, started).setup().get());
        idle(3);
        ((CheckBox) page.root.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) page.root.findViewById(R.id.etPhone)).setText(phone);
        return page;
    }

    /**
     * The activity the app last started from its own context: DiablobaseApp keeps the application
     * of the first start in this JVM (one process on a phone), whose starts go through that start's
     * instrumentation.
     */
    static Intent startedByTheApp() {
        Object thread = ReflectionHelpers.getField(DiablobaseApp.getInstance().getApplication().getBaseContext(), "mMainThread");
        Instrumentation instrumentation = ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation");
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
    }

    /** The area code shown beside the phone field, or null while none shows. */
    public String areaCode() {
        return root.findViewById(R.id.llAreaCode).isShown() ? ((TextView) root.findViewById(R.id.tvAreaCode)).getText().toString() : null;
    }

    /** Taps the area code, picks the area of that name in the list it opens and confirms it. */
    public void chooseArea(String name) {
        root.findViewById(R.id.llAreaCode).performClick();
        idle(1);
        Dialog list = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        list.findViewById(R.id.tvSure).performClick();
        idle(1);
    }

    /** Touches the agreement text where its link of that index stands; the link's url. */
    public String touchAgreementLink(int index) {
        TextView text = root.findViewById(R.id.tvAgreementProtocol);
        Spanned spanned = (Spanned) text.getText();
        URLSpan link = spanned.getSpans(0, spanned.length(), URLSpan.class)[index];
        int offset = (spanned.getSpanStart(link) + spanned.getSpanEnd(link)) / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
        return link.getURL();
    }

    public void sendCode() {
        root.findViewById(R.id.btnGetVerifyCode).performClick();
        idle(3);
    }

    public void signIn(String code) {
        ((EditText) root.findViewById(R.id.etVerifyCode)).setText(code);
        root.findViewById(R.id.btnLogin).performClick();
        idle(4);
    }

    /** The passport server's answer that carries data. */
    public static String answer(String data) {
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
    }

    /** Whether a request is the phone sign-in's: its code sent or its sign-in. */
    public static boolean signsIn(String path) {
        return path.contains("passport.login.sendSmsCode") || path.contains("passport.login.loginWithSmsCode");
    }

    /** The passport server's answer to the phone sign-in's request: code sent, or signed in with session sid7. */
    public static String passportAnswer(String path) {
        return path.contains("passport.login.sendSmsCode") ? answer("{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{}}")
                : answer("{\"code\":\"SUCCESS\",\"msg\":\"ok\",\"data\":{\"userBasicInfo\":{\"passportId\":\"p7\",\"localId\":\"l7\",\"ucid\":7},"
                + "\"sessionInfo\":{\"sessionId\":\"sid7\"}}}");
    }

    /** Signs out the account that a test signed in, so that the next test starts signed out. */
    public static void signOut() {
        if (AccountHelper.getAccountManager().isLogin()) {
            AccountHelper.getAccountManager().logout2(PageInfo2.of("test"), null);
            idle(2);
        }
    }

    /** Runs the main looper while the app's requests are answered on other threads. */
    public static void idle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
