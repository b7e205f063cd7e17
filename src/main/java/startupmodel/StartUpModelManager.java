package startupmodel;

import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.startup.biz.startmodel.BaseStartUpModel;
import cn.brivovia.gamemanager.modules.startup.biz.startmodel.FirstStartUpModel;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.prefs2.SdkEnvironment;

/**
 * Gets the start-up params (the app's active params) before the start chain goes on. The first
 * start has none stored and waits for the server (FirstStartUpModel, at most 2 s); a later start
 * goes on at once with the stored params and refreshes them in the background for the next one.
 */
public class StartUpModelManager {

    private static final String PREF_KEY_APP_ACTIVE_DATA = "pref_key_app_active_data";

    private BaseStartUpModel mModel;

    public void start(IResultListener listener) {
        String stored = SdkEnvironment.getInstance().getKeyValueStorage().get(PREF_KEY_APP_ACTIVE_DATA, "");
        if (TextUtils.isEmpty(stored)) {
            if (!(mModel instanceof FirstStartUpModel)) {
                mModel = new FirstStartUpModel();
            }
        } else if (!(mModel instanceof StoredStartUpModel)) {
            mModel = new StoredStartUpModel();
        }
        mModel.start(listener);
    }

    /**
     * Params are stored already: the listener is told at once, and the request only updates them.
     */
    private static class StoredStartUpModel extends BaseStartUpModel {

        @Override
        public void start(IResultListener listener) {
            requestActiveParams(null);
            notifyResultEmpty(listener);
        }
    }
}
