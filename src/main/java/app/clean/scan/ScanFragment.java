/*
 * Runs a junk scan behind a page, shows its progress, then switches to a clean or result page.
 * Showing the page starts a ScanTask, binds a ScanListAdapter to the shared CleanRequest model and
 * listens to it, and hiding the page cancels the task and all animators. The task's doInBackground
 * adds APK archives, active downloads and sandbox-installed apps straight into model groups, then
 * runs the inherited scanner, whose onScanning callbacks become ScanDataItem objects published
 * through ScanFutureData. These come back through onTaskUpdated to onScanUpdate, which feeds the
 * model; completion or a stop-button cancel runs onScanFinished.
 */
package app.clean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.moneyshield.R;
import cn.brivovia.moneyshield.service.ClearService;
import cn.brivovia.moneyshield.service.SelfClearUtil;
import cn.brivovia.moneyshield.ui.ProgressView;
import cn.brivovia.sandbox.SandboxFacade;

import com.ali.money.shield.sdk.cleaner.app.AppInfo;
import com.ali.money.shield.sdk.cleaner.cleaner.CleanerScanner;
import com.ali.money.shield.sdk.cleaner.cleaner.ScanExecutor;
import com.ali.money.shield.sdk.cleaner.core.JunkData;
import com.ali.money.shield.sdk.cleaner.provider.PkgJunkInfo;
import com.ali.money.shield.sdk.cleaner.utils.CommonTask;
import com.ali.money.shield.sdk.cleaner.utils.FutureData;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.CollectionUtils;
import app.junk.CleanEvent;
import app.junk.CleanRequest;
import app.junk.GroupDataList;
import download.db.DownloadRecordDao;
import download.storage.DownloadPathUtil;
import locator.ServiceLocator;
import page.BaseCleanPage;
import color.ColorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the scan task's posted, updated and cancelled callbacks and the model's item-list
 * changes. The public view fields are all bound in createView and read by the animation and update
 * code.
 */
