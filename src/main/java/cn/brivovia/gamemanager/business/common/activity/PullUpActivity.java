/*
 * Shows a full-screen waiting label while LaunchAndPullUpActivityHelper handles the launching
 * intent. onCreate builds the centered label in code, excludes this activity from
 * ActivityStatusManager tracking, and then hands creation to the helper. onNewIntent and onDestroy
 * forward to the same helper, and the back key is swallowed.
 */
package cn.brivovia.gamemanager.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity;

import com.r2.diablo.framework.base.utils.ActivityStatusManager;

public class PullUpActivity extends BaseBizActivity {

    /**
     * One helper per activity instance; it receives the create, new-intent and destroy callbacks
     * that this class forwards.
     */
    private LaunchAndPullUpActivityHelper mLaunchAndPullUpActivityHelper = new LaunchAndPullUpActivityHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.color_main_grey_1));
        textView.setGravity(Gravity.CENTER);
        textView.setText("正在打开九游秒玩App");
        textView.setBackgroundResource(R.drawable.ac_switch_account_bg_round);
        textView.setPadding(20, 20, 20, 20);
        // The label wraps its text so the centered layout gravity places it in the middle of the
        // full-screen FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        frameLayout.addView(textView);
        setContentView(frameLayout);

        // The activity is registered by class name, so every instance of this activity is ignored,
        // not just this one.
        ActivityStatusManager.getInstance().addIgnoredActivity(getClass().getName());

        // This runs after setContentView, so the label is already showing when the helper starts;
        // the true flag is passed through unchanged.
        mLaunchAndPullUpActivityHelper.handleOnCreate(savedInstanceState, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLaunchAndPullUpActivityHelper.handleOnDestory();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mLaunchAndPullUpActivityHelper.handleOnNewIntent(intent);
    }

    /**
     * Left empty so a back press never finishes the activity; it closes only when something else
     * finishes it.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
