package cn.brivovia.unifiedaccount.app.uikit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The account pages' top bar under the unified-account name its layouts use; it is the account
 * SDK's TopToolBar.
 */
public class TopToolBar extends cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar {

    public TopToolBar(Context context) {
        super(context);
    }

    public TopToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The close button serves as the back button of the unified pages. */
    public void showBackIcon(boolean show) {
        setBtnCloseVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null clears the listener.
     */
    public void setBarClickListener(final BarClickListener listener) {
        setBarClickListener(listener == null ? null : new BarClickAdapter() {
            @Override
            public void onCloseClick(View view) {
                listener.onBackClick(view);
            }

            @Override
            public void onCancelClick(View view) {
                listener.onCancelClick(view);
            }
        });
    }

    public interface BarClickListener {
        void onCancelClick(View view);

        void onBackClick(View view);
    }
}
