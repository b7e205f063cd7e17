/*
 * Lets the user write a text review and a star rating for one game and publish it. onCreate reads
 * the game id, name, package, version, preset text and preset rating from the arguments; an id of
 * zero or less sets mGoBackImmediately and queues a back press instead of building the screen.
 * onInitView fills the editor and rating bar, first from the arguments and then from any saved
 * draft, while the text watcher and rating listener keep the publish button in step with the
 * input. Publishing validates the input, then calls the remote model; on success the draft is
 * deleted and the page closes. Pressing back with unsent text offers to save a draft, unless
 * mGoBackImmediately is already set.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.PublishToolbar;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GamePlayTime;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.GameCommentDraft;
import cn.brivovia.gamemanager.modules.game.detail.comment.view.GameTimeControllerView;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayoutV2;
import cn.brivovia.library.uikit.generic.ratingbar.AnimationRatingBar;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import annotations.NonNullParam;
import app.keys2.BundleUtils2;
import app.draft.GameCommentDraftStore;
import app.threads2.TaskExecutors;
import app.activity.FrameworkManager;
import dialog2.LoadingDialog;
import log.Logger2;
import commentstats.CommentSortStats;

/**
 * 发表点评
 */
public class GameCommentPublishCommentFragment extends BaseBizRootViewFragment implements View.OnClickListener, TextWatcher, AnimationRatingBar.OnRatingBarChangeListener {

    /**
     * Publishing rejects a trimmed comment shorter than this. The character counter appears only
     * once the raw length is above this value.
     */
    public static final int MIN_INPUT_COUNT = 3;
    /**
     * Publishing rejects a trimmed comment longer than this. It is also the denominator in the
     * counter, so 120 characters shows as "120/2000".
     */
    public static final int MAX_INPUT_COUNT = 2000;

    /**
     * Read in onCreate. A value of zero or less skips view setup and draft loading, and the page
     * closes.
     */
    private int mGameId;
    private String mGameName;
    private String mGamePkgName;

    private LoadingDialog mSpinningDialog;

    private GameCommentRemoteModel mRemoteModel;
    private GameCommentDraftStore mLocalModel;


    private EditText mEditText;
    private TextView mTvTip;

    private PublishToolbar mToolBar;

    private InputMethodRelativeLayoutV2 mInPutLayout;

    private CommonDialog.Builder mSaveDraftDialog;
    /**
     * Text passed in the arguments. It takes priority over draft text, and a non-empty value makes
     * the first argument of addComment true.
     */
    private String mContentFromBundle;
    /**
     * Comes from the "game_comment_prefer_score" argument, which defaults to 0. It is applied only
     * when positive, and then it wins over the draft's star value.
     */
    private float mGameRatingFromBundle = 0;

    /**
     * Set once the rating bar reports a value above 0 and never cleared. It chooses which message
     * appears when the user tries to publish empty text.
     */
    private boolean mIsRatingEdited = false;

    private String mGameVersion;

    private GameTimeControllerView mGameTimeControllerView;

    private TextView mRateScoreDescTextView;
    private TextView mRateScoreTextView;
    private AnimationRatingBar mRatingBar;

    /**
     * While true, onBackPressed returns false, so the page closes without the draft dialog. It is
     * set for an invalid id, after a successful publish, and after either "save" or "discard" in
     * the draft dialog.
     */
    private boolean mGoBackImmediately;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackground() {
        super.onBackground();
        DensityUtil.hideSoftInput(getActivity());
    }

    @Override
    public void onForeground() {
        super.onForeground();
        DensityUtil.showSoftInput(getContext(), mEditText);
    }

