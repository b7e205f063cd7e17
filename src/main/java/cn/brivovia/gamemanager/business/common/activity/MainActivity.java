package cn.brivovia.gamemanager.business.common.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity;

/**
 * The launcher activity and host of the app's pages: its launch intents go to the start-up flow,
 * which shows the home page or the page a pull-up, push or scheme link names.
 */
public class MainActivity extends BaseBizActivity {

    private final LaunchAndPullUpActivityHelper mLaunchHelper = new LaunchAndPullUpActivityHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLaunchHelper.handleOnCreate(savedInstanceState, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLaunchHelper.handleOnNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLaunchHelper.handleOnDestory();
    }

    /**
     * Removes the given pages in one transaction.
     */
    public void popTargetFragments(List<Fragment> fragments) {
        if (fragments == null || fragments.isEmpty() || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
