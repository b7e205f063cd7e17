/*
 * Answers the biubiu broker messages, both synchronously and asynchronously, by delegating to one
 * BiubiuGameModel that all calls share.
 */
package cn.brivovia.download.biubiu;

import android.os.Bundle;

import cn.brivovia.download.biubiu.model.BiubiuGameModel;
import cn.brivovia.download.biubiu.pojo.BiubiuGameInfo;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import bundle.BundleBuilder;

/**
 * Only the message types listed here are routed to this controller.
 */
@RegisterMessages({
        "biubiu_preload_game_info",
        "biubiu_get_default_config",
        "biubiu_get_game_info",
        "biubiu_query_download_info"
})
public class BiubiuController extends BaseController {

    private BiubiuGameModel mModel = new BiubiuGameModel();

    @Override
    public Bundle handleMessageSync(String msgType, Bundle bundle) {
        // Types without a sync answer, such as preload and download-info queries, get the shared
        // empty bundle rather than null.
        Bundle resultBundle = Bundle.EMPTY;
        if ("biubiu_get_default_config".equals(msgType)) {
            resultBundle = new Bundle();
            resultBundle.putParcelable("data", mModel.getDefaultInfo());
        } else if ("biubiu_get_game_info".equals(msgType)) {
            // A bundle without "gameId" yields 0, which is passed on to the model as is.
            final int gameId = bundle.getInt("gameId");
            final BiubiuGameInfo biubiuGameInfo = mModel.getGameInfo(gameId);
            resultBundle = new Bundle();
            resultBundle.putParcelable("data", biubiuGameInfo);
        }

        return resultBundle;
    }

    @Override
    public void handleMessage(String msgType, Bundle bundle, IResultListener listener) {
        // A null type is ignored, and the listener is never called.
        if (msgType == null) {
            return;
        }
        switch (msgType) {
            case "biubiu_get_game_info":
                final int gameId = bundle.getInt("gameId");
                final BiubiuGameInfo biubiuGameInfo = mModel.getGameInfo(gameId);
                listener.onResult(new BundleBuilder().putParcelable("data", biubiuGameInfo).create());
                break;
            case "biubiu_query_download_info":
                final int gameId1 = bundle.getInt("gameId");
                // The model gets the listener and is responsible for replying, possibly later.
                mModel.loadBiubiuInfo(gameId1, listener);
                break;
            case "biubiu_get_default_config":
                listener.onResult(new BundleBuilder().putParcelable("data", mModel.getDefaultInfo()).create());
                break;
            case "biubiu_preload_game_info":
                // Preloading is fire-and-forget: the listener is never called for this type.
                mModel.loadGameInfos();
                break;
        }
    }
}
