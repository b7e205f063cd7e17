/*
 * One page of a full-screen image viewer. setData starts a progress animation and loads the URL
 * through ImageUtils. An animated result is shown in the ImageLoadView; anything else goes as a
 * bitmap to a SubsamplingScaleImageView, whose onReady callback sets the zoom limits, hides the
 * progress bar and sets imageReady. A tap on either image calls the ExitListener. A long press
 * once imageReady is set leads through a confirm dialog and the storage permission request to
 * loadBitmap, which fetches the image again and has saveBitmap write it as a JPEG off the main
 * thread.
 */
package cn.brivovia.gamemanager.business.common.media.image.hugepic;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.view.RoundProgressBar;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.util.StorageUtil;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;

import com.aliyun.vod.common.utils.FilenameUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

import app.activity.FrameworkManager;

import app.threads2.TaskExecutors;

import app.prefs2.SdkEnvironment;

import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;

import log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class HugeImageItemView extends FrameLayout {
    private SubsamplingScaleImageView bigImageView;
    private RoundProgressBar progressBar;
    private ImageLoadView imageView;
    private ExitListener exitListener;
    private ObjectAnimator progressAnimator;
    private String imageUrl;
    private int index;
    /**
     * Set true when the GIF is shown or the big image reports onReady, and false at setData start
     * and on any load error. It gates the long-press save.
     */
    private boolean imageReady;
    /**
     * Never reset, not even by setData, so the tile-error toast shows at most once per view
     * instance.
     */
    private boolean errorShown;


    /**
     * Needs a live current activity to host the request; without one, or when it is finishing,
     * nothing happens and no save follows.
     */
    private void requestStoragePermission() {
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        PermissionHelper.requestStoragePermission(currentActivity, new PermissionCallback2() {
            @Override
            public void onPermissionDenied() {
                ToastUtils.showToast("没有访问存储权限");
            }

            @Override
            public void onPermissionGranted() {
                loadBitmap();
            }
        });
    }

    public interface ExitListener {
        void onExit();
    }

    public HugeImageItemView(Context context) {
        super(context);

        initView(context);

    }

    public HugeImageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HugeImageItemView(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HugeImageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Picks the save directory: the public Pictures folder when external storage is mounted,
     * otherwise a Pictures folder under the first path StorageUtil reports. It returns null when
     * neither applies. Both branches call mkdirs so the folder exists before a file is written
     * into it.
     */
    public static File getPicturesDir(Context context) {
        File picturesDir = null;
        StorageUtil.StorageInfo storageInfo = StorageUtil.getStorageInfo(context);
        if (StorageFileUtil.isExternalStorageMounted()) {
            picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // 如果文件夹不存在，新建文件夹
            picturesDir.mkdirs();
        } else {
            // 获取外部存储路径
            int pathSize = storageInfo.paths.size();
            if (pathSize > 0) {
                String picturePath = storageInfo.paths.get(0);
                // 获取公共照片目录
                picturesDir = new File(picturePath +
                        "/" + Environment.DIRECTORY_PICTURES);
                // 如果文件夹不存在，新建文件夹
                picturesDir.mkdirs();
            }
        }
        return picturesDir;
    }

    /**
     * Fetches the image again with default options rather than reusing what is on screen, and
     * saves only on completion; failure and cancel are silent.
     */
    private void loadBitmap() {
        ImageUtils.preloadImage(imageUrl, ImageUtils.getDefaultOptions().setCallback(new LoadImageCallback() {
            @Override
            public void onLoadingStarted(String imageUri) {

            }

            @Override
            public void onLoadingFailed(String imageUri, Throwable failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadedImage);
                saveBitmap(bitmapDrawable, imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri) {

            }
        }));
    }

    private void showSaveDialogIfAttached() {
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        // isAttachedToWindow exists from API 19, the first level above JELLY_BEAN_MR2. There the
        // dialog is skipped for a detached page, while older devices only get the activity check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && !isAttachedToWindow()) {
            return;
        }
        showSaveConfirmDialog();
    }

    private void showSaveConfirmDialog() {
        new CommonDialog.Builder()
                .setMessage("保存图片")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        requestStoragePermission();
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
    }

    /**
     * url is not used; a null drawable leaves the big image unchanged.
     */
    private void setBigImage(String url, BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        bigImageView.setImage(ImageSource.bitmap(drawable.getBitmap()));
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hupe_pic_normal_item, this, true);
        progressBar = findViewById(R.id.progress_bar);
        imageView = findViewById(R.id.image);
        bigImageView = findViewById(R.id.big_image);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
        bigImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
        bigImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false before the image is ready leaves the long press unconsumed, so
                // no save dialog appears.
                if (imageReady) {
                    showSaveDialogIfAttached();
                    return true;
                } else {
                    return false;
                }
            }
        });
        bigImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                // minFactor fits the width and fitFactor fits the height. The smaller one becomes
                // the minimum scale, so the whole image can fit on screen.
                float viewWidth = bigImageView.getWidth();
                float viewHeight = bigImageView.getHeight();
                float imageWidth = bigImageView.getSWidth();
                float imageHeight = bigImageView.getSHeight();
                if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
                    boolean isLandscape = imageWidth > imageHeight;
                    float minFactor = viewWidth / imageWidth;
                    float fitFactor = viewHeight / imageHeight;

                    float minScale = Math.min(minFactor, fitFactor);
                    bigImageView.setMinScale(minScale);

                    // Landscape images double-tap to fill the height, others to twice the width
                    // fit; the max scale allows three times that, but never less than either fit
                    // factor. Example with a 1080x1920 view: a 2160x1000 image gives min 0.5,
                    // double-tap 1.92 and max 5.76, and is centred. A 1000x4000 image gives min
                    // 0.48, double-tap 2.16 and max 6.48, and opens at width fit 1.08 centred on
                    // source point (0,0).
                    float doubleTapZoomScale = isLandscape ? fitFactor : minFactor * 2;
                    bigImageView.setDoubleTapZoomScale(doubleTapZoomScale);
                    float maxScale = Math.max(doubleTapZoomScale * 3, Math.max(minFactor, fitFactor));
                    bigImageView.setMaxScale(maxScale);
                    if (isLandscape) {
                        bigImageView.resetScaleAndCenter();
                    } else {
                        bigImageView.setScaleAndCenter(minFactor, new PointF(0, 0));
                    }
                } else {
                    // Any zero dimension, such as before layout, falls back to the library's
                    // default scale and centre.
                    bigImageView.resetScaleAndCenter();
                }
                imageReady = true;
                progressBar.setVisibility(GONE);

            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {
                Logger2.debug("HugePic###  onImageLoadError index %d url %s exception %s", index, imageUrl, e.toString());
                imageReady = false;
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onTileLoadError(Exception e) {
                Logger2.debug("HugePic###  onTileLoadError index %d url %s exception %s", index, imageUrl, e.toString());
                imageReady = false;
                progressBar.setVisibility(GONE);
                if (!errorShown) {
                    errorShown = true;
                    ToastUtils.showToast(getContext(), "图片加载失败了");
                }
            }

            @Override
            public void onPreviewReleased() {

            }
        });
    }


    private boolean isGifUrl(String url) {
        url = url.toLowerCase();
        String tail = url.substring(url.lastIndexOf(".") + 1, url.length());
        return "gif".equals(tail);
    }

    private void startProgressAnimation() {
        // Animates progress from 0 to 98 over 1500 ms with deceleration. It does not track the
        // real download and stops short of 100; the bar is hidden when loading ends.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{0, 98});
        progressAnimator.setDuration(1500).setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public void setData(final String url, int index) {
        // An empty URL or a negative index is ignored and leaves the current content in place.
        if (TextUtils.isEmpty(url) || index < 0) {
            return;
        }
        this.imageUrl = url;
        this.index = index;
        startProgressAnimation();
        imageReady = false;
        progressBar.setVisibility(VISIBLE);
        // Both image views stay hidden until the load result picks one of them.
        imageView.setVisibility(GONE);
        bigImageView.setVisibility(GONE);
        ImageUtils.loadImageWithListener(url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadError(String url, Exception e) {
                Logger2.debug("HugePic### GIF onImageLoadError index %d url %s", index, url);
                imageReady = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadFinish(String url, Drawable drawable) {
                Logger2.debug("HugePic### GIF loadingComplete index %d url %s", index, imageUrl);
                // Animated drawables go to the ImageLoadView and count as ready at once. Static
                // ones are treated as a BitmapDrawable and passed to the big view, where readiness
                // and hiding the progress bar wait for onReady.
                if (ImageLoader.isAnimated(drawable)) {
                    // gif
                    imageView.setVisibility(VISIBLE);
                    bigImageView.setVisibility(GONE);
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageDrawable(drawable);
                    imageReady = true;
                } else {
                    imageView.setVisibility(GONE);
                    bigImageView.setVisibility(VISIBLE);
                    setBigImage(url, (BitmapDrawable) drawable);
                }
            }
        });
    }

    public void setExitListener(ExitListener onExit) {
        exitListener = onExit;
    }

    /**
     * Runs on a TaskExecutors thread. The file name is the URL-decoded last path segment, cut at
     * its first dot, plus .jpeg; for example "/img/cat%20pic.v2.png" becomes "cat pic.jpeg". An
     * existing file of that name is overwritten.
     */
    public void saveBitmap(final BitmapDrawable drawable, final String url) {
        final Application application = SdkEnvironment.getInstance().getApplication();
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                String realUrl = url;
                try {
                    // If decoding fails the raw URL is kept, so the name may still contain percent
                    // escapes.
                    realUrl = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    Logger2.error(e);
                }
                File picFile = null;
                FileOutputStream os = null;
                try {
                    String fileName = FilenameUtils.getName(realUrl);
                    final File dir = getPicturesDir(application);
                    int extIndex = fileName.indexOf('.');
                    if (extIndex > -1) {
                        fileName = fileName.substring(0, extIndex);
                    }
                    picFile = new File(dir, fileName + ".jpeg");
                    if (!picFile.exists()) {
                        picFile.createNewFile();
                    }
                    os = new FileOutputStream(picFile);
                    // Always written as a quality-100 JPEG, whatever the source format, so any
                    // transparency is lost.
                    drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    ToastUtils.showToast("已保存到" + picFile.getAbsolutePath());
                    Uri photoUri = Uri.fromFile(picFile);
                    if (photoUri != null) {
                        // The media-scanner broadcast lets gallery apps index the new file without
                        // waiting for a rescan.
                        getContext().sendBroadcast((new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri)));
                    }
                } catch (Exception e) {
                    Logger2.error("save file error: %s", e.getMessage());
                    ToastUtils.showToast("保存图片失败");
                } finally {
                    // Closed in finally, so the stream is released whether compress succeeds or
                    // throws; close errors are ignored.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


}
