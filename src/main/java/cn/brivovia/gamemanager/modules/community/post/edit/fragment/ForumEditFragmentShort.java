/*
 * Drives the short-post editor, which holds text, up to nine uploaded pictures, an optional vote,
 * one linked game, and a board with topics. loadDraft or loadEditContent fill the shared fields
 * (mContent, mPicList, mGame, mTopics, board ids), and onChildCreateView then builds the views
 * from whatever those fields hold. The text watcher and the per-picture upload callbacks keep
 * mContent and mPicList current and call checkSubmitBtn after each change. handleSubmit validates
 * the post, requires login with a bound phone, and only then hands everything to ContentSubmitter.
 * Drafts go through DraftStorage under board 0 and message type 1, and the same pair is used to
 * load and delete them.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.CollectionUtils;
import app.editpic.EditPicUploader;
import app.route.RouteInfo;
import app.route.RouteRequest;
import app.util.BundleBuilder2;
import account.login2.LoginBindPhoneListener;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment;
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
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.ThreadImage;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.VoteRequest;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditBoardSelectView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditPicUploadView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditScrollView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditTopicSelectView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditVoteView;
import cn.brivovia.gamemanager.modules.community.search.ForumSearchGameFragment;
import cn.brivovia.library.emoticon.emotion.EmotionSelector;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.uikit.generic.DraggableGridView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;

import dialog2.LoadingDialog;

import forum.draft.DraftStorage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs2.SdkEnvironment;

import ui2.DensityUtils;
import ui2.ScrollListener;

public class ForumEditFragmentShort extends ForumEditBaseFragment {

    /**
     * Upper bound on pictures per post; it limits both the album request in openAddPic and the
     * layout rule in addPicView that drops the add button once the grid is full.
     */
    private static final int MAX_PIC_COUNT = 9;

    private EditText mEditText;
    private DraggableGridView mPicContainer;
    private FrameLayout mBtnAddPic;
    private EditBoardSelectView mBoardSelectView;
    private EditTopicSelectView mTopicSelectView;
    private EditVoteView mEditVoteView;

    /**
     * Picture list in the order the user sees; the rearrange listener rebuilds it from the grid's
     * child tags, and it feeds submission, draft saving and the gallery viewer.
     */
    private LinkedList<EditContentPic> mPicList = new LinkedList<>();
    private EditPicUploader mPicUploader;

    /**
     * Null means the post has no vote; the vote view is hidden whenever this is null.
     */
    private VoteRequest mSendVoteInfo;
    private EditScrollView mScrollView;

    /**
     * Current body text, kept in sync by the EditText watcher; it can be null before any text is
     * entered or restored.
     */
    private String mContent;

    private View mGameView;
    private ImageLoadView mGameIcon;
    private TextView mGameNameTv;
    private TextView mGameSummaryTv;
    private View mGameDel;
    /**
     * Game linked to the post by the user, distinct from mGameId, which comes from the selected
     * board; handleSubmit rejects the post when both are set and differ.
     */
    private Game mGame;

    /**
     * Adds one grid cell per picture and keeps the add button as the last child until the grid is
     * full. Example: empty grid gives pic plus button (2 children); later pics are inserted at
     * childCount - 1, just before the button; with 8 pics plus button (9 children) the button is
     * removed and the ninth pic appended. isRealUpload starts uploads for freshly picked images;
     * false restores draft cells without uploading. An empty or null list only shows the grid with
     * the add button.
     */
    private void addPicView(LinkedList<EditContentPic> uploadPicList, boolean isRealUpload) {
        if (uploadPicList != null && !uploadPicList.isEmpty()){
            mPicContainer.setVisibility(View.VISIBLE);
            for (final EditContentPic pic : uploadPicList) {
                final EditPicUploadView picView = EditPicUploadView.create(getContext());
                picView.setTag(pic);
                if (mPicContainer.getChildCount() == 0) {
                    mPicContainer.addView(picView);
                    addPlusView();
                } else if (mPicContainer.getChildCount() == MAX_PIC_COUNT) {
                    removePlusView();
                    mPicContainer.addView(picView);
                } else {
                    mPicContainer.insertView(picView, mPicContainer.getChildCount() - 1);
                }
                picView.setData(pic);
                // One callback per picture, created here so that the retry handler below can
                // resubmit the same picture with the same cell.
                final EditPicUploader.PicCallback callback = new EditPicUploader.PicCallback() {
                    @Override
                    public void onProgress(EditContentPic pic, int progress, int max) {
                        picView.updateProgress(pic, progress, max);
                    }

                    @Override
                    public void onSuccess(EditContentPic pic) {
                        picView.setUploadSuccess(pic);
                        // Each upload outcome changes whether all pictures are uploaded, so the
                        // submit button is re-evaluated on both success and failure.
                        checkSubmitBtn();
                    }

                    @Override
                    public void onFailure(EditContentPic pic, String msg) {
                        picView.setUploadFailed(pic, msg);
                        checkSubmitBtn();
                    }
                };

                picView.setOnClickListener(new EditPicUploadView.PicUploadCallback() {

                    @Override
                    public void onRetry(EditContentPic clickedPic) {
                        // 重试上传
                        mPicUploader.submitUpload(pic, callback);
                    }

                    @Override
                    public void onPicClick(EditContentPic pic) {
                        // 打开图片查看器
                        ArrayList<String> picUrlList = EditPicUploader.toPathList(mPicList);
                        Bundle bundle = new BundleBuilder2()
                                .putStringList("url_list", picUrlList)
                                .putInt("index", mPicList.indexOf(pic))
                                .build();
                        FrameworkManager.getInstance().getEnvironment().startFragment(SimpleGalleryFragment.class.getName(), bundle);
                    }

                    @Override
                    public void onDelete(EditContentPic pic, EditPicUploadView picView) {
                        // 删除图片
                        mPicList.remove(pic);
                        mPicContainer.removeView(picView);
                        if (mPicContainer.indexOfChild(mBtnAddPic) == -1) {
                            addPlusView();
                        }
                        checkSubmitBtn();
                        // 取消上传
                        mPicUploader.cancelTask(pic);
                    }
                });

                if (isRealUpload) {
                    // 开始上传
                    mPicUploader.submitUpload(pic, callback);
                } else {

                    // Every EditPicUploadView in the grid is switched to its draft state,
                    // including cells created in earlier iterations.
                    int count = mPicContainer.getChildCount();
                    for (int j = 0; j < count; j++) {
                        View childView = mPicContainer.getChildAt(j);
                        if (childView instanceof EditPicUploadView) {
                            ((EditPicUploadView) childView).setViewStateFromDraft();
                        }
                    }
                }
            }
        }else {
            addPlusView();
            mPicContainer.setVisibility(View.VISIBLE);
        }
    }

    private void addPlusView() {
        mPicContainer.addView(mBtnAddPic);
    }

    /**
     * Joins ids with commas for logging, e.g. [12, 34] gives "12,34"; an empty list gives "" and a
     * null list gives null.
     */
    private String generateTopicIdString(List<Long> topic_ids) {
        String topId = null;
        if (topic_ids != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < topic_ids.size(); i++) {
                sb.append(topic_ids.get(i).longValue());
                if (i < topic_ids.size() - 1) {
                    sb.append(",");
                }
            }
            topId = sb.toString();
        }
        return topId;
    }

    /**
     * Picks the title source in priority order: selected board name, then the first selected
     * topic's name, then the fixed default.
     */
    private String getPageTitle() {
        // 首先取版块名称
        if (mBoardSelectView != null) {
            String boardName = mBoardSelectView.getSelectedBoardName();
            if (!TextUtils.isEmpty(boardName)) {
                return boardName;
            }
        }
        // 其次取话题名称
        if (mTopicSelectView != null && !CollectionUtils.isEmpty(mTopicSelectView.getSelectedTopics())) {
            String topicName = mTopicSelectView.getSelectedTopics().get(0).topicName;
            if (!TextUtils.isEmpty(topicName)) {
                return topicName;
            }
        }
        // 最后取默认名称
        return "动态";
    }

    private void initBoardSelectView() {
        mBoardSelectView = (EditBoardSelectView) findViewById(R.id.board_select);
        // Seeds the selector with the board fields inherited from the base fragment, which
        // loadEditContent may have set for an existing post.
        mBoardSelectView.setInitBoard(mBoardName, mBoardId, mEditMode, 1);
        mBoardSelectView.setListener(new EditBoardSelectView.BoardSelectListener() {
            @Override
            public boolean isFragmentAvail() {
                // Lets the selector skip work once the fragment has been detached.
                return isAdded() && getActivity() != null;
            }

            @Override
            public void onBoardSelected(int boardId, String boardName, int gameId, List<Topic> topicList) {
                mBoardId = boardId;
                mBoardName = boardName;
                // The board's game id is copied into both mBoardGid and mGameId; mGameId later
                // decides the game-match check in handleSubmit and the search type in selectGame.
                mBoardGid = gameId;
                mGameId = gameId;
                // 默认选中话题
                if (mTopicSelectView != null) {
                    mTopicSelectView.setBoardInfo(mBoardId, mBoardName);
                    // Every topic of the newly chosen board is wrapped and added to the topic
                    // selector.
                    List<SelectTopic> selectTopics = new ArrayList<>();
                    for (Topic topic : topicList) {
                        selectTopics.add(new SelectTopic(topic, false, true));
                    }
                    mTopicSelectView.addTopics(selectTopics, true);
                }

                // Title and submit button both depend on the board, so they are refreshed after
                // the fields are updated.
                setPageTitle();
                checkSubmitBtn();
            }

            @Override
            public void onOpenBoardSelectPage() {
                // 隐藏表情
                justHideEmotion();
            }

            @Override
            public void onReturnFromBoardSelectPage() {

            }
        });

        // The topic selector is set up here as well because the board listener above writes into
        // it.
        mTopicSelectView = (EditTopicSelectView) findViewById(R.id.topic_select);
        mTopicSelectView.setEditMode(mEditMode);
        mTopicSelectView.setTopicSelectChangeListener(new EditTopicSelectView.TopicSelectChangeListener() {
            @Override
            public void onTopicsChanged(ArrayList<Topic> topics) {
                // 通知外标题实时更新
                setPageTitle();
            }
        });

        // 加载话题数据
        mTopicSelectView.setData(mTopics, mDefaultSelected, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEdit() {
        // The scroll view is looked up first because initPicView later passes it to the picture
        // grid as its scroll handle.
        mScrollView = (EditScrollView) findViewById(R.id.scroll_view);
        mEditText = (EditText) findViewById(R.id.et_content);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including setText calls made by this class, ends up in mContent and
                // re-checks the submit button.
                mContent = editable.toString();
                checkSubmitBtn();
            }
        });
        mEditText.setOnTouchListener((v, event) -> {
            // When the EditText can scroll its own content, the parent is asked not to steal the
            // gesture, and the request is released on ACTION_UP; returning false leaves normal
            // text handling in place.
            if (DensityUtils.shouldInterceptTouch(mEditText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        mEditText.requestFocus();
        // The keyboard is shown after a 300 ms delay rather than at once, after focus has been
        // requested.
        mEditText.postDelayed(() -> DensityUtil.showSoftInput(mEditText), 300);
    }

    private void initEmotion() {
        mEmotionSelector = (EmotionSelector) findViewById(R.id.emotion_selector);
        // Binds the emotion panel to mEditText, so initEdit must run before this; onDestroy undoes
        // the binding.
        mEmotionSelector.registerEditor(mEditText);
        mEmotionSelector.setOnEmotionSelectListener(new EmotionSelector.OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(int action, String text) {
                return false;
            }
        });
        // Puts restored draft or edit text into the field; the watcher then rewrites mContent and
        // refreshes the submit button.
        if (!TextUtils.isEmpty(mContent)) {
            mEditText.setText(mContent);
        }
    }

    private void initGameView() {
        mGameView = findViewById(R.id.game_container);
        mGameIcon = (ImageLoadView) findViewById(R.id.iv_icon);
        mGameNameTv = (TextView) findViewById(R.id.tv_title);
        mGameSummaryTv = (TextView) findViewById(R.id.summary);
        mGameDel = findViewById(R.id.btn_delete);
        // The delete button routes to this fragment's onClick, which clears the linked game.
        mGameDel.setOnClickListener(this);
        setGameView();
    }

    private void initInputMethod() {
        mViewKeyBoard2 = findViewById(R.id.keyboard_padding_view2);
    }

    /**
     * Configures a three-column draggable grid that scrolls mScrollView, so it depends on initEdit
     * having run.
     */
    private void initPicView() {
        mPicContainer = (DraggableGridView) findViewById(R.id.pic_container);
        mPicContainer.columnCount = 3;
        mPicContainer.setIsLimitHeight(false);
        mPicContainer.setScrollHandle(mScrollView);
        // After a drag reorders cells, mPicList is rebuilt from the child tags in view order; the
        // add button's tag is the String "Add", so the instanceof test skips it.
        mPicContainer.setOnRearrangeListener(new ScrollListener() {
            @Override
            public void onScrolled(int i, int i1) {
                Logger2.debug("ForumEdit### " + " change pic i = " + i + " i1 = " + i1);
                int count = mPicContainer.getChildCount();
                LinkedList<EditContentPic> newList = new LinkedList<>();
                for (int j = 0; j < count; j++) {
                    if (mPicContainer.getChildAt(j).getTag() instanceof EditContentPic) {
                        newList.add((EditContentPic) mPicContainer.getChildAt(j).getTag());
                    }
                }
                mPicList.clear();
                mPicList.addAll(newList);
            }
        });

        mPicUploader = new EditPicUploader();

        // The add button is built in code and never removed for good; addPicView and the delete
        // handler only move it in and out of the grid.
        mBtnAddPic = new FrameLayout(getContext());
        ImageView addButton = new ImageView(getContext());
        addButton.setImageResource(R.drawable.ic_ng_group_add_pic_icon);
        mBtnAddPic.addView(addButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddPic();
            }
        });
        mBtnAddPic.setTag("Add");

        // 恢复草稿图片
        addPicView(mPicList, false);
    }

    private void initVoteView() {
        mEditVoteView = (EditVoteView) findViewById(R.id.vote_view);
        mEditVoteView.setInflater(mInflater);
        // Loads the restored vote, if any, into the vote view.
        mEditVoteView.setData(mSendVoteInfo, 1);
        mEditVoteView.setListener(new EditVoteView.VoteListener() {
            @Override
            public void onVoteChanged(VoteRequest voteRequest) {
                mSendVoteInfo = voteRequest;
                // Clearing the vote hides its view; any non-null request shows it.
                if (mSendVoteInfo == null) {
                    mEditVoteView.setVisibility(View.GONE);
                } else {
                    mEditVoteView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReturnFromVotePage() {
                // 激活输入框
                mEditText.requestFocus();
                // On return from the vote page the field takes focus while the keyboard is hidden.
                DensityUtil.hideKeyboard(getContext());
            }

            @Override
            public void onVotePage() {
                // 隐藏表情
                justHideEmotion();
            }
        });
        // Initial visibility follows the same null rule as the change listener above.
        if (mSendVoteInfo == null) {
            mEditVoteView.setVisibility(View.GONE);
        } else {
            mEditVoteView.setVisibility(View.VISIBLE);
        }

    }

    private void openForumLongFragment() {

        // The bundle is built before popFragment because it reads the current board and topic
        // selections from this fragment's views.
        Bundle bundle = new BundleBuilder2()
                .putList("topic_list", mTopicSelectView.getSelectedTopics())
                .putBoolean("is_selected", true)
                .putInt("board_id", mBoardSelectView.getSelectedId())
                .putString("board_name", mBoardSelectView.getSelectedBoardName())
                .build();
        // 保存草稿
        saveDraft();
        // 退出本窗口
        popFragment();
        // 打开长图文
        NGNavigation.jumpToClass(ForumEditFragmentLong.class, bundle);
    }

    private void reallySubmitContent() {
        // The loading dialog is dismissed only in the submit callbacks.
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // 隐藏软键盘
        DensityUtil.hideSoftInput(getContext(), mRootView.getWindowToken());

        // Message type 1 matches getMessageType; the body text, picture list, vote and content id
        // for edits all come from the shared fields.
        ContentSubmitter.Builder builder = new ContentSubmitter.Builder()
                .setMessageType(1)
                .setBoardId(mBoardId)
                .setTopicIds(mTopicSelectView.getSelectedIds())
                .setGameId(mGameId)
                .setContent2(mContent)
                .setShortImages(mPicList)
                .setSendVoteInfo(mSendVoteInfo)
                .setContext(getContext())
                .setContentId(mContentId);
        // The linked game's id is sent separately from the board game id, with 0 when no game is
        // attached.
        builder.setContentGid(mGame != null ? mGame.getGameId() : 0);

        // 提交内容并处理返回回调
        builder.setCallback(new DataCallback<ContentDetail>() {
            @Override
            public void onSuccess(ContentDetail contentDetail) {
                statPublishResult(1, contentDetail, "");
                loadingDialog.dismiss();
                // 返回不做提示
                mGoBackImmediately = true;
                onActivityBackPressed();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // 发布失败立即提示
                statPublishResult(0, null, errorCode);
                // The toast shows the error code rather than errorMessage.
                ToastUtils.showAppShortMessage(errorCode);
                loadingDialog.dismiss();
            }
        }).build().checkPost();

        // 数据统计
        statPublish("btn_content_submit");
    }

    private void removePlusView() {
        mPicContainer.removeView(mBtnAddPic);
    }

    private void saveForumLongDraft() {
        // 正文无内容，无图片，无投票时不能保存草稿
        if (TextUtils.isEmpty(mContent)
                && CollectionUtils.isEmpty(mPicList)
                && mSendVoteInfo == null) {
            return;
        }
        // 保存草稿数据
        SaveDraft saveDraft = new SaveDraft();
        saveDraft.ucid = AccountHelper.getAccountManager().getUcid();
        saveDraft.boardId = 0;
        saveDraft.gameId = mGameId;
        saveDraft.messageType = 0;//长图文
        saveDraft.title = "";//无标题

        // 保存正文内容
        List<PostsThreadContent> contentList = new ArrayList<>();
        PostsThreadContent threadContent = new PostsThreadContent();
        threadContent.addText(mContent);
        threadContent.threadContentType = 0;
        contentList.add(threadContent);

        //保存图片
        for (EditContentPic pic : mPicList) {
            ThreadImage image;
            if (!TextUtils.isEmpty(pic.remoteUrl)) {
                image = new ThreadImage(pic.remoteUrl);
            } else {
                image = new ThreadImage(pic.localPath.toString());
            }
            image.threadContentType = 1;
            contentList.add(image);
        }

        String contentStr = JsonUtil.toJsonString(contentList);
        saveDraft.content = contentStr;

        //保存投票
        if (mSendVoteInfo != null) {
            saveDraft.sendVoteInfo = mSendVoteInfo;
        }

        // 保存话题列表
        saveDraft.topics = mTopicSelectView.getSelectedTopics();
        DraftStorage.saveDraft(saveDraft);
    }

    /**
     * Opens game search. With no board game (mGameId 0) the search runs as type 2; otherwise type
     * 1 with the board's game id. The currently linked game, if any, is passed in "list".
     */
    private void selectGame() {
        Bundle arg = new Bundle();
        if (mGame != null) {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(mGame.getGameId());
            arg.putIntegerArrayList("list", list);
        }
        if (mGameId == 0) {
            //动态增加游戏
            arg.putInt("type", 2);
        } else {
            //版块增加游戏
            arg.putInt("type", 1);
            arg.putInt("gameId", mGameId);
        }
        FrameworkManager.getInstance().getEnvironment().startFragmentForResult(ForumSearchGameFragment.class.getName(), arg, new IResultListener() {

            @Override
            public void onResult(Bundle resultBundle) {
                if (resultBundle != null && getActivity() != null && isAdded()) {
                    // The class loader is set so the Game parcelable in the result can be read.
                    resultBundle.setClassLoader(Game.class.getClassLoader());
                    // A result without a game leaves the current selection unchanged.
                    Game mGameData = resultBundle.getParcelable("result");
                    if (mGameData != null) {
                        mGame = mGameData;
                        setGameView();
                    }
                }
            }
        });
    }

    /**
     * The game card is shown with icon, name and category when a game is linked, and hidden when
     * mGame is null.
     */
    private void setGameView() {
        if (mGame != null) {
            mGameView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageIntoViewWithDefaults(mGameIcon, mGame.getIconUrl());
            mGameNameTv.setText(mGame.getGameName());
            mGameSummaryTv.setText(mGame.getCategory());
        } else {
            mGameView.setVisibility(View.GONE);
        }
    }

    private void stat(String btnName) {
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", btnName)
                .put("forum_id", mBoardId)
                .put("topic_id", mTopicId)
                .put("K4", mLoginStatus)
                .commit();
    }

    private void statBtnChoose(String element) {
        // Reads the forum id from the selector, or 0 if the selector is not set up yet.
        int forumId = mBoardSelectView != null ? mBoardSelectView.getSelectedId() : 0;
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", "btn_choose_material")
                .setArgs("topic_id", mTopicId)
                .setArgs("forum_id", forumId)
                .setArgs("column_name", "imgbqyxtp")
                .setArgs("k4", mLoginStatus)
                .setArgs("column_element_name", element)
                .commit();

    }

    private void statPublish(String btnName) {
        List<Long> topicList = mTopicSelectView.getSelectedIds();
        int forumId = mBoardSelectView.getSelectedId();
        BizLogBuilder.make("click")
                .setArgs("btn_name", btnName)
                .setArgs("topic_id", generateTopicIdString(topicList))
                .setArgs("forum_id", forumId)
                .setArgs("k4", mLoginStatus)
                .commit();
    }

    /**
     * Logs submit outcomes; result 1 means success. The two branches differ only in that failures
     * also record msg as k6.
     */
    private void statPublishResult(int result, ContentDetail data, String msg) {

        List<Long> topicList = mTopicSelectView.getSelectedIds();
        int forumId = mBoardSelectView.getSelectedId();
        if (result == 1) {
            BizLogBuilder.make("event_state")
                    .eventOf(11001)
                    .setArgs("btn_name", "btn_content_submit_result")
                    .setArgs("topic_id", generateTopicIdString(topicList))
                    .setArgs("forum_id", forumId)
                    .setArgs("content_id", (data != null) ? data.contentId : 0)
                    .setArgs("k4", mLoginStatus)
                    .setArgs("k5", "shortPost")
                    .setArgs("success", result)
                    .commit();
        } else {
            BizLogBuilder.make("event_state")
                    .eventOf(11001)
                    .setArgs("btn_name", "btn_content_submit_result")
                    .setArgs("topic_id", generateTopicIdString(topicList))
                    .setArgs("forum_id", forumId)
                    .setArgs("content_id", (data != null) ? data.contentId : 0)
                    .setArgs("k4", mLoginStatus)
                    .setArgs("k5", "shortPost")
                    .setArgs("k6", msg)
                    .setArgs("success", result)
                    .commit();
        }

    }

    /**
     * Unless the user earlier ticked "don't show again", asks for confirmation before switching to
     * the long-post editor. Ticking the box stores the flag so later switches go straight through.
     * The switch-button click is logged right away, whether or not the user confirms.
     */
    @Override
    public void changeToForumLongFragment() {
        boolean hasShown = SdkEnvironment.getInstance().getKeyValueStorage().get("show_non_prompt_flag", false);
        if (!hasShown) {
            new CommonDialog.Builder()
                    .setTitle("切换到长图文模式")
                    .setMessage("适合攻略、资讯等图、文混排的内容。当前内容将保存到草稿箱。")
                    .setConfirmText("确定切换")
                    .setCancelText("取消")
                    .setShowCheckBox(true)
                    .showOnCurrentActivityWithListener(new CommonDialog.CheckedConfirmListener() {
                        @Override
                        public void onConfirmChecked(boolean isChecked) {
                            if (isChecked) {
                                SdkEnvironment.getInstance().getKeyValueStorage().put("show_non_prompt_flag", true);
                            }
                            openForumLongFragment();
                            stat("confirm_switch_article");
                        }

                        @Override
                        public void onDialogConfirm() {

                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
        } else {
            openForumLongFragment();
        }

        stat("btn_switch_article");
    }

    /**
     * Content counts as empty only when there is no text, no picture and no vote; onBackPressed
     * uses this to skip the exit dialog.
     */
    @Override
    public boolean checkEmptyContent() {
        return TextUtils.isEmpty(mContent)
                && mPicList.isEmpty()
                && mSendVoteInfo == null;
    }

    /**
     * Submit is enabled only when text is present and every picture has finished uploading.
     * Example: text plus one pending upload gives disabled; no text with three uploaded pictures
     * also gives disabled.
     */
    @Override
    public void checkSubmitBtn() {
        boolean hasContent = !TextUtils.isEmpty(mContent);
        if (mPicList != null && mPicList.size() > 0) {
            for (EditContentPic pic : mPicList) {
                if (!pic.isUploadSuccess()) {
                    hasContent = false;
                    break;
                }
            }
        }

        mBtnSubmit.setEnabled(hasContent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.forum_edit_short;
    }

    /**
     * Checks run in order and the first failure stops submission. Example: board game 100 with
     * linked game 200 is rejected. Text "abcd" (length 4) is rejected, while null text passes this
     * check. Otherwise login with phone binding is required, and only onLoginBindPhoneSuccess goes
     * on to reallySubmitContent.
     */
    @Override
    public void handleSubmit() {
        statPublish("btn_content_submit_pre");
        if (mGameId > 0 && mGame != null && mGame.getGameId() != mGameId) {
            statPublishResult(0, null, "game_not_match");
            ToastUtils.showAppShortMessage(mBoardName + "圈子中只能发布该游戏");
            return;
        }
        if (mContent != null && mContent.length() < 5) {
            statPublishResult(0, null, "character");
            ToastUtils.showAppShortMessage("内容至少5个字");
            return;
        }

        RouteInfo routeInfo = new RouteInfo();
        routeInfo.tag = "绑定手机后，就可以发布内容啦";
        AccountHelper.loginWithBindPhone(RouteRequest.of("publish_short_post"), routeInfo,
                new LoginBindPhoneListener() {
                    @Override
                    public void onLoginSucceed() {
                        // do nothing
                    }

                    @Override
                    public void onLoginCancel() {
                        ToastUtils.showAppShortMessage("登录后才能发内容哦");
                        statPublishResult(0, null, "mobile_login_cancel");
                    }

                    @Override
                    public void onLoginFailed(String type, int code, String msg) {
                        ToastUtils.showAppShortMessage("登录失败，请重试！");
                        statPublishResult(0, null, "mobile_login_failed");
                    }

                    @Override
                    public void onLoginBindPhoneSuccess() {
                        reallySubmitContent();
                    }

                    @Override
                    public void onLoginBindPhoneFailed() {
                        ToastUtils.showAppShortMessage("绑定手机后才能发内容哦");
                        statPublishResult(0, null, "mobile_not_bind");
                    }
                });
    }

    /**
     * Looks up the draft under board 0 and message type 1, the same keys saveDraft writes.
     * Pictures are restored from the images JSON array. A malformed array is only logged. The vote
     * is kept only if checkValidHard accepts it. The stored content is a JSON wrapper from
     * buildContentJson, so it is parsed back into text and game, and the raw string is left as
     * mContent only when parsing returns null.
     */
    @Override
    public void loadDraft() {
        // 尝试取草稿
        mSaveDraft = DraftStorage.loadDraft(0, AccountHelper.getAccountManager().getUcid(), 1);
        if (mSaveDraft != null) {
            mContent = mSaveDraft.content;

            if (mSaveDraft.images != null && !mSaveDraft.images.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray(mSaveDraft.images);
                    if (jsonArray.length() > 0) {
                        // The list is cleared only once a non-empty array has been parsed, so a
                        // bad images string keeps the existing pictures.
                        mPicList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.optJSONObject(i);
                            mPicList.add(EditContentPic.fromJson(jo));
                        }
                    }
                } catch (JSONException je) {
                    Logger2.error(je.toString());
                }
            }

            mSendVoteInfo = (mSaveDraft.sendVoteInfo != null
                    && mSaveDraft.sendVoteInfo.checkValidHard()) ? mSaveDraft.sendVoteInfo : null;

            ContentSubmitter.ContentData contentData = ContentSubmitter.parseContentData(mSaveDraft.content);
            if (contentData != null) {
                mContent = contentData.text;
                if (contentData.game != null) {
                    mGame = contentData.game;
                }
            }
            mTopics = mSaveDraft.topics;
        }
    }

    /**
     * Fetches an existing post for editing and maps it onto the shared fields before notifying
     * listener. A missing detail, post or message is reported through onFailure with an empty
     * code.
     */
    @Override
    public void loadEditContent(String contentId, @NonNull final DataCallback<Void> listener) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.getPostForEdit")
                .put("contentId", contentId)
                .execute(new DataCallback<ContentDetail>() {

                    @Override
                    public void onSuccess(ContentDetail contentDetail) {
                        List<PostUnit> postUnit;
                        if (contentDetail == null || contentDetail.post == null || contentDetail.post.message == null) {
                            onFailure("", "result is null");
                            return;
                        }

                        // 加载联动游戏
                        mGame = contentDetail.getFirstGame();

                        // 加载图文内容数据
                        postUnit = contentDetail.post.message;
                        LinkedList<EditContentPic> picList = new LinkedList<>();
                        // Each text unit overwrites mContent, so the last text unit wins. Picture
                        // units become remote pictures with their width and height, in message
                        // order.
                        for (PostUnit unit : postUnit) {
                            // 文字内容
                            if (TextUtils.equals(unit.type, "text")) {
                                mContent = unit.getText();
                            }
                            // 图片内容
                            else if (TextUtils.equals(unit.type, "pic")) {
                                picList.add(new EditContentPic(unit.getImgUrl(), unit.getImgWidth(), unit.getImgHeight()));
                            }
                        }
                        // The field is replaced by a new list rather than refilled.
                        mPicList = picList;

                        // 加载话题数据
                        mTopics = contentDetail.topicList;

                        // 加载帖子所属版块ID
                        if (contentDetail.board != null) {
                            mBoardId = contentDetail.getBoardId();
                            mBoardName = contentDetail.board.boardName;
                        }

                        // 回调加载成功
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Returning false lets the default back handling close the screen. That happens for empty
     * content or right after a successful post. Otherwise the first back press closes an open
     * emotion panel, and later presses show the exit dialog.
     */
    @Override
    public boolean onBackPressed() {

        if (checkEmptyContent()|| mGoBackImmediately) {
            return false;
        }

        // 当表情显示时，按back键关闭表情窗口
        if (isEmotionShow) {
            openOrHideEmotion(mEditText.getWindowToken());
            return true;
        }
        // 显示警告提示
        showBackTipsDialog();
        return true;
    }

    /**
     * Order matters here. initEdit provides mEditText and mScrollView, which initEmotion,
     * initVoteView and initPicView use, and the title is set last, once the board and topic
     * selectors exist.
     */
    @Override
    public void onChildCreateView() {
        initEdit();
        initEmotion();
        initBoardSelectView();
        initVoteView();
        initPicView();
        initInputMethod();
        initGameView();
        setPageTitle();
    }

    @Override
    public void onClick(View v) {
        // Only the game delete button is handled here; every click is still passed to the base
        // class.
        if (v.getId() == R.id.btn_delete) {
            mGame = null;
            setGameView();
        }
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 加入反注册
        if (mEmotionSelector != null) {
            mEmotionSelector.unRegisterEditor();
        }
        // 释放上传任务
        if (mPicUploader != null) {
            mPicUploader.cancelAll();
        }
    }

    @Override
    public void onDestroyView() {
        // 隐藏软键盘
        DensityUtil.hideSoftInput(getContext(), mRootView.getWindowToken());
        super.onDestroyView();
    }

    @Override
    public void openAddGame() {
        selectGame();
        statBtnChoose("yx");
    }

    @Override
    public void openAddPic() {
        // Caps the album selection by the free slots. Example: with 7 pictures the album may
        // return at most 2; with 9 it only shows the limit toast.
        int maxCount = MAX_PIC_COUNT - mPicList.size();
        if (maxCount == 0) {
            ToastUtils.showAppShortMessage(getResources().getString(R.string.forum_image_up_to_size, MAX_PIC_COUNT));
            return;
        }
        Bundle data = new Bundle();
        data.putInt("extra_imageMaxSize", maxCount);//限制相册最大值
        data.putBoolean("extra_imageShowSequence", true);
        data.putBoolean("extra_support_gif", true);
        FrameworkManager.getInstance().getEnvironment().startFragmentForResult("cn.brivovia.modules.forum.fragment.LocalAlbumFragment", data, new IResultListener() {

            @Override
            public void onResult(Bundle resultBundle) {
                // Results that arrive after the activity is gone are ignored.
                if (getActivity() == null) {
                    // 界面已销毁
                    return;
                }
                if (resultBundle != null) {
                    ArrayList selectList = resultBundle.getParcelableArrayList("select_album_pictures");
                    if (selectList == null || selectList.isEmpty()) {
                        return;
                    }
                    LinkedList<EditContentPic> uploadPicList = EditPicUploader.toPicList(selectList);
                    // 自管理列表中
                    mPicList.addAll(uploadPicList);

                    Logger2.debug("ForumEdit### " + "select count = " + selectList.size()
                            + " total count = " + mPicList.size());
                    // 激活发送按钮
                    checkSubmitBtn();
                    // 开始上传
                    addPicView(uploadPicList, true);
                }
                // 激活输入框并显示软键盘
                mEditText.requestFocus();
                DensityUtil.showSoftInput(mEditText);
            }
        });

        // The emotion panel is hidden right away, without waiting for the album to return.
        justHideEmotion();
        statBtnChoose("img");
    }

    @Override
    public void openAddVote() {
        // Votes cannot be added to an existing post in edit mode; the click is logged either way.
        if (mEditMode) {
            ToastUtils.showAppShortMessage("编辑模式下不能插入投票");
        } else {
            mEditVoteView.openVoteEditor();
        }
        statBtnChoose("tp");
    }

    @Override
    public void openOrHideEmotion(IBinder token) {
        // The base class toggles the panel and isEmotionShow; the click is logged only when the
        // panel ends up shown.
        super.openOrHideEmotion(token);
        if (isEmotionShow) {
            statBtnChoose("bq");
        }

    }

    /**
     * Writes the short-post draft under board 0 and message type 1. Pictures are written only when
     * valid, at consecutive positions, so an invalid one leaves no gap. images is left unset when
     * there are no pictures. Text and linked game are packed together by buildContentJson, which
     * loadDraft reverses with parseContentData.
     */
    @Override
    public void saveDraft() {
        // 保存草稿数据
        SaveDraft saveDraft = new SaveDraft();
        saveDraft.ucid = AccountHelper.getAccountManager().getUcid();
        saveDraft.boardId = 0;
        saveDraft.gameId = mGameId;
        saveDraft.messageType = 1;

        //保存图片
        if (!mPicList.isEmpty()) {
            JSONArray picArray = new JSONArray();
            int position = 0;
            for (EditContentPic pic : mPicList) {
                if (pic.isValidate()) {
                    JsonUtil.putJsonAt(picArray, position++, pic.toJson());
                }
            }
            saveDraft.images = picArray.toString();
        }

        //保存投票
        if (mSendVoteInfo != null) {
            saveDraft.sendVoteInfo = mSendVoteInfo;
        }

        // 保存正文内容
        saveDraft.content = ContentSubmitter.buildContentJson(mContent, mGame);

        // 保存话题列表
        saveDraft.topics = mTopicSelectView.getSelectedTopics();
        DraftStorage.saveDraft(saveDraft);
    }

    @Override
    public void setPageTitle() {
        if (mTvTitle != null) {
            mTvTitle.setText("发布到" + getPageTitle());
        }
    }

    /**
     * Builds the exit dialog. In edit mode it offers continue or discard. For a new post it offers
     * continue, don't save (which also deletes the draft this screen loaded) or save. Continue
     * editing does nothing beyond closing the dialog.
     */
    @Override
    public void showBackTipsDialog() {
        if (getActivity() == null) {
            return;
        }
        stat("btn_post_quit");
        CommonDialog.Builder.create()
                .setTitle("退出编辑")
                .setCancelable3(false)
                .setMessage(mEditMode ? "确认放弃编辑吗？" : "是否保存草稿？")
                .setCancelText(mEditMode ? "放弃" : "不保存")
                .setConfirmText("继续编辑")
                .setMiddleText(mEditMode ? null : "保存")
                .showOnCurrentActivityWithListener(new CommonDialog.MiddleClickListener() {
                    @Override
                    public void onDialogConfirm() {

                    }

                    @Override
                    public void onDialogCancel() {
                        // Only a draft loaded at open time is deleted; none is deleted in edit
                        // mode.
                        if (!mEditMode && mSaveDraft != null) {
                            // 如果第一次打开时有草稿，退出编辑时删除这个草稿
                            DraftStorage.deleteDraft(mSaveDraft.boardId, mSaveDraft.ucid, mSaveDraft.messageType);
                        }
                        forceCloseDelay();
                    }

                    @Override
                    public void onDialogMiddleClick() {
                        stat("btn_post_quit_confirm");
                        // 保存草稿，并关闭
                        saveDraft();
                        forceCloseDelay();
                    }
                });
    }

    /**
     * Message type 1 identifies short posts; it matches the submit call and the draft keys used by
     * saveDraft and loadDraft.
     */
    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public String getModuleName() {
        return "dtfb";
    }

    @Override
    public String getPageName() {
        return "dtfbbj";
    }
}
