/*
 * Shows a dialog-style activity where the user takes a photo or picks a gallery image, crops it,
 * and gets the crop result back as this activity's result. onClick calls takePhoto or
 * pickFromAlbum. Each asks for the needed permission and then starts an external activity with its
 * own request code. onActivityResult sends the camera or gallery image into cropImage, which picks
 * the crop shape from cropType or the requested size. The crop result is passed back through
 * setResult. cropType, cropWidth and cropHeight come from the launching intent in onCreate.
 */
package cn.brivovia.library.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.util.ToastUtils;
import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;
import stat.ClickStatsTracker;
import log.Logger2;

public class CropDialogActivity extends Activity implements View.OnClickListener {

    private boolean restored = false;
    private Handler handler = new Handler();
    private int unusedCounter = 0;
    private CropUriProvider cropFileHelper;
    /**
     * Holds one of the CROP_TYPE constants. It decides the crop shape and whether clicks are
     * tracked.
     */
    private int cropType = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    public static final String UPLOAD_TEMP_NAME = "upload";
    /**
     * These are the intent extra keys read in onCreate. Callers put the crop type and an optional
     * target width and height under them.
     */
    public static final String CROP_TYPE_KEY = "type";
    public static final String CROP_SIZE_W = "width";
    public static final String CROP_SIZE_H = "height";
    public static final int CROP_TYPE_AVATAR = 1;
    public static final int CROP_TYPE_GUILD_LOGO = 2;
    public static final int CROP_TYPE_GUILD_BACKGROUND = 3;
    public static final int CROP_TYPE_GUILD_SPARATELINE = 4;
    public static final int CROP_TYPE_GROUP_LOGO = 5;

    /**
     * The guild types are checked before the size, so their fixed ratios ignore any width and
     * height. For any other type, width 300 and height 200 give a 300:200 aspect capped at
     * 300x200. If either value is 0, the crop falls back to a square.
     */
    private void cropImage(Uri source) {
        Uri cropOutput = CropUriProvider.getCropOutputUri(this);
        if (cropType == CROP_TYPE_GUILD_LOGO) {
            //公会Logo, 1:1
            new ImageCropper(source).output(cropOutput).asSquare().start(this);
        } else if (cropType == CROP_TYPE_GUILD_BACKGROUND) {
            //公会背景, 1.6:1
            new ImageCropper(source).output(cropOutput).withAspect(1.6f, 1).start(this);
        } else if (cropType == CROP_TYPE_GUILD_SPARATELINE) {
            //公会栏目分割线，5:1
            new ImageCropper(source).output(cropOutput).withAspect(5, 1).start(this);
        } else if (cropWidth > 0 && cropHeight > 0) {
            //用指定长宽比的尺寸
            new ImageCropper(source).output(cropOutput).withAspect(cropWidth, cropHeight).withMaxSize(cropWidth, cropHeight).start(this);
        } else {
            //缺省，方形
            new ImageCropper(source).output(cropOutput).asSquare().start(this);
        }
    }

    public void pickFromAlbum() {
        PermissionHelper.requestStoragePermission(this, new PermissionCallback2() {
            @Override
            public void onPermissionGranted() {
                // The picked image's Uri comes back in the result intent's data, which
                // onActivityResult reads for request 9162.
                Intent type = new Intent(Intent.ACTION_PICK, null).setType("image/*");
                // If no app can handle the intent, ActivityNotFoundException is thrown, and the
                // user sees a toast instead of a crash.
                try {
                    // 9162: gallery request
                    startActivityForResult(type, 9162);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(R.string.crop_pick_error);
                }
            }

            @Override
            public void onPermissionDenied() {
                ToastUtils.showToast("因缺乏存储权限，无法上传本地图片设置头像，请先授权");
            }
        });
    }

    public void takePhoto(final Uri photoUri) {
        PermissionHelper.requestCameraPermission(this, new PermissionCallback2() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to photoUri, so the result intent's data is not
                // used for this request.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                try {
                    // 9527: camera request
                    startActivityForResult(intent, 9527);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(R.string.crop_pick_error);
                }
            }

            @Override
            public void onPermissionDenied() {
                ToastUtils.showToast("因缺乏照相机权限，无法拍照上传设置头像，请先授权");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9162) {// 本地图片
            if (resultCode == RESULT_OK) {
                if (data.getData() != null) {
                    cropImage(data.getData());
                }
            }
        } else if (requestCode == 9527) {// 拍照
            if (resultCode == RESULT_OK) {
                // The Uri is fetched again from CropUriProvider rather than read from data,
                // because the capture intent was given an output Uri.
                Uri photoUri = CropUriProvider.getCameraPhotoUri(this);
                if (photoUri != null) {
                    cropImage(photoUri);
                }
            }
        } else if (requestCode == 6709) {//裁剪
            if ((cropType == CROP_TYPE_AVATAR || cropType == CROP_TYPE_GROUP_LOGO) && resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else if (cropType == CROP_TYPE_GUILD_SPARATELINE && resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.camera) {
            // Click tracking runs only for avatar crops.
            if (cropType == CROP_TYPE_AVATAR) {
                ClickStatsTracker.getInstance().trackClick("btn_photograph", "", "", "");
            }
            Uri photoUri = CropUriProvider.getCameraPhotoUri(this);
            // If CropUriProvider returns null, nothing is launched and the tap does nothing.
            if (photoUri != null) {
                takePhoto(photoUri);
            }
        } else if (id == R.id.album) {
            if (cropType == CROP_TYPE_AVATAR) {
                ClickStatsTracker.getInstance().trackClick("btn_selectphoto", "", "", "");
            }
            pickFromAlbum();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_dialog);

        if (savedInstanceState != null) {
            restored = true;
        }

        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);

        Intent data = getIntent();
        // A missing type defaults to avatar. Missing sizes become 0, which makes cropImage use a
        // square crop.
        cropType = data.getIntExtra(CROP_TYPE_KEY, CROP_TYPE_AVATAR);
        cropWidth = data.getIntExtra(CROP_SIZE_W, 0);
        cropHeight = data.getIntExtra(CROP_SIZE_H, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The crop settings are not saved here; onCreate reads them from the intent again on
        // recreation.
        Logger2.log("");

        super.onSaveInstanceState(outState);
    }
}
