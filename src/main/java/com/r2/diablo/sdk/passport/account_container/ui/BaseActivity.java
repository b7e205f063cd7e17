package com.r2.diablo.sdk.passport.account_container.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 账号容器页面的 Activity 基类；页面栈由 FragmentHelper 管理，不经 gundamx 的页面框架。
 */
public class BaseActivity extends AppCompatActivity {
}
