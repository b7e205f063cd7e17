/*
 * Abstract base for a post-editing screen. onCreate reads the game, board, content id and topic
 * arguments, and a non-empty content id switches it to edit mode. onInitView inflates a shared
 * shell and puts the subclass's content layout inside it. It then wires the toolbar, menu bar and
 * keyboard listener, and either loads the existing post behind a loading dialog or loads a draft,
 * calling onChildCreateView after that. The keyboard height reported by InputMethodRelativeLayout
 * is cached and applied to padding views and the emotion selector, while isEmotionShow decides
 * which of them is visible.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.lib.view.NGBorderButton;
import cn.brivovia.gamemanager.modules.community.post.edit.draft.SaveDraft;
import cn.brivovia.library.emoticon.emotion.EmotionSelector;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.uikit.generic.DrawableCenterTextView;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.ToastUtils;

import app.CollectionUtils;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;
import dialog2.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖 基础页
 */
public abstract class ForumEditBaseFragment extends BaseBizRootViewFragment {
    /**
     * game id
     */
    public int mGameId;
    /**
     * board id
     */
    public int mBoardId;
    public String mBoardName;
    /**
     * Set to the id of the first entry in mTopics when a topic exists; stays 0 otherwise.
     */
    public long mTopicId;
    /**
     * May stay null when the arguments carry neither a topic list nor a usable single topic id and
     * name.
     */
    public List<Topic> mTopics;
    /**
     * Read from "is_selected" with a default of false; this class never reads it again.
     */
    public boolean mDefaultSelected;
    /**
     * 编辑模式时的message id
     */
    public String mContentId;

    /**
     * 1 if the account was logged in when onCreate ran, else 0; it is not refreshed later.
     */
    public int mLoginStatus;
    public int mBoardGid;
    public InputMethodRelativeLayout mInputMethodRelativeLayout;
    public NGBorderButton mBtnSubmit;
    public LayoutInflater mInflater;
    public boolean mEditMode;
    /**
     * Holds the last nonzero height reported when the keyboard opened; it is 0 until the first
     * report.
     */
    public int mKeyboardHeight; // 键盘高度
    /**
     * This class never assigns it, but openOrHideEmotion and justHideEmotion use it without a null
     * check, so a subclass must set it before the emotion toggle or the back key can reach them.
     */
    public EmotionSelector mEmotionSelector;
    public SaveDraft mSaveDraft;
    public View mViewKeyBoard;
    /**
     * Optional second padding view; every use in this class checks it for null first.
     */
    public View mViewKeyBoard2; // 底部padding
    /**
     * Passed to needShowAlertDialogInEditMode once edit content has loaded; this class only reads
     * it.
     */
    public boolean isMessageReplaced;
    // 菜单栏
    public View mSmallBottomContainer; // 菜单栏容器
    public DrawableCenterTextView mBtnBigVote;
    public DrawableCenterTextView mBtnBigPic;
    public DrawableCenterTextView mBtnBigGame;
    public DrawableCenterTextView mBtnEmotion;
    // 标题栏
    public TextView mTvTitle;
    public TextView mTvChangeMode;
    public boolean isEmotionShow; // 是否展开表情选项
    /**
     * Once true, onBackPressed returns false at once, so leaving skips the empty-content check,
     * the emotion panel and the exit dialog.
     */
    public boolean mGoBackImmediately;

    private void initBundleData() {
        Bundle bundle = getBundleArguments();

        mGameId = BundleUtils2.getInt(bundle, "gameId");
        mBoardId = BundleUtils2.getInt(bundle, "board_id");
        mBoardName = BundleUtils2.getString(bundle, "board_name");
        mContentId = BundleUtils2.getString(bundle, "content_id");  // 编辑模式时的帖子id
        mTopics = BundleUtils2.getParcelableArrayList(bundle, "topic_list");
        mDefaultSelected = BundleUtils2.getBoolean(bundle, "is_selected", false);
        // Edit mode means an existing post is loaded by content_id instead of a local draft.
        mEditMode = !TextUtils.isEmpty(mContentId);
        mLoginStatus = AccountHelper.getAccountManager().isLogin() ? 1 : 0;

        // A passed topic list wins; otherwise a single topic_id/topic_name pair is turned into a
        // one-item list.
        if (!CollectionUtils.isEmpty(mTopics)) {
            mTopicId = mTopics.get(0).topicId;
        } else {
            // 没有标签列表时，用单个标签id和名称构造列表
            long topicId = BundleUtils2.getLong(bundle, "topic_id");
            String topicName = BundleUtils2.getString(bundle, "topic_name");
            // For example, topic_id 12 with name "abc" and no list gives a one-item list and
            // mTopicId 12. A zero id or an empty name leaves mTopics as read, possibly null, and
            // mTopicId stays 0.
            if (topicId != 0 && !TextUtils.isEmpty(topicName)) {
                if (mTopics == null) {
                    mTopics = new ArrayList<>();
                }
                Topic topic = new Topic();
                topic.topicId = topicId;
                topic.topicName = topicName;
                mTopics.add(topic);
                mTopicId = mTopics.get(0).topicId;
            }
        }
    }

