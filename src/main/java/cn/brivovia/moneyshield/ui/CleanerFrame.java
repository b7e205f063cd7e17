/*
 * Hosts a three-step cleaning flow, scan, clear and result, inside a FrameLayout that takes the
 * place of a ViewStub. The constructor first fills one CleanRequest with context, download record,
 * source and scene. It then builds one page per step through ModuleFactory, gives each the same
 * request object and toolbar, and registers it with a ModuleHost under a fixed tag. The host
 * switches between the pages, and back presses and teardown are passed on to it.
 */
package cn.brivovia.moneyshield.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;

import app.junk.CleanRequest;

import app.clean.scan.ScanFragment;

import clean.ClearFragment;

import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.moneyshield.service.ClearService;
import cn.brivovia.moneyshield.ui.result.ResultModule;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import page.BaseCleanPage;
import page.ModuleFactory;
import page.ModuleHost;

public class CleanerFrame {

    /**
     * Owns the three pages; showModule switches between them by tag and destroy tears them down.
     */
    private ModuleHost moduleHost = new ModuleHost();

    private View frameView;
    private ToolBar toolBar;
    private DownloadRecord downloadRecord;
    private String source;
    private Context context;

    /**
     * One request object shared by every page, so any value set on it is seen by all of them.
     */
    private CleanRequest moduleParams = new CleanRequest();

    /**
     * Tags used both to register and to show the pages, so they must stay distinct.
     */
    public static final String MODULE_TAG_STR_SCAN = "module_tag_str_scan";
    public static final String MODULE_TAG_STR_CLEAR = "module_tag_str_clear";
    public static final String MODULE_TAG_STR_RESULT = "module_tag_str_result";

    public CleanerFrame(Context context, ViewStub stub, ToolBar toolBar, DownloadRecord downloadRecord, String source) {
        this.context = context;
        this.toolBar = toolBar;
        // The stub is swapped out here, so it must still be attached to its parent when the
        // constructor runs.
        this.frameView = NoSaveStateFrameLayout.create(stub);
        this.downloadRecord = downloadRecord;
        this.source = source;

        // initParams runs first, so the request already holds its values when the pages are
        // created and handed it.
        initParams();
        initModules();
    }

    private void initModules() {

        // create returns a NoSaveStateFrameLayout, a FrameLayout subclass, so this cast holds.
        FrameLayout frameLayout = (FrameLayout) frameView;

        {
            BaseCleanPage scanPage = ModuleFactory.create(context, frameLayout, moduleHost, ScanFragment.class);
            scanPage.setModuleTag(MODULE_TAG_STR_SCAN);
            scanPage.setRequest(moduleParams);
            scanPage.setToolBar(toolBar);
            moduleHost.addModule(scanPage);
        }
        {
            BaseCleanPage clearPage = ModuleFactory.create(context, frameLayout, moduleHost, ClearFragment.class);
            clearPage.setModuleTag(MODULE_TAG_STR_CLEAR);
            clearPage.setRequest(moduleParams);
            clearPage.setToolBar(toolBar);
            moduleHost.addModule(clearPage);
        }
        {
            BaseCleanPage resultModule = ModuleFactory.create(context, frameLayout, moduleHost, ResultModule.class);
            resultModule.setModuleTag(MODULE_TAG_STR_RESULT);
            resultModule.setRequest(moduleParams);
            resultModule.setToolBar(toolBar);
            moduleHost.addModule(resultModule);
        }
        // The scan page comes first only when ClearService reports idle; otherwise the result page
        // is shown.
        if (ClearService.isIdle()) {
            moduleHost.showModule(MODULE_TAG_STR_SCAN, true);
        } else {
            moduleHost.showModule(MODULE_TAG_STR_RESULT, true);
        }
    }

    private void initParams() {
        moduleParams.setContext(context);
        moduleParams.setDownloadRecord(downloadRecord);
        moduleParams.setSource(source);
        moduleParams.setScene(3);
    }

    /**
     * 能否返回
     */
    public boolean canGoBack() {
        // Passes back the module host's own onBackPressed answer unchanged.
        return moduleHost.onBackPressed();
    }

    /**
     * The frame must not be used after this: context and view are dropped, and every page is
     * destroyed through the host.
     */
    public void release() {
        frameView = null;
        context = null;
        moduleHost.destroy();
    }

    /**
     * 替换 ViewStub 的 FrameLayout，只保存和恢复自身状态，不向子视图分发。
     */
    public static class NoSaveStateFrameLayout extends FrameLayout {
        public NoSaveStateFrameLayout(Context context) {
            super(context);
        }

        public static NoSaveStateFrameLayout create(ViewStub stub) {
            return createReplacingStub(stub);
        }

        /**
         * The new layout takes the stub's context, index and layout params, so it sits where the
         * stub was. When the stub has no ViewGroup parent, the layout is returned unattached and
         * the stub stays in place.
         */
        private static NoSaveStateFrameLayout createReplacingStub(ViewStub stub) {
            NoSaveStateFrameLayout frameLayout = new NoSaveStateFrameLayout(stub.getContext());
            ViewParent parent = stub.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                final int index = parentGroup.indexOfChild(stub);
                // removeViewInLayout skips a layout request, but the addView that follows requests
                // one anyway.
                parentGroup.removeViewInLayout(stub);
                final ViewGroup.LayoutParams layoutParams = stub.getLayoutParams();
                if (layoutParams != null) {
                    parentGroup.addView(frameLayout, index, layoutParams);
                } else {
                    parentGroup.addView(frameLayout, index);
                }
            }
            return frameLayout;
        }

        /**
         * 禁止保存子视图的状态
         *
         * @param container container
         */
        @Override
        public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
            // Saves this view's own state only, so the pages' child views keep no saved state when
            // recreated.
            dispatchFreezeSelfOnly(container);
        }

        /**
         * 只恢复自身状态，不恢复子视图的状态
         *
         * @param container container
         */
        @Override
        public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
            dispatchThawSelfOnly(container);
        }
    }
}
