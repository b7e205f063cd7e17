package cn.brivovia.gamemanager.business.common.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity;
import startup3.StartupImageBugFix;

/**
 * 启动页(锁屏等拉起用): 修好闪屏背景后把启动交给启动流程, 然后关闭
 */
public class LaunchActivity extends BaseBizActivity {

    private final LaunchAndPullUpActivityHelper mLaunchAndPullUpActivityHelper = new LaunchAndPullUpActivityHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StartupImageBugFix.fixStartupImage(this);
        super.onCreate(savedInstanceState);
        // 只做中转: 交给启动流程后关闭
        mLaunchAndPullUpActivityHelper.handleOnCreate(savedInstanceState, true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLaunchAndPullUpActivityHelper.handleOnNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLaunchAndPullUpActivityHelper.handleOnDestory();
    }
}