    /**
     * 获取主要内容区域的布局
     */
    public abstract int getContentLayout();

    /**
     * 编辑模式下延迟弹出提示框，取消则直接退出
     */
    public void needShowAlertDialogInEditMode(boolean needAlert) {
        // The alert is shown only when both the caller asks for it and the page is editing an
        // existing post.
        if (!needAlert || !mEditMode) {
            return;
        }
        TaskExecutors.postToMainDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                // The 1000 ms delay can outlive the fragment's attachment, so a null context ends
                // the task without showing anything.
                if (getContext() == null) return;
                CommonDialog.Builder.create()
                        .setTitle(getContext().getString(R.string.topic_edit_tips))
                        .setMessage(getContext().getString(R.string.forum_edit_html_alert))
                        .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                            @Override
                            public void onDialogConfirm() {
                            }

                            @Override
                            public void onDialogCancel() {
                                // The flag must be set before calling back so that onBackPressed
                                // lets the page close instead of showing the exit tips again.
                                mGoBackImmediately = true;
                                onActivityBackPressed();
                            }
                        });
            }
        });
    }

    /**
     * Closes the page by the same path as cancelling the edit-mode alert.
     */
    public void forceCloseDelay() {
        mGoBackImmediately = true;
        onActivityBackPressed();
    }

    public abstract void checkSubmitBtn();

    /**
     * Checks run in this order: forced exit, empty content (leave without asking), an open emotion
     * panel (close it and stay), and otherwise the exit tips dialog. It returns true when the
     * press was handled here.
     */
    @Override
    public boolean onBackPressed() {
        if (mGoBackImmediately) {
            return false;
        }
        if (checkEmptyContent()) {
            return false;
        }
        if (isEmotionShow) {
            openOrHideEmotion(mRootView.getWindowToken());
            return true;
        }
        showBackTipsDialog();
        return true;
    }

    /**
     * Empty hook that subclasses override to ask before leaving with unsaved content.
     */
    public void showBackTipsDialog() {
    }

    /**
     * Hides only the panel; unlike openOrHideEmotion it does not show the keyboard, change the
     * padding views or restyle the emotion button.
     */
    public void justHideEmotion() {
        isEmotionShow = false;
        mEmotionSelector.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be parsed before onInitView, which depends on mEditMode and mContentId.
        initBundleData();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onInitView can inflate the subclass content layout into the shell.
        mInflater = inflater;
        return inflater.inflate(R.layout.forum_edit_base, container, false);
    }

    @Override
    public void onInitView() {
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_content_container);
        // The subclass layout fills the shell's content container.
        container.addView(mInflater.inflate(getContentLayout(), container, false),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // initToolBar assigns mBtnSubmit and calls checkSubmitBtn, so subclass checks must not
        // depend on views that onChildCreateView creates later.
        initToolBar();
        initMenuBar();
        setupInputMethod();
        if (mEditMode) {
            // Shown for the whole load; both callbacks dismiss it before doing anything else.
            final LoadingDialog mDialog = new LoadingDialog(getContext());
            mDialog.show();

            loadEditContent(mContentId, new DataCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    mDialog.dismiss();
                    onChildCreateView();
                    // 编辑模式下，按需弹框提示
                    needShowAlertDialogInEditMode(isMessageReplaced);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    mDialog.dismiss();
                    ToastUtils.showToast(errorMessage);
                    // Posted so that leaving happens after the failure callback returns; the flag
                    // lets onBackPressed pass the close through.
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            mGoBackImmediately = true;
                            onActivityBackPressed();
                        }
                    });
                }
            });
        } else {
            // In new-post mode the draft is loaded before onChildCreateView runs.
            loadDraft();
            onChildCreateView();
        }
    }

    public abstract void loadEditContent(String mContentId, @NonNull DataCallback<Void> dataCallback);

    public abstract void onChildCreateView();

    private void initToolBar() {
        ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActivityBackPressed();
            }
        });
        Drawable drawable = DrawableUtils.getDrawable(mRootView.getContext(), R.drawable.ic_ng_navbar_back_icon);
        if (drawable != null) {
            DrawableUtils.tint(drawable, Color.BLACK);
            mBtnBack.setImageDrawable(drawable);
        }
        View spaceView = findViewById(R.id.space_for_tool_bar);
        // On API 19 and above the spacer is given the status-bar height for the translucent status
        // bar; below that it keeps its layout height.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight();
        }
        mBtnSubmit = (NGBorderButton) findViewById(R.id.btn_submit);
        // Starts disabled; checkSubmitBtn, which the subclass implements, decides the real state.
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmit();
            }
        });
        checkSubmitBtn();
        mTvTitle = (TextView) $(R.id.tv_post_title);
        mTvChangeMode = (TextView) $(R.id.tv_post_change_mode);
        // Message type 0 hides the mode-switch button, and initMenuBar shows the picture button
        // only for that type.
        if (getMessageType() == 0) {
            mTvChangeMode.setVisibility(View.GONE);
        }
        mTvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToForumLongFragment();
            }
        });
    }

    private void initMenuBar() {
        mBtnBigVote = (DrawableCenterTextView) findViewById(R.id.btn_big_add_vote);
        // The fragment itself is the click listener; onClick dispatches on the view id.
        mBtnBigVote.setOnClickListener(this);
        mBtnBigPic = (DrawableCenterTextView) findViewById(R.id.btn_big_add_pic);
        mBtnBigPic.setOnClickListener(this);
        mBtnBigGame = (DrawableCenterTextView) findViewById(R.id.btn_big_add_game);
        mBtnBigGame.setOnClickListener(this);
        mBtnEmotion = (DrawableCenterTextView) findViewById(R.id.btn_big_add_emotion);
        mBtnEmotion.setOnClickListener(this);
        if (getMessageType() == 0) {
            mBtnBigPic.setVisibility(View.VISIBLE);
        } else {
            mBtnBigPic.setVisibility(View.GONE);
        }
    }

    public void setupInputMethod() {
        mViewKeyBoard = findViewById(R.id.keyboard_padding_view);
        mSmallBottomContainer = findViewById(R.id.view_small);
        mInputMethodRelativeLayout = (InputMethodRelativeLayout) findViewById(R.id.input_method_layout);
        // Translucent mode is only set when there is an activity whose window the layout supports.
        if (getActivity() != null && InputMethodRelativeLayout.isWindowSupported(getActivity().getWindow())) {
            mInputMethodRelativeLayout.setInTranslucentMode();
        }

        mInputMethodRelativeLayout.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state, int height) {
                if (getActivity() == null) return;
                // State -1 means the keyboard opened and -2 means it closed; any other state is
                // ignored.
                if (-1 == state) {  // 键盘弹出
                    // A zero height is dropped so the cached height is never reset to 0.
                    if (height == 0) return;
                    // The three views are resized only when the height changes, after an 80 ms
                    // delay. For example, a second report of 600 skips the resize but still runs
                    // the visibility post below.
                    if (mKeyboardHeight != height) {
                        mKeyboardHeight = height;
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 缓存软键盘高度之后，第一时间更新底部bottom的高度
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewKeyBoard.getLayoutParams();
                                layoutParams.height = mKeyboardHeight;
                                mViewKeyBoard.setLayoutParams(layoutParams);

                                // 对齐主baseframent与emotion框架
                                if (mViewKeyBoard2 != null) {
                                    ViewGroup.LayoutParams layoutParams2 = mViewKeyBoard2.getLayoutParams();
                                    layoutParams2.height = mKeyboardHeight;
                                    mViewKeyBoard2.setLayoutParams(layoutParams2);
                                }

                                // 对齐表情选择框架与键盘高度
                                if (mEmotionSelector != null) {
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmotionSelector.getLayoutParams();
                                    params.height = mKeyboardHeight;
                                    mEmotionSelector.setLayoutParams(params);
                                }
                            }
                        }, 80L);
                    }
                    // With the emotion panel open, the keyboard padding is hidden because the
                    // panel, already sized to the keyboard height, takes its place. mViewKeyBoard2
                    // is shown in both cases.
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isEmotionShow) {
                                mViewKeyBoard.setVisibility(View.GONE);
                                setKeyBoard2Visibility(View.VISIBLE);
                            } else {
                                mViewKeyBoard.setVisibility(View.VISIBLE);
                                setKeyBoard2Visibility(View.VISIBLE);
                            }
                        }
                    });
                } else if (-2 == state) {  // 键盘收起
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the keyboard closed because the emotion panel opened, the padding
                            // is left alone so the layout below does not jump.
                            if (!isEmotionShow) {
                                mViewKeyBoard.setVisibility(View.GONE);
                                setKeyBoard2Visibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Null-safe wrapper because mViewKeyBoard2 is optional.
     */
    private void setKeyBoard2Visibility(int visibility) {
        if (mViewKeyBoard2 != null) {
            mViewKeyBoard2.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selector is released from its editor only if a subclass created one.
        if (mEmotionSelector != null) {
            mEmotionSelector.unRegisterEditor();
        }
    }

    public abstract void loadDraft();

    public abstract void saveDraft();

    public abstract void setPageTitle();

    /**
     * Returning true makes the back key leave without the tips dialog.
     */
    public abstract boolean checkEmptyContent();

    public abstract void changeToForumLongFragment();

    /**
     * Type 0 shows the picture button and hides the mode-switch button; any other value does the
     * opposite.
     */
    public abstract int getMessageType();

    public abstract void handleSubmit();

    public abstract void openAddVote();

    public abstract void openAddGame();

    public abstract void openAddPic();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_big_add_vote) {
            openAddVote();
        } else if (id == R.id.btn_big_add_pic) {
            openAddPic();
        } else if (id == R.id.btn_big_add_game) {
            openAddGame();
        } else if (id == R.id.btn_big_add_emotion) {
            // The emotion button toggles the panel with the root view's window token, which is
            // needed to hide the keyboard.
            openOrHideEmotion(mRootView.getWindowToken());
        }
    }

    /**
     * Overrides must call super, since this method keeps isEmotionShow, the padding views and the
     * button style in step.
     */
    @CallSuper
    public void openOrHideEmotion(IBinder windowToken) {
        // Closing the panel shows the keyboard again; the keyboard padding becomes visible to take
        // the space the panel leaves.
        if (isEmotionShow) { // 隐藏表情选项，并弹出输入键盘
            isEmotionShow = false;
            // 点击弹出键盘
            DensityUtil.showSoftInput(getActivity());

            mViewKeyBoard.setVisibility(View.VISIBLE);
            setKeyBoard2Visibility(View.VISIBLE);
            mEmotionSelector.setVisibility(View.GONE);
            mBtnEmotion.setTextColor(getResources().getColor(R.color.color_main_grey_2));
            // The button's left compound drawable is tinted black and its text grey to mark the
            // panel as closed.
            DrawableUtils.tint(mBtnEmotion.getCompoundDrawables()[0], getResources().getColor(R.color.black));
        } else { // 展开表情选项，并隐藏输入键盘
            // Opening the panel hides the keyboard. The keyboard-closed callback later sees
            // isEmotionShow as true and keeps the padding views as set here.
            isEmotionShow = true;
            DensityUtil.hideSoftInput(getActivity(), windowToken);

            mViewKeyBoard.setVisibility(View.GONE);
            setKeyBoard2Visibility(View.VISIBLE);
            mEmotionSelector.setVisibility(View.VISIBLE);
            mBtnEmotion.setTextColor(getResources().getColor(R.color.color_main_orange));
            // Orange text and icon mark the panel as open; mViewKeyBoard2 stays visible in both
            // branches.
            DrawableUtils.tint(mBtnEmotion.getCompoundDrawables()[0], getResources().getColor(R.color.color_main_orange));
        }
    }

}
