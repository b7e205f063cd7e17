/*
 * A reply input panel held by a view holder. It has an EditText whose text is copied into the
 * bound PublishInfo, a send button that is enabled only while that text is non-empty, an emoticon
 * selector that swaps places with the soft keyboard, and a padding view whose height slides to the
 * keyboard height. Callers first give it a parent with attachToParent; showKeyboard then adds the
 * item view there, and hideKeyboard or reset remove it again. The isUnderAnim flag is set while
 * the slide animation runs, and it makes the outside tap, emoticon switch and send clicks do
 * nothing until the animation ends.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.PublishInfo;
import cn.brivovia.library.emoticon.emotion.EmotionSelector;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import app.comment2.CommentConstants;

public class PublishWindow extends ItemViewHolder<PublishInfo> {
    private EditText mEtContent;
    private ViewGroup mParent;
    private View mBtnPost;
    private EmotionSelector mEmotionSelector;
    private PostBtnClickListener mDefaultPostBtnClickListener;
    /**
     * Last non-zero keyboard height reported by the layout. It is zero until the keyboard first
     * opens and goes back to zero when a hide animation finishes.
     */
    private int mKeyboardHeight;
    /**
     * Padding view that holds the keyboard's space. It is shown while the keyboard is up and gone
     * while the emoticon selector takes that space.
     */
    private View mViewKeyBoard;
    /**
     * Area outside the input; tapping it resets the panel, and its alpha fades in step with the
     * slide animation.
     */
    private View mExtraView;
    private boolean isUnderAnim = false;

    public interface PostBtnClickListener {
        void onPost(PublishInfo info);
    }

    public PublishWindow(View itemView) {
        super(itemView);
        // Starts with an empty PublishInfo so the text watcher and the post listeners have an
        // object before any bindItem call.
        setData(new PublishInfo());
        mExtraView = $(R.id.v_extra_view);
        mExtraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUnderAnim) return;
                reset();
            }
        });
        mBtnPost = $(R.id.btn_send);
        mBtnPost.setEnabled(false);
        // Must run before initEmotion, because registerEditor there needs mEtContent to be set.
        initReplyEditText();
        initEmotion();
        initKeyBoard();
    }

    /**
     * 获取父容器
     */
    private ViewGroup getParent() {
        // Returns null while the item view is detached; isVisible and showKeyboard rely on that.
        return (ViewGroup) itemView.getParent();
    }

    /**
     * 初始化表情
     */
    private void initEmotion() {
        View emotionSwitch = $(R.id.iv_emotion);
        mViewKeyBoard = $(R.id.v_keyboard_padding);
        mEmotionSelector = (EmotionSelector) $(R.id.emotion_selector);
        mEmotionSelector.registerEditor(mEtContent);
        mEmotionSelector.setVisibility(View.GONE);
        mEmotionSelector.setOnEmotionSelectListener(new EmotionSelector.OnEmotionSelectListener() {
            @Override
            public boolean onEmotionSelect(int maxEmotionCls, String key) {
                return false;
            }
        });

        emotionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUnderAnim) return;
                // Selector showing: restore the padding and hide the selector, then toggle input
                // to bring the keyboard back. Otherwise the padding is removed so the selector
                // fills its place while the keyboard closes.
                if (isEmotionVisible()) {
                    mViewKeyBoard.setVisibility(View.VISIBLE);
                    mEmotionSelector.setVisibility(View.GONE);
                    //弹起键盘
                    DensityUtil.toggleSoftInput(mEtContent);
                } else {
                    mViewKeyBoard.setVisibility(View.GONE);
                    //显示表情框
                    mEmotionSelector.setVisibility(View.VISIBLE);
                    //隐藏键盘
                    DensityUtil.toggleSoftInput(mEtContent);
                }
            }
        });
    }

    private void initKeyBoard() {
        final InputMethodRelativeLayout layout = (InputMethodRelativeLayout) $(R.id.comment_ll_publish_window);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layout.setInTranslucentMode();
        }
        layout.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state, int keyboardHeight) {
                switch (state) {
                    // 键盘收起
                    case -2:
                        // Posted so the check runs after the current layout pass, when the
                        // selector's visibility has settled.
                        layout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isEmotionVisible()) {
                                    mViewKeyBoard.setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                    // 键盘弹起
                    case -1:
                    case -3:
                        // A zero height is ignored, so mKeyboardHeight is never set to zero on
                        // this path.
                        if (keyboardHeight == 0) return;
                        // Only a new height resizes the selector to match the keyboard and runs
                        // the slide-in. For example, 800 followed by 800 does nothing more, while
                        // a later 900 resizes and animates again.
                        if (mKeyboardHeight != keyboardHeight) {
                            mKeyboardHeight = keyboardHeight;
                            layout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mEmotionSelector.getLayoutParams().height = mKeyboardHeight;
                                    mViewKeyBoard.setVisibility(View.VISIBLE);
                                    showOrHideWithAnim(true);
                                }
                            });
                        }
                        // In every case the padding ends up as the opposite of the selector's
                        // visibility.
                        layout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isEmotionVisible()) {
                                    mViewKeyBoard.setVisibility(View.GONE);
                                } else {
                                    mViewKeyBoard.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    private void initReplyEditText() {
        mEtContent = (EditText) $(R.id.et_content);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps data.content in step with the text, which getContent and onPost read.
                if (getData() != null) getData().content = s.toString();
                updatePostBtn();
            }
        });
    }

    /**
     * 显示/隐藏键盘动画(此处为“上划”动画)
     *
     * @param isShow true为显示, false为隐藏
     */
    private void showOrHideWithAnim(final boolean isShow) {
        // Animates the padding height between 0 and mKeyboardHeight over 250 ms. A hide with
        // height 800 runs 800 down to 0.
        ValueAnimator objectAnimator = ValueAnimator.ofInt(isShow ? 0 : mKeyboardHeight, isShow ? mKeyboardHeight : 0);
        objectAnimator.setDuration(250);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mViewKeyBoard.getLayoutParams();
                layoutParams.height = value;
                mViewKeyBoard.setLayoutParams(layoutParams);
                itemView.requestLayout();
                // The fraction goes from 0 to 1, so it is inverted when hiding to fade the extra
                // view out.
                float alpha = animation.getAnimatedFraction();
                if (!isShow) {
                    alpha = 1 - alpha;
                }
                mExtraView.setAlpha(alpha);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isUnderAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isUnderAnim = false;
                if (!isShow) {
                    // Clearing the height means the next non-zero keyboard height counts as a
                    // change and runs the slide-in again.
                    mKeyboardHeight = 0;
                }
            }
        });
        objectAnimator.start();
    }

    private void updatePostBtn() {
        // TextUtils.isEmpty only checks null or zero length, so text made only of spaces still
        // enables the button.
        mBtnPost.setEnabled(getData() != null && !TextUtils.isEmpty(getData().content));
    }

    /**
     * 添加输入框到父容器
     */
    public void attachToParent(ViewGroup parent) {
        // Only detaches and remembers the parent; showKeyboard is what adds the view later.
        if (getParent() != null) {
            getParent().removeView(itemView);
        }
        this.mParent = parent;
    }

    /**
     * 获取内容
     */
    public String getContent() {
        return getData().content;
    }

    /**
     * 可以点返回键, 如果键盘和笑脸存在, 则将他们隐藏
     */
    public boolean goBack() {
        // Returns true only when it closed the emoticon selector. Otherwise it hides the whole
        // panel and returns false.
        if (isVisible()) {
            if (isEmotionVisible()) {
                hideEmotion();
                return true;
            } else {
                hideKeyboard();
                return false;
            }
        }
        return false;
    }

    /**
     * 隐藏笑脸
     */
    public void hideEmotion() {
        mEmotionSelector.setVisibility(View.GONE);
    }

    /**
     * 隐藏回复框
     */
    public void hideKeyboard() {
        DensityUtil.hideSoftInput(mEtContent);
        // Runs the hide animation on the padding view. mParent must have been set by
        // attachToParent, or the removal below fails.
        showOrHideWithAnim(false);
        mParent.removeView(itemView);
        itemView.setVisibility(View.GONE);
    }

    /**
     * 表情界面是否显示
     */
    public boolean isEmotionVisible() {
        // isShown also needs every ancestor to be visible and attached, so it reads false once the
        // panel is detached.
        return mEmotionSelector.isShown();
    }

    /**
     * 输入框是否显示
     */
    public boolean isVisible() {
        return getParent() != null && itemView.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clearing the hint lets the next showKeyboard apply the new publishHint. Clearing the
        // text fires the watcher, which empties content and disables the button.
        mEtContent.setHint("");
        mEtContent.setText("");
        mEmotionSelector.setVisibility(View.GONE);
        // A null listener makes later clicks fall back to the default listener.
        setPostBtnClickListener(null);
        hideKeyboard();
    }

    /**
     * 设置Post按钮点击监听
     * 注意:
     * 该方法参数为null时, 点击Post按钮由默认监听去处理提交
     * 第一次传入的非null监听会被保存为默认监听
     *
     * @param listener 本次使用的监听, 可为null
     */
    public void setPostBtnClickListener(final PostBtnClickListener listener) {
        // The first non-null listener is kept as the default for good. Later listeners serve only
        // until the next call.
        if (listener != null && mDefaultPostBtnClickListener == null) {
            mDefaultPostBtnClickListener = listener;
        }
        mBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while the slide animation runs.
                if (isUnderAnim)
                    return;
                if (listener != null) {
                    listener.onPost(getData());
                } else if (mDefaultPostBtnClickListener != null) {
                    mDefaultPostBtnClickListener.onPost(getData());
                }
            }
        });
    }

    public void setPostBtnEnable(boolean enable) {
        mBtnPost.setEnabled(enable);
    }

    /**
     * 显示输入框
     */
    public void showKeyboard(PublishInfo data) {
        // Binds the new data object, which the text watcher writes into from now on. mParent must
        // already be set when the view is detached.
        bindItem(data);
        if (getParent() == null) {
            mParent.addView(itemView);
        }
        itemView.setVisibility(View.VISIBLE);
        DensityUtil.showSoftInput(getContext());
        mEtContent.requestFocus();
        // The hint is set only when empty, so it stays until reset clears it.
        if (TextUtils.isEmpty(mEtContent.getHint())) {
            mEtContent.setHint(data.publishHint);
        }
    }

    public void showPublishTips(String info) {
        ToastUtils.showShortMessage(getContext(), info);
    }

    public void showPublishTips(@CommentConstants.CommentKindDef int kind, boolean result, String info) {
        if (result) {
            // On success an empty info is replaced with a fixed success message.
            ToastUtils.showAppShortMessage(TextUtils.isEmpty(info) ? "评分点评发布成功" : info);
        } else {
            ToastUtils.showAppShortMessage(info);
        }
    }

    public void showPublishTips(@CommentConstants.CommentKindDef int kind, boolean result) {
        // Kind 0 picks one label and any other kind the second one. The label is used only in the
        // failure message.
        String baseInfo = kind == 0 ? "点评" : "回复";
        if (result) {
            ToastUtils.showAppShortMessage("评分点评发布成功");
        } else {
            ToastUtils.showAppShortMessage(baseInfo + "失败");
        }
    }
}
