package account.login3;

import android.app.Activity;

/**
 * 页面创建事件
 */
public interface PageCreateListener {
    // 页面创建
    void onPageCreated(Activity page);
}