    /**
     * On API 23 and above, lets the current activity's content draw behind the status bar and
     * switches to dark status-bar icons. On older versions it does nothing.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (activity != null) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    public void onInitView() {
        // Without a valid id no views are looked up. The exit was already queued in onCreate.
        if (mGameId <= 0) {
            return;
        }

        initToolbar();

        mEditText = (EditText) $(R.id.comment_dialog_edittext);
        mTvTip = (TextView) $(R.id.comment_dialog_tip_tv);
        mRatingBar = (AnimationRatingBar) $(R.id.game_detail_rating_score);
        mRateScoreTextView = (TextView) $(R.id.game_score_tv);
        mRateScoreDescTextView = (TextView) $(R.id.game_score_desc_tv);
        mInPutLayout = (InputMethodRelativeLayoutV2) $(R.id.input_layout);

        mGameTimeControllerView = (GameTimeControllerView) $(R.id.game_time_controller_view);

        mEditText.addTextChangedListener(this);

        mRatingBar.setOnRatingBarChangeListener(this);


        mEditText.requestFocus();
        mEditText.requestFocus();


        mRemoteModel = new GameCommentRemoteModel(mGameId);

        mLocalModel = new GameCommentDraftStore();

        mGameTimeControllerView.setOnToggleListener(status -> {
            GameTimeControllerView view = mGameTimeControllerView;
        });

        mGameTimeControllerView.bindGamePkg(mGamePkgName);


        // Values from the arguments are applied first. initContentFromDraft then fills only the
        // fields the arguments left empty.
        if (mGameRatingFromBundle > 0) {
            mRatingBar.setRating(mGameRatingFromBundle);
        }
        if (!TextUtils.isEmpty(mContentFromBundle)) {
            mEditText.setText(mContentFromBundle);
            mEditText.setSelection(mContentFromBundle.length());
        }

        initContentFromDraft();
        // Math.ceil makes any positive fraction count as rated: 0.5 becomes 1 and enables
        // publishing, while 0 stays 0. If draft text arrives later through setText, it passes
        // through onTextChanged, which checks the same condition again.
        boolean isEnable = (int) Math.ceil(mRatingBar.getRating()) > 0;
        if (mEditText != null && mEditText.length() > 0 && isEnable) {
            mToolBar.setPublishEnabled(true);
        } else {
            mToolBar.setPublishEnabled(false);
        }

        // Pads the bottom of the input layout by the height the keyboard reports, so the editor
        // stays above the keyboard.
        mInPutLayout.setOnKeyboardStateChangedListener((state, height) -> mInPutLayout.setPadding(0, 0, 0, height));

        initGameDuration();

        BizLogBuilder.make("page_view").eventOfPageView().setPage(getPageName())
                .setArgs("game_id", mGameId)
                .commit();
    }

    /**
     * Takes the local duration before the request and keeps that snapshot. If the local value is
     * zero or less and the server reports a positive play time, it broadcasts that time under
     * "duration". A failed request is only logged.
     */
    private void initGameDuration() {
        long localGameDuration = mGameTimeControllerView.getGameDuration();
        mRemoteModel.getGamePlayTime(new DataCallback<GamePlayTime>() {
            @Override
            public void onSuccess(GamePlayTime gamePlayTime) {
                if (localGameDuration <= 0 && gamePlayTime != null && gamePlayTime.getGamePlayTime() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("duration", gamePlayTime.getGamePlayTime());
                    FrameworkManager.getInstance().getEnvironment().sendNotification("ng_rec_game_time_status_changed", bundle);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.info("errorcode=%s, errormsg=%s", errorCode, errorMessage);
            }
        });
    }

    /**
     * On API 19 and above, the status-bar spacer is sized to the status bar and shown, but only if
     * that height is positive. The title wraps the game name, so a name X gives 点评《X》, and an
     * empty name gives just 点评.
     */
    public void initToolbar() {
        //查找statusBar控件
        View statusBar = $(R.id.statusBarSpaceView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = DensityUtil.getStatusBarHeight();
            if (statusHeight > 0) {
                statusBar.getLayoutParams().height = statusHeight;
                statusBar.setVisibility(View.VISIBLE);
                statusBar.setAlpha(1);
            }
        }

        initStatusBar();



        mToolBar = (PublishToolbar) $(R.id.tool_bar);
        mToolBar.setPublishText("发表");
        String title = !TextUtils.isEmpty(mGameName) ? "点评《" + mGameName + "》" : "点评";
        mToolBar.setTitle(title);
        mToolBar.setOnLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "header").setArgs("btn_name", "back").setArgs("game_id", mGameId).commit();
                // Gives onBackPressed a chance to open the draft dialog first. The activity only
                // goes back when that returns false.
                if (!onBackPressed()) {
                    onActivityBackPressed();
                }
            }
        });
        mToolBar.setOnPublishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtil.hideSoftInput(mEditText);
                handleSendBtnClick();
            }
        });
    }

    /**
     * A null draft is ignored and a load failure is silently dropped. Draft text is used only when
     * the arguments gave no text, and the cursor is moved to its end. The draft's star is used
     * only when the argument rating was not positive.
     */
    private void initContentFromDraft() {

        if (mGameId <= 0) {
            return;
        }
        mLocalModel.loadDraft(mGameId, new DataCallback<GameCommentDraft>() {
            @Override
            public void onSuccess(GameCommentDraft content) {
                if (content == null) {
                    return;
                }

                if (TextUtils.isEmpty(mContentFromBundle)) {
                    mEditText.setText(content.content);
                    mEditText.setSelection(content.content.length());
                }

                if (mGameRatingFromBundle <= 0) {
                    mRatingBar.setRating(content.star);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * The click is logged before any checks, so every tap is recorded. The checks run in a fixed
     * order: network, empty text, missing rating, too short, too long. The first one that fails
     * shows a toast and stops. For example, "  ab  " trims to "ab" (2 characters), so with a
     * rating set it stops at the too-short check.
     */
    private void handleSendBtnClick() {
        BizLogBuilder.make("click").eventOfItemExpro().setArgs("card_name", "header").setArgs("btn_name", "submit")
                .setArgs("game_id", mGameId)
                .setArgs("status", mRatingBar.getRating10())
                .commit();
        if (NetworkStateManager.getNetworkState() == NetworkState.UNAVAILABLE) {
            ToastUtils.showAppShortMessage("网络已断开,点评提交失败");
            return;
        }
        String comment = mEditText.getText().toString().trim();
        boolean isScored = (int) Math.ceil(mRatingBar.getRating()) > 0;
        // An empty comment gets a different message depending on whether the user has already
        // rated.
        if (comment.length() == 0) {
            if (!mIsRatingEdited) {
                ToastUtils.showAppShortMessage("不能发空点评喔~");
            } else {
                ToastUtils.showAppShortMessage("说点什么呗~");
            }
            return;
        }


        if (!isScored) {
            ToastUtils.showAppShortMessage("点击星星评个分呗~");
            return;
        }

        if (comment.length() < MIN_INPUT_COUNT) {
            ToastUtils.showAppShortMessage("点评字符太少哦~");
            return;
        }

        if (comment.length() > MAX_INPUT_COUNT) {
            ToastUtils.showAppShortMessage("文字太多啦,精简一些吧");
            return;
        }

        hideKeyboard();

        // The spinner is created or shown here, and both callbacks dismiss it.
        showSpinningPopupWindow();
        // The first argument is true when the text came from the arguments. The rating is sent as
        // the raw float from the bar, along with the current play duration from the time view.
        mRemoteModel.addComment(!TextUtils.isEmpty(mContentFromBundle)
                , comment, mRatingBar.getRating(), mGameVersion, 1, mGameTimeControllerView.getGameDuration(), new DataCallback<GameComment>() {
                    @Override
                    public void onSuccess(GameComment gameComment) {
                        CommentSortStats.recordSort(mGameId, "dp");
                        mSpinningDialog.dismiss();
                        // Set before leaving so that the following onActivityBackPressed is not
                        // stopped by the draft prompt.
                        GameCommentPublishCommentFragment.this.mGoBackImmediately = true;

                        ToastUtils.showAppShortMessage("评分已发布成功");
                        // The draft is deleted only if one exists for this game.
                        if (mLocalModel.hasDraft(mGameId)) {
                            mLocalModel.deleteDraft(mGameId);
                        }

                        if (mGameTimeControllerView != null && mRatingBar != null) {

                            BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "header")
                                    .setArgs("c_id", gameComment != null ? ("" + gameComment.commentId) : "")
                                    .setArgs("c_type", "dp")
                                    .setArgs("item_type", mGameTimeControllerView.isToggleOn() ? "on" : "off")
                                    .setArgs("btn_name", "submit_success").setArgs("game_id", mGameId).setArgs("status", mRatingBar.getRating10())
                                    .setArgs("k1", String.valueOf(mGameTimeControllerView.getGameDuration()))
                                    .setArgs("k2", mGameTimeControllerView.isSysReadyToGetDuration() ? "1" : "2")

                                    .commit();
                        }
                        onActivityBackPressed();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A code containing 50004 shows the server message exactly as received.
                        // Other codes fall back to "发布失败" when the message is empty.
                        if (code.contains("50004")) {
                            ToastUtils.showAppShortMessage(msg);

                        } else {
                            ToastUtils.showAppShortMessage(TextUtils.isEmpty(msg) ? "发布失败" : msg);
                        }
                        BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "header")
                                .setArgs("btn_name", "submit_failed")
                                .commit();

                        // The flag is not set on failure, so the user stays on the page with the
                        // text intact and can retry.
                        mSpinningDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Stores the trimmed text and the current star value under the current game id.
     */
    private void saveDraft() {
        GameCommentDraft content = new GameCommentDraft();
        content.gameId = mGameId;
        content.content = mEditText.getText().toString().trim();
        content.star = mRatingBar.getRating();
        mLocalModel.saveDraft(content);
    }

    /**
     * The dialog is built once and reused. "Save" stores the draft, the middle button deletes any
     * existing draft, and cancel simply closes the dialog so the user stays. Both save and discard
     * set the flag before leaving, so the dialog is not shown again.
     */
    private void showSaveDraftDialog() {

        if (mSaveDraftDialog == null) {
            mSaveDraftDialog = new CommonDialog
                    .Builder()
                    .setLayoutRes(R.layout.dialog_layout_confirm_vertical)
                    .setMessage("一个游戏最多只能保存一份草稿,<br/>是否保存草稿?")
                    .setGravity(Gravity.CENTER)
                    .setConfirmText("保存草稿")
                    .setMiddleText("不保存")
                    .setCancelText("取消")
                    .setListener(new CommonDialog.MiddleClickListener() {
                        @Override
                        public void onDialogConfirm() {
                            BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "dialog_draft").setArgs("btn_name", "save").commit();
                            saveDraft();
                            mGoBackImmediately = true;
                            onActivityBackPressed();
                        }

                        @Override
                        public void onDialogCancel() {
                        }

                        @Override
                        public void onDialogMiddleClick() {
                            BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "dialog_draft").setArgs("btn_name", "discard").commit();
                            mLocalModel.deleteDraft(mGameId);
                            mGoBackImmediately = true;
                            onActivityBackPressed();
                        }
                    });
        }

        mSaveDraftDialog.showOnCurrentActivity();
        BizLogBuilder.make("show").eventOfItemExpro().setArgs("card_name", "dialog_draft").commit();
    }

    @Override
    public String getPageName() {
        return "dpfb";
    }

    /**
     * Returns true (back consumed) only when the trimmed text is non-empty, and shows the draft
     * dialog in that case. Whitespace-only text leaves without a prompt.
     */
    @Override
    public boolean onBackPressed() {
        if (mGoBackImmediately) {
            return false;
        }

        String comment = mEditText.getText().toString().trim();

        if (comment.length() > 0) {
            showSaveDraftDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * All arguments are read here, before onInitView uses them. An invalid id queues the back
     * press on the main thread instead of building the page.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        mGameId = BundleUtils2.getInt(getBundleArguments(), "gameId");
        mGameName = BundleUtils2.getString(getBundleArguments(), "gameName");
        mContentFromBundle = BundleUtils2.getString(getBundleArguments(), "content");
        mGamePkgName = BundleUtils2.getString(getBundleArguments(), "pkgName");
        mGameVersion = BundleUtils2.getString(getBundleArguments(), "gameVersion");
        mGameRatingFromBundle = BundleUtils2.getFloat(getBundleArguments(), "game_comment_prefer_score", 0F);
        if (mGameId <= 0) {
            mGoBackImmediately = true;
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    onActivityBackPressed();
                }
            });
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_comment_publish_comment, container, false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Uses the untrimmed length, so spaces count here even though publishing trims them. Four
     * characters shows "4/2000"; three or fewer hides the counter with INVISIBLE, which keeps its
     * space in the layout.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() > MIN_INPUT_COUNT) {
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(String.format("%s/" + MAX_INPUT_COUNT, s.length()));
        } else {
            mTvTip.setVisibility(View.INVISIBLE);
        }

        // 判断按钮是否可点
        boolean isEnable = (int) Math.ceil(mRatingBar.getRating()) > 0;

        // Same rule as in onInitView: publishing is enabled only with some text and a rating whose
        // ceiling is positive.
        if ((s != null && s.length() > 0) && isEnable) {
            mToolBar.setPublishEnabled(true);
        } else {
            mToolBar.setPublishEnabled(false);
        }
    }

    /**
     * This method only ever enables publishing; it never disables it. The score and its
     * description text are refreshed from the bar on every change.
     */
    @Override
    public void onRatingChanged(@NonNullParam AnimationRatingBar ratingBar, float rating, boolean fromUser) {

        if (rating > 0) {
            mIsRatingEdited = true;
            if (mEditText != null && mEditText.getText().length() > 0) {
                mToolBar.setPublishEnabled(true);
            }
        }

        mRateScoreDescTextView.setText(ratingBar.getScoreDescripe());
        mRateScoreTextView.setText(ratingBar.getScoreStr());

    }

    @Override
    public void onRatingTouchUp(@NonNullParam AnimationRatingBar bar, float rating, boolean fromUser) {
        // Logs the rating on the bar's 10-point scale when the user lifts their finger.
        BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "starbar").setArgs("status", bar.getRating10()).commit();
    }

    /**
     * The loading dialog is created lazily on first use and reused afterwards. It must exist
     * before the publish callbacks call dismiss on it.
     */
    public void showSpinningPopupWindow() {
        if (mSpinningDialog == null) {
            mSpinningDialog = new LoadingDialog(getActivity());
        }
        mSpinningDialog.show();
    }
}
