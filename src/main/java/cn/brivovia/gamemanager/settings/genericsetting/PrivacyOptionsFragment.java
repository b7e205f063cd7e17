/*
 * Shows the system permission screen, where each of five rows is tied to one PermType and labelled
 * either as allowed or as a prompt to open permission settings. initView maps each PermType to its
 * row label, creates PrivacySettingViewModel and observes its per-permission LiveData. onStart
 * then queries PermissionHelper and pushes each grant state into that LiveData, and the observers
 * turn it into label text and colour. Tapping a row hands the matching PermType to the view model.
 * Because states are re-queried on every onStart, a change made elsewhere is reflected when the
 * screen becomes visible again.
 */
package cn.brivovia.gamemanager.settings.genericsetting;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.permission4.PermissionHelper;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.gamemanager.settings.viewmodel.PrivacySettingViewModel;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;

import com.brivovia.library.permission.PermType;

import java.util.HashMap;

public class PrivacyOptionsFragment extends BaseSubFragment implements View.OnClickListener {

    public TextView mStorageOption;
    public TextView mPhoneStateOption;
    public TextView mCalenderOption;
    public TextView mCameraOption;
    public TextView mRecordOption;
    /**
     * Keyed by PermType. Observer callbacks look up their label here, so a type with no entry has
     * no row to update.
     */
    private HashMap<PermType, TextView> mPrivacyMap;

    private PrivacySettingViewModel mViewModel;

    @Override
    public int getContentLayout() {
        return R.layout.settings_privacy;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so grant states are re-checked each time
        // the screen becomes visible.
        initPrivacyStatue();
    }

    /**
     * Relies on initView having already assigned mViewModel. setValue is called on the main thread
     * from onStart, as LiveData requires. Because setValue is used, getPrivacyLiveData must return
     * a MutableLiveData for these five types. Each value is the plain result of hasPermission: for
     * example, granted camera access sets true, which gives an "allowed" camera label.
     */
    private void initPrivacyStatue() {
        if (PermissionHelper.hasPermission(getContext(), PermType.STORAGE)) {
            mViewModel.getPrivacyLiveData(PermType.STORAGE).setValue(true);
        } else {
            mViewModel.getPrivacyLiveData(PermType.STORAGE).setValue(false);
        }

        if (PermissionHelper.hasPermission(getContext(), PermType.IMEI)) {
            mViewModel.getPrivacyLiveData(PermType.IMEI).setValue(true);
        } else {
            mViewModel.getPrivacyLiveData(PermType.IMEI).setValue(false);
        }

        if (PermissionHelper.hasPermission(getContext(), PermType.CAMERA)) {
            mViewModel.getPrivacyLiveData(PermType.CAMERA).setValue(true);
        } else {
            mViewModel.getPrivacyLiveData(PermType.CAMERA).setValue(false);
        }

        if (PermissionHelper.hasPermission(getContext(), PermType.RECORD_AUDIO)) {
            mViewModel.getPrivacyLiveData(PermType.RECORD_AUDIO).setValue(true);
        } else {
            mViewModel.getPrivacyLiveData(PermType.RECORD_AUDIO).setValue(false);
        }

        if (PermissionHelper.hasPermission(getContext(), PermType.CALENDAR)) {
            mViewModel.getPrivacyLiveData(PermType.CALENDAR).setValue(true);
        } else {
            mViewModel.getPrivacyLiveData(PermType.CALENDAR).setValue(false);
        }
    }

    /**
     * true shows the allowed text in grey, and false shows the permission-settings prompt in the
     * orange accent colour.
     */
    private void updatePrivacyStatue(TextView textView, boolean isShouldTrack) {
        if (isShouldTrack) {
            textView.setText("已允许");
            textView.setTextColor(getResources().getColor(R.color.color_main_grey_4));
        } else {
            textView.setText("权限设置");
            textView.setTextColor(getResources().getColor(R.color.color_main_orange));
        }
    }

    public void initObserver() {
        // Every PermType is tried, but only types for which the view model returns LiveData are
        // observed. Only those that also have a label in mPrivacyMap change the screen. The
        // fragment is the lifecycle owner, so callbacks arrive only while it is at least started
        // and stop when it is destroyed.
        for (final PermType permType : PermType.values()) {
            LiveData<Boolean> privacyLiveData = mViewModel.getPrivacyLiveData(permType);
            if (privacyLiveData != null) {
                privacyLiveData.observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isShouldTrack) {
                        // permType is captured separately in each loop iteration, which is why it
                        // is final, so each observer updates its own row.
                        TextView textView = mPrivacyMap.get(permType);
                        if (textView != null) {
                            updatePrivacyStatue(textView, isShouldTrack);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initView() {
        mStorageOption = (TextView) findViewById(R.id.tv_option_storage);
        mPhoneStateOption = (TextView) findViewById(R.id.tv_privacy_phone_state);
        mRecordOption = (TextView) findViewById(R.id.tv_option_record);
        mCameraOption = (TextView) findViewById(R.id.tv_option_camera);
        mCalenderOption = (TextView) findViewById(R.id.tv_option_calender);
        // The map must be filled before initObserver runs, because the observer callbacks read it.
        mPrivacyMap = new HashMap<PermType, TextView>();
        mPrivacyMap.put(PermType.STORAGE, mStorageOption);
        mPrivacyMap.put(PermType.CALENDAR, mCalenderOption);
        mPrivacyMap.put(PermType.CAMERA, mCameraOption);
        mPrivacyMap.put(PermType.IMEI, mPhoneStateOption);
        mPrivacyMap.put(PermType.RECORD_AUDIO, mRecordOption);

        findViewById(R.id.cl_storage_item).setOnClickListener(this);
        findViewById(R.id.cl_phone_state_item).setOnClickListener(this);
        findViewById(R.id.cl_record_item).setOnClickListener(this);
        findViewById(R.id.cl_camera_item).setOnClickListener(this);
        findViewById(R.id.cl_calender_item).setOnClickListener(this);

        // Scoped to this fragment, so the view model and its LiveData survive view recreation such
        // as rotation.
        mViewModel = new ViewModelProvider(this).get(PrivacySettingViewModel.class);
        initObserver();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are distinct, so at most one of these separate checks matches. The phone-state
        // row maps to PermType.IMEI.
        if (id == R.id.cl_storage_item) {
            mViewModel.changePrivacySetting(PermType.STORAGE);
        }
        if (id == R.id.cl_phone_state_item) {
            mViewModel.changePrivacySetting(PermType.IMEI);
        }
        if (id == R.id.cl_record_item) {
            mViewModel.changePrivacySetting(PermType.RECORD_AUDIO);
        }
        if (id == R.id.cl_camera_item) {
            mViewModel.changePrivacySetting(PermType.CAMERA);
        }
        if (id == R.id.cl_calender_item) {
            mViewModel.changePrivacySetting(PermType.CALENDAR);
        }
    }
    @Override
    public void setupHeaderBar(SubToolBar subToolBar) {
        super.setupHeaderBar(subToolBar);
        subToolBar.setTitle("系统权限管理");
    }
}
