/*
 * Runs the screen for posting a recorded video. On init it reads the local video path, the poster
 * and the options from the arguments, starts the video upload and, if asked, a separate cover
 * upload, and registers itself as the upload listener. Upload callbacks drive an animated progress
 * bar and an error overlay, where a tap retries. On success they store the server video id and
 * enable the submit button. Submitting checks the title and video id, then either shows a
 * topic/board guide or goes through the login and phone-binding check to the publish request. A
 * successful publish caches the content, sends a notification, closes this page and opens the
 * result page; until then the back key asks for confirmation.
 */
package cn.brivovia.moment.post;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.videoplayer.SimpleVideoPlayerFragment;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.lib.view.NGBorderButton;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.SelectTopic;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditBoardSelectView;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditTopicSelectView;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.modules.moment.ContentLocalCacheManager;
import cn.brivovia.videouploader.VideoUploader;
import cn.brivovia.videouploader.album.LocalVideoInfo;

import com.r2.diablo.atlog.BizLogBuilder;

import app.CollectionUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.editpic.EditPicUploader;

import app.keys2.BundleUtils2;

import app.prefs2.SdkEnvironment;

import app.route.RouteInfo;
import app.route.RouteRequest;

import app.threads2.TaskExecutors;

import account.login2.LoginBindPhoneListener;

import dialog2.LoadingDialog;

import log.Logger2;

import ui2.DensityUtils;

import upload.VideoUploadListener;

