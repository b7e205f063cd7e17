/*
 * Shows the result of an install or uninstall and offers follow-up actions. initData reads the
 * fragment arguments and falls back to the DownloadRecord inside the InstallStatWrapper for the
 * game id, package name, app name and icon URL, then fills the header and lets handleResultCode
 * pick the title, icon and buttons. The outcome is written into the wrapper's InstallStatItem.
 * RelatedGameModel2 fills a RecyclerView with recommendation panels, and logged-in users also get
 * one allowance card. onInitView must bind the views and build the adapter before initData runs,
 * because initData and its callbacks write into them.
 */
package cn.brivovia.gamemanager.page.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.allowance.AllowanceModel;
import cn.brivovia.gamemanager.allowance.AllowanceViewHolder;
import cn.brivovia.gamemanager.allowance.AllowanceViewModel;
import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.page.viewholder.AllowanceProxyViewHolder;
import cn.brivovia.gamemanager.page.viewholder.DownloadManagerEmptyHeaderView;
import cn.brivovia.gamemanager.recommend.adapter.RCBaseViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCHorizontalLayoutViewHolder;
import cn.brivovia.gamemanager.recommend.adapter.RCTitleViewHolder;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.install.stat.InstallStatItem;
import cn.brivovia.install.stat.InstallStatWrapper;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.AppLaunchHelper;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.PackageHelper;
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import config2.FlexConfig;
import guide.PageGuideInfo;
import log.Logger2;
import related.RelatedGameModel2;
import app.bizlog.TraceIdUtil;
import track.metalog.MetaLogTracker;
import ui2.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装结果
 */
public class InstallResultFragment extends BaseBizRootViewFragment implements View.OnClickListener {

    /**
     * Resolves to "/mnt/asec/" with the platform separator; checkTempFileExist is its only reader.
     */
    private static final String TEMP_PATH = File.separator + "mnt" + File.separator + "asec" + File.separator;

    /**
     * Starts as getErrorCode's value (1004 when no code was passed), is replaced by 1000 when
     * resultCode is -1, and drives the three branches of the OK click.
     */
    private int mErrorCode;
    private int mGameId;
    private String mAppName;
    private String mPackageName; // 可以为空
    private boolean mIsUninstall;
    private boolean mSuccess;
    /**
     * -1 means there is no guide page; getErrorMsg fills it from mGuideInfo for listed codes only,
     * and onClick opens KEFU only when it differs from -1.
     */
    private int mPageId = -1;
    /**
     * Both stay null when no "stat_info" parcelable is passed, so every write to the stat item
     * below is null-guarded.
     */
    private DownloadRecord mDownloadRecord;
    private InstallStatItem mInstallStatItem;

    private RelatedGameModel2 mModel;
    private TextView mTitleTv;
    private TextView mCancelBtn;
    private TextView mDescTv;
    private ImageView mResultIv;
    private RecyclerViewAdapter mAdapter;
    private DownloadManagerEmptyHeaderView mHeadView;
    private TextView mOKBtn;
    private TextView mOpen9GameBtn;
    /**
     * Created up front so getErrorMsg can read page ids even when the config is empty or its JSON
     * fails to parse.
     */
    private PageGuideInfo mGuideInfo = new PageGuideInfo();
    private NGImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameInfo;
    /**
     * 是否因为外跳进9G，而不是从9G内部跳
     */
    private boolean mIsOutsideIntent;
    /**
     * 安装结果附加参数
     */
    private InstallStatWrapper mWrapper;

    /**
     * Made visible only by loadRelatedGameData, after it receives a non-empty panel list.
     */
    private View mGameListContainer;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<DownLoadItemDataWrapper> mGameAdapter;
    private List<DownLoadItemDataWrapper> mGameList;

