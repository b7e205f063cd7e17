/*
 * A chain step that may take over a download request carried in a Bundle before the default
 * handling runs.
 */
package download.handler;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

public interface BundleInterceptor {
    /**
     * 是否拦截默认下载处理
     *
     * @return true拦截下载，false不拦截下载
     */
    boolean intercept(Bundle args, IResultListener resultListener);
}
