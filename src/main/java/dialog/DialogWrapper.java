package dialog;

import android.app.Activity;
import android.app.Dialog;

import app.share.ShareCallback;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;

/**
 * The game zone's share panel for one game: made on the first show and kept, made anew once the
 * game changes.
 */
public class DialogWrapper {

    private final Activity mActivity;
    private int mGameId;
    private final String mUrl;
    private final ShareCallback mShareCallback;
    private Dialog mDialog;

    public DialogWrapper(Activity activity, int gameId, String url, ShareCallback shareCallback) {
        mActivity = activity;
        mGameId = gameId;
        mUrl = url;
        mShareCallback = shareCallback;
    }

    public void updateGameId(int gameId) {
        if (mGameId != gameId) {
            mGameId = gameId;
            mDialog = null;
        }
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = ShareUIFacade.createGameShareDialog(mActivity, mGameId, mUrl, mShareCallback);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
