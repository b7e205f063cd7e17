/*
 * Intercepts URLs that start with the special domain and splits the path into a business name and
 * a command. It collects the query parameters and hands them to the CommandHandler class
 * registered for that business. The static registry starts with LoginPipe under "login", and
 * registerPipe can add or replace entries.
 */
package cn.brivovia.accountsdk.webview.redirectbridge;

import android.net.Uri;

import app.bridge.CommandHandler;
import app.logging2.Logger;
import ui.web.WebViewContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 拦截专用域名的url并分发给对应业务的管道处理
 * 格式：http://mikasa.ackerman/business_delimiter/cmd?k1=v1&k2=v2
 */
public class RedirectBridge {
    public static final String TAG = "RedirectBridge-";

    private static final Map<String, Class> handlers;

    static {
        handlers = new HashMap<>();
        handlers.put(LoginPipe.BUSINESS_ID, LoginPipe.class);
    }

    // 统一协议前缀
    public static final String SPEACIAL_DOMAIN = "http://mikasa.ackerman";

    /**
     * A new handler is created for each URL through its no-argument constructor; if creation
     * fails, the exception ends in handleUrl returning false. Returns true once a handler has run,
     * whatever execute itself returned.
     */
    private boolean dispatch(String business, String cmd, Map<String, String> params,
                             WebViewContract op) throws Exception {
        Class pipe = handlers.get(business);

        if (pipe == null) {
            Logger.logWarn(TAG, "不支持的business");
            return false;
        }

        Logger.logInfo(TAG, "开始执行Redirect指令");

        CommandHandler handler = (CommandHandler)pipe.newInstance();
        handler.execute(cmd,params,op);

        return true;
    }

    /**
     * 注册自定义业务的管道
     */
    public static void registerPipe(String business,Class<? extends CommandHandler> pipeClass){
        // A null class is ignored; registering an existing business name replaces its class.
        if (pipeClass != null) {
            handlers.put(business, pipeClass);
        }
    }

    /**
     * 处理专用域名的跳转url
     */
    public boolean handleUrl(String url, WebViewContract webViewControl) {

        //url协议为  固定的专用协议剥离
        if (url != null && url.startsWith(SPEACIAL_DOMAIN)) {
            try {

                // Path "/login/onRecheckSuccess" gives business "login" and cmd
                // "onRecheckSuccess"; "/a/b/cmd" gives business "a/b". A one-segment path makes
                // substring throw, which is caught below, so the method returns false.
                Uri uri = Uri.parse(url);

                //url规则 为  /business_delimiter/cmd  (注: 结尾不能带任意的分割标志符号)
                String path = uri.getPath();

                //business_delimiter 一般为业务标志
                String business = path.substring(1,path.lastIndexOf('/'));

                // cmd 以斜杆分隔，取最后一个
                String cmd = uri.getLastPathSegment();

                // url参数化
                Map<String, String> params = new HashMap<>();
                for (String key : uri.getQueryParameterNames()) {
                    // getQueryParameter keeps only the first value when a key repeats.
                    params.put(key, uri.getQueryParameter(key));
                }

                boolean res = dispatch(business, cmd, params,webViewControl);
                Logger.logInfo(TAG, "业务处理完成，直接退出页面容器");

                return res;

            } catch (Exception e) {
                e.printStackTrace();
                Logger.logWarn(TAG, "解析跳转url出现异常，应该是跳转url的协议不对");
            }
        }

        return false;
    }
}
