package cn.brivovia.unifiedaccount.app.uikit.toolbar;

import android.content.Context;
import android.util.AttributeSet;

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
}
