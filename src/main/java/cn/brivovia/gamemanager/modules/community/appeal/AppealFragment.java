/*
 * Shows a screen for appealing a thread's deletion. The thread's header views are filled from the
 * fragment arguments, the user types a reason, and it is submitted after a confirmation dialog.
 * onInflateView builds the views and stores the content id, the reason field and the scroll view
 * in fields that onClick and onDestroy use later. A global-layout listener pads the scroll view
 * while the soft keyboard covers its bottom; it is registered and removed as the scroll view
 * attaches and detaches. A successful submission broadcasts a forum_thread_appealed notification
 * carrying the content id and closes the page.
 */
package cn.brivovia.gamemanager.modules.community.appeal;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.appeal.model.AppealModel;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import app.activity.Notification2;
import app.keys2.BundleUtils2;
import dialog2.LoadingDialog;

public class AppealFragment extends BaseBizRootViewFragment {

    /**
     * Read from the content_id argument and sent both with the appeal and in the success
     * notification. It stays null when the fragment has no arguments.
     */
    private String mContentId;
    private int mBoardId;

    private EditText mEditReason;

    private ScrollView mScrollView;
    /**
     * Kept in a field because removing a listener needs the same object that was added, both on
     * detach and in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    @Override
    public void onInitView() {

    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_post_appeal, container, false);
        ToolBar toolBar = contentView.findViewById(R.id.header_bar);
        toolBar.setBackIconVisible(true)
                .setTitle("申述")
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }
                });
        // Each header view is filled from a named argument. With no arguments the views keep their
        // layout defaults and no content id is set.
        Bundle args = getBundleArguments();
        if (args != null) {
            mContentId = BundleUtils2.getString(args, "content_id");
            mBoardId = BundleUtils2.getInt(args, "board_id");
            TextView title = contentView.findViewById(R.id.thread_title);
            title.setText(BundleUtils2.getString(args, "title"));
            String imageUrl = BundleUtils2.getString(args, "imageUrl");
            View imageContainer = contentView.findViewById(R.id.thread_image_container);
            // With no image URL the whole image container is hidden, rather than showing an empty
            // image view.
            if (TextUtils.isEmpty(imageUrl)) {
                imageContainer.setVisibility(View.GONE);
            } else {
                NGImageView imageView = contentView.findViewById(R.id.thread_image);
                ImageUtils.loadImageIntoViewWithDefaults(imageView, imageUrl);
            }
            TextView forum = contentView.findViewById(R.id.thread_forum_name);
            forum.setText(BundleUtils2.getString(args, "name"));
            TextView reason = contentView.findViewById(R.id.thread_delete_reason);
            reason.setText(BundleUtils2.getString(args, "message"));

        }
        mEditReason = contentView.findViewById(R.id.thread_appeal_reason);
        mScrollView = contentView.findViewById(R.id.scroll_view);
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible frame's bottom edge rises above the screen bottom when the keyboard
                // covers part of the window.
                mScrollView.getWindowVisibleDisplayFrame(r);
                int bottom = r.bottom;
                // height hidden by the soft keyboard
                int hiddenTop = DensityUtil.getScreenHeight(getContext()) - bottom;
                // A gap of 300 or less counts as no keyboard and resets the padding to 0. Example:
                // a screen height of 2000 and a visible bottom of 1100 give hiddenTop 900, so 900
                // of bottom padding lets the content scroll clear of the keyboard. A gap of 120
                // gives padding 0.
                mScrollView.setPadding(0, 0, 0, hiddenTop > 300 ? hiddenTop : 0);
                // Scrolling to the bottom after each layout pass keeps the end of the content in
                // view once the padding changes.
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        };
        // The listener belongs to the view tree of the window the scroll view is attached to. It
        // is therefore added on each attach and removed on each detach, rather than once at
        // inflation.
        mScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        });
        // The fragment itself is the click listener, and this button is the only view given it
        // here, so onClick treats every click as a submit.
        contentView.findViewById(R.id.btn_submit).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The reason is captured when the button is tapped, before the dialog opens, and that
        // captured text is what gets submitted. An empty reason is allowed and only changes the
        // confirmation wording.
        final String reason = mEditReason.getText().toString();
        String message = TextUtils.isEmpty(reason) ? "确定不填原因就提交申述么？" : "确定提交申述么？";
        new CommonDialog.Builder().setTitle("提交申述")
                .setMessage(message)
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // The loading dialog covers the screen while the request runs, and each of
                        // the three outcomes below dismisses it.
                        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                        loadingDialog.show();
                        AppealModel.submitAppeal(mContentId, reason, new DataCallback<BooleanResult>() {
                            @Override
                            public void onSuccess(BooleanResult result) {
                                // A response whose result flag is false is handled like a network
                                // failure. The page stays open so the user can try again.
                                if (result.result) {
                                    loadingDialog.dismiss();
                                    ToastUtils.showAppShortMessage("提交申述成功，请耐心等候处理结果");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_id", mContentId);
                                    // Other screens learn of the appeal through this notification,
                                    // keyed by content_id. It is sent before the fragment closes
                                    // itself.
                                    getEnvironment().sendNotification(Notification2.create("forum_thread_appealed", bundle));

                                    onActivityBackPressed();
                                } else {
                                    loadingDialog.dismiss();
                                    ToastUtils.showAppShortMessage("提交申述失败，请重试");
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                loadingDialog.dismiss();
                                ToastUtils.showAppShortMessage("提交申述失败，请重试");
                            }
                        });
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout listener is held by the window's view tree and is removed when the scroll
        // view detaches; this covers a view still attached. mScrollView is null if the view was
        // never inflated.
        if (mScrollView != null) {
            mScrollView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }
}
