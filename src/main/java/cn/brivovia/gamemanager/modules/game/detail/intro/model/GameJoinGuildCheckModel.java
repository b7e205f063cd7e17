/*
 * Runs a two-step message-broker exchange before joining a guild. First it looks up the guild by
 * id. Then it sends that guild to the "guild_operation_guideline" handler along with whether
 * mobile binding needs checking. The guideline handler's result goes to the caller's onSuccess;
 * the only onFailure comes from a null lookup result.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model;

import android.os.Bundle;

import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

public class GameJoinGuildCheckModel {
    /**
     * Copies the "guild_info" parcelable from the lookup result into the "guildInfo" key. The
     * handler's bundle is passed to onSuccess as it is.
     */
    private void sendGuildOperationGuideline(boolean needCheckBindMobile, Bundle guildBundle, DataCallback callback) {
        Bundle param = new Bundle();
        param.putParcelable("guildInfo", guildBundle.getParcelable("guild_info"));
        param.putBoolean("needBindMobile", needCheckBindMobile);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("guild_operation_guideline", param, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                callback.onSuccess(bundle);
            }
        });
    }


    /**
     * A null lookup result ends in onFailure with code "0". Any other result moves on to the
     * guideline step on this same instance.
     */
    public void requestGuildInfoById(boolean needCheckBindMobile, long guildId, DataCallback callback) {
        Bundle param = new Bundle();
        param.putLong("guildId", guildId);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("guild_info_get_info_by_guild_id", param, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle == null) {
                    callback.onFailure("0", "加入失败");
                    return;
                }
                dispatchGuildOperationGuideline(GameJoinGuildCheckModel.this, needCheckBindMobile, bundle, callback);
            }
        });
    }

    /**
     * Static route to the private sender of the given instance.
     */
    public static void dispatchGuildOperationGuideline(GameJoinGuildCheckModel guildOperationManager, boolean needCheckBindMobile, Bundle bundle, DataCallback callback) {
        guildOperationManager.sendGuildOperationGuideline(needCheckBindMobile, bundle, callback);
    }

}
