/*
 * Shows a post's appeal status on one button and offers an edit button. setData stores the item
 * and calls update, which maps complainStatus to the button's enabled state and label. While
 * attached to the window, the holder listens for the forum_thread_appealed notification; when the
 * notification names this post's contentId, onNotify sets complainStatus to 3 and reruns update,
 * so the button changes without a rebind. Both buttons route to onClick, which reads the bound
 * ThreadAppealData and opens either the appeal page or the long or short editor.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.appeal.AppealFragment;
import cn.brivovia.gamemanager.modules.community.lib.view.NGBorderButton;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.ThreadAppealData;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentLong;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentShort;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

/**
 * 申诉ViewHolder
 */
public class PostAppealViewHolder extends AbsPostDetailViewHolder<ThreadAppealData> implements View.OnClickListener, INotify {
    private final NGBorderButton mBtnAppeal;

    public PostAppealViewHolder(View itemView) {
        super(itemView);

        // Both buttons are found and given this holder as listener once, in the constructor, so
        // onClick tells them apart by view id.
        mBtnAppeal = (NGBorderButton) itemView.findViewById(R.id.btn_appeal);
        mBtnAppeal.setOnClickListener(this);
        View editButton = itemView.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
    }

    @Override
    public void setData(ThreadAppealData data) {
        super.setData(data);
        update();
    }

    /**
     * Status 1 enables the button; every other value disables it, with 2 getting its own label and
     * all others sharing one. For example, after onNotify sets status 3, the shared disabled label
     * is shown.
     */
    private void update() {
        ThreadAppealData data = getData();
        if (data == null || data.contentDetail == null) {
            return;
        }

        int code = data.contentDetail.complainStatus;
        if (code == 1) {
            // 可申诉，显示申诉按钮
            mBtnAppeal.setEnabled(true);
            mBtnAppeal.setText("\u7533\u8ff0");
        } else {
            mBtnAppeal.setEnabled(false);
            if (code == 2) {
                mBtnAppeal.setText("\u7533\u8ff0\u5931\u8d25");
            } else {
                mBtnAppeal.setText("\u7533\u8ff0\u4e2d");
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, and the matching unregister in onDetachedFromWindow
        // keeps detached, recycled holders from reacting to results for posts they no longer show.
        FrameworkManager.getInstance().getEnvironment().registerNotification(
                "forum_thread_appealed",
                this
        );
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(
                "forum_thread_appealed",
                this
        );
    }

    @Override
    public void onClick(View v) {
        ThreadAppealData appealData = getData();
        if (appealData == null || appealData.contentDetail == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_appeal) {
            // The appeal page receives the content and board ids, title, board name (null when the
            // post has no board), the first image URL and a fixed reason string.
            Bundle bundle = new Bundle();
            bundle.putString("content_id", appealData.contentId);
            bundle.putInt("board_id", appealData.boardId);
            bundle.putString("title", appealData.contentDetail.title);
            BoardInfo boardInfo = appealData.contentDetail.board;
            bundle.putString("name", boardInfo == null ? null : boardInfo.boardName);
            String url = appealData.contentDetail.post.getPostFirstImageUrl();
            bundle.putString("imageUrl", url);
            bundle.putString("message", "\u8fdd\u53cd\u793e\u533a\u89c4\u8303");
            NGNavigation.jumpTo(AppealFragment.class.getName(), bundle);
        } else if (id == R.id.btn_edit) {
            // The editor is chosen by post type; a post that is neither long nor short opens
            // nothing.
            Bundle bundle = new Bundle();
            bundle.putString("content_id", appealData.contentDetail.contentId);
            if (appealData.contentDetail.isLong()) {
                NGNavigation.jumpToClass(ForumEditFragmentLong.class, bundle);
            } else if (appealData.contentDetail.isShort()) {
                NGNavigation.jumpToClass(ForumEditFragmentShort.class, bundle);
            }
        }
    }

    @Override
    public void onNotify(Notification2 msg) {
        if (msg == null) {
            return;
        }

        if (!"forum_thread_appealed".equals(msg.name)) {
            return;
        }

        Bundle bundle = msg.bundle;
        if (bundle == null) {
            return;
        }

        // 申诉结果
        String contentId = bundle.getString("content_id");

        ThreadAppealData data = getData();
        if (data == null || data.contentDetail == null) {
            return;
        }

        if (!contentId.equals(data.contentDetail.contentId)) {
            // 不同的帖子
            return;
        }

        // 更新申诉状态
        data.contentDetail.complainStatus = 3;
        // complainStatus is changed on the shared data object in place, so update shows the new
        // state at once and a later rebind of the same object keeps it.
        update();
    }
}
