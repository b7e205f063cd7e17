/*
 * Keeps the message-entry red dot in step with the unread count. registerNotify subscribes to
 * "notify_unread_count_change" and loads the count at once, and each such notification reloads it
 * through an async broker request. Replies that arrive after unregisterNotify are dropped through
 * mAttached. Each count goes to the RedPointView and to an optional change listener, and the first
 * loaded count is logged once per instance, 500 ms later.
 */
package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.library.uikit.generic.RedPointView;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleBuilder;

public class MessageBoxRedPoint implements RedPointListener {

    private RedPointView mTvRed;
    private boolean mAttached;
    private boolean mHasStatShow;
    /**
     * Sent as "k1" in both show and click events.
     */
    private String mTag;
    private OnRedDotChangedListener listener;

    public MessageBoxRedPoint(RedPointView textView) {
        mTvRed = textView;
    }

    public interface OnRedDotChangedListener {
        void onRedDotChanged(int num, boolean notifyMsg);
    }

    @Override
    public void registerNotify() {
        mAttached = true;
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_unread_count_change", this);
        loadMessageCount();
    }

    @Override
    public void unregisterNotify() {
        mAttached = false;
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_unread_count_change", this);
    }

    @Override
    public void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("notify_unread_count_change".equals(notification.name)) {
            loadMessageCount();
        }
    }

    @Override
    public void setNum(int num, boolean onlyPoint) {
        mTvRed.requestLayout();
        // The listener receives onlyPoint as notifyMsg.
        mTvRed.setNum(num, onlyPoint);
        if(listener != null) {
            listener.onRedDotChanged(num, onlyPoint);
        }
    }

    @Override
    public void hideNum() {
        mTvRed.setVisibility(View.GONE);
    }

    @Override
    public void notifyClickEvent() {
        if(mTvRed != null) {
            statClick("red_dot", mTvRed.getNum());
        }
    }

    public void setOnRedDotChangedListener(OnRedDotChangedListener listener) {
        // A null argument is ignored, so it never clears a listener already set.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    private void loadMessageCount() {
        // An async request with "bx_check_red_point" true; a null result counts as 0 unread.
        MsgBrokerFacade.INSTANCE.sendMessageForResult("bx_get_unread_count_set", new BundleBuilder().putBoolean("bx_check_red_point", true).create(), new IResultListener() {
            @Override
            public void onResult(Bundle result) {
                if (!mAttached) {
                    return;
                }
                int totalCount = 0;
                if (result != null) {
                    totalCount = result.getInt("bx_total_unread_count");
                }
                // For a positive count, onlyPoint is the inverse of "bx_show_red_point". For
                // example, 4 with show true gives setNum(4, false); 0 always gives setNum(0,
                // false).
                if (totalCount > 0) {
                    boolean needNotify = result.getBoolean("bx_show_red_point");
                    setNum(totalCount, !needNotify);
                } else {
                    setNum(0, false);
                }

                if (!mHasStatShow) {
                    mHasStatShow = true;
                    // Copied to a final local for the runnable, which the view runs 500 ms later.
                    final int shownCount = totalCount;
                    mTvRed.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statShow("red_dot", shownCount);
                        }
                    }, 500);
                }

            }
        });
    }

    private void statShow(String cardName, int status) {
        BizLogBuilder builder = BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("k1", mTag)
                .setArgs("card_name", cardName);

        // A negative value leaves out status and num; otherwise status is yes when the value is
        // above 0.
        if (status >= 0) {
            builder.setArgs("status", status > 0 ? "yes" : "no").setArgs("num", status);
        }
        builder.commit();
    }

    private void statClick(String cardName, int status) {
        BizLogBuilder builder = BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("k1", mTag)
                .setArgs("card_name", cardName);
        if (status >= 0) {
            builder.setArgs("status", status > 0 ? "yes" : "no").setArgs("num", status);
        }
        builder.commit();
    }
}
