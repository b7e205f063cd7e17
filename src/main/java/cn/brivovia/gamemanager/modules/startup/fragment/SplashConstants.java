/*
 * Constants for the splash screen: default countdown length in milliseconds and the click-label
 * config key.
 */
package cn.brivovia.gamemanager.modules.startup.fragment;

/**
 * 启动屏相关常量配置
 */
public class SplashConstants {

    public interface SplashTimeConfig {
        int SKIP_TIME = 3000;
    }

    public interface SplashKeys {
        String KEY_STARTUP_SPLASH_CLICK_TXT = "startup_splash_click_txt";
    }
}
