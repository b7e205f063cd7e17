/*
 * Keeps a search TextView filled with the recommended word. Once registered, each
 * "home_recomend_keyword_change" notification fetches the current shade word synchronously over
 * the message broker and hands it to setText, which writes only into an empty view and then tells
 * an optional listener. registerNotify and unregisterNotify must be called in pairs by the owner.
 */
package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

/**
 * 推荐词改变时更新搜索框文本
 */
public class SearchTextChange implements INotify {
    private TextView mSearchHit;
    private SearchHitListener listener;

    public SearchTextChange(TextView searchHit) {
        this.mSearchHit = searchHit;
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Other notification names are ignored; a null reply or an empty word leaves the text
        // untouched.
        if ("home_recomend_keyword_change".equals(notification.name)) {
            Bundle msgResult = MsgBrokerFacade.INSTANCE.sendMessageSync("get_current_shade_word_info");
            if (msgResult == null) {
                return;
            }
            String recommendWord = msgResult.getString("search_shade_word_text");
            if (!TextUtils.isEmpty(recommendWord)) {
                setText(recommendWord);
            }
        }
    }

    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("home_recomend_keyword_change", this);
    }

    public void setOnSearchHitChangedListener(SearchHitListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    public void setText(String text) {
        // Fills the view only while it is empty, so a word already shown, or text already there,
        // is never replaced; the listener hears only about writes that happen.
        if (mSearchHit != null && TextUtils.isEmpty(mSearchHit.getText())) {
            mSearchHit.setText(text);
            if (null != listener) {
                listener.onSearchHitChanged(text);
            }
        }
    }

    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("home_recomend_keyword_change", this);
    }

    public interface SearchHitListener {
        void onSearchHitChanged(String text);
    }
}