    private RelativeLayout mAllowanceContainer;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false; the framework attaches the returned view itself.
        return inflater.inflate(R.layout.install_result, viewGroup, false);
    }

    @Override
    public void onInitView() {
        mIvGameIcon = (NGImageView) mRootView.findViewById(cn.brivovia.gamemanager.impl.R.id.iv_game_icon);
        mTvGameName = (TextView) mRootView.findViewById(cn.brivovia.gamemanager.impl.R.id.tv_game_name);
        mTvGameInfo = (TextView) mRootView.findViewById(cn.brivovia.gamemanager.impl.R.id.tv_game_info);
        mTitleTv = (TextView) mRootView.findViewById(R.id.install_result_tv);
        mDescTv = (TextView) mRootView.findViewById(R.id.install_result_detail_tv);
        mResultIv = (ImageView) mRootView.findViewById(R.id.install_result_icon);

        mOpen9GameBtn = (TextView) mRootView.findViewById(R.id.install_result_goto_9game);
        mOKBtn = (TextView) mRootView.findViewById(R.id.install_result_ok);
        // OK and cancel get listeners here; the goto button gets one only inside
        // showOpen9GameButton.
        mOKBtn.setOnClickListener(this);
        mCancelBtn = (TextView) mRootView.findViewById(R.id.install_result_cancel);
        mCancelBtn.setOnClickListener(this);

        mRecyclerView = mRootView.findViewById(R.id.recommend_game_list);
        // Has to run before initData, because the related-games callback adds into mAdapter. It
        // also creates mModel while mGameId is still 0, which is why loadRelatedGameData sets the
        // id again.
        setupList();
        mGameListContainer = mRootView.findViewById(R.id.recommend_game_container);
        mAllowanceContainer = mRootView.findViewById(R.id.rl_allowance_container);

        // From API 19 the top spacer is sized to the status bar height; older versions keep the
        // layout's own height.
        View topView = mRootView.findViewById(R.id.install_result_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.getLayoutParams().height = DensityUtil.getStatusBarHeight();
        }

        // The guide info must be parsed first, since initData → handleResultCode → getErrorMsg
        // reads its page ids.
        initPageInfo();
        initData();

        // Tracker
        MetaLogTracker.getInstance().createClickTracker(mOKBtn, "game").setPageName("install_complete").putParam("spmd", "launce").putParam("game_id", mGameId);
        MetaLogTracker.getInstance().createClickTracker(mCancelBtn, "game").setPageName("install_complete").putParam("spmd", "backToApp").putParam("game_id", mGameId);
        TraceIdUtil.newAndSetTraceId();
    }

    /**
     * Reads the "feed_back_page_id" config as JSON; an empty value keeps the default
     * PageGuideInfo, and a parse error is logged and also keeps it.
     */
    private void initPageInfo() {
        String result = FlexConfig.getInstance().getString("feed_back_page_id");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            mGuideInfo = PageGuideInfo.parse(jsonObject);
        } catch (JSONException e) {
            Logger2.warn(e.toString());
        }
    }

    private void initData() {
        // The arguments are dereferenced directly, so this fragment must be opened with a non-null
        // bundle.
        Bundle args = getBundleArguments();
        mIsOutsideIntent = args.getBoolean("outsideIntent");
        mIsUninstall = args.getBoolean("resultIsUninstall");
        mWrapper = args.getParcelable("stat_info");
        if (mWrapper != null) {
            mDownloadRecord = mWrapper.downloadRecord;
            mInstallStatItem = mWrapper.installStatItem;
        }

        // gameId来自多处
        mGameId = args.getInt("game_id");
        // A positive argument wins; getInt returns 0 for a missing key, so without "game_id" the
        // record's gameId is used when a record exists.
        if (mGameId <= 0 && mDownloadRecord != null) {
            mGameId = mDownloadRecord.gameId;
        }

        // packageName来自多处
        mPackageName = args.getString("bundle_package_name");
        if (TextUtils.isEmpty(mPackageName) && mDownloadRecord != null) {
            mPackageName = mDownloadRecord.pkgName;
        }

        // appName来自多处
        mAppName = args.getString("app_name");
        if (TextUtils.isEmpty(mAppName) && mDownloadRecord != null) {
            mAppName = mDownloadRecord.appName;
        }
        // Guarantees a non-null name for setText and for the related-games request.
        if (mAppName == null) {
            mAppName = "";
        }

        // icon url来自多处
        String gameIconUrl = args.getString("game_icon_url");
        // Icon source order: argument URL, then the record's URL, then the installed app's icon
        // looked up by package name. When none of these is available, the icon view is left
        // untouched.
        if (TextUtils.isEmpty(gameIconUrl) && mDownloadRecord != null) {
            gameIconUrl = mDownloadRecord.appIconUrl;
        }
        // Rounds the loaded icon to 18dp and shows android_icon if the load fails.
        ImageRequestOptions requestOptions = ImageUtils.getDefaultOptions()
                .setCornerRadius(DensityUtils.dpToPx(getContext(), 18.0F))
                .setErrorResId(R.drawable.android_icon);
        if (!TextUtils.isEmpty(gameIconUrl)) {
            ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, gameIconUrl, requestOptions);
        } else if (!TextUtils.isEmpty(mPackageName)) {
            Bitmap bitmap = PackageHelper.getAppIcon(getContext(), mPackageName);
            if (bitmap != null) {
                mIvGameIcon.setImageBitmap(bitmap);
            } else {
                ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, "", requestOptions);
            }
        }

        mTvGameName.setText(mAppName);

        // The version/size line appears only when a record exists; otherwise the text is set
        // empty.
        StringBuilder sbInfo = new StringBuilder();
        if (mDownloadRecord != null) {
            sbInfo.append("版本: ");
            sbInfo.append(mDownloadRecord.versionName);
            sbInfo.append("   ");
            sbInfo.append("大小: ");
            sbInfo.append(FileSizeUtil.formatFileSize(mDownloadRecord.fileLength));
        }
        mTvGameInfo.setText(sbInfo.toString());
        // Must be set before handleResultCode, whose failure branch passes mErrorCode to
        // getErrorMsg.
        mErrorCode = getErrorCode(args);

        handleResultCode(args);
        showRecommendGames();
        // The allowance request is sent only for a logged-in account.
        if (AccountHelper.getAccountManager().isLogin()) {
            loadAllowance();
        }
    }

    private void showRecommendGames() {
        loadRelatedGameData();
    }

    /**
     * Lazily creates the single model, reused both by setupList's bindAdapter and by every load.
     */
    private RelatedGameModel2 getModel() {
        if (mModel == null) {
            mModel = new RelatedGameModel2(String.valueOf(mGameId));
        }
        return mModel;
    }

    private void loadRelatedGameData() {
        // Refreshes the id because the model may have been built in setupList before mGameId was
        // resolved.
        getModel().setGameId(String.valueOf(mGameId));
        getModel().loadData(true, new ListDataCallback<List<AbsPanelData>, Integer>() {
            @Override
            public void onSuccess(List<AbsPanelData> data, Integer integer) {
                // The result can arrive after the fragment detached, and then the views must not
                // be touched.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                mGameListContainer.setVisibility(View.VISIBLE);
                mAdapter.addAll(data);
            }

            // A failed load leaves the container and list as they were.
            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        }, mAppName);
    }

    /**
     * True only when a network is available and mErrorCode is 1000.
     */
    private boolean isNeedGetRecommendGame() {
        if (NetworkStateManager.getNetworkState() == NetworkState.UNAVAILABLE) {
            return false;
        }
        if (mErrorCode != 1000) {
            return false;
        }
        return true;
    }

    /**
     * Probes one fixed file under TEMP_PATH; the answer is recorded as hasTempFile by getErrorMsg.
     */
    private boolean checkTempFileExist() {
        File servDataTmp1 = new File(TEMP_PATH + "smdl2tmp1");
        return servDataTmp1.exists();
    }

    /**
     * Besides returning the text from InstallStatItem.getErrorMsg, this sets mPageId and may show
     * the OK button. handleResultCode hides that button first, so it stays hidden for codes that
     * reach default. For example, -4 shows it with the clean_data text and leaves mPageId at -1,
     * while -24 shows it with the "more" text and sets uidChangedPageId.
     */
    private String getErrorMsg(int errorCode) {
        String okText = getString(R.string.text_install_fail_more);
        boolean showOkBtn = true;
        switch (errorCode) {
            case -105:
            case -103:
            case -102:
            case -101:
            case -100:
            case -23:
            case -22:
            case -2:
                mPageId = mGuideInfo.defaultPageId;
                break;
            case -24:
                mPageId = mGuideInfo.uidChangedPageId;
                break;
            case -18:
            case -20:
                mPageId = mGuideInfo.containerErrorPageId;
                // Records 1 if the temp file exists and 0 otherwise, only for codes -18 and -20.
                if (checkTempFileExist()) {
                    if (mInstallStatItem != null) {
                        mInstallStatItem.hasTempFile = 1;
                    }
                } else {
                    if (mInstallStatItem != null) {
                        mInstallStatItem.hasTempFile = 0;
                    }
                }
                break;
            case -4:
                okText = getString(R.string.clean_data);
                break;
            default:
                showOkBtn = false;
                break;
        }

        if (showOkBtn) {
            mOKBtn.setVisibility(View.VISIBLE);
            mOKBtn.setText(okText);
        }

        return InstallStatItem.getErrorMsg(getContext(), errorCode);
    }

    /**
     * A parcelable "intent" takes priority, and its Intent.EXTRA_INSTALL_RESULT extra is read with
     * 1004 as the default. Without it, "code" is read, and "errorCode" is consulted when "code" is
     * missing or 1004; e.g. no "code" plus errorCode=-4 yields -4.
     */
    private int getErrorCode(Bundle args) {
        int errorCode;
        if (args.getParcelable("intent") != null) {
            Intent resultIntent = (Intent) (args.getParcelable("intent"));
            errorCode = resultIntent.getIntExtra("android.intent.extra.INSTALL_RESULT", 1004);
        } else {
            errorCode = args.getInt("code", 1004);
            if (errorCode == 1004) {
                errorCode = args.getInt("errorCode", 1004);
            }
        }
        return errorCode;
    }

    /**
     * resultCode -1 is shown as success and 1 as failure; any other value, including a missing key
     * (0), leaves the views in their layout state and mErrorCode unchanged.
     */
    private void handleResultCode(Bundle args) {
        final int resultCode = args.getInt("resultCode");
        switch (resultCode) {
            case -1:
                if (mIsUninstall) {
                    mResultIv.setImageResource(R.drawable.ic_ng_downloadtips_uninstallsucceed_icon);
                } else {
                    mResultIv.setImageResource(R.drawable.ic_ng_downloadtips_installsucceed_icon);
                }
                mTitleTv.setText(mIsUninstall ? "卸载成功" : "安装成功");
                mDescTv.setText("");
                mDescTv.setVisibility(View.GONE);
                // OK is offered only after an install, since its 1000 branch launches the app.
                mOKBtn.setVisibility(mIsUninstall ? View.GONE : View.VISIBLE);
                mCancelBtn.setVisibility(View.VISIBLE);
                // Forcing 1000 makes the OK click take the launch path whatever code the arguments
                // carried.
                mErrorCode = 1000;
                if (mInstallStatItem != null) {
                    mInstallStatItem.result = 0;
                }
                mSuccess = true;
                break;
            case 1:
                // Both failure strings are formatted with "游戏" as their argument.
                int msg = mIsUninstall ? R.string.text_uninstall_game_fail : R.string.text_install_game_fail;
                mTitleTv.setText(getContext().getString(msg, "游戏"));
                mOKBtn.setVisibility(View.GONE);
                mDescTv.setText(getErrorMsg(mErrorCode));
                mDescTv.setVisibility(View.VISIBLE);
                mResultIv.setImageResource(R.drawable.ic_ng_downloadtips_installdefeat_icon);
                mCancelBtn.setVisibility(View.VISIBLE);
                // Failure is recorded as result 2 together with the code; success above records
                // result 0.
                if (mInstallStatItem != null) {
                    mInstallStatItem.errorCode = mErrorCode;
                    mInstallStatItem.result = 2;
                }
                break;
        }
    }

    /**
     * The button is shown only when the page was entered from outside and the operation succeeded.
     */
    private void showOpen9GameButton() {
        if (mIsOutsideIntent && mSuccess) {
            mOpen9GameBtn.setVisibility(View.VISIBLE);
            mOpen9GameBtn.setOnClickListener(this);
        }
    }

    /**
     * The OK button's action depends on mErrorCode, and each path records a userAction: 3 for -4,
     * 1 for 1000, and 4 for any other code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.install_result_ok) {
            if (mErrorCode == -4) {
                if (mInstallStatItem != null) {
                    mInstallStatItem.userAction = 3;
                }
                openManageApplicationSettings();
            } else if (mErrorCode == 1000) {
                if (mInstallStatItem != null) {
                    mInstallStatItem.userAction = 1;
                }
                // After launching the installed package, this page is closed; any exception from
                // the back handling is ignored so the launch still stands.
                AppLaunchHelper.launchApp(getContext(), mPackageName);
                try {
                    onActivityBackPressed();
                } catch (Exception e) {
                }
            } else {
                if (mInstallStatItem != null) {
                    mInstallStatItem.userAction = 4;
                }

                // Opens KEFU with page_id and game_id as strings, and only when getErrorMsg chose
                // a page.
                if (mPageId != -1) {
                    PageRouterMapping.KEFU.jumpTo(new BundleBuilder2().putString("page_id", String.valueOf(mPageId)).putString("game_id", String.valueOf(mGameId)).create());
                }
            }
        } else if (id == R.id.install_result_cancel) {
            // Cancel and the goto button share one action: start HOME with extra_ba_anim false and
            // extra_ba_mode 4.
            tryToOpen9Game();
        } else if (id == R.id.install_result_goto_9game) {
            tryToOpen9Game();
        }
    }

    private void tryToOpen9Game() {
        FrameworkManager.getInstance().getEnvironment().startFragment(PageRouterMapping.HOME.targetClassName, new BundleBuilder2().putBoolean("extra_ba_anim", false).putInt("extra_ba_mode", 4).create());
    }

    @Override
    public String getPageName() {
        return "install_complete";
    }


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * View types come from each panel's mType, registered as 1 for the title and 4 for the
     * horizontal game container. The model is bound to the same adapter that loadRelatedGameData
     * fills.
     */
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);
        MultiTypeViewHolderFactory<AbsPanelData> factory = new MultiTypeViewHolderFactory<>(
                new MultiTypeViewHolderFactory.ViewTypeResolver<AbsPanelData>() {
                    @Override
                    public int convert(List<AbsPanelData> list, int i) {
                        return list.get(i).mType;
                    }
                });
        // Each RCBaseViewHolder receives a copy of the fragment arguments plus the column_name
        // "azjgy" and spmc "rec" for its stats.
        factory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int index, ItemViewHolder itemVH) {
                if (itemVH instanceof RCBaseViewHolder) {
                    Bundle bundle = new Bundle();
                    // This is the only place that tolerates missing arguments; the holder then
                    // gets just the two added keys.
                    if (getBundleArguments() != null) {
                        bundle.putAll(getBundleArguments());
                    }
                    bundle.putString("column_name", "azjgy");
                    bundle.putString("spmc", "rec");
                    ((RCBaseViewHolder) itemVH).setStat(bundle);

                }
            }
        });
        factory.addType(1, R.layout.recommend_column_title_view, RCTitleViewHolder.class);
        factory.addType(4, R.layout.recommend_column_game_container, RCHorizontalLayoutViewHolder.class);

        // setup the adapter
        mAdapter = new RecyclerViewAdapter(getContext(), new ArrayList<>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        getModel().bindAdapter(mAdapter);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving is handled here only when the page was opened from outside and is the sole entry
        // on the activity stack. It sends "base_biz_exit", finishes the activity and returns true;
        // if that throws, it logs and returns false so normal back handling continues.
        if (getActivity() != null && mIsOutsideIntent && getEnvironment().getActivityStackSize() == 1) {
            try {
                getEnvironment().sendNotification(Notification2.obtain("base_biz_exit"));
                getActivity().finish();
                return true;
            } catch (Throwable e) {
                Logger2.error(e);
            }

            return false;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter drops its link to the RecyclerView when the fragment is destroyed.
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void openManageApplicationSettings() {
    }

    /**
     * Asks for the "install_result" scene with this single game id; only the first returned entry
     * is displayed.
     */
    private void loadAllowance() {
        List<String> gameIds = new ArrayList<>();
        gameIds.add(String.valueOf(mGameId));
        new AllowanceModel().getDiscoverAllowance("install_result", gameIds, new AllowanceModel.ListCallback() {
            @Override
            public void onSuccess(List<GameVoucherConvertQualificationDTO> list) {
                // Ignores results that arrive after detaching, as well as null, empty or
                // null-headed lists.
                if (getActivity() == null || !isAdded() || list == null || list.size() == 0 || list.get(0) == null) {
                    return;
                }
                if (mAllowanceContainer == null) {
                    return;
                }
                // The views are built on the main thread, and the same checks run again there
                // because the fragment can detach before the runnable executes.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mAllowanceContainer == null || getContext() == null || !isAdded()) {
                            return;
                        }
                        // Inflated without a parent, so explicit match-parent/wrap-content params
                        // are supplied when adding.
                        View rootView = LayoutInflater.from(getContext()).inflate(AllowanceProxyViewHolder.ITEM_LAYOUT, null);
                        RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Each successful callback appends another card; the container is not
                        // cleared first.
                        mAllowanceContainer.addView(rootView, layoutParms);
                        AllowanceViewHolder vh = new AllowanceViewHolder(rootView);
                        vh.bindViewModel(new AllowanceViewModel(), "game", "install_result");
                        vh.bindItem(list.get(0));
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }
}
