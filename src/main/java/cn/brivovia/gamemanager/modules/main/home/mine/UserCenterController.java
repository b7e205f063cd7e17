/*
 * Handles the "open_one_game" controller message: it opens the game with the given id and then
 * broadcasts notify_open_one_game carrying that same id.
 */
package cn.brivovia.gamemanager.modules.main.home.mine;

import android.os.Bundle;

import app.util.BundleBuilder2;
import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.ControllerMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import game.OpenGameHelper;

/**
 * The annotation declares which message ids reach this controller; handleMessage still checks the
 * id.
 */
@ControllerMessages("open_one_game")
public class UserCenterController extends BaseController {

    @Override
    public void handleMessage(String msgId, Bundle bundle, IResultListener callback) {
        if ("open_one_game".equals(msgId)) {
            // Bundle.getInt yields 0 when the key is absent, so a message without gameId opens id
            // 0.
            int gameId = bundle.getInt("gameId");
            OpenGameHelper.getInstance().onOpenGame(gameId);
            sendNotification("notify_open_one_game", new BundleBuilder2()
                .putInt("gameId", gameId)
                .create());
        }
    }
}
