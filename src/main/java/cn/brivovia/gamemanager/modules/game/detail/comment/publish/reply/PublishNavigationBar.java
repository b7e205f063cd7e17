/*
 * Bottom bar of a comment page that shows the reply hint, comment count and like and dislike
 * counts and states from a CommentInfo, and forwards taps to a CommentItemListener. onCreateView
 * wires the views and inflates a PublishWindow. attachToParent then adds that window to a root
 * view and hooks the list's scroll and the post button. showPublishWindow opens the input only
 * after login with phone binding succeeds. A post disables the button and passes the PublishInfo
 * to the listener. attachToParent depends on onCreateView having run, since it uses the window
 * created there.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.PublishInfo;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.ToastUtils;
import game.comment.CommentInfo;
import game.comment.CommentItemListener;
import game.comment.LikeAnimationHelper;
import app.prefs2.SdkEnvironment;
import app.TextFormatter;
import app.activity.FrameworkManager;
import account.login2.LoginBindPhoneListener;
import app.route.RouteInfo;
import app.route.RouteRequest;
import ui2.DensityUtils;

public class PublishNavigationBar<D extends CommentInfo> extends ItemViewHolder<D> implements View.OnClickListener {

    private CommentItemListener<D> mListener;
    private TextView mTvCommentCount;
    private TextView mTvLikeCount;
    private TextView mTvDislikeCount;
    private TextView mTvPublishHint;

    /**
     * Created in onCreateView; it is null before that.
     */
    public PublishWindow mPublishWindow;
    public RecyclerView mRecyclerView;
    /**
     * Null when no FrameLayout ancestor exists, in which case the like animation is skipped.
     */
    private LikeAnimationHelper mVoteAnimationContainerForFragment;
    private ViewGroup mRootView;

    public PublishNavigationBar(View itemView) {
        super(itemView);
    }

    /**
     * Climbs through parents to the nearest FrameLayout, starting with the view itself. For
     * example, an item inside a LinearLayout inside a FrameLayout yields the outer FrameLayout;
     * the result is null if the chain ends first.
     */
    private FrameLayout findContentContainer(View itemView) {
        if (itemView instanceof FrameLayout) {
            return (FrameLayout) itemView;
        }
        if (itemView != null) {
            return findContentContainer((View) itemView.getParent());
        }
        return null;
    }

    private Drawable getDrawableById(@DrawableRes int id) {
        return DrawableUtils.getDrawable(getContext(), id);
    }

    private void initPublishWindow() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; attachToParent later places it in the view tree.
        mPublishWindow = new PublishWindow(inflater.inflate(R.layout.layout_game_comment_publish_window, null, false));
    }

    public void attachToParent(ViewGroup rootView) {
        mRootView = rootView;
        mPublishWindow.attachToParent(mRootView);
        // The list is looked up inside the given root and may be absent, in which case no scroll
        // hook is added.
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Keyboard hiding happens only at the start of a drag, only when the input is
                    // empty, and only under the keyboard check on the current activity.
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState && TextUtils.isEmpty(mPublishWindow.getContent()) && !DensityUtils.isKeyboardShowing(FrameworkManager.getInstance().getEnvironment().getCurrentActivity())) {
                        mPublishWindow.hideKeyboard();
                    }
                }
            });
        }
        mPublishWindow.setPostBtnClickListener(new PublishWindow.PostBtnClickListener() {
            @Override
            public void onPost(PublishInfo publishInfo) {
                // Without a listener the post is dropped and the button stays enabled; otherwise
                // the button is disabled first, blocking repeat taps, and nothing here enables it
                // again.
                if (mListener != null) {
                    mPublishWindow.setPostBtnEnable(false);
                    mListener.onPostBtnClicked(null, publishInfo);
                }
            }
        });
    }

    public PublishWindow getPublishWindow() {
        return mPublishWindow;
    }

    /**
     * Returns the displayed text, including the reply prefix added by setSnapHintText.
     */
    public String getSnapHintText() {
        return mTvPublishHint.getText().toString();
    }


    /**
     * The scene doubles as the route url. The runnable runs only after the phone is bound, while
     * cancel, login failure and bind failure just show a message and drop it.
     */
    public void invokeOnLogin(PublishInfo publishInfo, final Runnable runnable) {
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.tag = "绑定手机后，就可以发布点评啦";
        routeInfo.url = publishInfo.scene;
        AccountHelper.loginWithBindPhone(RouteRequest.of(routeInfo.url), routeInfo, new LoginBindPhoneListener() {
                    @Override
                    public void onLoginSucceed() {

                    }

                    @Override
                    public void onLoginCancel() {
                        ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "登录后才能发表点评！");
                    }

                    @Override
                    public void onLoginFailed(String msg, int statusCode, String errorCode) {
                        ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "登录失败，请重试！");
                    }

                    @Override
                    public void onLoginBindPhoneSuccess() {
                        runnable.run();
                    }

                    @Override
                    public void onLoginBindPhoneFailed() {

                        ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "绑定手机后，才能发表点评！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap on the bar is ignored.
        if (mListener == null) {
            return;
        }
        if (v == itemView) {
            mListener.onItemClick(v, getData());
        } else if (v == mTvCommentCount) {
            mListener.onCountBtnClicked(v, getData());
        } else if (v == mTvLikeCount) {
            mListener.onLikeBtnClicked(v, getData());
        } else if (v == mTvDislikeCount) {
            mListener.onDislikeBtnClicked(v, getData());
        }
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        itemView.setOnClickListener(this);
        FrameLayout frameLayout = findContentContainer(itemView);
        if (frameLayout != null) {
            mVoteAnimationContainerForFragment = new LikeAnimationHelper(frameLayout);
        }
        // The hint, like and dislike views are required, while the comment count view may be
        // missing from the layout and is guarded.
        mTvPublishHint = (TextView) $(R.id.tv_hint);

        mTvLikeCount = (TextView) $(R.id.tv_like_count);
        mTvLikeCount.setOnClickListener(this);

        mTvDislikeCount = (TextView) $(R.id.tv_dislike_count);
        mTvDislikeCount.setOnClickListener(this);

        mTvCommentCount = (TextView) $(R.id.tv_comment);
        if (mTvCommentCount != null) {
            mTvCommentCount.setOnClickListener(this);
        }

        // The window is created last, so it exists once onCreateView returns and before
        // attachToParent is called.
        initPublishWindow();
    }

    public void performClick() {
        itemView.performClick();
    }

    public void setCommentCount(int count) {
        if (mTvCommentCount != null) {
            mTvCommentCount.setText(String.valueOf(count));
            // The count view may start hidden; any count, zero included, makes it visible.
            if (mTvCommentCount.getVisibility() != View.VISIBLE) {
                mTvCommentCount.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCommentCount(int count, boolean showToLook) {
        if (mTvCommentCount != null) {
            // Example: showToLook true with count -3 shows "0" and the comment icon; showToLook
            // false shows the fixed article label and icon, ignoring the count.
            String text = showToLook ? String.valueOf(count > 0 ? count : 0) : "正文";
            Drawable drawable = getDrawableById(showToLook ? R.drawable.ic_ng_comment_icon_40 : R.drawable.ic_ng_toarticle_icon);
            mTvCommentCount.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mTvCommentCount.setText(text);
            if (mTvCommentCount.getVisibility() != View.VISIBLE) {
                mTvCommentCount.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDownVoteCount(int count) {
        // Zero or negative counts show the plain label instead of a number; positive counts go
        // through formatCountWan.
        mTvDislikeCount.setText(count > 0 ? TextFormatter.formatCountWan(count) : "踩");
    }

    public void setDownVoteState(boolean state) {
        Drawable drawable = getDrawableById(state ? R.drawable.ic_ng_dislike_sel_icon_40 : R.drawable.ic_ng_dislike_icon_40);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 20dp
        // square.
        int drawableWidth = DensityUtils.dip2px(getContext(), 20);
        drawable.setBounds(0, 0, drawableWidth, drawableWidth);
        mTvDislikeCount.setCompoundDrawables(null, drawable, null, null);
        mTvDislikeCount.setTextColor(getContext().getResources().getColor(state ? R.color.color_main_orange : R.color.color_main_grey_4));
    }

    public void setListener(CommentItemListener<D> listener) {
        // Registers the listener with the base holder as well as keeping the typed reference used
        // by onClick and the post hook.
        setListener((Object) listener);
        mListener = listener;
    }

    public void setSnapHintText(String text) {
        // Empty text leaves the current hint unchanged rather than clearing it.
        if (!TextUtils.isEmpty(text)) {
            mTvPublishHint.setText(String.format("回复: %s", text));
        }
    }

    public void setUpVoteCount(int count) {
        mTvLikeCount.setText(count > 0 ? TextFormatter.formatCountWan(count) : "赞");
    }

    public void setUpVoteState(boolean state, boolean animate) {
        Drawable drawable = getDrawableById(state ? R.drawable.ic_ng_like_icon_sel_40 : R.drawable.ic_ng_like_icon_40);
        int drawableWidth = DensityUtils.dip2px(getContext(), 20);
        drawable.setBounds(0, 0, drawableWidth, drawableWidth);
        mTvLikeCount.setCompoundDrawables(null, drawable, null, null);
        mTvLikeCount.setTextColor(getContext().getResources().getColor(state ? R.color.color_main_orange : R.color.color_main_grey_4));
        // The animation plays only when the state turns liked, animate is requested and a
        // container exists; binding passes false, so rebinding never replays it.
        if (state && animate && mVoteAnimationContainerForFragment != null) {
            mVoteAnimationContainerForFragment.onLikeClicked(mTvLikeCount);
        }
    }

    /**
     * The keyboard opens with this PublishInfo only after login and phone binding succeed.
     */
    public void showPublishWindow(final PublishInfo publishInfo) {
        invokeOnLogin(publishInfo, new Runnable() {
            @Override
            public void run() {
                mPublishWindow.showKeyboard(publishInfo);
            }
        });
    }

    @Override
    public void onBindItemData(D data) {
        super.onBindItemData(data);
        // Rebinding refreshes every shown value from the CommentInfo; an empty hint keeps the
        // previous one.
        setSnapHintText(data.getHintText());
        setCommentCount(data.getCommentCount());
        setUpVoteCount(data.getLikeCount());
        setUpVoteState(data.isLiked(), false);
        setDownVoteCount(data.getDislikeCount());
        setDownVoteState(data.isDisliked());
    }

}
