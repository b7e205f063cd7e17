/*
 * Mutable holder for four passport hooks: a log handler, a monitor handler, a user tracker and a
 * WebView factory. Each hook is set with its setter and read back with its getter. Nothing is set
 * by default, so every getter returns null until its setter has been called. Setters do no checks,
 * and a later call replaces the earlier value.
 */
package app.passport.config;

import com.r2.diablo.sdk.passport.account.base.adapter.IWebViewFactory;
import com.r2.diablo.sdk.passport.account.base.log.ILogHandler;
import com.r2.diablo.sdk.passport.account.base.monitor.IMonitorHandler;
import com.r2.diablo.sdk.passport.account.base.monitor.IUserTrack;

public class PassportConfig {

    private ILogHandler logHandler;
    private IMonitorHandler monitorHandler;
    private IUserTrack userTrack;
    private IWebViewFactory webViewFactory;

    public ILogHandler getLogHandler() {
        return this.logHandler;
    }

    public IMonitorHandler getMonitorHandler() {
        return this.monitorHandler;
    }

    public IUserTrack getUserTrack() {
        return this.userTrack;
    }

    public IWebViewFactory getWebViewFactory() {
        return this.webViewFactory;
    }

    public void setLogHandler(ILogHandler logHandler) {
        this.logHandler = logHandler;
    }

    public void setMonitorHandler(IMonitorHandler monitorHandler) {
        this.monitorHandler = monitorHandler;
    }

    public void setUserTrack(IUserTrack userTrack) {
        this.userTrack = userTrack;
    }

    public void setWebViewFactory(IWebViewFactory webViewFactory) {
        this.webViewFactory = webViewFactory;
    }
}
