/*
 * Shows one picture in the post editor while it uploads, with EditPicUploadProgressView on top
 * during the upload and a retry view after a failure. Taps, retries and deletes go to a
 * PicUploadCallback. Upload events come either straight from EditPicUploader through the
 * PicCallback methods or through the updateProgress and setUpload wrappers. Each progress
 * animation runs to 95. The animating and uploadFailed flags decide whether a success or failure
 * changes the view at once or when the animation ends. setData must be called before an animation
 * ends or setViewStateFromDraft runs, because both read picData.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.imageload.ImageLoadView;

import app.editpic.EditPicUploader;

public class EditPicUploadView extends RelativeLayout implements View.OnClickListener, EditPicUploader.PicCallback {

    public interface PicUploadCallback {
        void onRetry(EditContentPic picData);

        void onPicClick(EditContentPic picData);

        void onDelete(EditContentPic deleted, EditPicUploadView view);
    }

    private static final int MAX_ANIMATION_DURATION = 800;

    private ImageLoadView picView;
    private View deleteButton;
    private EditPicUploadProgressView progressView;
    private View retryView;
    private View gifTag;
    private EditContentPic picData;

    /**
     * True from the start to the end of the current progress animation. onSuccess and onFailure
     * change the overlay directly only while this is false.
     */
    private boolean animating = false;

    /**
     * Set by onFailure even while detached, and cleared by a tap that triggers a retry. A tap
     * reads it to choose between onRetry and onPicClick.
     */
    private boolean uploadFailed = false;

    /**
     * Follows window attach and detach, starting false. Uploader events that arrive while it is
     * false do not touch the views.
     */
    private boolean attached = false;

    private PicUploadCallback callback;

    public EditPicUploadView(Context context) {
        super(context);
        initView(context);
    }

    public EditPicUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditPicUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditPicUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_post_edit_view_pic_upload, this, true);
        picView = findViewById(R.id.iv_pic);
        deleteButton = findViewById(R.id.v_delete);
        progressView = findViewById(R.id.v_progress);
        retryView = findViewById(R.id.v_retry);
        gifTag = findViewById(R.id.iv_gif_tag);

        picView.setOnClickListener(this);
        deleteButton.setOnClickListener(EditPicUploadView.this);

        // Alignment rules are added in code on top of the inflated layout params. The delete
        // button aligns to the right edge, the retry view is centred, and the GIF tag sits at the
        // bottom-right corner.
        RelativeLayout.LayoutParams deleteButtonParams = (LayoutParams) deleteButton.getLayoutParams();
        deleteButtonParams.addRule(ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams retryButtonParams = (LayoutParams) retryView.getLayoutParams();
        retryButtonParams.addRule(CENTER_IN_PARENT);

        RelativeLayout.LayoutParams gifTagParams = (LayoutParams) gifTag.getLayoutParams();
        gifTagParams.addRule(ALIGN_PARENT_RIGHT);
        gifTagParams.addRule(ALIGN_PARENT_BOTTOM);
    }

    public static EditPicUploadView create(Context context) {
        return new EditPicUploadView(context);
    }

    /**
     * The argument is the animation length in ms. At the end, the overlay is hidden if picData
     * reports success, or reset to 0 with the retry view shown if a failure was recorded
     * meanwhile. Otherwise it stays at 95 until onSuccess or onFailure arrives.
     */
    private void animateProgress(int imageSize) {
        progressView.animateProgressWithListener(imageSize, 95, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (picData.isUploadSuccess()) {
                    progressView.setVisibility(GONE);
                }
                if (uploadFailed) {
                    progressView.setProgress(0);
                    retryView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Each call starts a new animation from 0. For example, progress 960 and total 1080 give 960 *
     * 1080 / 1920 / 1080 = 0.5, so 0.5 * 800 = 400 ms. Products above 1920 * 1080 give more than
     * 800 ms.
     */
    @Override
    public void onProgress(EditContentPic data, int progress, int total) {
        if (!attached) {
            return;
        }
        // Animation duration scales with the product of both values relative to 1920x1080
        animateProgress((int) ((progress * 1.0f * total / 1920 / 1080) * MAX_ANIMATION_DURATION));
    }

    @Override
    public void onSuccess(EditContentPic data) {
        if (!attached) {
            return;
        }
        // While an animation runs, hiding is left to its onAnimationEnd, which checks
        // picData.isUploadSuccess().
        if (!animating) {
            progressView.setVisibility(GONE);
        }
    }

    /**
     * The same as onProgress, for an edit page that forwards the uploader's callbacks itself.
     */
    public void updateProgress(EditContentPic data, int progress, int total) {
        onProgress(data, progress, total);
    }

    public void setUploadSuccess(EditContentPic data) {
        onSuccess(data);
    }

    public void setUploadFailed(EditContentPic data, String errMsg) {
        onFailure(data, errMsg);
    }

    @Override
    public void onFailure(EditContentPic data, String errMsg) {
        // The failure is recorded before the attach check, so a later animation end or tap still
        // sees it.
        uploadFailed = true;
        if (!attached) {
            return;
        }
        if (!animating) {
            // Resetting to 0 makes getProgressHeight return the full height, so the cover hides
            // the whole picture behind the retry view.
            progressView.setProgress(0);
            retryView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pic) {
            if (callback != null) {
                // A tap on a failed picture counts as a retry. The flag and the retry view are
                // cleared before onRetry is called, so a failure reported from inside that call is
                // not overwritten afterwards.
                if (uploadFailed) {
                    uploadFailed = false;
                    retryView.setVisibility(GONE);
                    callback.onRetry(picData);
                } else {
                    callback.onPicClick(picData);
                }
            }
        } else if (id == R.id.v_delete) {
            if (callback != null) {
                callback.onDelete(picData, this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setData(EditContentPic data) {
        if (data == null) {
            return;
        }
        this.picData = data;
        // Uses remoteUrl when it is non-empty, otherwise the URI-decoded local path string. A null
        // data is ignored and the previous picture stays.
        String url = TextUtils.isEmpty(data.remoteUrl) ? Uri.decode(data.localPath.toString()) : data.remoteUrl;
        ImageUtils.loadImageIntoViewWithDefaults(picView, url);
        gifTag.setVisibility(data.isGif() ? VISIBLE : GONE);
    }

    /**
     * This overloads View's setOnClickListener by parameter type. A null callback is ignored, so
     * an existing callback cannot be cleared this way.
     */
    public void setOnClickListener(PicUploadCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
    }

    /**
     * Restores the overlay for a picture loaded from a draft. An uploaded picture gets progress
     * 100, which means a cover of zero height. Any other state is treated as failed, so the next
     * tap retries.
     */
    public void setViewStateFromDraft() {
        if (picData.isUploadSuccess()) {
            progressView.setProgress(100);
        } else {
            progressView.setProgress(0);
            retryView.setVisibility(VISIBLE);
            uploadFailed = true;
        }
    }
}
