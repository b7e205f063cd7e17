/*
 * An input panel that sits at the bottom of the screen for writing a post reply or a comment,
 * built on a layout that reports soft keyboard state changes. onFinishInflate looks up the child
 * views and wires the text, picture, emotion and keyboard parts. A caller then uses attachTo to
 * give the panel a container and showForPost or showForComment to add it, pick the mode and raise
 * the keyboard. Text edits and picture upload callbacks recompute whether send is enabled, and
 * send forwards content, picture and callerHash to a PostListener. reset clears the state and
 * calls hideKeyboard, which removes the panel again.
 */
package cn.brivovia.gamemanager.modules.community.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.lib.view.NGBorderButton;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.gamemanager.modules.community.post.edit.view.EditPicUploadView;
import cn.brivovia.library.emoticon.emotion.EmotionSelector;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayoutV2;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.ToastUtils;
import comment.CommentConstants;
import app.editpic.EditPicUploader;
import app.activity.FrameworkManager;
import comment2.CommentBar;
import ui2.DensityUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class PublishWindow extends InputMethodRelativeLayoutV2 implements PublishView {

    public static String EXTRA_CALLER_HASH = "extra_caller_hash";
    public static String EXTRA_CONFIRM_BTN_TXT = "extra_confirm_btn_txt";

    /**
     * Keys placed in the Bundle passed to the album fragment in initPicUpload.
     */
    public static String EXTRA_SUPPORT_GIF = "extra_support_gif";
    public static String EXTRA_IMAGE_MAX_SIZE = "extra_imageMaxSize";
    public static String EXTRA_IMAGE_SELECTED_LIST = "extra_imageSelectedList";
    public static String EXTRA_IMAGE_SHOW_SEQUENCE = "extra_imageShowSequence";

    /**
     * Set by attachTo. showForPost and showForComment add the panel to it and hideKeyboard removes
     * it, so attachTo must come first.
     */
    public ViewGroup container;

    /**
     * Spacer whose height is animated to keyboardHeight so the input sits above the keyboard. It
     * is hidden while the emotion selector occupies that space.
     */
    private View keyboardPaddingView;
    private EmotionSelector emotionSelector;
    private ImageView emotionIcon;
    private View extraView;

    private View picButton;
    private EditPicUploadView picUploadView;
    /**
     * The single picture attached in comment mode, or null. The picture button refuses a second
     * one.
     */
    private EditContentPic picture;
    private EditPicUploader picHelper;

    /**
     * Last non-zero keyboard height reported. It is zeroed when a downward panel animation ends,
     * so the next keyboard show counts as a change and animates again.
     */
    private int keyboardHeight;
    private boolean emotionOn = false;
    /**
     * True from start to end of animateKeyboardPanel. While true, clicks on the emotion icon,
     * picture button, send button and outside area are ignored.
     */
    private boolean animating = false;

    private EditText contentEdit;
    private NGBorderButton sendButton;
    private CharSequence hintText;

    private String callerHash;
    /**
     * Mirrors the edit text. It is updated in afterTextChanged and read by getContent and
     * refreshSendEnabled.
     */
    private String content;
    /**
     * True after showForPost and false after showForComment. It decides the hint, whether the
     * picture gates sending, and which listener method send calls.
     */
    private boolean isTopic = true;

    private PostListener postListener;
    private CommentBar snapWindow;

    public PublishWindow(Context context) {
        super(context);
    }

    public PublishWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the upload view and starts the upload through picHelper. Every callback mirrors
     * progress or result into the view, and success or failure re-evaluates send. Retry and the
     * final submit use the field picture, which the caller has just set to the same object.
     */
    private void bindPicture(final EditContentPic picture) {
        picUploadView.setVisibility(VISIBLE);
        picUploadView.setData(picture);

        final EditPicUploader.PicCallback callback = new EditPicUploader.PicCallback() {
            @Override
            public void onProgress(EditContentPic picture, int progress, int netType) {
                picUploadView.onProgress(picture, progress, netType);
            }

            @Override
            public void onSuccess(EditContentPic picture) {
                picUploadView.onSuccess(picture);
                refreshSendEnabled();
            }

            @Override
            public void onFailure(EditContentPic picture, String reason) {
                picUploadView.onFailure(picture, reason);
                refreshSendEnabled();
            }
        };
        picUploadView.setOnClickListener(new EditPicUploadView.PicUploadCallback() {
            @Override
            public void onRetry(EditContentPic picture) {
                // Resubmits with the same callback, so a retried upload updates the view and send
                // state the same way.
                picHelper.submitUpload(PublishWindow.this.picture, callback);
            }

            @Override
            public void onPicClick(EditContentPic picture) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(PublishWindow.this.picture.localPath.toString());
                NGNavigation.jumpTo("cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment",
                        new BundleBuilder2()
                                .putInt("index", 0)
                                .putStringArrayList("url_list", pathList)
                                .create());
            }

            @Override
            public void onDelete(EditContentPic picture, EditPicUploadView view) {
                // Clearing the field lets the picture button accept a new picture and removes the
                // upload gate in refreshSendEnabled.
                PublishWindow.this.picture = null;
                picUploadView.setVisibility(GONE);
                refreshSendEnabled();
            }
        });
        picHelper.submitUpload(this.picture, callback);
    }

    /**
     * Send needs non-empty content. In comment mode a picture that is still uploading or has
     * failed also blocks it. Example: comment text "hi" with an upload in progress gives false,
     * onSuccess turns it true, and onDelete also gives true. Empty text stays disabled even with
     * an uploaded picture.
     */
    private void refreshSendEnabled() {
        boolean canSend = !TextUtils.isEmpty(content);
        if (!isTopic) {
            if (picture != null && !picture.isUploadSuccess()) {
                canSend = false;
            }
        }
        sendButton.setEnabled(canSend);
    }


    /**
     * The hint is written only when the edit has none. A hint set through setHint survives later
     * show calls until reset clears it to the empty string.
     */
    private void refreshHint() {
        if (isTopic) {
            String topicHint = "回复楼主...";
            // In topic mode, the snap window's hint takes precedence over the fixed text whenever
            // a snap window has been set.
            hintText = snapWindow != null ? snapWindow.getSnapHintText() : topicHint;
        } else {
            hintText = "请发表高见";
        }
        if (TextUtils.isEmpty(contentEdit.getHint())) {
            contentEdit.setHint(hintText);
        }
    }

    private void initEmotion() {
        emotionIcon = findView(R.id.bar_iv_emotion);
        keyboardPaddingView = findView(R.id.keyboard_padding_view);

        emotionSelector = findView(R.id.emotion_selector);
        // Uses contentEdit, so initContentInput must run before this method.
        emotionSelector.registerEditor(contentEdit);
        emotionSelector.setVisibility(GONE);
        emotionSelector.setOnEmotionSelectListener(new EmotionSelector.OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(int i, String s) {
                return false;
            }
        });

        emotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating){
                    return;
                }
                int colorValue;
                Drawable iconDrawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_publish_icon_emoji_s);
                // Showing emotions hides the keyboard and the padding view, because the selector,
                // sized to keyboardHeight in the keyboard listener, takes the keyboard's place.
                // Hiding emotions reverses this, and the icon tint marks the state.
                if (emotionOn) {
                    // 隐藏emotion
                    emotionOn = false;
                    DensityUtil.showKeyboard(contentEdit);
                    keyboardPaddingView.setVisibility(VISIBLE);
                    emotionSelector.setVisibility(View.GONE);
                    colorValue = ResourcesCompat.getColor(getResources(), R.color.color_main_grey_4, null);
                } else {
                    // 显示emotion
                    emotionOn = true;
                    DensityUtil.hideKeyboard(contentEdit);
                    emotionSelector.setVisibility(VISIBLE);
                    keyboardPaddingView.setVisibility(GONE);
                    colorValue = ResourcesCompat.getColor(getResources(), R.color.color_main_orange, null);
                }
                DrawableUtils.tint(iconDrawable, colorValue);
                emotionIcon.setImageDrawable(iconDrawable);

            }
        });
    }

    /**
     * For the states the existing comments mark as keyboard up (-1 or -3), a zero height is
     * ignored. A new height is stored and, posted to run after this callback, sizes the selector
     * and animates the padding up. Example: the first show at 800px changes keyboardHeight from 0
     * to 800 and animates 0 to 800. A repeat show at 800 only fixes visibility.
     */
    private void initKeyboardListener() {
        setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int stateWeGuess, int keyboardHeight) {
                if (-1 == stateWeGuess || -3 == stateWeGuess) {
                    // 键盘弹起
                    if (keyboardHeight == 0) {
                        return;
                    }
                    if (PublishWindow.this.keyboardHeight != keyboardHeight) {
                        PublishWindow.this.keyboardHeight = keyboardHeight;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                emotionSelector.getLayoutParams().height = PublishWindow.this.keyboardHeight;
                                keyboardPaddingView.setVisibility(VISIBLE);
                                // 展开
                                animateKeyboardPanel(true);
                            }
                        });
                    }
                    // Runs on every keyboard-up report. This keeps the padding hidden while
                    // emotions are on and visible otherwise.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (emotionOn) {
                                keyboardPaddingView.setVisibility(GONE);
                            } else {
                                keyboardPaddingView.setVisibility(VISIBLE);
                            }
                        }
                    });
                } else if (-2 == stateWeGuess) {
                    // 键盘被隐藏
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The keyboard also hides when the user switches to emotions, so the
                            // padding view is left alone in that case.
                            if (!emotionOn) {
                                keyboardPaddingView.setVisibility(GONE);
                            }
                        }
                    });
                }
            }
        });
    }


    private void initPicUpload() {
        picUploadView = findView(R.id.v_pic_upload);
        picHelper = new EditPicUploader();
        picButton = findView(R.id.bar_iv_pic);
        // The button stays hidden until showForComment reveals it, because pictures are only sent
        // in comment mode.
        picButton.setVisibility(GONE);
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating){
                    return;
                }
                if (picture != null) {
                    // Only one picture is allowed; the picker below is also limited to 1.
                    ToastUtils.showToast(getResources().getString(R.string.forum_image_up_to_size, 1));
                    return;
                }
                Bundle parent = new Bundle();
                parent.putInt(EXTRA_IMAGE_MAX_SIZE, 1);
                parent.putBoolean(EXTRA_IMAGE_SHOW_SEQUENCE, true);
                parent.putBoolean(EXTRA_SUPPORT_GIF, true);
                FrameworkManager.getInstance().getEnvironment().startFragmentForResult("cn.brivovia.modules.forum.fragment.LocalAlbumFragment", parent, new IResultListener() {
                    @Override
                    public void onResult(Bundle bundle) {
                        if (bundle != null) {
                            ArrayList picList = bundle.getParcelableArrayList("select_album_pictures");
                            if (picList == null || picList.isEmpty()) {
                                return;
                            }
                            // Only the first selected picture is kept. Send is re-evaluated first
                            // (disabled, since the upload has not finished), then bindPicture
                            // starts the upload.
                            LinkedList<EditContentPic> editPicList = EditPicUploader.toPicList(picList);
                            picture = editPicList.get(0);
                            refreshSendEnabled();
                            bindPicture(picture);
                        }

                        // Runs even when the bundle is null, so focus and the soft keyboard come
                        // back after the album closes either way.
                        contentEdit.requestFocus();
                        DensityUtils.showSoftInput(getContext());
                    }
                });
            }
        });
    }

    private void initContentInput() {
        contentEdit = findView(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // reset's setText("") also passes through here and leaves content empty and send
                // disabled.
                content = s.toString();

                refreshSendEnabled();
            }
        });
    }


    /**
     * Animates the padding height between 0 and keyboardHeight over 250 ms and fades extraView in
     * going up or out going down. Example: going down from 800 at fraction 0.25 gives height 600
     * and alpha 0.75.
     */
    private void animateKeyboardPanel(boolean isUp) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(isUp ? 0 : keyboardHeight, isUp ? keyboardHeight : 0);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = keyboardPaddingView.getLayoutParams();
                layoutParams.height = animatorValue;
                keyboardPaddingView.setLayoutParams(layoutParams);
                PublishWindow.this.requestLayout();

                float alpha = animation.getAnimatedFraction();
                alpha = isUp ? alpha : (1 - alpha);
                extraView.setAlpha(alpha);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating= true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating=false;
                if (!isUp) {
                    keyboardHeight = 0;
                }
            }
        });
        valueAnimator.start();
    }


    @Override
    public void showToast(String msg) {
        ToastUtils.showContextToast(getContext(), msg);
    }

    @Override
    public void showPostResult(@CommentConstants.ItemTypeDef int type, boolean ok) {
        // Type 0 selects one noun for the failure text; any other type selects the other. Success
        // shows the same text for both types.
        String resultStr = type == 0 ? "评论" : "回复";
        if (ok) {
            ToastUtils.showContextToast(getContext(), "成功发表高见");
        } else {
            ToastUtils.showContextToast(getContext(), resultStr + "失败");
        }
    }

    @Override
    public void showPostResultWithMessage(@CommentConstants.ItemTypeDef int type, boolean ok, String msg) {
        if (ok) {
            // Success falls back to the fixed text when msg is empty, while failure shows msg as
            // given.
            ToastUtils.showContextToast(getContext(), TextUtils.isEmpty(msg) ? "成功发表高见" : msg);
        } else {
            ToastUtils.showContextToast(getContext(), msg);
        }
    }

    /**
     * Only detaches from the current parent and remembers the container. Adding to it happens
     * lazily in the show methods.
     */
    @Override
    public void attachTo(ViewGroup container) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.container = container;
    }

    @Override
    public void showForComment(String callerHash, int replayPosition) {
        if (getParent() == null) {
            container.addView(this);
        }
        this.callerHash = callerHash;

        isTopic = false;
        setVisibility(View.VISIBLE);
        picButton.setVisibility(View.VISIBLE);
        picUploadView.setVisibility(View.GONE);

        DensityUtil.showKeyboard(contentEdit);
        contentEdit.requestFocus();

        refreshHint();
        // A positive replayPosition opens the picture picker right away. The click is posted so it
        // runs after the panel has been added. It does nothing if an animation has started by
        // then.
        if (replayPosition > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    picButton.performClick();
                }
            });
        }
    }

    @Override
    public void showForPost(String callerHash) {
        if (getParent() == null) {
            container.addView(this);
        }
        this.callerHash = callerHash;

        isTopic = true;
        setVisibility(View.VISIBLE);
        // With the picture button hidden, send depends only on the text.
        picButton.setVisibility(View.GONE);
        picUploadView.setVisibility(View.GONE);

        DensityUtil.showKeyboard(contentEdit);
        contentEdit.requestFocus();

        refreshHint();
    }

    /**
     * Unchecked cast to whatever type the caller assigns to. A mismatch surfaces as
     * ClassCastException at the assignment.
     */
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void hideEmotion() {
        emotionSelector.setVisibility(View.GONE);
        emotionOn = false;
    }

    @Override
    public void hideKeyboard() {
        DensityUtil.hideKeyboard(contentEdit);
        animateKeyboardPanel(false);
        container.removeView(this);
        setVisibility(View.GONE);
    }

    @Override
    public boolean isEmotionVisible() {
        return emotionOn;
    }

    @Override
    public boolean isVisible() {
        // The panel counts as visible only while it is attached and VISIBLE.
        return (getParent() != null) && getVisibility() == View.VISIBLE;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        extraView = findView(R.id.comment_publish_window_extra_view);
        extraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating){
                    return;
                }
                // Tapping the area outside the input closes the panel through reset.
                reset();
            }
        });
        sendButton = findView(R.id.btn_send);
        sendButton.setEnabled(false);

        initPicUpload();
        initContentInput();
        initEmotion();
        initKeyboardListener();
    }

    @Override
    public void reset() {
        contentEdit.setHint("");
        contentEdit.setText("");
        content = "";
        picture = null;

        emotionOn = false;
        emotionSelector.setVisibility(View.GONE);
        Drawable iconDrawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_publish_icon_emoji_s);
        DrawableUtils.tint(iconDrawable, ResourcesCompat.getColor(getResources(), R.color.color_main_grey_4, null));
        emotionIcon.setImageDrawable(iconDrawable);

        setPostBtnClickListener(null);

        hideKeyboard();
    }

    @Override
    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    /**
     * The first non-null listener is kept in postListener for the life of the view. A later
     * non-null listener is used only by the click handler created in that call, and a null call
     * falls back to postListener. Example: set A and then B, and B is used; after reset, A is used
     * again.
     */
    @Override
    public void setPostBtnClickListener(PostListener listener) {
        if (listener != null && postListener == null) {
            postListener = listener;
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating){
                    return;
                }
                if (listener != null) {
                    if (isTopic) {
                        listener.onSend(getContent(), callerHash);
                    } else {
                        listener.onSendWithPicture(getContent(), picture, callerHash);
                    }
                } else if (postListener != null) {
                    if (isTopic) {
                        postListener.onSend(getContent(), callerHash);
                    } else {
                        postListener.onSendWithPicture(getContent(), picture, callerHash);
                    }
                }
            }
        });
    }

    @Override
    public void setPostBtnEnable(boolean btnEnable) {
        sendButton.setEnabled(btnEnable);
    }

    @Override
    public void setSnapWindow(CommentBar snapWindow) {
        this.snapWindow = snapWindow;
    }

}
