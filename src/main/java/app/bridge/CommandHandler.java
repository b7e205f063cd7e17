package app.bridge;

import java.util.Map;

import ui.web.WebViewContract;

/**
 * 命令处理
 */
public interface CommandHandler {

    /**
     * 执行命令
     *
     * @param command  命令
     * @param params   参数
     * @param callback 回调
     */
    boolean execute(String command, Map<String, String> params, WebViewContract callback);
}
