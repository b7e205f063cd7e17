/*
 * Lets the user pick an avatar from a server-provided list or use their own picture, then returns
 * the choice as a fragment result. The avatar passed in the arguments becomes the adapter's local
 * entry, and the list is fetched with the current service ticket. Tapping the local entry starts
 * an AvatarPicker, whose outcome comes back as a local broadcast that updates the adapter. Both
 * the close button and back leave through finishAndSetResult.
 */
package cn.brivovia.accountsdk.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AvatarAdapter;
import cn.brivovia.accountsdk.app.fragment.model.AvatarViewModel;
import cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar;

import com.ali.user.open.core.util.ToastUtil;

import java.util.ArrayList;

import support.AvatarPicker;

import app.login4.LoginManager;

import app.data.TextTriple;

import account.stat.LoginWebStat;

public class AvatarListFragment extends BaseAccountFragment<AvatarViewModel> {

    private Context mContext;

    private TopToolBar mTopToolBar;
    private RecyclerView mRecyclerView;
    private AvatarAdapter mAvatarAdapter;
    private TextTriple mDefaultAvatar;

    /**
     * Registered in onActivityCreated, which runs after onViewCreated has created mAvatarAdapter.
     * On success the local entry takes the new avatarUrl; otherwise errorMessage is shown as a
     * toast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getBooleanExtra("result", false)) {
                String avatarUrl = intent.getStringExtra("avatarUrl");
                String avatarThumbnailUrl = intent.getStringExtra("avatarThumbnailUrl");
                // 更新ui
                mAvatarAdapter.updateLocalAvatar(avatarUrl);
            } else {
                ToastUtil.showToast(context, intent.getStringExtra("errorMessage"));
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        // The context is kept so that onDestroy unregisters only if registration happened here.
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter("cn.brivovia.accounts.inner.notification_pick_avatar_result"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_avatar_list;
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before the base handling so the caller receives the selection even
        // when leaving by back.
        finishAndSetResult();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTopToolBar = $(R.id.top_tool_bar);
        mRecyclerView = $(R.id.recyclerView);

        mTopToolBar.setStatusBarEnabled(true);

        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // init must run after the view lookups, and it creates the adapter before the list load so
        // the success callback has an adapter to fill.
        init();

        LoginWebStat.reportAvatarExpose();
    }

    /**
     * Reports the chosen type: none when nothing is selected or the URL is empty, otherwise the
     * triple's third value, such as upload for the entry built from the arguments. The result
     * always carries result true, with empty strings when nothing is selected.
     */
    private void finishAndSetResult() {
        TextTriple selectAvatar = mAvatarAdapter.getSelectAvatar();
        String type = "none"; // 默认为none，即表示无头像或使用本地头像
        if (null != selectAvatar && !TextUtils.isEmpty(selectAvatar.getFirst())) {
            type = selectAvatar.getThird();
        }
        LoginWebStat.reportAvatarItemResult(type);

        Bundle result = new Bundle();
        result.putBoolean("result", true);
        result.putString("avatarUrl", selectAvatar == null ? "" : selectAvatar.getFirst());
        result.putString("avatarThumbnailUrl", selectAvatar == null ? "" : selectAvatar.getSecond());
        setResult(result);
        finishFragment();
    }

    private void handleDefaultAvatarFromBundle() {
        Bundle bundle = getBundleArguments();
        // A missing argument key leaves a null value in the triple.
        mDefaultAvatar = new TextTriple(bundle.getString("avatarUrl"),
                bundle.getString("avatarThumbnailUrl"), "upload");

        mAvatarAdapter = new AvatarAdapter(mDefaultAvatar, new AvatarAdapter.LocalAvatarClickListener() {
            @Override
            public void onLocalAvatarClick() {
                new AvatarPicker().pick();
            }
        });

        mRecyclerView.setAdapter(mAvatarAdapter);
    }

    private void init() {
        initToolbar();
        handleDefaultAvatarFromBundle();
        loadAvatarList();
    }

    private void initToolbar() {
        mTopToolBar.setBarClickListener(new TopToolBar.BarClickAdapter() {
            @Override
            public void onCloseClick(View view) {
                finishAndSetResult();
            }
        });
        mTopToolBar.setTitle("选择头像");
    }

    /**
     * Reads the ticket from the current login info. On success the adapter data is replaced with
     * the list, which may be null; on failure the message is shown as a toast.
     */
    private void loadAvatarList() {
        String serviceTicket = LoginManager.getLoginInfo().serviceTicket;
        getViewModel().loadAvatarList(serviceTicket, new AvatarViewModel.AvatarCallback() {

            @Override
            public void onSuccess(@Nullable ArrayList<TextTriple> data) {
                mAvatarAdapter.setData(data);
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(getRootView().getContext(), errorMsg);
            }
        });
    }
}
