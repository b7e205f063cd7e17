/*
 * A centered loading dialog with a transparent, undimmed window whose frame animation starts once
 * the window gains focus. The constructor inflates account_custome_loading, which must contain the
 * ieu_lottie_view ImageView with an AnimationDrawable background, or the cast in
 * onWindowFocusChanged fails.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.r2.diablo.sdk.passport.account.base.R;

/**
 * <p>Description  : LoadingDialog.</p>
 *
 */

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.account_custome_loading);

        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starting here rather than in the constructor waits until the window is attached; it runs
        // on every focus change, including loss of focus.
        AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.ieu_lottie_view)).getBackground();
        frameAnimation.start();
    }
}
