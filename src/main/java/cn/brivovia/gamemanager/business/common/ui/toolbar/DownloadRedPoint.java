package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.os.Bundle;

import cn.brivovia.library.uikit.generic.RedPointView;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;

import app.threads2.TaskExecutors;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleUtils;

public class DownloadRedPoint implements RedPointListener {
    private CountListener mListener;
    private RedPointView mTvRed;

    public DownloadRedPoint(RedPointView mTvRed) {
        this.mTvRed = mTvRed;
        updateView(true);
    }

    private void statDownRedExposed(int num) {
        TaskExecutors.postToMainDelayed(800L, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BizLogBuilder.make("show").eventOfItemExpro().setArgs("card_name", "down_management").setArgs("status", num == 0 ? "no" : "yes").setArgs("num", Integer.valueOf(num)).commit();
            }
        });
    }

    private void updateView(boolean stat) {
        Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_download_seen");
        if (!BundleUtils.getBoolean(result, "have_seen")) {
            Bundle countResult = MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_download_count");
            int num = BundleUtils.getInt(countResult, "count");
            setNum(num, true);
            if (stat) {
                statDownRedExposed(num);
                return;
            }
            return;
        }
        if (stat) {
            statDownRedExposed(0);
        }
    }

    public int getNum() {
        return this.mTvRed.getNum();
    }

    @Override // cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener
    public void hideNum() {
        this.mTvRed.setVisibility(8);
    }

    @Override // cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener
    public void notifyClickEvent() {
    }

    @Override // com.r2.diablo.arch.componnent.gundamx.core.INotify
    public void onNotify(Notification2 notify) {
        if ("base_biz_hide_download_num_tips".equals(notify.key)) {
            hideNum();
        } else if ("base_biz_download_num_notify".equals(notify.key)) {
            int num = BundleUtils.getInt(notify.data, "count");
            CountListener countListener = this.mListener;
            if (countListener == null) {
                if (num != this.mTvRed.getNum()) {
                    statDownRedExposed(num);
                }
                setNum(num, true);
                return;
            }
            countListener.onNumChanged(num);
        }
    }

    @Override // cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener
    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_num_notify", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_hide_download_num_tips", this);
        updateView(false);
    }

    @Override // cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener
    public void setNum(int num, boolean animator) {
        this.mTvRed.setNum(num, animator);
    }

    @Override // cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener
    public void setTag(String tag) {
    }

    @Override // cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener
    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_download_num_notify", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_hide_download_num_tips", this);
    }

    public interface CountListener {
        void onNumChanged(int num);
    }

    public DownloadRedPoint(RedPointView pointView, CountListener listener) {
        this.mTvRed = pointView;
        this.mListener = listener;
        updateView(true);
    }
}
