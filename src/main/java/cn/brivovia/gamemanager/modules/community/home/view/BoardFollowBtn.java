package cn.brivovia.gamemanager.modules.community.home.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.business.common.content.ForumSubscribeHelper;
import cn.brivovia.gamemanager.business.common.stat.AcStat;
import cn.brivovia.gamemanager.model.community.BoardInfo;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

/**
 * 圈子头部的加入按钮: joins or leaves the board on click and shows the board's state, also when
 * it changes elsewhere. release() stops following those changes.
 */
public class BoardFollowBtn extends TextView implements View.OnClickListener, INotify {

    /**
     * White text, for a dark background (the default).
     */
    public static final int TYPE_STYLE_WHITE = 0;
    /**
     * Dark text, for a light background.
     */
    public static final int TYPE_STYLE_BLACK = 1;

    private static final String STATE_CHANGE = "forum_subscribe_state_change";

    private BoardInfo mBoardInfo;
    private boolean mFollowed;
    private boolean mRegistered;

    public BoardFollowBtn(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public BoardFollowBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public BoardFollowBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setType(int type) {
        setTextColor(type == TYPE_STYLE_BLACK ? Color.parseColor("#333333") : Color.WHITE);
    }

    public void setBoardInfo(BoardInfo info) {
        mBoardInfo = info;
        mFollowed = info != null && info.followed;
        setVisibility(info != null ? VISIBLE : GONE);
        if (!mRegistered) {
            FrameworkManager.getInstance().getEnvironment().registerNotification(STATE_CHANGE, this);
            mRegistered = true;
        }
        updateState();
    }

    private void updateState() {
        setText(mFollowed ? "已加入" : "加入");
        setSelected(mFollowed);
    }

    @Override
    public void onClick(View v) {
        if (mBoardInfo == null) {
            return;
        }
        AcStat acStat = new AcStat("qzsy");
        if (mFollowed) {
            ForumSubscribeHelper.unsubscribe(mBoardInfo.boardId, acStat, null, true);
        } else {
            ForumSubscribeHelper.subscribe(mBoardInfo.boardId, acStat, null, true);
        }
    }

    /**
     * The state notification carries the board and "state" true when it was left.
     */
    @Override
    public void onNotify(Notification2 notification) {
        Bundle bundle = notification != null ? notification.bundle : null;
        if (mBoardInfo == null || bundle == null || !STATE_CHANGE.equals(notification.messageName)) {
            return;
        }
        if (bundle.getInt("board_id") == mBoardInfo.boardId) {
            mFollowed = !bundle.getBoolean("state");
            updateState();
        }
    }

    public void release() {
        if (mRegistered) {
            FrameworkManager.getInstance().getEnvironment().unregisterNotification(STATE_CHANGE, this);
            mRegistered = false;
        }
    }
}
