/*
 * Shows the result page after a moment is published and, when its check button is clicked, sends
 * the user on to a destination. onInitView wires the toolbar back action and the button, then
 * copies content detail, publish source, topic id and board id out of the fragment arguments into
 * fields. onClick reads only those fields, so it depends on onInitView having run first. A click
 * pops this fragment, then picks a destination from the publish source and from which ids are
 * positive: a "post_new_moment_video" notification, the topic detail page, a board page or the
 * user home page.
 */
package cn.brivovia.moment.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.nav.NGNavigation;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.keys2.BundleUtils2;

import app.constant.ForumKeys;

public class PostMomentResultFragment extends BaseBizRootViewFragment implements View.OnClickListener {
    private View mLySuccess;
    private View mLyFail;
    private TextView mBtnCheckVideo;

    private ToolBar mToolBar;

    private ContentDetail mContentDetail;
    /**
     * Selects the routing branch in onClick: 1, 2 and 3 each have their own rules, and any other
     * value goes to the user home page.
     */
    private int mPublishSource;
    /**
     * Counts as present in onClick only when above zero; zero or a negative value is treated as no
     * topic.
     */
    private long mPublishTopicId;
    /**
     * Counts as present in onClick only when above zero; zero or a negative value is treated as no
     * board.
     */
    private int mPublishBoardId;

    @Override
    public void onClick(View view) {
        // Outgoing arguments; content_detail is added only when a content detail exists, so
        // receivers may find no such key.
        Bundle args = new Bundle();
        if (mContentDetail != null) {
            args.putParcelable("content_detail", mContentDetail);
        }
        // The pop is requested before any routing below, so the destination is opened or the
        // notification is sent after this page has been asked to leave.
        popFragment();

        if (view.getId() == R.id.btn_check) {
            // Source 1 prefers the board over the topic: board 5 with topic 9 gives the same
            // result as board 5 alone, a notification with board_id 5 and sort_publish_post true.
            if (1 == mPublishSource) {
                if (mPublishBoardId > 0 && mPublishTopicId > 0) {
                    args.putInt("board_id", mPublishBoardId);
                    args.putBoolean("sort_publish_post", true);
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_new_moment_video", args));
                } else if (mPublishBoardId > 0) {
                    args.putInt("board_id", mPublishBoardId);
                    args.putBoolean("sort_publish_post", true);
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_new_moment_video", args));
                } else if (mPublishTopicId > 0) {
                    // Topic only: open topic detail with the topic id added to the arguments.
                    args.putLong("topic_id", mPublishTopicId);
                    PageRouterMapping.TOPIC_DETAIL.jumpTo(args);
                } else {
                    PageRouterMapping.USER_HOME.jumpTo(args);
                }
            } else if (2 == mPublishSource) {
                // Source 2 with both ids sends the notification with topic_id, and without
                // board_id or the sort flag.
                if (mPublishBoardId > 0 && mPublishTopicId > 0) {
                    args.putLong("topic_id", mPublishTopicId);
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_new_moment_video", args));
                } else if (mPublishBoardId > 0) {
                    args.putInt("board_id", mPublishBoardId);
                    args.putBoolean("sort_publish_post", true);
                    // Board only: open the board page, passing game id 0 when there is no content
                    // detail. Example: board 5, topic 0, game 12 gives openBoard(12, 5, args).
                    ForumKeys.ForumRouter.openBoard(mContentDetail != null? mContentDetail.getGameId() : 0, mPublishBoardId, args);
                } else if (mPublishTopicId > 0) {
                    args.putLong("topic_id", mPublishTopicId);
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_new_moment_video", args));
                } else {
                    PageRouterMapping.USER_HOME.jumpTo(args);
                }
            }else if (3 == mPublishSource) {
                if (mContentDetail != null) {
                    // Source 3 swaps the parcelable content detail for its fastjson string under
                    // the same key, so receivers of this notification read a String, not a
                    // ContentDetail.
                    args.remove("content_detail");
                    args.putString("content_detail", JSON.toJSONString(mContentDetail));
                }
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_new_moment_video", args));
            } else {
                PageRouterMapping.USER_HOME.jumpTo(args);
            }

            // Logged after routing for every source, with the raw ids, including zeros.
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("btn_name", "btn_goforward")
                    .setArgs("topic_id", mPublishTopicId)
                    .setArgs("forum_id", mPublishBoardId)
                    .commit();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_moment_result, container, false);
    }

    @Override
    public void onInitView() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        // Toolbar back goes through NGNavigation.goBack rather than popFragment.
        mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }
        });
        mBtnCheckVideo = (TextView) $(R.id.btn_check);
        mBtnCheckVideo.setOnClickListener(this);

        // All four values are read from the fragment arguments once here; onClick never reads the
        // arguments again.
        mContentDetail = (ContentDetail) BundleUtils2.getParcelable(getBundleArguments(), "content_detail");
        mPublishSource = BundleUtils2.getInt(getBundleArguments(), "publish_source");
        mPublishTopicId = BundleUtils2.getLong(getBundleArguments(), "topic_id");
        mPublishBoardId = BundleUtils2.getInt(getBundleArguments(), "board_id");
    }
}
