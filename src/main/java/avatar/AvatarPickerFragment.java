/*
 * Runs a headless avatar pick-and-upload flow. Creating the fragment launches a crop activity
 * loaded by class name, and the returned image URI is uploaded. The outcome is then broadcast
 * locally under a fixed action, with result true and the URL or result false and a message, before
 * the fragment tears itself down. setHostContext must be called before onCreate, because the
 * loading dialog, the intent target and the broadcast manager all use that context.
 */
package avatar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.brivovia.gamemanager.business.common.upload.OssFileUploader;
import cn.brivovia.library.crop.CropResultHelper;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;

import dialog2.LoadingDialog;

import upload.UploadCallback;

import java.io.File;

public class AvatarPickerFragment extends Fragment {
    /**
     * Request code checked in onActivityResult; any other code, or a result other than OK, is
     * ignored.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 3;
    private Context hostContext;
    private String activityClassName = "cn.brivovia.library.crop.CropDialogActivity";
    private String typeExtraKey = "type";
    private int pickType = 1;
    private LoadingDialog progressDialog;
    public void setHostContext(Context context){
        this.hostContext=context;
    }
    private void launchCropActivity(){
        try {
            Intent intent = new Intent();
            intent.putExtra(typeExtraKey, pickType);
            // The crop activity is resolved by name at runtime. If the class cannot be loaded, the
            // exception is caught, no activity starts and nothing is broadcast.
            Class<?>clazz = Class.forName(activityClassName);
            intent.setClass(hostContext, clazz);
            startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_GET_PHOTO && resultCode == Activity.RESULT_OK) {
            // The cropped image is read back through CropResultHelper using the host context, so
            // the returned data intent is not consulted.
            Uri uri = CropResultHelper.getResultUri(hostContext);
            if (uri != null) {
                if(progressDialog!=null){
                    progressDialog.show();
                }
                uploadAvatar(uri);
            }
        }
    }

    private void uploadAvatar(Uri uri) {
        ToastUtils.showAppShortMessage("上传图片");
        File uploadFile = StorageFileUtil.toFile(uri);
        new OssFileUploader().uploadAppImage(uploadFile, new UploadCallback() {
            @Override
            public void onUploadProgress(String fileName, long currentSize, long totalSize) {

            }

            @Override
            public void onUploadSuccess(String fileName, String url) {
                Intent intent = new Intent("cn.brivovia.accounts.inner.notification_pick_avatar_result");
                intent.putExtra("result", true);
                intent.putExtra("avatarUrl", url);
                // The same URL is sent as both the full address and the thumbnail address.
                intent.putExtra("avatarThumbnailUrl",url);
                LocalBroadcastManager.getInstance(getHostContext(AvatarPickerFragment.this)).sendBroadcast(intent);
                AvatarPickerFragment.dismissFromInner(AvatarPickerFragment.this);
            }

            @Override
            public void onUploadFailure(String ossObjectName, String urlWhenSuccess, String errorMessage) {
                String tips = "";
                // When the network is unavailable, a fixed connectivity message replaces the
                // uploader's error text; otherwise the uploader's message is passed through as
                // given.
                if (!NetworkStateManager.isNetworkAvailable()) {
                    tips = "网络异常，请检查你的网络";
                } else {
                    tips = errorMessage;
                }
                Intent intent = new Intent("cn.brivovia.accounts.inner.notification_pick_avatar_result");
                intent.putExtra("result", false);
                intent.putExtra("errorMessage", tips);
                LocalBroadcastManager.getInstance(getHostContext(AvatarPickerFragment.this)).sendBroadcast(intent);
                AvatarPickerFragment.dismissFromInner(AvatarPickerFragment.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before the crop activity starts so it can be shown when the result arrives;
        // hostContext must already be set at this point.
        progressDialog=new LoadingDialog(hostContext);
        launchCropActivity();
    }
    /**
     * Closes the dialog if it exists, then invokes onDestroy on this fragment directly.
     */
    private void dismissAndDestroy(){
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        onDestroy();
    }

    /**
     * Static helpers that let the anonymous upload callback reach this fragment's private context
     * and teardown.
     */
    public static void dismissFromInner(AvatarPickerFragment fragment) {
        fragment.dismissAndDestroy();
    }

    public static Context getHostContext(AvatarPickerFragment fragment) {
        return fragment.hostContext;
    }
}