import android.view.animation.PathInterpolator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PostMomentFragment extends BaseBizRootViewFragment implements VideoUploadListener {

    private static final String TAG = "PostMomentFragment";
    private static final String KEY_SHOW_GOTO_MY_VIDEOS_AFTER_POST = "key_show_goto_my_videos_after_post";
    // 已确认离开 (或已发布), 返回键不再弹退出确认
    private boolean mCanGoBack;
    private ProgressBar mUploadProgressBar;
    private EditText mTitleEdit;
    private TextView mSaveBtn;
    private TextView mUploadSpeed;
    //  标题栏文字
    public TextView mTvTitle;
    //  覆盖在视频上的遮罩
    private FrameLayout mFrameUploadMask;
    private NGImageView mVideoThumbView;
    private View mUploadContainer;
    private View mUploadErrorView;
    private EditTopicSelectView mTopicSelectView;
    private EditBoardSelectView mBoardSelectView;
    private ImageLoadView mImageGuideView;
    private FrameLayout mGuideHeadContent;
    private FrameLayout mGuideBottomContent;
    private TextView mGuideTvPublish;
    /**
     * Video id of the publish request in flight; reallypublishContent uses it to drop a second
     * submit for the same id, and both request callbacks reset it to null.
     */
    private String mPublishingVideoId;
    /**
     * Local file path from the "url" argument; it is uploaded, previewed, used as the cancel key
     * in onDestroy, and deleted or media-scanned on submit.
     */
    private String mVideoPath;
    /**
     * Poster path from the "imageUrl" argument; it is shown as the thumbnail and uploaded as the
     * cover when mNeedUploadPosterImg is set.
     */
    private String mVideoThumbPosterImgPath; // thumbnail
    private long mVideoDuration; //视频时长
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * 是否需要上传封面图
     */
    private boolean mNeedUploadPosterImg;
    /**
     * Set by onVideoUploadFail and cleared by a retry tap. It switches a container tap between
     * retry and preview, and it makes checkContent refuse to publish.
     */
    private boolean mUploadError;
    private final String mUploadUUID = UUID.randomUUID().toString();
    //  保存到相册默认被勾选
    private boolean mSaveBtnChecked = true;
    /**
     * Null until onVideoUploadSuccess. checkParams rejects submission while it is empty, and it is
     * sent as the videoId of the publish request.
     */
    private String mVideoId;  // videoId
    /**
     * Remote cover URL, set only when the cover upload succeeds. If publishing starts before that,
     * or the cover upload fails, no cover field is sent.
     */
    private String mCover;  //视频封面
    //  发布按钮
    public NGBorderButton mBtnSubmit;
    /**
     * Id of the first topic in the "topic_list" argument; it is only used in the click and guide
     * log arguments and is not updated when the selection changes.
     */
    private long mTopicId;
    /**
     * Board id from the arguments. The logs use it, but the publish request reads
     * mBoardSelectView.getSelectedId() instead.
     */
    private int mBoardId;
    /**
     * Login state captured once in onInitView: 1 if logged in, else 0. It is logged as k4.
     */
    private int mLoginStatus;
    private EditPicUploader mPicUploader;
    /**
     * Size reported by onVideoUploadStart; it stays 0 until then, so the file-error logs in
     * onInitView report 0.
     */
    private long mUploadFileSize;
    /**
     * Fraction from 0 to 1 last drawn on the bar; animateProgress starts from it and ignores
     * targets that are not higher.
     */
    private float mCurrentUploadProgress;
    private Animator mProgressAnimator;

    /**
     * Animates the bar from mCurrentUploadProgress to the target over 500 ms. Each frame calls
     * setProgress, which moves mCurrentUploadProgress, so a new target starts from wherever the
     * previous animation reached. Example: at 0.2, a report of 0.5 animates the bar from 20 to 50;
     * a report of 0.4 that arrives afterwards is dropped by the check below.
     */
    private void animateProgress(float progress) {
        if (progress <= mCurrentUploadProgress) {
            //  防止UI返回的进度较慢，动画没出玩就再次收到更小的进度
            return;
        }
        // Stops the running animator before replacing it; otherwise both would keep writing to the
        // bar and mCurrentUploadProgress on alternate frames.
        cancelProgressAnimator();
        mProgressAnimator = ValueAnimator.ofFloat(mCurrentUploadProgress, progress);
        mProgressAnimator.setDuration(500);
        ((ValueAnimator) mProgressAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        mProgressAnimator.start();
    }

    /**
     * Stores the fraction, then converts it to the bar's integer value by multiplying by 100 and
     * truncating; for example 0.376f becomes 37.
     */
    private void setProgress(float progress) {
        mCurrentUploadProgress = progress;
        mUploadProgressBar.setProgress((int) (progress * 100));
    }

    private void cancelProgressAnimator() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }

    /**
     * Wires the back icon, the status bar spacer, the submit button and the title view. onInitView
     * calls it after both selectors exist, so the setPageTitle call at its end can read them.
     */
    private void initToolBar() {
        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivityBackPressed();
            }
        });
        Drawable backDrawable = getDrawableById(R.drawable.ic_ng_navbar_back_icon);
        if (backDrawable != null) {
            DrawableUtils.tint(backDrawable, Color.BLACK);
            back.setImageDrawable(backDrawable);
        }
        View fitSystemStatusBarView = findViewById(cn.brivovia.gamemanager.modules.community.R.id.space_for_tool_bar);
        // On KitKat and newer, the spacer is given the status bar height so the toolbar content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = fitSystemStatusBarView.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight();
        }

        mBtnSubmit = (NGBorderButton) findViewById(cn.brivovia.gamemanager.modules.community.R.id.btn_submit);

        // The submit button stays disabled until onVideoUploadSuccess enables it, which keeps
        // submission tied to a finished upload.
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  参数校验
                if (!checkParams()) {
                    return;
                }

                // Logs the submit click before checkContent, so the click is recorded even when
                // publishing is then blocked by an upload error or deferred by the guide.
                statPublish();

                //  检查上传状态、是否显示指引，然后发布
                checkContent();

                //  视频不保存到系统相册
                if (!mSaveBtnChecked) {
                    // 这里主要是删除上传视频的时候缓存的视频文件
                    StorageFileUtil.deleteFile(mVideoPath);
                } else {
                    // 视频保存到系统相册，需要发送广播进行刷新
                    try {
                        File file = new File(mVideoPath);
                        // Only an existing file is broadcast for media scanning. Any exception
                        // from file access or the broadcast is logged and swallowed so the click
                        // handler does not throw.
                        if (file.exists()) {
                            Uri localUri = Uri.fromFile(file);
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            localIntent.setData(localUri);
                            getContext().sendBroadcast(localIntent);
                        }
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            }
        });

        mTvTitle = (TextView) $(R.id.tv_post_title);
        // Sets the initial title from whatever board or topic the selectors were given from the
        // arguments.
        setPageTitle();
    }

    /**
     * 检查topicId和boardId是否默认选择，如果都为默认选择且距上次显示超过一周则显示选择指引
     * @return true:显示指引，false:不显示指引
     */
    private boolean checkFirstShowGuide(List<Long> topicIds, int boardId) {
        // A board id of 0 counts as no board. The stored time defaults to 0 when the key is
        // missing, so on first use the difference is huge and the guide is shown. 604800000 ms is
        // 7 × 24 × 3600 × 1000. Because of Math.abs, a stored time more than 7 days in the future
        // also returns true.
        if ((topicIds == null || topicIds.size() == 0) && boardId == 0) {
            long lastShowTime = SdkEnvironment.getInstance().getKeyValueStorage().get("last_show_publish_chose_topic_board_guide", 0L);
            long disparity = System.currentTimeMillis() - lastShowTime;
            if (Math.abs(disparity) > 604800000L) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发布选择指引
     */
    private void showGuide() {
        // Hides the keyboard so it does not cover the guide overlay.
        DensityUtil.hideActivityKeyboard(getActivity());
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("btn_name", "ugc_guide_show")
                .setArgs("forum_id", mBoardId)
                .setArgs("topic_id", mTopicId)
                .setArgs("k4", mLoginStatus)
                .commit();
        // Records the show time before the animation starts, so any checkFirstShowGuide within the
        // next 7 days returns false, even if this guide is dismissed at once.
        SdkEnvironment.getInstance().getKeyValueStorage().put("last_show_publish_chose_topic_board_guide",
                System.currentTimeMillis());
        // The guide views are looked up only here, so they remain null until the first guide.
        // disssMissGuide and onBackPressed check for that.
        mGuideHeadContent = (FrameLayout) $(R.id.forum_guide_head_bg);
        mGuideBottomContent = (FrameLayout) $(R.id.forum_guide_bottom);
        mGuideTvPublish = (TextView) $(R.id.forum_guide_tv_publish);
        mImageGuideView = (ImageLoadView) $(R.id.post_image_guide);
        mGuideHeadContent.setVisibility(View.VISIBLE);
        mGuideBottomContent.setVisibility(View.VISIBLE);
        mImageGuideView.setVisibility(View.VISIBLE);

        showAnim();

        // Only this skip text publishes from the guide; hiding it through the back key or going to
        // the background does not publish.
        mGuideTvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statClick("ugc_guide_skip");
                publishContent();
                disssMissGuide();
            }
        });
    }

    /**
     * Hides all three guide views. It can be called before showGuide has ever run, because each
     * field is checked for null.
     */
    private void disssMissGuide() {
        if (mGuideBottomContent != null) {
            mGuideBottomContent.setVisibility(View.GONE);
        }
        if (mGuideHeadContent != null) {
            mGuideHeadContent.setVisibility(View.GONE);
        }
        if (mImageGuideView != null) {
            mImageGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * 指引动画效果
     */
    private void showAnim() {
        // The head and bottom views fade in and grow vertically from 0 over 400 ms on a symmetric
        // ease curve. The image view slides up 80 px while fading in, and when that ends a 1560 ms
        // linear animator runs from 0 to 1040 to bob it.
        mGuideHeadContent.setAlpha(0f);
        mGuideHeadContent.setScaleY(0f);
        mGuideHeadContent.setPivotX(mGuideHeadContent.getX() / 2);
        mGuideHeadContent.setPivotY(0);
        mGuideHeadContent.animate()
                .alpha(1f)
                .scaleY(1f)
                .setInterpolator(new PathInterpolator(0.48f, 0.02f, 0.52f, 0.98f))
                .setDuration(400).start();

        mGuideBottomContent.setAlpha(0f);
        mGuideBottomContent.setScaleY(0f);
        mGuideBottomContent.setPivotX(mGuideHeadContent.getX() / 2);
        mGuideBottomContent.setPivotY(mGuideBottomContent.getY());
        mGuideBottomContent.animate()
                .alpha(1f)
                .scaleY(1f)
                .setInterpolator(new PathInterpolator(0.48f, 0.02f, 0.52f, 0.98f))
                .setDuration(400).start();

        mImageGuideView.setTranslationY(80);
        mImageGuideView.setAlpha(0f);
        mImageGuideView.animate().alpha(1f)
                .translationY(0)
                .setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                final ValueAnimator anim = ValueAnimator.ofInt(0, 1040);
                anim.setDuration(1560);
                anim.setInterpolator(new LinearInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private int mLastAnimatedValue = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Integer newVal = (Integer) animator.getAnimatedValue();
                        // Applies only the change since the previous frame, scaled by phase: below
                        // 320 it moves down 0.25 px per unit, between 320 and 640 up 0.3, above
                        // 640 down 0.15. Example: a frame going from 300 to 340 falls in the
                        // middle phase and adds 40 × -0.3 = -12 px.
                        if (newVal < 320) {
                            mImageGuideView.setTranslationY(mImageGuideView.getTranslationY() + (newVal - mLastAnimatedValue) * .25f);
                        } else if (newVal > 320 && newVal < 640) {
                            mImageGuideView.setTranslationY(mImageGuideView.getTranslationY() + (newVal - mLastAnimatedValue) * -.3f);
                        } else if (newVal > 640) {
                            mImageGuideView.setTranslationY(mImageGuideView.getTranslationY() + (newVal - mLastAnimatedValue) * .15f);
                        }

                        // Saves this value so the next frame's delta is measured from it.
                        mLastAnimatedValue = newVal;
                    }
                });
                anim.start();
            }
        }).start();
    }

    /**
     * 检查视频和标题
     */
    private boolean checkParams() {
        // Checks both fields without stopping at the first failure, so both toasts can appear on
        // one tap. A title of only whitespace is treated as empty after trim.
        boolean noError = true;
        //  检查视频id
        if (TextUtils.isEmpty(mVideoId)) {
            noError = false;
            ToastUtils.showShortMessage(getContext(),
                    "请耐心等待视频上传完毕~");
        }
        //  检查标题
        if (TextUtils.isEmpty(mTitleEdit.getText().toString().trim())) {
            noError = false;
            ToastUtils.showShortMessage(getContext(),"请输入视频的标题~");
        }

        return noError;
    }

    /**
     * 通过工具类获取Drawable
     */
    private Drawable getDrawableById(@DrawableRes int resId) {
        return DrawableUtils.getDrawable(mRootView.getContext(), resId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the video container retries a failed upload when mUploadError is set; otherwise
        // it previews the local file.
        if (id == R.id.moment_video_container) {
            if (mUploadError) {
                // Restores the uploading state: the error view is hidden and the speed, bar and
                // mask are shown. The animator is cancelled before the reset to 0, so an old
                // animation cannot overwrite it. The same path is then uploaded again, and the
                // listener registered in onInitView still receives the callbacks.
                mUploadError = false;
                mUploadErrorView.setVisibility(View.GONE);
                mUploadSpeed.setVisibility(View.VISIBLE);
                mUploadProgressBar.setVisibility(View.VISIBLE);
                mFrameUploadMask.setVisibility(View.VISIBLE);
                cancelProgressAnimator();
                setProgress(0);
                VideoUploader.getInstance(getContext()).startUpload(mVideoPath);
            } else {
                //  点击封面查看源视频
                Bundle bundle = new Bundle();
                // Passes the local file path, not a remote URL, to the player page.
                bundle.putString("videoUrl", mVideoPath);
                getEnvironment().startFragment(SimpleVideoPlayerFragment.class.getName(), bundle);
            }
        } else if (id == R.id.btn_save_video) {
            //  保存到相册按钮
            toggleSaveBtn();
        }
    }


    /**
     * 选择是否保存此次拍摄中的视频到相册。
     */
    private void toggleSaveBtn() {
        // Flips the flag read on submit and swaps the checkbox icon to match. setCompoundDrawables
        // draws with the drawable's own bounds, so the 16 dp square bounds must be set first.
        mSaveBtnChecked = !mSaveBtnChecked;
        int size = DensityUtils.dip2px(getContext(), 16f);
        Drawable drawable = getDrawableById(mSaveBtnChecked ? R.drawable.ic_ng_checkbox_s_sel
                : R.drawable.ic_ng_checkbox_s);
        drawable.setBounds(0, 0, size, size);
        mSaveBtn.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onDestroy() {
        // Removes this listener, then cancels the upload keyed by mVideoPath and any pending cover
        // upload; mPicUploader is null when no cover upload was started.
        super.onDestroy();
        VideoUploader.getInstance(getContext()).removeListener(this);
        VideoUploader.getInstance(getContext()).cancelUpload(mVideoPath);
        if (mPicUploader != null) {
            mPicUploader.cancelAll();
        }
    }

    /**
     * Priority order: the selected board name, else the first selected topic's name, else the
     * default video label. Example: with no board and topics [A, B], the result is A.
     */
    private String getPageTitle() {
        // if select single board
        if (mBoardSelectView != null) {
            String lastSelectedName = mBoardSelectView.getSelectedBoardName();
            if (!TextUtils.isEmpty(lastSelectedName)) {
                return lastSelectedName;
            }
        }
        // if select single topic
        if (mTopicSelectView != null && !CollectionUtils.isEmpty(mTopicSelectView.getSelectedTopics())) {
            String topicName = mTopicSelectView.getSelectedTopics().get(0).topicName;
            if (!TextUtils.isEmpty(topicName)) {
                return topicName;
            }
        }
        // default
        return "视频";

    }

    /**
     * Does nothing before initToolBar assigns mTvTitle. It is called at toolbar setup and whenever
     * the board or topic selection changes.
     */
    public void setPageTitle() {
        if (mTvTitle != null) {
            mTvTitle.setText("发布到" + getPageTitle());
        }
    }

    @Override
    public String getPageName() {
        return "spfbbj";
    }

    @Override
    public String getModuleName() {
        return "spfb";
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_moment, container, false);
    }

    @Override
    public void onInitView() {
        // Reads the video file, poster, cover-upload flag and video metadata from the page
        // arguments.
        Bundle arguments = getBundleArguments();
        if (arguments != null) {
            mVideoPath = BundleUtils2.getString(arguments, "url");
            mVideoThumbPosterImgPath = BundleUtils2.getString(arguments, "imageUrl");
            mNeedUploadPosterImg = BundleUtils2.getBoolean(arguments, "upload_image");
            mVideoDuration = BundleUtils2.getLong(arguments, "duration");
            mVideoWidth = BundleUtils2.getInt(arguments, "width");
            mVideoHeight = BundleUtils2.getInt(arguments, "height");
        }

        mTitleEdit = mRootView.findViewById(R.id.moment_title);
        mUploadContainer = mRootView.findViewById(R.id.moment_video_container);
        mVideoThumbView = mRootView.findViewById(R.id.moment_video_thumbnail);
        mUploadSpeed = mRootView.findViewById(R.id.moment_video_upload_speed);
        mUploadProgressBar = mRootView.findViewById(R.id.moment_video_upload_progress);
        mUploadErrorView = mRootView.findViewById(R.id.moment_video_upload_error);
        mFrameUploadMask = mRootView.findViewById(R.id.frame_upload_mask);
        mSaveBtn = mRootView.findViewById(R.id.btn_save_video);
        mSaveBtn.setOnClickListener(this);

        // The board selector starts from the "board_name" and "board_id" arguments; board id 0
        // means no board.
        mBoardSelectView = (EditBoardSelectView) mRootView.findViewById(R.id.board_select);
        String boardName = BundleUtils2.getString(arguments, "board_name");
        mBoardId = BundleUtils2.getInt(arguments, "board_id");
        mBoardSelectView.setInitBoard(boardName, mBoardId, false, 0);
        mBoardSelectView.setListener(new EditBoardSelectView.BoardSelectListener() {
            @Override
            public void onBoardSelected(int moduleId, String moduleName, int source,
                                        List<Topic> recommendTopics) {
                // When a board is chosen, the topic selector is linked to it, the board's
                // recommended topics are added, and the title is refreshed. Nothing happens if the
                // topic selector is not yet bound.
                if (mTopicSelectView != null) {
                    mTopicSelectView.setBoardInfo(moduleId, moduleName);
                    List<SelectTopic> topics = new ArrayList<SelectTopic>();
                    for (Topic topic : recommendTopics) {
                        topics.add(new SelectTopic(topic, false, true));
                    }
                    mTopicSelectView.addTopics(topics, true);
                    setPageTitle();
                }
            }

            @Override
            public void onOpenBoardSelectPage() {
            }

            @Override
            public void onReturnFromBoardSelectPage() {
            }

            @Override
            public boolean isFragmentAvail() {
                return isAdded() && getActivity() != null;
            }
        });

        mLoginStatus = AccountHelper.getAccountManager().isLogin() ? 1 : 0;

        mTopicSelectView = (EditTopicSelectView) mRootView.findViewById(R.id.topic_select);
        mTopicSelectView.setBoardInfo(mBoardId, boardName); // 关联栏目
        // The topic list is read as a raw List and its elements are cast to Topic.
        List topicList = BundleUtils2.getParcelableArrayList(arguments, "topic_list");
        boolean isTopicVisitor = BundleUtils2.getBoolean(arguments, "is_selected", false);

        if (!CollectionUtils.isEmpty(topicList)) {
            mTopicId = ((Topic) topicList.get(0)).topicId;
        }

        mTopicSelectView.setData(topicList, isTopicVisitor, true);
        mTopicSelectView.setTopicSelectChangeListener(new EditTopicSelectView.TopicSelectChangeListener() {
            @Override
            public void onTopicsChanged(ArrayList<Topic> topics) {
                setPageTitle();
            }
        });

        // Must run after both selectors are bound, because initToolBar ends with setPageTitle,
        // which reads them.
        initToolBar();
        mUploadContainer.setOnClickListener(this);

        final TextView titleLengthView = mRootView.findViewById(R.id.moment_title_length);
        mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 50. For example, 12 characters display as
                // "12/50"; this watcher only displays the count.
                int len = mTitleEdit.getText().length();
                titleLengthView.setText(String.format("%s%s", len, "/50"));
            }
        });

        mVideoThumbView.setImageURL(ImageLoader.getThumbnailUrl(mVideoThumbPosterImgPath));

        // If the file is missing or unreadable, the method shows a toast, logs two events with the
        // reason file_not_exists or file_cant_read, and returns. It returns before registering the
        // listener or starting the upload, so mVideoId stays null and submit stays disabled.
        File file = new File(mVideoPath);
        if (!file.exists() || !file.canRead()) {
            ToastUtils.showAppShortMessage("视频文件不存在，请重试");
            StringBuilder error = new StringBuilder("file_");
            if (!file.exists()) {
                error.append("not_exists");
            } else if (!file.canRead()) {
                error.append("cant_read");
            }
            BizLogBuilder
                    .make("click")
                    .eventOfItemClick()
                    .setArgs("btn_name", "video_upload")
                    .setArgs("column_element_name", "fail")
                    .setArgs("column_name", mUploadFileSize)
                    .setArgs("k1", "file_error")
                    .setArgs("k2", error.toString())
                    .commit();
            BizLogBuilder.make("trace_ev")
                    .setArgs("column_element_name", "" + mUploadFileSize)
                    .setArgs("column_name", "video_upload_fail")
                    .setArgs("error_code", "file_error")
                    .setArgs("error_msg", error.toString())
                    .commit();
            return;
        }

        // The listener is registered before the upload starts, so the start callback and the later
        // callbacks reach this fragment.
        VideoUploader.getInstance(getContext()).addListener(this);
        VideoUploader.getInstance(getContext()).startUpload(mVideoPath);
        DensityUtil.showKeyboard(mTitleEdit);
        // After 500 ms the bar animates to 20%. Real progress reports of 0.2 or lower are then
        // ignored by animateProgress.
        TaskExecutors.postToMainDelayed(500, new Runnable() {
            @Override
            public void run() {
                animateProgress(0.2f);
            }
        });

        // There are three cases. With no cover upload and no poster, a local thumbnail is
        // generated and only displayed. With a cover upload and a poster, the poster is uploaded
        // and its remote URL kept in mCover. In any other case, only the poster set above is
        // shown.
        if (!mNeedUploadPosterImg && TextUtils.isEmpty(mVideoThumbPosterImgPath)) {
            //  生成视频封面
            LocalVideoInfo videoInfo = new LocalVideoInfo();
            videoInfo.filePath = mVideoPath;
            videoInfo.loadThumbnail(getContext(), new LocalVideoInfo.ThumbnailCallback() {
                @Override
                public void onLoadThumbnailPath(LocalVideoInfo video) {
                    if (video != null) {
                        String thumbnailPath = video.getThumbnailPath();
                        if (!TextUtils.isEmpty(thumbnailPath)) {
                            mVideoThumbView.setImageURL(ImageLoader.getThumbnailUrl(thumbnailPath));
                        }
                    }
                }
            });
        } else if (mNeedUploadPosterImg && !TextUtils.isEmpty(mVideoThumbPosterImgPath)) {
            //  上传封面
            mPicUploader = new EditPicUploader();
            // The poster path is parsed as a Uri for the picture uploader.
            EditContentPic preloadPic = new EditContentPic(Uri.parse(mVideoThumbPosterImgPath));
            mPicUploader.submitUpload(preloadPic, new EditPicUploader.PicCallback() {
                @Override
                public void onProgress(EditContentPic uploadingPic, int total, int percent) {
                    Logger2.debug("PicUploader#uploadBegin");
                }

                @Override
                public void onSuccess(EditContentPic pic) {
                    Logger2.debug("PicUploader#uploadSuccess");
                    if (pic != null) {
                        mCover = pic.remoteUrl;
                    }
                }

                @Override
                public void onFailure(EditContentPic uploadingPic, String errorMsg) {
                    // A failed cover upload is only logged; mCover stays null and publishing goes
                    // ahead without a cover.
                    Logger2.debug("PicUploader#uploadFail");
                }
            });
        }
    }

    @Override
    public void onVideoUploadCancel(String uuid) {
        Logger2.debug("PostMomentFragment onVideoUploadCancel " + uuid);
        BizLogBuilder.make("event_state")
                .eventOf(19999)
                .setArgs("btn_name", "video_upload")
                .setArgs("column_element_name", "cancel")
                .setArgs("column_name", mUploadFileSize)
                .commit();
    }

    @Override
    public void onVideoUploadFail(String uuid, String errorCode, String errorMsg) {
        Logger2.debug("PostMomentFragment onVideoUploadFail " + uuid + " code=" + errorCode + " " + errorMsg);
        mUploadError = true;
        mUploadErrorView.setVisibility(View.VISIBLE);
        mUploadSpeed.setVisibility(View.GONE);
        mUploadProgressBar.setVisibility(View.GONE);
        mFrameUploadMask.setVisibility(View.GONE);
        String msgActual;
        // A null code or message gets the generic text. The checks run in order, so the network
        // error code or a "timeout" message wins over the others. Example: message "Failed to
        // connect to host" with any other code gives the unstable-network text.
        if (errorMsg == null || errorCode == null) {
            msgActual = "视频上传失败了，请重试一次吧";
        } else if (errorCode.contains("ANDROID_SYS_NETWORK_ERROR") || errorMsg.contains("timeout")) {
            msgActual = "网络竟然崩溃了，请重试";
        } else if (errorMsg.contains("Failed to connect to")) {
            msgActual = "网络不稳定，无法连接服务器，请重试";
        } else if (errorMsg.contains("(No such file or directory)")) {
            msgActual = "素材读取异常，请前往草稿箱重新发布";
        } else {
            msgActual = "视频上传失败了，请重试一次吧";
        }
        CommonDialog.Builder.create()
                .setMessage(msgActual)
                .setConfirmText("知道了")
                .setCancelable(true)
                .setCancelButtonHidden(true)
                .showOnActivity(FrameworkManager.getInstance().getEnvironment().getCurrentActivity());
        BizLogBuilder.make("event_state")
                .eventOf(19999)
                .setArgs("btn_name", "video_upload")
                .setArgs("column_element_name", "fail")
                .setArgs("column_name", mUploadFileSize)
                .setArgs("k1", errorCode)
                .setArgs("k2", errorMsg)
                .commit();
    }

    @Override
    public void onVideoUploadProgress(String uuid, long uploaded, long total, long speed) {
        Logger2.debug("PostMomentFragment onVideoUploadProgress " + uuid + " uploadedSize=" + uploaded + " totalSize=" + total
                + " time=" + speed);
        // The check on total avoids dividing by zero. Example: 30 of 120 bytes gives 0.25, which
        // animates the bar to 25.
        if (total > 0) {
            animateProgress(uploaded * 1.0f / total);
        }
    }

    @Override
    public void onVideoUploadStart(String uuid, long size) {
        Logger2.debug("PostMomentFragment onVideoUploadStart " + uuid + " size=" + size);
        // Kept for the size field of the later cancel and fail logs.
        mUploadFileSize = size;
        BizLogBuilder.make("event_state")
                .eventOf(19999)
                .setArgs("btn_name", "video_upload")
                .setArgs("column_element_name", "start")
                .setArgs("column_name", size)
                .commit();
    }

    @Override
    public void onVideoUploadSuccess(String uuid, String videoId, long size, long time) {
        Logger2.debug("PostMomentFragment onVideoUploadSuccess " + uuid + " videoId=" + videoId + " size=" + size
                + " time=" + time);
        // Stores the server video id that checkParams and the publish request need, enables
        // submit, and hides the upload overlay.
        mVideoId = videoId;
        if (mBtnSubmit != null) {
            mBtnSubmit.setEnabled(true);
        }
        mUploadSpeed.setVisibility(View.GONE);
        mUploadProgressBar.setVisibility(View.GONE);
        mFrameUploadMask.setVisibility(View.GONE);
        BizLogBuilder.make("event_state")
                .eventOf(19999)
                .setArgs("btn_name", "video_upload")
                .setArgs("column_element_name", "success")
                .setArgs("column_name", size)
                .setArgs("k1", videoId)
                .setArgs("k2", time)
                .commit();

    }

    @Override
    public void onBackground() {
        // Hides the guide when the page goes to the background, so it is not still open on return.
        disssMissGuide();
        super.onBackground();
    }

    //  拦截返回键、确认
    @Override
    public boolean onBackPressed() {
        //  版块、栏目选择指引
        if (mGuideHeadContent != null && mGuideHeadContent.getVisibility() == View.VISIBLE) {
            disssMissGuide();
            return true;
        }
        if (mCanGoBack) {
            return false;
        }

        // 编辑视频回退提示，退出确认事件
        statClick("btn_post_quit");
        CommonDialog.Builder.create()
                .setTitle("退出")
                .setMessage("将清除当前内容，是否确认退出？")
                .setCancelText("继续编辑")
                .setConfirmText("确认退出")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        statClick("btn_post_quit_confirm");
                        mCanGoBack = true;
                        onActivityBackPressed();
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
        return true;
    }

    private void statClick(String btnName) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("btn_name", btnName)
                .setArgs("forum_id", mBoardId)
                .setArgs("topic_id", mTopicId)
                .setArgs("k4", mLoginStatus)
                .commit();
    }

    /**
     * 发布内容流程
     */
    private void publishContent() {
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.tag = "绑定手机后，就可以发布内容啦";
        // Only a successful phone binding leads to reallypublishContent. A failed binding, a
        // cancelled login or a failed login shows a toast and logs a failed publish with its
        // reason, while onLoginSucceed does nothing on its own.
        AccountHelper.checkLoginAndBindPhone(RouteRequest.of("publish_video"), routeInfo, new LoginBindPhoneListener() {
            @Override
            public void onLoginBindPhoneFailed() {
                // 绑定手机失败
                ToastUtils.showAppShortMessage("绑定手机后才能发内容哦");
                statPublishResult(0, null, "mobile_not_bind");
            }

            @Override
            public void onLoginBindPhoneSuccess() {
                // 用户完成绑定手机
                reallypublishContent();
            }

            @Override
            public void onLoginCancel() {
                ToastUtils.showAppShortMessage("登录后才能发内容哦");
                statPublishResult(0, null, "mobile_login_cancel");
            }

            @Override
            public void onLoginFailed(String errorName, int errorCode, String errorMsg) {
                ToastUtils.showAppShortMessage("登录失败，请重试！");
                statPublishResult(0, null, "mobile_login_failed");
            }

            @Override
            public void onLoginSucceed() {
                // do nothing
            }
        });
    }

    //  真实调用后台的接口
    public void reallypublishContent() {
        // Drops a repeated submit for the same video while its request is still running; a
        // different video id goes through.
        if (mPublishingVideoId != null && mPublishingVideoId.equals(mVideoId)) {
            return;
        }
        mPublishingVideoId = mVideoId;

        // Title, topics and board are read once here. The same values feed the request and the
        // result page arguments, even if the selection changes while the request runs.
        final String title = mTitleEdit.getText().toString().trim();
        final List<Long> topicIds = mTopicSelectView.getSelectedIds();
        final int boardId = mBoardSelectView.getSelectedId();
        DensityUtil.hideKeyboard(mTitleEdit);
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();

        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.content.publishAndGetVideo")
                .put("originType", 1)
                .put("videoId", mVideoId)
                .put("content", title);
        // The board is added only when it is positive, and topics only when any are selected. The
        // topic ids are sent as the string from JsonUtil.toJsonString.
        if (boardId > 0) {
            request.put("boardId", boardId);
        }
        if (topicIds != null && topicIds.size() > 0) {
            request.put("topicIds", JsonUtil.toJsonString(topicIds));
        }
        if (!TextUtils.isEmpty(mCover)) {
            request.put("cover", mCover);
        }
        // The request is not retried automatically; any failure goes straight to onFailure.
        request.setRetryTime(0);
        //  调用服务器接口发布视频
        request.execute(new DataCallback<ContentDetail>() {
            @Override
            public void onSuccess(ContentDetail contentDetail) {
                // Clears the duplicate guard so a later submit is possible.
                mPublishingVideoId = null;
                String contentId = contentDetail.contentId;
                //  发布成功
                statPublishResult(1, contentDetail, "");

                Bundle params = new Bundle();
                params.putString("content_id", contentId);
                params.putString("title", title);
                params.putString("url", mVideoPath);
                params.putString("imageUrl", mVideoThumbPosterImgPath);

                ContentLocalCacheManager.getInstance().cacheContent(params);
                
                getEnvironment().sendNotification(Notification2.create("moment_new_video_post", params));
                loadingDialog.dismiss();
                // Set before onActivityBackPressed, so the back handling lets this page close
                // instead of showing the quit dialog.
                mCanGoBack = true;
                //  跳转发布成功页
                Bundle resultArgs = getBundleArguments();
                if (resultArgs == null) {
                    resultArgs = new Bundle();
                }

                resultArgs.putParcelable("content_detail", contentDetail);
                resultArgs.putBoolean("success", true); 
                resultArgs.putInt("board_id", boardId);
                if (topicIds != null && !topicIds.isEmpty()) {
                    resultArgs.putLong("topic_id", topicIds.get(0));
                }

                // Closes this page first, then opens the result page with the collected arguments.
                onActivityBackPressed();
                NGNavigation.jumpToClass(PostMomentResultFragment.class, resultArgs);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Clears the guard so the user can submit again. The server's message is shown if
                // present, otherwise a default retry text.
                mPublishingVideoId = null;
                statPublishResult(0, null, errorMsg);
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShortMessage(getContext(),"发布失败，请重试！");
                } else {
                    ToastUtils.showShortMessage(getContext(),errorMsg);
                }
            }
        });
    }

    private void statPublishResult(int success, ContentDetail contentDetail, String message) {
        // Reads the current selection at logging time. The two branches differ only in the k6
        // reason added on failure; content_id falls back to 0 when there is no detail.
        final List<Long> topicIds = mTopicSelectView.getSelectedIds();
        final int boardId = mBoardSelectView.getSelectedId();
        if (success == 1) {
            BizLogBuilder.make("event_state")
                    .eventOf(11001)
                    .setArgs("btn_name", "btn_content_submit_result")
                    .setArgs("topic_id", generateTopicIdString(topicIds))
                    .setArgs("forum_id", boardId)
                    .setArgs("content_id", contentDetail != null ? contentDetail.contentId : 0)
                    .setArgs("k4", mLoginStatus)
                .setArgs("k5", "video")
                    .setArgs("success", success)
                    .commit();

        } else {
            BizLogBuilder.make("event_state")
                    .eventOf(11001)
                    .setArgs("btn_name", "btn_content_submit_result")
                    .setArgs("topic_id", generateTopicIdString(topicIds))
                    .setArgs("forum_id", boardId)
                    .setArgs("content_id", contentDetail != null ? contentDetail.contentId : 0)
                    .setArgs("k4", mLoginStatus)
                    .setArgs("k6", message)
                .setArgs("k5", "video")
                    .setArgs("success", success)
                    .commit();
        }
    }

    /**
     * 记录发布动作事件
     */
    private void statPublish() {
        // Logs the submit click with the topics and board selected at that moment.
        final List<Long> topicIds = mTopicSelectView.getSelectedIds();
        final int boardId = mBoardSelectView.getSelectedId();

            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("btn_name", "btn_content_submit")
                    .setArgs("topic_id", generateTopicIdString(topicIds))
                    .setArgs("forum_id", boardId)
                    .setArgs("k4", mLoginStatus)
                    .commit();
    }

    /**
     * Joins the ids with commas and no trailing separator; for example [5, 9, 12] becomes
     * "5,9,12". An empty list gives an empty string and a null list gives null.
     */
    private String generateTopicIdString(List<Long> topicIds) {
        String topicIdString = null;
        if (topicIds != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < topicIds.size(); i++) {
                sb.append(topicIds.get(i).longValue());
                if (i < (topicIds.size() - 1)) {
                    sb.append(",");
                }
            }

            topicIdString = sb.toString();
        }
        return topicIdString;
    }

    private void checkContent() {
        // An earlier upload failure blocks publishing with a log and a toast. Otherwise the guide
        // is shown if it is due, and publishing waits for its skip tap; if not, publishing starts
        // at once.
        if (mUploadError) {
            statPublishResult(0, null, "upload_video_failed");
            ToastUtils.showShortMessage(getContext(), "视频上传失败，请重试！");
        } else {
            if (checkFirstShowGuide(mTopicSelectView.getSelectedIds(), mBoardSelectView.getSelectedId())) {
                showGuide();
            } else {
                publishContent();
            }
        }
    }

}
