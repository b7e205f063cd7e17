/*
 * Maps message-broker ids onto GameManager and the open-game launcher. handleMessage covers file
 * installs and the identity-check result that resumes opening a game. handleMessageSync answers
 * seen, download-count, install-status and reserve-status queries, each as a Bundle.
 */
package cn.brivovia.gamemanager;

import android.os.Bundle;

import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameLauncher;
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.HandledMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import log.Logger2;

@HandledMessages({
        "base_biz_msg_open_game", // 打开游戏
        "base_biz_msg_install_file", // 安装
        "base_biz_read_download_seen", // 是否已看
        "base_biz_read_download_count", // 下载游戏数
        "base_biz_read_install_status", // 游戏是否安装
        "base_biz_read_reserved_status" // 是否预约
})
public class GameManagerController extends BaseController {

    @Override
    public void handleMessage(String id, Bundle bundle, IResultListener listener) {
        if ("base_biz_msg_install_file".equals(id)) {
            String filePath = BundleUtils2.getString(bundle, "filePath");
            // The auto-delete flag arrives under the key "bool".
            boolean isAutoDelete = BundleUtils2.getBoolean(bundle, "bool");
            GameManager.getInstance().installFile(filePath, isAutoDelete);
        } else if ("base_biz_msg_open_game".equals(id)) {

            boolean result = bundle.getBoolean("result");
            String ticket = bundle.getString("ticket");
            int authenticateWay = bundle.getInt("authenticateWay");
            String errorCode = bundle.getString("errorCode");
            String errorMsg = bundle.getString("errorMsg");

            Logger2.debug("GameLauncher#getUcidVcode#" + "msg 2.1: IdentityWebDlg:result:" + result + " identityTicket:" + ticket + " msg:" + errorMsg);

            // The launcher params are fetched by the ticket from the identity result. The result
            // is attached to them, and the launcher then continues its SMS identity steps.
            OpenGameParams openGameParams = OpenGameLauncher.takeParams(ticket);
            openGameParams.smsIdentifyResult = new OpenGameParams.SmsIdentifyResult(ticket, result, errorCode, errorMsg);
            new OpenGameLauncher(openGameParams).runSmsIdentifySteps();

        } else if ("base_biz_msg_open_sandbox_game".equals(id)) {
            // 不在此处处理
        }
    }

    @Override
    public Bundle handleMessageSync(String id, Bundle bundle) {
        if ("base_biz_read_download_seen".equals(id)) {
            boolean haveSeen = GameManager.getInstance().haveSeen();
            return new BundleBuilder2().putBoolean("have_seen", haveSeen).build();
        } else if ("base_biz_read_download_count".equals(id)) {
            int count = GameManager.getInstance().getDownloadGameCount();
            return new BundleBuilder2().putInt("count", count).build();
        } else if ("base_biz_read_install_status".equals(id)) {
            // A missing gameId reads as 0 from the Bundle.
            int gameId = bundle.getInt("gameId");
            boolean hasInstalled = GameManager.getInstance().hasInstalled(gameId);
            return new BundleBuilder2().putBoolean("success", hasInstalled).build();
        } else if ("base_biz_read_reserved_status".equals(id)) {
            int gameId = bundle.getInt("gameId");
            boolean hasReserved = GameManager.getInstance().hasReserved(gameId);
            return new BundleBuilder2().putBoolean("success", hasReserved).build();
        }
        // Unrecognised ids get an empty Bundle rather than null.
        return new Bundle();
    }
}
