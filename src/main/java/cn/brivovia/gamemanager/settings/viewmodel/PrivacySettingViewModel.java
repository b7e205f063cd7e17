/*
 * Tracks, per permission type, whether a privacy setting is on, and toggles it on request. Each of
 * the five handled PermType values has its own LiveData<Boolean>, which the view reads through
 * getPrivacyLiveData. changePrivacySetting checks that value: when it is true it opens the system
 * app-details screen through closePermission, and the code revokes nothing itself. When it is
 * false it asks for that single permission through PermissionHelper and sets the value to true
 * only on grant. The LiveData values must be set before changePrivacySetting runs for a type.
 */
package cn.brivovia.gamemanager.settings.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivovia.library.permission.PermType;

import app.activity.FrameworkManager;

import java.util.ArrayList;

import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;

public class PrivacySettingViewModel extends ViewModel {

    // 需要开放的权限：存储空间、设备状态、日历、录音、相机
    private MutableLiveData<Boolean> mStorageSettings = new MutableLiveData<>();
    private MutableLiveData<Boolean> mPhoneStateSettings = new MutableLiveData<>();
    private MutableLiveData<Boolean> mRecordSettings = new MutableLiveData<>();
    private MutableLiveData<Boolean> mCameraSettings = new MutableLiveData<>();
    private MutableLiveData<Boolean> mCalenderSettings = new MutableLiveData<>();


    /**
     * Precondition: the LiveData for type already holds a value, because each branch unboxes
     * getValue() and a null value throws NullPointerException. A PermType outside the five cases
     * does nothing. Both branches use the activity that FrameworkManager reports as current.
     */
    public void changePrivacySetting(PermType type) {
        // Captured once per call and passed to PermissionHelper as the host of the request.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        ArrayList<PermType> needPermissions;
        switch (type) {
            case STORAGE:
                // True means the permission is on, so the only action left is to send the user to
                // system settings; this method leaves the LiveData at true.
                if (mStorageSettings.getValue()) {
                    closePermission();
                } else {
                    needPermissions = new ArrayList<>();
                    needPermissions.add(PermType.STORAGE);
                    // Requests only storage, with the settings guide and retry both disabled
                    // through the builder; the grant callback is the only place the value changes.
                    PermissionHelper.requestPermissions(
                            activity,
                            new PermissionHelper.PermissionRequestBuilder()
                                    .setSettingsGuideShown(false)
                                    .setRetryEnabled(false)
                                    .setPermissionTypes(needPermissions)
                                    .setCallback(new PermissionCallback2() {
                                        @Override
                                        public void onPermissionGranted() {
                                            // LiveData.setValue must be called on the main thread,
                                            // so this relies on PermissionHelper invoking the
                                            // callback there.
                                            mStorageSettings.setValue(true);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // 拒绝就不需要处理了
                                        }
                                    }));
                }
                break;
            case IMEI:
                // Same toggle flow as STORAGE, backed by mPhoneStateSettings.
                if (mPhoneStateSettings.getValue()) {
                    closePermission();
                } else {
                    needPermissions = new ArrayList<>();
                    needPermissions.add(PermType.IMEI);
                    PermissionHelper.requestPermissions(
                            activity,
                            new PermissionHelper.PermissionRequestBuilder()
                                    .setSettingsGuideShown(false)
                                    .setRetryEnabled(false)
                                    .setPermissionTypes(needPermissions)
                                    .setCallback(new PermissionCallback2() {
                                        @Override
                                        public void onPermissionGranted() {
                                            mPhoneStateSettings.setValue(true);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // 拒绝就不需要处理了
                                        }
                                    }));
                }
                break;
            case RECORD_AUDIO:
                // Same toggle flow, backed by mRecordSettings.
                if (mRecordSettings.getValue()) {
                    closePermission();
                } else {
                    needPermissions = new ArrayList<>();
                    needPermissions.add(PermType.RECORD_AUDIO);
                    PermissionHelper.requestPermissions(
                            activity,
                            new PermissionHelper.PermissionRequestBuilder()
                                    .setSettingsGuideShown(false)
                                    .setRetryEnabled(false)
                                    .setPermissionTypes(needPermissions)
                                    .setCallback(new PermissionCallback2() {
                                        @Override
                                        public void onPermissionGranted() {
                                            mRecordSettings.setValue(true);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // 拒绝就不需要处理了
                                        }
                                    }));
                }
                break;
            case CAMERA:
                // Same toggle flow, backed by mCameraSettings.
                if (mCameraSettings.getValue()) {
                    closePermission();
                } else {
                    needPermissions = new ArrayList<>();
                    needPermissions.add(PermType.CAMERA);
                    PermissionHelper.requestPermissions(
                            activity,
                            new PermissionHelper.PermissionRequestBuilder()
                                    .setSettingsGuideShown(false)
                                    .setRetryEnabled(false)
                                    .setPermissionTypes(needPermissions)
                                    .setCallback(new PermissionCallback2() {
                                        @Override
                                        public void onPermissionGranted() {
                                            mCameraSettings.setValue(true);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // 拒绝就不需要处理了
                                        }
                                    }));
                }
                break;
            case CALENDAR:
                // Same toggle flow, backed by mCalenderSettings.
                if (mCalenderSettings.getValue()) {
                    closePermission();
                } else {
                    needPermissions = new ArrayList<>();
                    needPermissions.add(PermType.CALENDAR);
                    PermissionHelper.requestPermissions(
                            activity,
                            new PermissionHelper.PermissionRequestBuilder()
                                    .setSettingsGuideShown(false)
                                    .setRetryEnabled(false)
                                    .setPermissionTypes(needPermissions)
                                    .setCallback(new PermissionCallback2() {
                                        @Override
                                        public void onPermissionGranted() {
                                            mCalenderSettings.setValue(true);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // 拒绝就不需要处理了
                                        }
                                    }));
                }
                break;
        }
    }

    /**
     * Maps a PermType to the LiveData that changePrivacySetting updates, so observers see grants
     * made there. Any other type returns null, which callers must check before observing.
     */
    public MutableLiveData<Boolean> getPrivacyLiveData(PermType type) {
        switch (type) {
            case STORAGE:
                return mStorageSettings;
            case IMEI:
                return mPhoneStateSettings;
            case RECORD_AUDIO:
                return mRecordSettings;
            case CAMERA:
                return mCameraSettings;
            case CALENDAR:
                return mCalenderSettings;
            default:
                return null;
        }
    }

    /**
     * 跳转到系统的权限设置界面
     */
    private void closePermission() {
        // Needs a current activity: its package name builds the settings URI, and it launches the
        // intent.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        Intent intent = new Intent();
        // The flag starts the settings screen as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two conditions cover every SDK value, so exactly one branch runs; on API 9 and above
        // it targets the app-details settings page.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The URI has the form package:<this app's package name>, which tells the details
            // screen which app to show.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        // If the details screen cannot be started, the general settings screen is tried next; if
        // that also fails, the error is dropped and nothing opens.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e1) {
                // 系统异常，啥也不干
            }
        }
    }
}