public class ScanFragment extends BaseCleanPage implements CommonTask.CommonTaskPosted<Boolean>, CommonTask.CommonTaskUpdated,
        CommonTask.CommonTaskCancelled, GroupDataList.ItemListListener {

    public ListView listView;

    public View scanStopButton;

    public View scanMsgBg;

    public View scanListContainer;

    public View scanningContainer;

    public TextView scanMsgText;

    public View adviceSubContainer;

    public View adviceContainer;

    public TextView adviceSizeText;

    public TextView adviceSizeSuffixText;

    public ProgressView progressView;

    /**
     * Endless left-to-right sweep of the scanning message background. Each of the three animator
     * fields is replaced only after its cancel helper has run.
     */
    public ObjectAnimator moveAnimator;

    public ValueAnimator colorAnimator;

    public ValueAnimator shakeAnimator;

    /**
     * The task this page currently owns. It is null when no task runs or after cancelScanTask has
     * detached it, and onTaskCancelled compares against it.
     */
    public ScanTask scanTask;

    public ScanListAdapter listAdapter;

    /**
     * 49 dp in pixels, set in createView. It is one step of the list's drop-in animation, which
     * starts four steps above rest.
     */
    public int translationOffset;

    /**
     * Clears the field before cancelling, so any code run during cancel already sees no active
     * animator. The shake animator and the scan task use the same order.
     */
    private void cancelMoveAnimator() {
        if (moveAnimator != null) {
            ObjectAnimator animator = moveAnimator;
            moveAnimator = null;
            animator.cancel();
        }
    }

    /**
     * No listener on this animator reads the field, so here the order of cancelling and clearing
     * makes no difference.
     */
    private void cancelColorAnimator() {
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
    }

    /**
     * ValueAnimator.cancel also fires onAnimationEnd. Nulling the field first makes the end
     * listener in startAnimations see null, so it does not restart the shake.
     */
    private void cancelShakeAnimator() {
        if (shakeAnimator != null) {
            ValueAnimator animator = shakeAnimator;
            shakeAnimator = null;
            animator.cancel();
        }
    }

    /**
     * Detaches the task before cancelling it, so onTaskCancelled finds task != scanTask and skips
     * onScanFinished. Hiding the page therefore stops the scan without the closing animation or a
     * page switch.
     */
    private void cancelScanTask() {
        if (scanTask != null) {
            ScanTask task = scanTask;
            scanTask = null;
            task.cancel(true);
        }
    }

    /**
     * Defers setup to the first pre-draw pass of container, when the container and the message
     * background have measured widths. The listener removes itself so the setup runs once.
     */
    private void startAnimations(final ViewGroup container) {
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);

                // Sweep end. For a 1080 px container and a 200 px background, preferredX is 980,
                // so the sweep runs from -200 to 980 and restarts every 2 s.
                int preferredX = container.getWidth() - scanMsgBg.getWidth() / 2;
                cancelMoveAnimator();
                View msgBg = scanMsgBg;
                moveAnimator = ObjectAnimator.ofFloat(msgBg, "translationX", new float[]{-msgBg.getWidth(), preferredX}); // move from left to right.
                moveAnimator.setDuration(2000);
                moveAnimator.setRepeatMode(ValueAnimator.RESTART);
                moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
                moveAnimator.start();

                cancelColorAnimator();
                // The 1-to-0 int values are never read. Only the animated fraction is used,
                // driving a 4 s blend from the start to the end shield colour, which is applied to
                // both the header and the page.
                colorAnimator = ValueAnimator.ofInt(1, 0);
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        int color = ColorUtil.blend(fraction, ColorUtil.COLOR_SHIELD_START, ColorUtil.COLOR_SHIELD_END);
                        adviceContainer.setBackgroundColor(color);
                        setPageColor(color);
                    }
                });
                colorAnimator.setDuration(4000);
                colorAnimator.start();

                // shake animation
                listView.setTranslationY(-translationOffset * 4);
                // The list starts four translationOffset steps above rest. The animator then runs
                // four 500 ms passes, counted in bounces, and each pass lowers the list by one
                // step.
                cancelShakeAnimator();
                final int[] bounces = new int[]{0};
                shakeAnimator = ValueAnimator.ofInt(1, 0);
                shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        // Each pass moves the list from -(4 - bounces) steps to -(3 - bounces)
                        // steps. With a 147 px step, pass 0 goes from -588 to -441 and pass 3 goes
                        // from -147 to 0.
                        int translationY = (int) (-translationOffset * (4 - bounces[0])
                                + (translationOffset * fraction));
                        listView.setTranslationY(translationY);
                    }
                });
                shakeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the fourth pass bounces reaches 4 and the chain stops. Each
                        // restart waits 200 ms, and restarts are skipped once cancelShakeAnimator
                        // has nulled the field.
                        bounces[0] += 1;
                        if (bounces[0] < 4) {
                            if (shakeAnimator != null) {
                                shakeAnimator.setStartDelay(200);
                                shakeAnimator.start();
                            }
                        }
                    }
                });
                shakeAnimator.setDuration(500);
                shakeAnimator.start();

                // Lets this first frame draw.
                return true;
            }
        });
    }

    /**
     * Runs for every object the task published. A null object or a torn-down content view is
     * ignored.
     */
    private void onScanUpdate(Object obj) {
        if (obj == null) return;
        View container = getContentView();
        if (container == null) return;

        // Strings are category titles, throttled paths or app labels from the task, and are shown
        // in the scanning message.
        if (obj instanceof String) {
            // update message
            scanMsgText.setText(getPageContext().getString(R.string.clean_scanning, obj));
        } else if (obj instanceof ScanTask.ScanDataItem) {
            ScanTask.ScanDataItem item = (ScanTask.ScanDataItem) obj;
            CleanRequest model = (CleanRequest) getModel();

            // Only residual and APK items carry a path. Memory and cache items leave the message
            // showing the last published string.
            if (!TextUtils.isEmpty(item.path)) {
                scanMsgText.setText(getPageContext().getString(R.string.clean_scanning, item.path));
            }

            // System-cache items are flagged fromAppCache and go to addCacheItems. All other items
            // pass their model state slot and notified flag; items from markScanState arrive with
            // notified set, and markScanState itself fills no junkItems.
            if (!item.fromAppCache) {
                model.addJunkItems(item.state, item.junkItems, item.notified);
            } else {
                model.addCacheItems(item.junkItems);
            }

            // The total is re-read after the add and shown as a separate number and unit.
            long totalSize = ((CleanRequest) getModel()).getTotalSize();
            adviceSizeText.setText(ByteSizeFormatter.formatSizeValue(getPageContext(), totalSize));
            adviceSizeSuffixText.setText(ByteSizeFormatter.formatSizeSuffix(getPageContext(), totalSize));
            progressView.setProgress(model.getProgress());
        }
    }

    /**
     * Disables the stop button first, then collapses the header and slides the list out before
     * switching page.
     */
    private void onScanFinished(boolean succeeded, long duration) {
        final View container = getContentView();
        if (container == null) return;

        scanStopButton.setEnabled(false);

        // prepare animation
        scanningContainer.setVisibility(View.GONE);
        // The header height is captured once, before any frame shrinks it, so every frame
        // interpolates from the same start.
        final int adviceContainerHeight = adviceContainer.getHeight();
        final int pixels45 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, getPageContext().getResources().getDisplayMetrics());
        final int pixels30 = DensityUtil2.dipToPx(getPageContext(), 30);
        final int screenWidth = DensityUtil.getScreenWidth(getPageContext());

        // With a single target value, translationX animates from its current value to one screen
        // width off the left edge.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(listView, "translationX", new float[]{-screenWidth});
        final long totalDuration = 500;
        objectAnimator.setDuration(totalDuration);

        // The 0-100 values are unused; the fraction drives the shrink. With a 600 px header and 45
        // dp = 135 px, fraction 0.5 gives a height of 532, a sub-container margin of 45 out of 90
        // px (30 dp), and a text size of 67 sp on the way from 80 to 55.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int height = (int) (adviceContainerHeight - pixels45 * fraction);
                // The list container's top margin tracks the header height, so the list stays just
                // below the header.
                ViewGroup.MarginLayoutParams rp = (ViewGroup.MarginLayoutParams) scanListContainer.getLayoutParams();
                rp.topMargin = height;
                adviceContainer.getLayoutParams().height = height;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) adviceSubContainer.getLayoutParams();
                params.topMargin = (int) (pixels30 * (1 - fraction));

                // change text size
                int textSize = (int) (80 - 25 * fraction);
                adviceSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // The layout params were changed in place, so a layout pass must be requested for
                // them to take effect.
                container.requestLayout();
            }
        });
        valueAnimator.setDuration(totalDuration);

        AnimatorSet set = new AnimatorSet();
        // The shrink runs first and the 500 ms slide follows, about 1 s in all.
        set.playSequentially(valueAnimator, objectAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The total is read when the animation ends, not when the scan finished.
                final CleanRequest model = ((CleanRequest) getModel());
                if (model.getTotalSize() > 0) {
                    // 有进一步清理的必要
                    getPageManager().switchPage("module_tag_str_clear", true);
                } else {
                    // 直接到结果
                    getPageManager().switchPage("module_tag_str_result", true);
                }
            }
        });
        set.start();
    }

    /**
     * Any previous task is detached and cancelled first, so its cancel does not finish this page.
     * The new task reports to this page.
     */
    private void startScanTask() {
        cancelScanTask();
        scanTask = new ScanTask(getPageContext(), this);
        scanTask.start();
    }

    /**
     * Showing the page restarts the scan and resets both colours to the start shade. Hiding it
     * cancels the task and all three animators and leaves the end shade.
     */
    @Override
    public void onVisibleChanged(boolean show) {
        super.onVisibleChanged(show);
        if (show) {
            startScanTask();
            setPageColor(ColorUtil.COLOR_SHIELD_START);
            adviceContainer.setBackgroundColor(ColorUtil.COLOR_SHIELD_START);
        } else {
            cancelMoveAnimator();
            cancelColorAnimator();
            cancelShakeAnimator();
            cancelScanTask();

            int color = ColorUtil.COLOR_SHIELD_END;
            setPageColor(color);
            adviceContainer.setBackgroundColor(color);
        }

        // The adapter is rebuilt on each show from the current model. On hide it is dropped, so
        // onDataChanged does nothing, and keep-screen-on, which the scanner may have turned on, is
        // cleared.
        if (show) {
            listAdapter = new ScanListAdapter(getPageContext(), (CleanRequest) getModel());
            listView.setAdapter(listAdapter);
            getModel().addListener(this);
        } else {
            listAdapter = null;
            listView.setAdapter(null);
            getContentView().setKeepScreenOn(false);
            getModel().removeListener(this);
        }
    }

    /**
     * Binds all views, then starts the intro animations on the parent container passed in, whose
     * width sets the sweep end.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = inflater.inflate(R.layout.shield_clean_scan, container, false);
        scanStopButton = fragmentView.findViewById(R.id.scan_stop_btn);
        scanStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current task stays referenced so its cancel callback still finishes the scan.
                if (scanTask != null) {
                    scanTask.cancel(true);
                }
            }
        });

        scanMsgBg = fragmentView.findViewById(R.id.cleaner_scan_msg_bg);
        scanMsgText = (TextView) fragmentView.findViewById(R.id.scan_msg_text);
        adviceContainer = fragmentView.findViewById(R.id.advice_msg_container);
        adviceSizeText = (TextView) fragmentView.findViewById(R.id.advice_msg_size);
        adviceSizeSuffixText = (TextView) fragmentView.findViewById(R.id.advice_msg_size_suffix);
        progressView = (ProgressView) fragmentView.findViewById(android.R.id.progress);

        scanningContainer = fragmentView.findViewById(R.id.scanning_msg_container);
        adviceSubContainer = fragmentView.findViewById(R.id.advice_msg_subcontainer);
        scanListContainer = fragmentView.findViewById(R.id.scan_list_container);
        listView = (ListView) fragmentView.findViewById(android.R.id.list);

        // The shake animation, started on the first pre-draw, reads this value.
        translationOffset = DensityUtil2.dipToPx(getPageContext(), 49);

        startAnimations(container);
        return fragmentView;
    }

    /**
     * Normal completion. Unlike cancellation, it does not check that task is the current one.
     */
    @Override
    public void onTaskPosted(CommonTask<Boolean> task, Boolean event) {
        if (task instanceof ScanTask) {
            onScanFinished(true, ((ScanTask) task).getDuration());
        }
    }

    /**
     * Only the current task counts. A task detached by cancelScanTask fails this check and never
     * reaches onScanFinished.
     */
    @Override
    public void onTaskCancelled(CommonTask task) {
        if (task instanceof ScanTask && task == scanTask) {
            onScanFinished(false, ((ScanTask) task).getDuration());
        }
    }

    /**
     * Receives each object that ScanFutureData.updateMsg passed to publishProgress.
     */
    @Override
    public void onTaskUpdated(CommonTask task, Object data) {
        if (task instanceof ScanTask) {
            onScanUpdate(data);
        }
    }

    /**
     * Model change notice. listAdapter is null while the page is hidden, so nothing is refreshed
     * then.
     */
    @Override
    public void onDataChanged(GroupDataList model) {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scanner subclass that adds extra APK, download and app items before the inherited scan. It
     * then converts each scanner callback into model items and publishes them to the page.
     */
    public class ScanTask extends CleanerScanner {

        /**
         * Time the last path message was sent. 0 means none has been sent yet, which lets the
         * first message through.
         */
        private long lastUpdateTime = 0;

        /**
         * Publishes objects back to the page through this task's publishProgress.
         */
        private FutureData futureData;

        public ScanTask(Context context, CommonTask.CommonTaskPosted callback) {
            super(context, callback, ClearService.scanFlags);
            futureData = new ScanFutureData(this);
        }

        /**
         * Maps the scanner type to a model state slot, using the same slots as collectJunk: 8 to
         * 1, 1 to 3, 4 to 0 and 16 to 2. Any other type, such as 2, keeps the field's default of
         * 0, which is also the slot collectJunk gives type 2.
         */
        private void markScanState(final ScanDataItem dataItem) {
            if (dataItem == null) return;

            switch (dataItem.mType) {
                case 8: // 残留文件
                    dataItem.state = 1;
                    break;
                case 1:  // 内存
                    dataItem.state = 3;
                    break;
                case 4:
                    dataItem.state = 0;
                    break;
                case 16://扫描apk文件类型
                    dataItem.state = 2;
                    break;
            }

            // The item is marked notified and published even when its type matched no case.
            dataItem.notified = true;
            // 通过主线程回调异步通知扫描结果
            futureData.updateMsg(dataItem);
        }

        /**
         * Paths from scanner state 1 go through the same throttle as labels.
         */
        private void reportPath(String path) {
            updateMsgThrottled(path);
        }

        /**
         * Adds one item per APK archive to group 2 as type 7. Each is checked when installed and
         * labelled by its install state. These items go straight into the model and bypass
         * onScanUpdate.
         */
        private void collectPackages(List<PackageInfo> packageInfoList) {
            if (CollectionUtils.isEmpty(packageInfoList)) {
                return;
            }

            PackageManager pm = getContext().getPackageManager();
            for (PackageInfo packageInfo : packageInfoList) {
                CleanEvent item = new CleanEvent();
                item.checked = isInstalled(pm, packageInfo);
                // File.length returns 0 when the file is missing.
                item.size = new File(packageInfo.applicationInfo.sourceDir).length();
                item.data = packageInfo;
                item.state = getContext().getString(item.checked ?
                        R.string.apk_state_install
                        : R.string.apk_state_uninstall);
                item.title = packageInfo.applicationInfo.loadLabel(pm).toString();
                item.type = 7;
                ScanFragment.this.getModel().getGroup(2).addItem(item);
            }
        }

        // 限制路径提示的刷新频率，两次之间至少间隔 20 毫秒
        private void updateMsgThrottled(String path) {
            // If the last send was at 1000 ms, a path at 1015 is dropped and one at 1021 is sent.
            // A gap of exactly 20 ms is also dropped.
            if (path == null) return;

            long currentTime = System.currentTimeMillis();
            if (lastUpdateTime == 0 || currentTime - lastUpdateTime > 20) {
                lastUpdateTime = currentTime;
                futureData.updateMsg(path);
            }
        }

        /**
         * Adds every package that SandboxFacade reports to group 4 as an unchecked type 10 item. A
         * null list adds nothing.
         */
        private void collectInstalledApps() {
            List<PackageInfo> packageInfoList = SandboxFacade.getInstalledPackages(0);
            if (packageInfoList == null) {
                return;
            }
            PackageManager pm = getContext().getPackageManager();
            for (PackageInfo packageInfo : packageInfoList) {
                CleanEvent item = new CleanEvent();
                item.checked = false;
                item.size = new File(packageInfo.applicationInfo.sourceDir).length();
                item.data = packageInfo;
                item.title = packageInfo.applicationInfo.loadLabel(pm).toString();
                item.type = 10;
                ScanFragment.this.getModel().getGroup(4).addItem(item);
            }
        }

        /**
         * For scanner state 0, publishes the category title for the type. An unknown type
         * publishes nothing.
         */
        private void reportTypeTitle(ScanDataItem item) {
            if (item == null) return;

            switch (item.mType) {
                case 1:
                    futureData.updateMsg(getContext().getString(R.string.clean_memory_txt));
                    break;
                case 2:
                    futureData.updateMsg(getContext().getString(R.string.clean_system_cache_txt));
                    break;
                case 4:
                    futureData.updateMsg(getContext().getString(R.string.clean_app_cache_txt));
                    break;
                case 8:
                    futureData.updateMsg(getContext().getString(R.string.clean_residual_txt));
                    break;
                case 16:
                    futureData.updateMsg(getContext().getString(R.string.clean_apk_txt));
                    break;
            }
        }

        /**
         * Turns one found-junk callback into CleanEvent items and publishes the data item only
         * when at least one entry has a positive size. Every branch also sends its path or label
         * through the throttle.
         */
        @SuppressWarnings("unchecked")
        private void collectJunk(final ScanDataItem dataItem) {
            if (dataItem == null) return;

            switch (dataItem.mType) {
                case 8:
                    if (dataItem.mObj instanceof JunkData.JunkResidual) {
                        JunkData.JunkResidual residual = (JunkData.JunkResidual) dataItem.mObj;

                        updateMsgThrottled(residual.getPath());

                        List<GroupDataList.ChildItem> messages = new ArrayList<GroupDataList.ChildItem>();
                        CleanEvent item = new CleanEvent();
                        item.data = residual;
                        item.title = residual.getApkName();
                        item.type = 6;
                        item.size = residual.getSize();
                        item.checked = true; // default is checked
                        // Residuals of size 0 or less are dropped, so nothing is published for
                        // them.
                        if (item.size > 0) {
                            messages.add(item);
                        }

                        if (messages.size() > 0) {
                            dataItem.state = 1;
                            dataItem.junkItems = messages;
                            dataItem.path = residual.getPath();
                            futureData.updateMsg(dataItem);
                        }
                    }
                    break;
                case 1:
                    if (dataItem.mObj instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) dataItem.mObj;

                        updateMsgThrottled(appInfo.mLable);
                        if (appInfo.mAppMemoryPssSize > 0) {
                            List<GroupDataList.ChildItem> messages = new ArrayList<GroupDataList.ChildItem>();
                            CleanEvent item = new CleanEvent();
                            item.data = appInfo;
                            // For 2048 KB, the item size is 2,097,152 bytes.
                            item.size = appInfo.mAppMemoryPssSize * 1024; // Kb to byte
                            item.type = 5;
                            item.checked = true; // default is checked
                            messages.add(item);

                            dataItem.state = 3;
                            dataItem.junkItems = messages;
                            futureData.updateMsg(dataItem);
                        }
                    }
                    break;
                case 4:
                    if (dataItem.mObj instanceof Pair) {
                        // The unchecked cast relies on the scanner delivering a Pair<AppInfo,
                        // List<PkgJunkInfo>> for type 4.
                        Pair<AppInfo, List<PkgJunkInfo>> groupPair = (Pair<AppInfo, List<PkgJunkInfo>>) dataItem.mObj;

                        AppInfo appInfo = groupPair.first;
                        updateMsgThrottled(appInfo.mLable);
                        List<PkgJunkInfo> junkInfoList = ((Pair<AppInfo, List<PkgJunkInfo>>) dataItem.mObj).second;
                        // With no junk list there is nothing to publish; returning here ends
                        // collectJunk just as a break would.
                        if (junkInfoList == null || junkInfoList.isEmpty()) return;

                        List<GroupDataList.ChildItem> junkGroupInfoList = new ArrayList<>();
                        for (PkgJunkInfo junkInfo : junkInfoList) {
                            if (junkInfo.getJunkSize() <= 0) continue;
                            CleanEvent item = new CleanEvent();
                            item.title = junkInfo.getDesc();
                            item.data = junkInfo;
                            item.size = junkInfo.getJunkSize();
                            item.checked = true;
                            item.type = 4;

                            junkGroupInfoList.add(item);
                        }

                        if (junkGroupInfoList.isEmpty()) return;

                        // Positive-size entries become type 4 children under one type 3 group item
                        // per app. That group item is the single entry published in slot 0.
                        CleanEvent groupItem = new CleanEvent();
                        List<GroupDataList.ChildItem> junkItems = new ArrayList<GroupDataList.ChildItem>();
                        groupItem.title = appInfo.mLable;
                        groupItem.data = appInfo;
                        groupItem.type = 3;
                        groupItem.setChildren(junkGroupInfoList);
                        junkItems.add(groupItem);

                        // 可以更新界面
                        dataItem.state = 0;
                        dataItem.junkItems = junkItems;
                        futureData.updateMsg(dataItem);
                    }
                    break;
                case 16:
                    if (dataItem.mObj instanceof JunkData.JunkApk) {
                        JunkData.JunkApk junkApk = (JunkData.JunkApk) dataItem.mObj;
                        updateMsgThrottled(junkApk.getPath());

                        List<GroupDataList.ChildItem> messages = new ArrayList<GroupDataList.ChildItem>();
                        CleanEvent item = new CleanEvent();
                        item.data = junkApk;
                        item.title = junkApk.getApkName();
                        item.size = junkApk.getSize();
                        item.type = 7;
                        // Unlike the other branches, this one takes the checked state from the
                        // scanner's item.
                        item.checked = junkApk.mChecked;
                        item.description = junkApk.getApkDesc();
                        if (item.size > 0) {
                            messages.add(item);
                        }

                        if (messages.size() > 0) {
                            dataItem.state = 2;
                            dataItem.junkItems = messages;
                            dataItem.path = junkApk.mPath;
                            futureData.updateMsg(dataItem);
                        }
                    }
                    break;
                case 2:
                    if (dataItem.mObj instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) dataItem.mObj;
                        updateMsgThrottled(appInfo.mLable);
                        // Only non-system apps with cache count. fromAppCache routes the item to
                        // addCacheItems in onScanUpdate.
                        if (appInfo.mAppCacheSize > 0 && !appInfo.mIsSystemApp) {
                            List<GroupDataList.ChildItem> messages = new ArrayList<GroupDataList.ChildItem>();
                            CleanEvent item = new CleanEvent();//第三方应用缓存
                            item.data = appInfo;
                            item.size = appInfo.mAppCacheSize;
                            item.appCache = true;
                            item.checked = true;
                            item.type = 2;
                            messages.add(item);

                            dataItem.state = 0;
                            dataItem.junkItems = messages;
                            dataItem.fromAppCache = true;
                            futureData.updateMsg(dataItem);
                        }
                    }
                    break;
                default:
                    break;

            }
        }

        /**
         * A package counts as installed when PackageManager can resolve it or the sandbox reports
         * it. A NameNotFoundException is logged and treated as not installed.
         */
        private boolean isInstalled(PackageManager pm, PackageInfo info) {
            boolean isInstall;
            boolean isInSandBox = SandboxFacade.isInstalledInSandBox(info.packageName);
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(
                        info.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                isInstall = true;
            } else {
                isInstall = false;
            }

            if (!isInstall && isInSandBox) {
                isInstall = true;
            }
            return isInstall;
        }

        /**
         * Adds each active APK download record to group 2 as type 7 with the apk_state_downing
         * label. checked is left at its default.
         */
        private void collectDownloads() {
            DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);
            List<DownloadRecord> downloadRecords = downloadRecordDao.listActiveApkRecords();
            if (CollectionUtils.isEmpty(downloadRecords)) {
                return;
            }

            for (DownloadRecord record : downloadRecords) {
                CleanEvent item = new CleanEvent();
                item.data = record;
                item.title = record.appName;
                // A negative byte count becomes 0; for example, -1 gives 0.
                item.size = Math.max(0, record.downloadedBytes);
                item.type = 7;
                item.state = getContext().getString(R.string.apk_state_downing);
                ScanFragment.this.getModel().getGroup(2).addItem(item);
            }
        }

        /**
         * Runs the extra collectors in a fixed order before the inherited scan: public download
         * dir, private download dir, active downloads, then sandbox apps. The result of super is
         * returned unchanged.
         */
        @Override
        public Boolean doInBackground(Void... params) {
            List<PackageInfo> apkInfoList = SelfClearUtil.getInstance(getContext())
                    .scanPackageArchives(DownloadPathUtil.getExternalDownloadDir(), false);
            collectPackages(apkInfoList);

            List<PackageInfo> apkPrivateInfoList = SelfClearUtil.getInstance(getContext())
                    .scanPackageArchives(DownloadPathUtil.getPrivateDownloadDir(), true);
            collectPackages(apkPrivateInfoList);

            collectDownloads();

            collectInstalledApps();

            return super.doInBackground(params);
        }

        /**
         * Factory the scanner uses, so each callback carries a ScanDataItem. onScanning ignores
         * any other ScanData.
         */
        @Override
        public ScanExecutor.ScanData generate(int type, int state, Object info) {
            return new ScanDataItem(type, state, info);
        }

        /**
         * Sets keep-screen-on for the page's content view, but only when the callback is this
         * fragment and its view exists.
         */
        @Override
        public void keepScreenOnOff(boolean isLight) {
            CommonTask.CommonTaskCallback callback = getCallback();
            if (callback instanceof ScanFragment) {
                View view = ((ScanFragment) callback).getContentView();
                if (view != null) {
                    view.setKeepScreenOn(isLight);
                }
            }
        }

        /**
         * Dispatches on the scanner's mState: 0 is a category title, 1 a path string, 2 found
         * junk, and 3 marks the item notified. Other states are ignored.
         */
        @Override
        public void onScanning(ScanExecutor.ScanData scanData) {
            if (!(scanData instanceof ScanDataItem)) return;

            switch (scanData.mState) {
                case 0:
                    reportTypeTitle((ScanDataItem) scanData);
                    break;
                case 1:
                    if (scanData.mObj instanceof String) {
                        reportPath((String) scanData.mObj);
                    }
                    break;
                case 2:
                    collectJunk((ScanDataItem) scanData);
                    break;
                case 3:
                    markScanState((ScanDataItem)scanData);
                    break;
            }
        }

        /**
         * Scanner data plus the fields that onScanUpdate needs. state is the model slot, separate
         * from the inherited mState.
         */
        public class ScanDataItem extends ScanExecutor.ScanData {

            /**
             * Shown in the scanning message when non-empty.
             */
            public String path;
            public int state;

            /**
             * True only for system-cache items, which sends them to addCacheItems.
             */
            public boolean fromAppCache;

            /** 是否已经被通知过扫描结果 */
            public boolean notified;

            /**
             * Items handed to the model. The field stays null until a collectJunk branch fills it.
             */
            public List<? extends GroupDataList.ChildItem> junkItems;

            public ScanDataItem(int type, int state, Object obj) {
                super(type, state, obj);
            }
        }

        /**
         * Bridges the scanner's FutureData to this task: cancellation is read from the task, and
         * messages become progress updates.
         */
        public class ScanFutureData implements FutureData {

            private ScanTask task;

            public ScanFutureData(ScanTask task) {
                this.task = task;
            }

            @Override
            public boolean isCancelled() {
                return task.isCancelled();
            }

            @Override
            public void updateMsg(Object data) {
                // Null messages are dropped here, so they never reach onScanUpdate.
                if (data == null) {
                    return;
                }
                task.publishProgress(new Object[]{data});
            }
        }
    }
}
