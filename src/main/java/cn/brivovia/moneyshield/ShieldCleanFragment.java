/*
 * Hosts the deep-clean page. It reads the download record, game and source tag from its arguments,
 * then asks for storage permission before building the CleanerFrame that does the work. When the
 * garbage-cleaned notification arrives, it forwards the game and cleared size to the clean result
 * page. On destroy it releases the frame if one was created and clears the image loader cache.
 */
package cn.brivovia.moneyshield;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import bundle.BundleBuilder;
import jump.PageJumpHelper;
import log.Logger;
import app.activity.Notification2;
import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;
import shield.SdkInitializer;
import app.bizlog.TraceIdUtil;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.moneyshield.ui.CleanerFrame;
import cn.brivovia.moneyshield.util.SimpleImageLoader;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

@Alias("base_biz_shield_garbage_cleaned")
public class ShieldCleanFragment extends BaseBizFragment implements INotify {
    private ToolBar mToolBar;
    /**
     * This stays null until storage permission is granted, and may stay null if it is denied.
     */
    private CleanerFrame mFrame;

    private DownloadRecord mRecord;
    /**
     * The empty default is replaced by the "from" argument whenever arguments exist. That value is
     * null if the key is absent.
     */
    private String mFrom = "";
    private Game mGame;

    private void initToolBar(View rootView) {
        mToolBar = (ToolBar) rootView.findViewById(R.id.common_title);
        // Back leaves the page, and the right icon opens the download manager with the same source
        // tag.
        mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }

            @Override
            public void onRightIcon1Click() {
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder().putString("from", mFrom).create());
            }
        });
        mToolBar.setTitle(getContext().getString(R.string.clean_main_page_title));
    }

    private void logPageTime() {
        BizLogBuilder.make("page_view")
            .eventOfPageView()
            .setPage(getPageName())
            .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ShieldCleanFragment onActivityResult requestCode " + requestCode + " resultCode = " + resultCode);
        // Only request code 1111 closes this page; other results are just logged.
        if (requestCode == 1111) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised with the application context before the superclass onCreate runs.
        SdkInitializer.init(getContext().getApplicationContext());
        super.onCreate(savedInstanceState);

        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            mRecord = (DownloadRecord) bundle.getParcelable("download_record");
            mGame = (Game) bundle.getParcelable("download_game");
            mFrom = bundle.getString("from");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shield_clean_fragment, container, false);
        initToolBar(rootView);

        // The frame is built only inside the granted callback. A denial shows a toast and leaves
        // the page instead. Page logging and the new trace id below run whatever the permission
        // result.
        PermissionHelper.requestStoragePermission(getActivity(), new PermissionCallback2() {
            @Override
            public void onPermissionDenied() {
                ToastUtils.showAppShortMessage("没有存储权限");
                onActivityBackPressed();
            }

            @Override
            public void onPermissionGranted() {
                mFrame = new CleanerFrame(getContext(), (ViewStub) rootView.findViewById(R.id.content_container), mToolBar, mRecord, mFrom);
            }
        });

        logPageTime();
        TraceIdUtil.newAndSetTraceId();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This null check covers the case where permission was denied and no frame was built.
        if (mFrame != null) {
            mFrame.release();
        }
        // The shared image loader cache is cleared on every destroy of this page.
        SimpleImageLoader.getInstance().clearCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        Logger.debug("ShieldCleanFragment notificationId = " + notification.id);
        // The id checked here is the same string as this class's @Alias value.
        if ("base_biz_shield_garbage_cleaned".equals(notification.id)) {
            Bundle bundle = new BundleBuilder().putParcelable("download_game", mGame).create();
            Bundle gBundle = notification.data;
            if (gBundle != null) {
                // Bundle.getLong gives 0 when the key is missing, so a bundle without a size
                // passes 0 on.
                long clearedSize = gBundle.getLong("garbage_clear_size");
                bundle.putLong("garbage_clear_size", clearedSize);
            }
            PageJumpHelper.jumpToCleanResult(this, mFrom, bundle);
        }
    }

    @Override
    public String getPageName() {
        // logPageTime reports this name as the page name.
        return "deapClean";
    }
}
