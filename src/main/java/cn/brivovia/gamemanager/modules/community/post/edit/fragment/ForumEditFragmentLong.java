/*
 * Runs the long-form article editor: a RecyclerView whose entries come from one PostContentList
 * (title, text, image and game entries), followed by footer views for a vote, the board choice and
 * the topic choice. Content is preloaded into mContent by loadDraft or loadEditContent, and only
 * turned into list entries when onChildCreateView builds the views, so those loaders must finish
 * first for their data to appear. Picker results, notifications from the item views and the
 * emotion panel all change the same PostContentList and then refresh mAdapter. Submitting runs
 * length and game checks, requires a login with a bound phone, uploads local images and then hands
 * everything to ContentSubmitter; leaving can save or drop a draft keyed by the account ucid.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.community.editor.PostContentList;
import app.community.editor.PostEditFocusHelper;
import app.editpic.EditPicUploader;
import app.postedit.PostEditAdapter;
import app.route.RouteInfo;
import app.route.RouteRequest;
import app.threads2.TaskExecutors;
import account.login2.LoginBindPhoneListener;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.ContentSubmitter;
import cn.brivovia.gamemanager.modules.community.post.edit.draft.SaveDraft;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.SelectTopic;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.ThreadGame;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.ThreadImage;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.ThreadTitle;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.VoteRequest;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditBoardSelectView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditTopicSelectView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditVoteView;
import cn.brivovia.gamemanager.modules.community.search.ForumSearchGameFragment;
import cn.brivovia.library.emoticon.emotion.EmotionSelector;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;

import dialog2.LoadingDialog;

import forum.draft.DraftStorage;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布文章
 */
@Alias({
        "forum_focus_change",
        "forum_delete_vote",
        "forum_edit_text_enter",
        "forum_edit_text_del",
        "forum_delete_game",
})
public class ForumEditFragmentLong extends ForumEditBaseFragment {

    // Cap on image entries in one article; openAddPic subtracts the current image count from it,
    // e.g. 10 − 3 leaves 7 more that may be picked.
    private static final int MAX_PIC_COUNT = 10;
    // Upper bound on countTextLength() checked in handleSubmit, matching the 10000 in the toast
    // text.
    private static final int MAX_CONTENT_LEN = 10000;
    // Shared lower bound for both the title length and the body text length in handleSubmit, so a
    // 4-character title or body is rejected.
    private static final int MIN_CONTENT_LEN = 5;
    private RecyclerView mRvContent;
    private PostEditFocusHelper mThreadContentViewManager;
    private RecyclerViewAdapter<PostsThreadContent> mAdapter;
    // Vote attached to the post, or null when there is none; written by the vote view listener or
    // a restored draft, and read by checkEmptyContent, saveDraft and submission.
    private VoteRequest mSendVoteInfo;
    // Kept as a field so onDestroy can detach it if the one-shot first-layout callback never ran.
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private EditPicUploader mPictureUploader;
    // The single source of list entries, shared by the adapter, the focus helper and every insert,
    // delete, draft and submit path below.
    private PostContentList mThreadContentDataManager;
    // Content preloaded by loadDraft or loadEditContent; it is read only in
    // initContentRecyclerView, so it must be set before onChildCreateView to be shown.
    private List<PostsThreadContent> mContent;
    private EditVoteView mVoteView;
    private EditBoardSelectView mBoardSelectView;
    private EditTopicSelectView mTopicSelectView;

