/*
 * Runs two fixed, ordered chains over a download request. intercept stops at the first
 * BundleInterceptor that claims the request and reports whether any did. dispatch calls prepare on
 * each DownloadTaskHandler until one returns true, then executes only that one. Both lists are
 * built once in the singleton's constructor and are not changed afterwards.
 */
package download.handler;

import android.os.Bundle;

import cn.brivovia.download.biubiu.intercept.BiuBiuDownloadInterceptor;
import cn.brivovia.download.fore.intercept.ReserveTipNode;
import cn.brivovia.download.fore.intercept.ThirdPartyPromotionDownloadInterceptor;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.LinkedList;

public class DownloadInterceptorManager {

    private LinkedList<BundleInterceptor> handlers;
    private LinkedList<DownloadTaskHandler> interceptors;

    public static DownloadInterceptorManager getInstance() {
        // The nested holder is initialised on first access, so the instance and both chains are
        // built on the first call.
        return DownloadInterceptorManager.SingletonHolder.instance;
    }

    public static final class SingletonHolder {
        public static DownloadInterceptorManager instance = new DownloadInterceptorManager();

        private SingletonHolder() {
        }
    }

    private DownloadInterceptorManager() {
        registerHandlers();
    }

    private void registerHandlers() {
        // 可拦截默认下载处理的拦截器，按顺序检查
        handlers = new LinkedList<>();
        handlers.add(new ThirdPartyTipInterceptor());
        handlers.add(new app.download2.DownloadButtonHandler());
        handlers.add(new ThirdPartyPromotionDownloadInterceptor());
        handlers.add(new BiuBiuDownloadInterceptor());
        handlers.add(new StoragePermissionInterceptor());

        // 下载任务处理器，第一个 prepare 返回 true 的执行 execute
        interceptors = new LinkedList<>();
        // prepare runs on every handler up to the one that returns true. Side effects in prepare,
        // such as showing a tip, therefore happen even when that handler never executes, and
        // reordering entries changes which of them run.
        interceptors.add(new SafetyTipHandler());
        interceptors.add(new FirstDownloadHandler());
        interceptors.add(new ReserveTipNode());
        interceptors.add(new EmptyDownloadHandler());
    }

    public void dispatch(DownLoadItemDataWrapper wrapper, Bundle args) {
        int count = interceptors.size();
        for (int i = 0; i < count; i++) {
            DownloadTaskHandler handler = interceptors.get(i);
            if (handler.prepare(wrapper, args)) {
                handler.execute(wrapper, args);
                break;
            }
        }
    }

    /**
     * 是否拦截默认下载处理
     *
     * @return true拦截下载，false不拦截下载
     */
    public boolean intercept(Bundle args, IResultListener resultListener) {
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            if (handlers.get(i).intercept(args, resultListener)) {
                return true;
            }
        }
        return false;
    }
}
