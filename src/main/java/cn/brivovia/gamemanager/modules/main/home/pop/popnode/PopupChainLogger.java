/*
 * Collects a text trace of one popup chain run and sends it as a single home_popup_chain_stat
 * event. A null buffer means no run is being recorded, so every call before startLog or after a
 * flush does nothing. A success flushes at once, while failures accumulate until a success or
 * endLog.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import com.r2.diablo.atlog.BizLogBuilder;

import app.fragment.back.FragmentBackHandler;

/**
 * 记录log
 */
public class PopupChainLogger {

    public PopupDialogController controller;
    public boolean logEnabled;
    public StringBuffer buffer;
    public String lastNodeName;

    public PopupChainLogger(PopupDialogController controller) {
        this.controller = controller;
    }

    public void startLog(boolean enabled) {
        buffer = new StringBuffer();
        logEnabled = enabled;
    }

    public void endLog() {
        if (buffer == null) {
            return;
        }
        buffer.append("_end");
        flushLog();
    }

    public void logFail(FragmentBackHandler node, String code, String failInfo) {
        if (buffer == null) {
            return;
        }
        // Remembered so flushLog can send the most recent node as the event name; code and
        // failInfo are joined with no separator, e.g.
        // SandboxUnstartPopupNode_fail_onChecknoDownloadRecord.
        lastNodeName = node.getClass().getSimpleName();
        buffer.append(lastNodeName)
                .append("_fail_")
                .append(code)
                .append(failInfo)
                .append("\n");
    }

    public void logSuccess(FragmentBackHandler node) {
        if (buffer == null) {
            return;
        }
        lastNodeName = node.getClass().getSimpleName();
        buffer.append(lastNodeName)
                .append("_success")
                .append("\n");
        flushLog();
    }

    private void flushLog() {
        if (buffer == null) {
            return;
        }
        BizLogBuilder.make("home_popup_chain_stat")
                .setArgs("name", lastNodeName)
                .setArgs("k1", logEnabled)
                .setArgs("k2", buffer)
                .commit();
        // Clearing the buffer ends the run, so later log calls are ignored until startLog is
        // called again.
        lastNodeName = null;
        buffer = null;
    }

    public interface PopupErrorCode {

        // 检查阶段失败
        String ERROR_CHECK = "onCheck";

        // 展示阶段失败
        String ERROR_DISPLAY = "onDisplay";

        // 数据请求阶段失败
        String ERROR_REQUEST = "onDataRequest";
    }
}