    // Adds footers below the content entries in this order: a 32dp gap, the board picker, the
    // topic picker and a 16dp gap. Because onChildCreateView calls initVoteView first, the vote
    // view sits above all four.
    private void initBoardSelectView() {
        View topSpace = new View(getContext());
        topSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(getContext(), 32.0F)));
        mAdapter.addFooter(topSpace);
        mBoardSelectView = new EditBoardSelectView(getContext());
        mBoardSelectView.setInitBoard(mBoardName, mBoardId, mEditMode, 0);
        mBoardSelectView.setListener(new EditBoardSelectView.BoardSelectListener() {
            @Override
            public void onBoardSelected(int boardId, String boardName, int mapBoardId, List<Topic> topics) {
                // Choosing a board copies its id and name and sets both mBoardGid and mGameId to
                // mapBoardId; handleSubmit then uses mBoardGid to reject games with other ids, and
                // selectGame uses mGameId to choose search type 1.
                mBoardId = boardId;
                mBoardName = boardName;
                mBoardGid = mapBoardId;
                mGameId = mapBoardId;
                if (mTopicSelectView != null) {
                    mTopicSelectView.setBoardInfo(mBoardId, mBoardName);
                    // The topic picker is refilled with the new board's topics, each wrapped as a
                    // SelectTopic with flags false and true, and the page title is recomputed
                    // since it may now show the new board name.
                    List<SelectTopic> defaultTopics = new ArrayList<>();
                    for (Topic t : topics) {
                        defaultTopics.add(new SelectTopic(t, false, true));
                    }
                    mTopicSelectView.addTopics(defaultTopics, true);
                }
                setPageTitle();
            }

            @Override
            public boolean isFragmentAvail() {
                // Lets the board view tell whether the fragment is still attached before acting on
                // a result.
                return isAdded() && getActivity() != null;
            }

            @Override
            public void onOpenBoardSelectPage() {
                justHideEmotion();
            }

            @Override
            public void onReturnFromBoardSelectPage() {

            }
        });
        mAdapter.addFooter(mBoardSelectView);
        mTopicSelectView = new EditTopicSelectView(getContext());
        mTopicSelectView.setEditMode(mEditMode);
        // Topics here come from mTopics, which loadDraft or loadEditContent may have filled before
        // the views were built.
        mTopicSelectView.setData(mTopics, mDefaultSelected, true);
        mTopicSelectView.setTopicSelectChangeListener(new EditTopicSelectView.TopicSelectChangeListener() {
            @Override
            public void onTopicsChanged(ArrayList<Topic> topics) {
                // A topic change can alter the title, because getPageTitle falls back to the first
                // selected topic when no board name is set.
                setPageTitle();
            }
        });
        mAdapter.addFooter(mTopicSelectView);
        View bottomSpace = new View(getContext());
        bottomSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(getContext(), 16.0F)));
        mAdapter.addFooter(bottomSpace);
    }

    // Builds the content list and its adapter; it must run before initVoteView and
    // initBoardSelectView, since those add footers to the mAdapter created here.
    private void initContentRecyclerView() {
        mRvContent = (RecyclerView) findViewById(R.id.rv_content);
        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mThreadContentDataManager = new PostContentList();
        mThreadContentDataManager.setFocusedOnEditor(false);
        mThreadContentViewManager = new PostEditFocusHelper(mRvContent, mThreadContentDataManager);
        mAdapter = new RecyclerViewAdapter<>(getContext(), mThreadContentDataManager.getContents(), new PostEditAdapter(mThreadContentDataManager));

        // Preloaded draft or edit content is laid out with setContentsWithDividers and cover
        // checking turned on; otherwise a fresh post starts with a title entry and one type-0 text
        // entry, with index 0 (the title) as the entry to focus.
        if (mContent != null && mContent.size() > 0) {
            mThreadContentDataManager.setCoverChecked(true);
            mThreadContentDataManager.setContentsWithDividers(mContent);
        } else {
            mThreadContentDataManager.addContent(new ThreadTitle());
            mThreadContentDataManager.addContent(new PostsThreadContent(0));
            mThreadContentDataManager.setLastEditedIndex(0);
        }
        mRvContent.setAdapter(mAdapter);

        // Runs after the first layout pass, when item views exist: it attaches the emotion
        // selector to the first content EditText, focuses the last edited entry, then removes
        // itself so it fires only once.
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                EditText editText = mThreadContentViewManager.getFirstContentEditText();
                if (editText != null) {
                    mEmotionSelector.registerEditor(editText);
                }
                mThreadContentViewManager.focusLastEditedText();
                mRvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        };
        mRvContent.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mRvContent.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Intercept only touches released on empty space
                if (e.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A release over any child view is left to that child; only a release where no
                // child is found goes on.
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                if (null != childView) {
                    return false;
                }
                // With exactly one entry in the list, index 1 is set as the last edited entry and
                // focused.
                if (mThreadContentDataManager.getContentCount() == 1) {
                    mThreadContentDataManager.setLastEditedIndex(1);
                    mThreadContentViewManager.focusLastEditedText();
                }
                // Returning true consumes the release; RecyclerView then routes the rest of the
                // gesture to onTouchEvent, which does nothing here.
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public int getMessageType() {
        // The same 0 message type is passed by submitContent and saveDraft and looked up by
        // loadDraft.
        return 0;
    }

    // The select listener returns false for every emotion and adds no handling of its own; editors
    // are attached to the selector by the layout listener and by focus notifications.
    private void initEmotion() {
        mEmotionSelector = (EmotionSelector) findViewById(R.id.emotion_selector);
        mEmotionSelector.setOnEmotionSelectListener(new EmotionSelector.OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(int maxSelectSize, String path) {
                return false;
            }
        });
    }

    private void initExtraPaddingView() {
        mViewKeyBoard2 = findViewById(R.id.keyboard_padding_view2);
    }

    /**
     * 投票
     */
    private void initVoteView() {
        // The vote editor starts from mSendVoteInfo, which may come from a draft; each change is
        // copied back into that field, which is what gets submitted or saved.
        mVoteView = new EditVoteView(getContext());
        mVoteView.setInflater(mInflater);
        mVoteView.setData(mSendVoteInfo, 0);
        mVoteView.setListener(new EditVoteView.VoteListener() {
            @Override
            public void onVoteChanged(VoteRequest sendVoteInfo) {
                mSendVoteInfo = sendVoteInfo;
            }

            @Override
            public void onVotePage() {
                justHideEmotion();
            }

            @Override
            public void onReturnFromVotePage() {

            }
        });
        // Added as a footer before initBoardSelectView runs, so it sits above the board and topic
        // pickers.
        mAdapter.addFooter(mVoteView);
    }

    @Override
    public void setPageTitle() {
        if (mTvTitle != null) {
            mTvTitle.setText("发布到" + getPageTitle());
        }
    }

    // Chooses the label shown after "发布到": a non-empty board name wins, else the first selected
    // topic's name if non-empty, else "文章". For example, no board and topics [A, B] give "发布到A".
    private String getPageTitle() {
        String title = "文章";
        if (mBoardSelectView != null) {
            String board = mBoardSelectView.getSelectedBoardName();
            if (!TextUtils.isEmpty(board)) {
                title = board;
                return title;
            }
        }
        if (mTopicSelectView != null && !CollectionUtils.isEmpty(mTopicSelectView.getSelectedTopics())) {
            String topic = ((Topic) mTopicSelectView.getSelectedTopics().get(0)).topicName;
            if (!TextUtils.isEmpty(topic)) {
                title = topic;
            }
        }
        return title;
    }

    @Override
    public int getContentLayout() {
        return R.layout.forum_edit_long;
    }

    @Override
    public void onChildCreateView() {

        // Order matters: the list and adapter come first because the vote and board views add
        // footers to mAdapter, and the title comes last so it can read the pickers built just
        // before.
        initContentRecyclerView();
        initEmotion();
        initVoteView();
        initBoardSelectView();
        initExtraPaddingView();
        mPictureUploader = new EditPicUploader();
        setPageTitle();
    }

    @Override
    public void checkSubmitBtn() {
        // The button is always enabled; all content checks happen in handleSubmit.
        mBtnSubmit.setEnabled(true);
    }

    @Override
    public boolean checkEmptyContent() {
        // Counts as empty when the list isn't built yet, or when the post reports empty and there
        // is no vote, so a vote alone makes the post non-empty.
        return mThreadContentDataManager == null || (mThreadContentDataManager.isEmptyPost() && mSendVoteInfo == null);
    }

    /**
     * 游戏
     */
    @Override
    public void openAddGame() {
        // Also logs the pick with element code "yx"; each picker logs its own code through
        // statBtnChoose.
        selectGame();
        statBtnChoose("yx");
    }

    /**
     * 图片
     */
    @Override
    public void openAddPic() {
        // The remaining slots, e.g. 10 − 4 = 6, become the picker's maximum; at exactly 0 a toast
        // with the limit is shown and no picker opens.
        int count = MAX_PIC_COUNT - mThreadContentDataManager.countImageContents();
        if (count == 0) {
            ToastUtils.showAppShortMessage(getResources().getString(R.string.forum_image_up_to_size, MAX_PIC_COUNT));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_imageMaxSize", count);
        // 图片是否显示选择顺序 支持gif
        bundle.putBoolean("extra_imageShowSequence", true);
        bundle.putBoolean("extra_support_gif", true);
        // Opens the album page by name; the listener ignores results once the activity is gone,
        // refocuses the last edited text when the bundle is null, and otherwise hands the chosen
        // Uris to setSelectedImageList on the main thread.
        FrameworkManager.getInstance().getEnvironment().startFragmentForResult("cn.brivovia.modules.forum.fragment.LocalAlbumFragment", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (getActivity() == null) {
                    return;
                }
                if (bundle == null) {
                    mThreadContentViewManager.focusLastEditedText();
                    return;
                }
                List<Uri> mSelectedAlbumPictures = bundle.getParcelableArrayList("select_album_pictures");
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedImageList(mSelectedAlbumPictures);
                    }
                });
            }
        });
        statBtnChoose("img");
    }

    /**
     * 投票
     */
    @Override
    public void openAddVote() {
        // Edit mode only shows a toast instead of opening the vote editor; the click is logged
        // either way.
        if (mEditMode) {
            ToastUtils.showAppShortMessage("编辑模式下不能插入投票");
        } else {
            mVoteView.openVoteEditor();
        }
        statBtnChoose("tp");
    }

    @Override
    public void openOrHideEmotion(IBinder token) {
        // Logs "bq" only when the call leaves the panel shown, not when it hides it.
        super.openOrHideEmotion(token);
        if (isEmotionShow) {
            statBtnChoose("bq");
        }
    }

    /**
     * 选择发表的游戏
     */
    private void selectGame() {
        // Records the cursor as the last edited entry so focus can return there if the search is
        // cancelled.
        mThreadContentDataManager.setLastEditedIndex(mThreadContentDataManager.getCursorIndex());

        Bundle bundle = new Bundle();
        // Game ids already in the post are sent under "list" only when there is at least one; type
        // 2 is sent when mGameId is 0, and type 1 plus gameId otherwise.
        ArrayList<Integer> ids = mThreadContentDataManager.getGameIds();
        if (ids.size() > 0) {
            bundle.putIntegerArrayList("list", ids);
        }
        if (mGameId == 0) {
            bundle.putInt("type", 2);
        } else {
            bundle.putInt("type", 1);
            bundle.putInt("gameId", mGameId);
        }
        FrameworkManager.getInstance().getEnvironment().startFragmentForResult(ForumSearchGameFragment.class.getName(), bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle == null) {
                    mThreadContentViewManager.focusLastEditedText();
                    return;
                }
                // The class loader is set so the Game parcelable can be read back from this
                // bundle.
                bundle.setClassLoader(Game.class.getClassLoader());
                Game game = bundle.getParcelable("result");
                if (game != null) {
                    // The picked game is inserted after the cursor, and both the focus target and
                    // the scroll position move to cursor + 2, e.g. cursor 3 leads to index 5.
                    mThreadContentDataManager.insertParagraphAfterCursor(new ThreadGame(game));
                    mThreadContentDataManager.setLastEditedIndex(mThreadContentDataManager.getCursorIndex() + 2);
                    mAdapter.notifyDataSetChanged();
                    mRvContent.scrollToPosition(mThreadContentDataManager.getCursorIndex() + 2);
                }
            }
        });
    }

    /**
     * 选择图片
     *
     * @param images 数据
     */
    public void setSelectedImageList(List<Uri> images) {
        // A null list and an empty list both leave the post unchanged.
        if (images == null) {
            return;
        }
        if (!images.isEmpty()) {
            ArrayList<PostsThreadContent> pics = new ArrayList<>();
            for (Uri uri : images) {
                ThreadImage threadImage = new ThreadImage(uri.toString());
                pics.add(threadImage);
            }
            // Images are inserted after the cursor in pick order, and the focus target becomes
            // cursor + 2 per image, e.g. cursor 1 with 3 images gives 1 + 6 = 7. The scroll is
            // posted so it runs on a later pass of the main loop, after the refresh.
            mThreadContentDataManager.insertContentsAfterCursor(pics);
            mThreadContentDataManager.setLastEditedIndex(mThreadContentDataManager.getCursorIndex() + images.size() * 2);
            final int index = mThreadContentDataManager.getLastEditedIndex();
            mAdapter.notifyDataSetChanged();
            mRvContent.post(new Runnable() {
                @Override
                public void run() {
                    mRvContent.scrollToPosition(index);
                }
            });
        }
    }

    /***
     * 提交
     */
    @Override
    public void handleSubmit() {
        // Checks run in order and stop at the first failure, each logging its own reason code:
        // title 5–25 characters, body text 5–10000, game match, then a login with a bound phone. A
        // 4-character title logs "character" and scrolls back to the title; a 30-character title
        // logs "character_over".
        statPublish("btn_content_submit_pre");
        String title = mThreadContentDataManager.getTitleText();
        if (title.length() < MIN_CONTENT_LEN) {
            ToastUtils.showAppShortMessage("标题至少5个字");
            statPublishResult(0, null, "character");
            mThreadContentDataManager.setLastEditedIndex(0);
            mRvContent.scrollToPosition(0);
            return;
        } else if (title.length() > 25) {
            statPublishResult(0, null, "character_over");
            ToastUtils.showAppShortMessage("标题不能超过25个字");
            return;
        }
        int textLen = mThreadContentDataManager.countTextLength();
        if (textLen < MIN_CONTENT_LEN) {
            statPublishResult(0, null, "character_content");
            ToastUtils.showAppShortMessage("内容至少5个字");
            return;
        } else if (textLen > MAX_CONTENT_LEN) {
            statPublishResult(0, null, "character_content_over");
            ToastUtils.showAppShortMessage("内容不能超过10000个字");
            return;
        }
        // With a game-bound board, every game in the post must carry that id: board gid 100 with
        // games [100, 200] fails on 200, while a post with no games passes.
        if (mBoardGid > 0) {
            // 限定在某个游戏圈子发表
            for (Integer gid : mThreadContentDataManager.getGameIds()) {
                if (mBoardGid != gid) {
                    statPublishResult(0, null, "game_not_match");
                    ToastUtils.showAppShortMessage(mBoardName + "圈子中只能发布该游戏");
                    return;
                }
            }
        }

        // Submission goes on only from onLoginBindPhoneSuccess; bind failure, cancel and login
        // failure each log their own code and show a toast, and onLoginSucceed does nothing.
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.tag = "绑定手机后，就可以发布内容啦";
        AccountHelper.loginWithBindPhone(RouteRequest.of("publish_long_post"), routeInfo, new LoginBindPhoneListener() {
            @Override
            public void onLoginBindPhoneFailed() {
                statPublishResult(0, null, "mobile_not_bind");
                ToastUtils.showAppShortMessage("绑定手机后才能发内容哦");
            }

            @Override
            public void onLoginBindPhoneSuccess() {
                reallySubmitContent();
            }

            @Override
            public void onLoginCancel() {
                statPublishResult(0, null, "mobile_login_cancel");
                ToastUtils.showAppShortMessage("登录后才能发内容哦");
            }

            @Override
            public void onLoginFailed(String resultCode, int i, String resultDesc) {
                ToastUtils.showAppShortMessage("登录失败，请重试！");
                statPublishResult(0, null, "mobile_login_failed");
            }

            @Override
            public void onLoginSucceed() {

            }
        });
    }

    private void reallySubmitContent() {
        // Hides the keyboard and shows one loading dialog that the later steps dismiss; local
        // pictures are uploaded first, and only a post without any goes straight to submitContent.
        DensityUtil.hideSoftInput(getContext(), mRootView.getWindowToken());
        ArrayList<EditContentPic> pics = mThreadContentDataManager.getLocalPics();
        final LoadingDialog loadingBarDialog = new LoadingDialog(getContext());
        loadingBarDialog.show();
        if (pics.size() > 0) {
            EditPicUploader.BatchCallback callback = new EditPicUploader.BatchCallback() {
                @Override
                public void onBatchSuccess(ArrayList<EditContentPic> successList) {
                    // If the fragment was detached during the upload, the post is not sent.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // Uploaded results are applied to the list before submitting, so submitContent
                    // reads the updated entries and cover.
                    mThreadContentDataManager.applyUploadedPics(successList);
                    submitContent(loadingBarDialog);
                }

                @Override
                public void onBatchFailure(final ArrayList<EditContentPic> failureList, ArrayList<Integer> errorIndexList) {
                    loadingBarDialog.dismiss();
                    // Builds the message from 1-based positions: failed indexes [0, 2] give
                    // "第1、3、", and deleting the last character drops the trailing "、" before the
                    // suffix is added.
                    StringBuilder sb = new StringBuilder();
                    sb.append("第");
                    for (Integer integer : errorIndexList) {
                        sb.append((integer + 1)).append("、");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append("张图片上传失败，是否重传？");
                    // A retry reuses this same callback and the same pics list, so it ends in
                    // onBatchSuccess or in this handler again; choosing "否" only closes the
                    // dialog.
                    final EditPicUploader.BatchCallback retryCallback = this;
                    CommonDialog.Builder.create().setTitle("提示").setMessage(sb).setConfirmText("是").setCancelText("否")
                            .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                                @Override
                                public void onDialogConfirm() {
                                    mPictureUploader.uploadBatch(pics, retryCallback);
                                }

                                @Override
                                public void onDialogCancel() {

                                }
                            });
                }
            };
            mPictureUploader.uploadBatch(pics, callback);
        } else {
            submitContent(loadingBarDialog);
        }
    }

    /**
     * 发表内容
     *
     * @param loadingBarDialog
     */
    private void submitContent(final LoadingDialog loadingBarDialog) {
        // Success logs the result, dismisses the dialog and leaves the page, with
        // mGoBackImmediately set first so onActivityBackPressed sees it; failure logs and shows
        // the server message and keeps the editor open.
        DataCallback<ContentDetail> callback = new DataCallback<ContentDetail>() {

            @Override
            public void onSuccess(ContentDetail contentDetail) {
                statPublishResult(1, contentDetail, "");
                loadingBarDialog.dismiss();
                mGoBackImmediately = true;
                onActivityBackPressed();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                statPublishResult(0, null, errorMessage);
                ToastUtils.showAppShortMessage(errorMessage);
                loadingBarDialog.dismiss();
            }
        };

        // Topic ids, game id, display contents, title, vote, cover URL and mContentId are all read
        // at this moment, after any image upload results were applied.
        ContentSubmitter contentSubmitter = new ContentSubmitter.Builder()
                .setMessageType(0)
                .setBoardId(mBoardId)
                .setTopicIds(mTopicSelectView.getSelectedIds())
                .setGameId(mGameId)
                .setThreadContents(mThreadContentDataManager.getDisplayContents())
                .setTitle(mThreadContentDataManager.getTitleText())
                .setSendVoteInfo(mSendVoteInfo)
                .setContext(getContext())
                .setCoverImgUrl(mThreadContentDataManager.getCoverUrl())
                .setContentId(mContentId)
                .setCallback(callback)
                .build();
        // checkPost is called before the "btn_content_submit" click is logged.
        contentSubmitter.checkPost();
        statPublish("btn_content_submit");
    }

    @Override
    public void changeToForumLongFragment() {
    }

    @Override
    public void saveDraft() {
        // The draft is stored with board 0 and message type 0 under the account ucid, the same
        // values loadDraft passes when it looks a draft up.
        SaveDraft saveDraft = new SaveDraft();
        saveDraft.ucid = AccountHelper.getAccountManager().getUcid();
        saveDraft.boardId = 0;
        saveDraft.gameId = mGameId;
        saveDraft.messageType = 0;
        saveDraft.title = mThreadContentDataManager.getTitleText();
        // Content is stored as JSON only when the display contents are non-empty, and the vote
        // only when one is set.
        List<PostsThreadContent> content = mThreadContentDataManager.getDisplayContents();
        if (content != null && content.size() > 0) {
            saveDraft.content = JsonUtil.toJson(content);
        }
        if (mSendVoteInfo != null) {
            saveDraft.sendVoteInfo = mSendVoteInfo;
        }
        saveDraft.topics = mTopicSelectView.getSelectedTopics();
        DraftStorage.saveDraft(saveDraft);
    }

    @Override
    public void loadDraft() {
        // Restores a draft into mContent with a new type-3 title entry holding the saved title at
        // position 0; the vote is taken only when checkValidate passes. An exception is logged,
        // and the list built up to that point is still used.
        mSaveDraft = DraftStorage.loadDraft(0, AccountHelper.getAccountManager().getUcid(), 0);
        if (mSaveDraft != null) {
            List<PostsThreadContent> contentList = null;
            try {
                contentList = new ArrayList<>();
                if (mSaveDraft.content != null) {
                    contentList = JsonUtil.parseArray(mSaveDraft.content, PostsThreadContent.class);
                }
                PostsThreadContent title = new ThreadTitle();
                title.threadContentType = 3;
                title.setText(mSaveDraft.title);
                contentList.add(0, title);
                if (mSaveDraft.sendVoteInfo != null && mSaveDraft.sendVoteInfo.checkValidate()) {
                    mSendVoteInfo = mSaveDraft.sendVoteInfo;
                }
            } catch (Exception e) {
                Logger2.error(e.toString());
            }
            mContent = contentList;
            // Topics are restored whether or not parsing succeeded.
            mTopics = mSaveDraft.topics;
        }
    }

    @Override
    public String getModuleName() {
        return "cwfb";
    }

    @Override
    public String getPageName() {
        return "cwfbbj";
    }

    @Override
    public void loadEditContent(String contentId, @NonNull final DataCallback<Void> callback) {
        // Fetches the content being edited; a null detail, post or message list is turned into
        // onFailure with an empty error code.
        NGRequest.createMtop("mtop.brivovia.cscore.content.getContent")
                .put("contentId", contentId)
                .execute(new DataCallback<ContentDetail>() {
                    @Override
                    public void onSuccess(ContentDetail contentDetail) {
                        if (contentDetail == null || contentDetail.post == null
                                || contentDetail.post.message == null) {
                            onFailure("", "result is null");
                            return;
                        }
                        isMessageReplaced = contentDetail.post.messageReplaced;
                        //标题
                        String title = contentDetail.title;

                        Game game = contentDetail.getFirstGame();
                        List<PostUnit> postUnits = contentDetail.post.message;

                        List<PostsThreadContent> threadContents = new ArrayList<>();

                        // Each unit becomes an entry carrying the post's first game, and an image
                        // entry (type 1) whose URL equals the post's cover URL is flagged as the
                        // cover. A type-3 title entry is then put at index 0, the same layout
                        // loadDraft builds.
                        for (PostUnit postUnit : postUnits) {
                            PostsThreadContent content = new PostsThreadContent(postUnit);
                            content.game = game;
                            if (content.threadContentType == 1 && TextUtils.equals(content.getImgUrl(), contentDetail.post.coverImgUrl)) {
                                content.isCover = true;
                            }
                            threadContents.add(content);
                        }
                        PostsThreadContent content = new ThreadTitle();
                        content.threadContentType = 3;
                        content.game = game;
                        content.setText(title);
                        threadContents.add(0, content);

                        mContent = threadContents;

                        // Topics are taken as given; board id and name only when the detail has a
                        // board.
                        mTopics = contentDetail.topicList;
                        if (contentDetail.board != null) {
                            mBoardId = contentDetail.getBoardId();
                            mBoardName = contentDetail.board.boardName;
                        }

                        // Signals completion with no value; the data waits in mContent and mTopics
                        // until the views are built.
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        String messageName = notification.messageName;
        switch (messageName) {
            case "forum_edit_text_enter": {
                // Enter in a text entry: the text sent as "data" becomes a new entry after the
                // cursor, and the entry after the cursor becomes the focus target.
                String data = notification.bundleData.getString("data");
                mThreadContentDataManager.insertTextAfterCursor(data);
                mThreadContentDataManager.setLastEditedIndex(mThreadContentDataManager.getCursorIndex() + 1);
                mAdapter.notifyDataSetChanged();
                break;
            }
            case "forum_edit_text_del": {
                int index = notification.bundleData.getInt("index");
                // Delete at the start of the entry at index: only when the entry just before is
                // text (type 0) is anything done. Non-empty "data" is appended to it with
                // appendTextLength set to its length, then the entry at index is removed. For
                // example, index 4 merges into entry 3; index 0 does nothing.
                int prevIndex = index - 1;
                if (prevIndex >= 0) {
                    PostsThreadContent content = mThreadContentDataManager.getContentAt(prevIndex);
                    // merge the deleted paragraph's text into the preceding text paragraph
                    if (content != null && content.threadContentType == 0) {
                        String data = notification.bundleData.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            content.addText(data);
                            content.appendTextLength = data.length();
                        }
                        mThreadContentDataManager.removeContent(index);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case "forum_focus_change": {
                int focusTarget = notification.bundleData.getInt("focus_target");
                boolean hasFocus = notification.bundleData.getBoolean("has_focus");
                // Only focus target 2 gaining focus moves the emotion selector: it is unregistered
                // from its old editor and registered on the focused EditText.
                if (focusTarget == 2 && hasFocus) {
                    EditText editText = mThreadContentViewManager.getFocusedEditText();
                    if (editText != null) {
                        mEmotionSelector.unRegisterEditor();
                        mEmotionSelector.registerEditor(editText);
                    }
                }
                break;
            }
            case "forum_delete_vote": {
                // Removes the last entry only when its type is 4.
                if (mThreadContentDataManager.getContentAt(mThreadContentDataManager.getContentCount() - 1).threadContentType == 4) {
                    mThreadContentDataManager.removeContent(mThreadContentDataManager.getContentCount() - 1);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRvContent != null) {
            // Also detaches the layout listener here, for the case where the first layout never
            // happened.
            mRvContent.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    public void showBackTipsDialog() {
        // Logs the quit click, then asks: edit mode offers discard or keep editing; a new post
        // offers don't save, save or keep editing.
        if(getActivity() == null) {
            return;
        }
        List<Long> topicList = mTopicSelectView.getSelectedIds();
        int boardId = mBoardSelectView.getSelectedId();
        BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_post_quit")
                .setArgs("topic_id", generateTopicIdString(topicList))
                .setArgs("forum_id", boardId)
                .setArgs("k4", mLoginStatus).commit();
        CommonDialog.Builder.create().setTitle("退出编辑").setCancelable3(false)
                .setMessage(mEditMode ? "确认放弃编辑吗？" : "是否保存草稿？").setCancelText(mEditMode ? "放弃" : "不保存")
                .setConfirmText("继续编辑").setMiddleText(mEditMode ? null : "保存")
                .showOnCurrentActivityWithListener(new CommonDialog.MiddleClickListener() {

                    @Override
                    public void onDialogConfirm() {

                    }

                    @Override
                    public void onDialogCancel() {
                        // Discarding a new post deletes the draft loaded at start, if any, using
                        // the keys stored in it; in edit mode nothing is deleted.
                        if (!mEditMode) {
                            if (mSaveDraft != null) {
                                DraftStorage.deleteDraft(mSaveDraft.boardId, mSaveDraft.ucid, mSaveDraft.messageType);
                            }
                        }
                        forceCloseDelay();
                    }

                    @Override
                    public void onDialogMiddleClick() {
                        // Saving logs a click, writes the draft, then closes.
                        List<Long> topicList = mTopicSelectView.getSelectedIds();
                        int boardId = mBoardSelectView.getSelectedId();
                        BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_choose_material")
                                .setArgs("topic_id", generateTopicIdString(topicList))
                                .setArgs("forum_id", boardId)
                                .setArgs("k4", mLoginStatus).commit();
                        saveDraft();
                        forceCloseDelay();
                    }
                });
    }

    private void statBtnChoose(String colValue) {
        // Logs a material-pick click with element code colValue, and still logs before the pickers
        // are built by sending null topics and forum 0.
        List<Long> topicIds = null;
        int forumId = 0;
        if (mTopicSelectView != null) {
            topicIds = mTopicSelectView.getSelectedIds();
        }
        if (mBoardSelectView != null) {
            forumId = mBoardSelectView.getSelectedId();
        }
        BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_choose_material")
                .setArgs("topic_id", generateTopicIdString(topicIds))
                .setArgs("forum_id", forumId)
                .setArgs("column_name", "imgbqyxtp")
                .setArgs("column_element_name", colValue).commit();
    }

    private void statPublish(String btnName) {
        // Unlike statBtnChoose, this reads both pickers directly, so it must run after
        // initBoardSelectView.
        List<Long> topicIds = mTopicSelectView.getSelectedIds();
        int forumId = mBoardSelectView.getSelectedId();
        BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", btnName)
                .setArgs("topic_id", generateTopicIdString(topicIds))
                .setArgs("forum_id", forumId)
                .setArgs("k4", mLoginStatus).commit();
    }

    private void statPublishResult(int success, ContentDetail detail, String errMsg) {
        List<Long> topicIds = mTopicSelectView.getSelectedIds();
        int forumId = mBoardSelectView.getSelectedId();
        // Both branches log event 11001 with the same fields; only a failure adds errMsg as k6,
        // and content_id is 0 when there is no detail.
        if (success == 1) {
            BizLogBuilder.make("event_state").eventOf(11001).setArgs("btn_name", "btn_content_submit_result")
                    .setArgs("topic_id", generateTopicIdString(topicIds))
                    .setArgs("forum_id", forumId)
                    .setArgs("content_id", detail != null ? detail.contentId : 0)
                    .setArgs("k4", mLoginStatus)
                    .setArgs("k5", "longPost")
                    .setArgs("success", success).commit();
        } else {
            BizLogBuilder.make("event_state").eventOf(11001).setArgs("btn_name", "btn_content_submit_result")
                    .setArgs("topic_id", generateTopicIdString(topicIds))
                    .setArgs("forum_id", forumId)
                    .setArgs("content_id", detail != null ? detail.contentId : 0)
                    .setArgs("k4", mLoginStatus)
                    .setArgs("k5", "longPost")
                    .setArgs("k6", errMsg)
                    .setArgs("success", success).commit();
        }
    }

    // Joins ids with commas, e.g. [12, 34] gives "12,34"; an empty list gives "" and null gives
    // null.
    private String generateTopicIdString(List<Long> topicIds) {
        String topicIdStr = null;
        if (topicIds != null) {
            StringBuilder topicIdBuilder = new StringBuilder();
            for (int i = 0; i < topicIds.size(); i++) {
                topicIdBuilder.append(topicIds.get(i));
                if (i < topicIds.size() - 1) {
                    topicIdBuilder.append(",");
                }
            }
            topicIdStr = topicIdBuilder.toString();
        }
        return topicIdStr;
    }
}
