/*
 * Shows the result page after a junk clean. createView builds a RecyclerView whose factory maps
 * item types to title and recommended-game holders, and adds a header with the cleaned size and a
 * tip; it takes fresh or stored numbers depending on whether ClearService is idle. Each time the
 * page becomes visible, onVisibleChanged broadcasts the cleaned size. When that size is positive,
 * it shows a full-screen overlay that layoutResultViews sets to an enlarged start state and
 * startResultAnimation fades in and shrinks before revealing the list. The header's button opens
 * an external app by package name, or a browser page when the app is absent or has no launch
 * intent.
 */
package cn.brivovia.moneyshield.ui.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.library.ipc.notification.IPCNotificationTransfer;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.moneyshield.R;
import cn.brivovia.moneyshield.model.config.MoneyShieldConfig;
import cn.brivovia.moneyshield.model.pojo.GameItemData;
import cn.brivovia.moneyshield.model.pojo.TitleItemData;
import cn.brivovia.moneyshield.service.ClearService;
import cn.brivovia.moneyshield.ui.HorizontalGameItemView;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.junk.CleanRequest;
import app.prefs2.SdkEnvironment;
import app.util.BundleBuilder2;

import clean.ClearFragment;

import item.ListItem;

import log.Logger2;

import page.BaseCleanPage;

import track.metalog.MetaLogTracker;

/**
 * getModel() is cast to CleanRequest in both createView and onVisibleChanged, so the page expects
 * that model type.
 */
public class ResultModule extends BaseCleanPage {

    /**
     * Used both to probe for an installed version and as the target of the launch intent.
     */
    private static final String MONEY_SHIELD_PACKAGE = "com.ali.money.shield";

    /**
     * Created in createView; InstallOrDownloadTipView also uses it to remove itself as a header.
     */
    public RecyclerViewAdapter<ListItem> adapter;
    /**
     * Set in createView, then formatted, shown and broadcast in onVisibleChanged; zero or less
     * skips the overlay animation.
     */
    public long cleanSize;

    public RecyclerView list;

    public View resultMsgContainerBase; // 结果显示的页面
    public View resultMsgContainer1;
    /**
     * Its layout height is driven frame by frame by startResultAnimation, from near screen height
     * down to 113dp.
     */
    public View resultMsgContainer;
    public View adviceMsgSubcontainer;
    public TextView adviceMsgSize;
    public TextView qdTipTv;
    public TextView cleanResultTipTv;
    public TextView gameBtn;
    public TextView adviceMsgSizeSuffix;

    /**
     * Must be set before an InstallOrDownloadTipView is created, since that holder reads its state
     * and app name in onCreateView.
     */
    public DownloadRecord downloadRecord;

    private List<Integer> itemIds = new ArrayList<>();

    /**
     * Returns -1 when the package manager reports the package is not installed; launchMoneyShield
     * treats -1 as the signal to open the web page instead.
     */
    private int getInstalledVersionCode(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log(e.toString());
            return -1;
        }
    }

    /**
     * Status bar height plus a 44dp title bar; for example, a 72px status bar at density 3 gives
     * 72 + 132 = 204px.
     */
    private int getTitleBarOffset() {
        int titleBarHeight = 44;
        return DensityUtil.getStatusBarHeight() + DensityUtil2.dpToPx(getContext(), titleBarHeight);
    }

    /**
     * percent = |size| * 100 / total memory, raised to at least 1, then truncated to an int for
     * display. For example, 600,000,000 freed of 4,000,000,000 gives 15. That passes the > 10 band
     * but not > 20, so the string is formatted with "15%" and "10".
     */
    private String buildCleanTip(long cleanSize) {
        float percentAll = (float) (Math.abs(cleanSize) * 100) / Math.abs(getTotalMemory());
        if (percentAll < 1) {
            percentAll = 1;
        }
        String per = String.valueOf((int) percentAll);
        int timeValue;
        // Bands are checked from the highest down, so a boundary value falls to the lower band:
        // exactly 50 fails > 50 and gets 20.
        if (percentAll > 70) {
            timeValue = 30;
        } else if (percentAll > 50) {
            timeValue = 25;
        } else if (percentAll > 30) {
            timeValue = 20;
        } else if (percentAll > 20) {
            timeValue = 15;
        } else if (percentAll > 10) {
            timeValue = 10;
        } else {
            timeValue = 5;
        }
        String time = String.valueOf(timeValue);
        return String.format(getContext().getString(R.string.alicleaner_result_detail), per + "%", time);
    }


    /**
     * Total memory in bytes, cached across instances; it stays 0 until a read succeeds, so
     * getTotalMemory retries the file on each call until then.
     */
    private static long totalMemory;

    /**
     * Takes the second whitespace-separated token of the first /proc/meminfo line, which is the
     * MemTotal figure in kB, and multiplies it by 1024. For example, "MemTotal: 3882000 kB" yields
     * 3,975,168,000. An IOException is only logged, and the unchanged cached value is returned.
     */
    public static long getTotalMemory() {
        if (totalMemory <= 0) {
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
                String firstLine = bufferedReader.readLine();
                if (firstLine != null) {
                    String[] array = firstLine.split("\\s+");
                    if (array != null) {
                        totalMemory = Long.valueOf(array[1]) * 1024L;
                    }
                }
                bufferedReader.close();
            } catch (IOException exceptionInfo) {
                Logger2.log(exceptionInfo.toString());
            }
        }
        return totalMemory;
    }

    /**
     * Must run before startResultAnimation, which reads qdTipTv's measured height to rebuild the
     * same container1 offset. Measuring with spec 0 (UNSPECIFIED) yields sizes before any layout
     * pass, so pivots can be placed at the horizontal centre.
     */
    private void layoutResultViews() {
        resultMsgContainer1.measure(0, 0);
        qdTipTv.measure(0, 0);
        // The container starts at full height below the title bar; startResultAnimation shrinks it
        // from this same value.
        resultMsgContainer.getLayoutParams().height = (DensityUtil.getScreenHeight(getContext()) - getTitleBarOffset());

        qdTipTv.setTranslationY(DensityUtil2.dpToPx(getContext(), 147)); // qd tip 初始位置
        // A top pivot with 1.5 scale makes the view grow downward from its top edge, so the
        // animation only has to ease scale back to 1 and translation back to 0.
        qdTipTv.setPivotY(0.0f);
        qdTipTv.setPivotX(qdTipTv.getMeasuredWidth() / 2);
        qdTipTv.setScaleX(1.5f);
        qdTipTv.setScaleY(1.5f);

        // The offset is 176dp minus the tip's measured height minus 1.5 times 6dp. This places the
        // container below the enlarged tip, and startResultAnimation recomputes the same
        // expression as its start offset.
        resultMsgContainer1.setTranslationY(DensityUtil2.dpToPx(getContext(), 176) - qdTipTv.getMeasuredHeight() - DensityUtil2.dpToPx(getContext(), 6) * 1.5f);
        resultMsgContainer1.setPivotY(0.0f);
        resultMsgContainer1.setPivotX(resultMsgContainer1.getMeasuredWidth() / 2);
        resultMsgContainer1.setScaleX(1.5f);
        resultMsgContainer1.setScaleY(1.5f);

        gameBtn.setTranslationY(DensityUtil2.dpToPx(getContext(), 250));
        gameBtn.setPivotY(0.0f);
        gameBtn.setPivotX(DensityUtil2.dpToPx(getContext(), 60));
        gameBtn.setScaleX(1.5f);
        gameBtn.setScaleY(1.5f);
    }


    // 拆分动画，先执行 alpha
    private void startResultAnimation() {
        // container size
        final int containerTarget = DensityUtil.getScreenHeight(getContext()) - getTitleBarOffset();
        // height = target - delta * fraction gives the full target at fraction 0 and exactly 113dp
        // at fraction 1.
        final int containerDelta = containerTarget - DensityUtil2.dpToPx(getContext(), 113);

        // qd tip
        final int qdTipOffset = DensityUtil2.dpToPx(getContext(), 147);
        // game btn
        final int gameBtnOffset = DensityUtil2.dpToPx(getContext(), 250);
        // result msg container1
        final int container1Offset = (int) (DensityUtil2.dpToPx(getContext(), 176) - qdTipTv.getMeasuredHeight() - DensityUtil2.dpToPx(getContext(), 6) * 1.5);

        // ofInt(0, 1) serves only as a clock. The listener reads getAnimatedFraction, which runs
        // from 0 to 1 over 150ms, and applies it as alpha.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                qdTipTv.setAlpha(fraction);
                cleanResultTipTv.setAlpha(fraction);
                gameBtn.setAlpha(fraction);
            }
        });
        alphaAnimator.setDuration(150);
        ///////////////////////container size animator///////////////////////
        ValueAnimator containerAnimator = ValueAnimator.ofInt(0, 1);
        // Each frame moves the views from their layoutResultViews start state toward rest.
        // Translation offset * (1 - fraction) reaches 0, and scale 1.5 - 0.5 * fraction reaches
        // 1.0; at fraction 0.5 the scale is 1.25.
        containerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                resultMsgContainer.getLayoutParams().height = (int) (containerTarget - containerDelta * fraction);

                resultMsgContainer1.setTranslationY(container1Offset * (1 - fraction));
                resultMsgContainer1.setScaleX(1.5f - 0.5f * fraction);
                resultMsgContainer1.setScaleY(1.5f - 0.5f * fraction);

                gameBtn.setTranslationY(gameBtnOffset * (1 - fraction));
                gameBtn.setScaleX(1.5f - 0.5f * fraction);
                gameBtn.setScaleY(1.5f - 0.5f * fraction);

                qdTipTv.setTranslationY(qdTipOffset * (1 - fraction));
                qdTipTv.setScaleX(1.5f - 0.5f * fraction);
                qdTipTv.setScaleY(1.5f - 0.5f * fraction);

                // Changing LayoutParams.height alone does not re-lay out the view, so the new
                // height only takes effect after this request.
                resultMsgContainer.requestLayout();
            }
        });
        containerAnimator.setDuration(800);
        // When shrinking finishes, the overlay is hidden and the list is shown; only a later
        // onVisibleChanged with positive cleanSize brings the overlay back.
        containerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                resultMsgContainerBase.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // Runs the 150ms fade first and the 800ms resize after it, about 950ms in total.
        set.playSequentially(alphaAnimator, containerAnimator);
        set.start();
    }

    /**
     * Passed to the game holder through the factory; position is the adapter position at click
     * time.
     */
    public interface ItemClickListener<D> {
        void onItemClick(View view, D itemData, int position);
    }

    /**
     * Opens the installed app, or else routes to the in-app browser with
     * MoneyShieldConfig.getJumpUrl(). The browser is also the fallback when launchNativeApp
     * returns false.
     */
    private void launchMoneyShield() {

        int versionCode = getInstalledVersionCode(MONEY_SHIELD_PACKAGE);
        if (versionCode == -1) {
            // 打开H5
            NGNavigation.jumpTo(PageRouterMapping.BROWSER,
                    new BundleBuilder2().putString("url", MoneyShieldConfig.getJumpUrl()).create());
        } else {
            // 打开应用
            boolean suc = launchNativeApp(MONEY_SHIELD_PACKAGE, MoneyShieldConfig.getNativeJumpUrl(), versionCode);
            if (!suc) {
                // 打开H5
                NGNavigation.jumpTo(PageRouterMapping.BROWSER,
                        new BundleBuilder2().putString("url", MoneyShieldConfig.getJumpUrl()).create());
            }
        }
    }

    /**
     * Gets the launch intent through PrivacyApiDelegate, passing the PackageManager, method name
     * and arguments. The deep-link URL is attached only when the installed version is at least
     * MoneyShieldConfig.getVersionCode(); older versions start without data. Returns false only
     * for a null intent.
     */
    private boolean launchNativeApp(String packageName, String url, int version) {
        try {
            PackageManager pm = getContext().getPackageManager();
            Intent it = (Intent) PrivacyApiDelegate.delegate(pm, "getLaunchIntentForPackage", new Object[]{packageName});
            if (it != null) {
                if (version >= MoneyShieldConfig.getVersionCode()) {
                    it.setData(Uri.parse(url));
                }
                getContext().startActivity(it);
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends, and the original throwable propagates unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged. T is inferred
        // as RuntimeException at the call site, so callers need no throws clause.
        throw (T) throwable;
    }

    /**
     * Null input gives an empty list; otherwise there is one GameItemData per DTO, in input order.
     */
    public List<GameItemData> buildGameItems(List<AlgorithmGameDTO> gameDTOList) {

        if (gameDTOList == null) return new ArrayList<>();

        List<GameItemData> gameItemDataList = new ArrayList<>();
        for (AlgorithmGameDTO gameDTO : gameDTOList) {
            GameItemData gameItemData = new GameItemData();
            gameItemData.game = gameDTO;
            // 10002 is the same id the factory registers RecommendGameViewHolder under in
            // createView.
            gameItemData.recommendType = 10002;
            gameItemDataList.add(gameItemData);
        }
        return gameItemDataList;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not yet added to container.
        View contentView = inflater.inflate(R.layout.shield_clean_result_module, container, false);

        resultMsgContainerBase = contentView.findViewById(R.id.result_msg_container_base);

        resultMsgContainer = contentView.findViewById(R.id.result_msg_container);

        resultMsgContainer1 = contentView.findViewById(R.id.result_msg_container1);
        qdTipTv = (TextView) contentView.findViewById(R.id.qd_tip_tv);
        adviceMsgSubcontainer = contentView.findViewById(R.id.advice_msg_subcontainer);
        adviceMsgSize = (TextView) contentView.findViewById(R.id.advice_msg_size);
        adviceMsgSizeSuffix = (TextView) contentView.findViewById(R.id.advice_msg_size_suffix);
        cleanResultTipTv = (TextView) contentView.findViewById(R.id.clean_result_tip_tv);
        gameBtn = (TextView) contentView.findViewById(R.id.game_btn);

        setPageColor(ClearFragment.COLOR_SHIELD_END);

        // Each ListItem reports its own type, which the factory looks up among the types
        // registered below: 10001 for title and 10002 for recommended game.
        MultiTypeHolderFactory<ListItem> factory = new MultiTypeHolderFactory<>(new MultiTypeHolderFactory.ViewTypeConverter<ListItem>() {
            @Override
            public int convert(List<ListItem> dataList, int position) {
                return dataList.get(position).getItemType();
            }
        });

        factory.withType(10001, R.layout.layout_title_view, TitleViewHolder.class)
                .withTypeAndListener(10002, R.layout.layout_game_item_vh, RecommendGameViewHolder.class,
                        new ItemClickListener<GameItemData>() {
                            @Override
                            public void onItemClick(final View view, final GameItemData itemData, final int position) {
                                // Opens game detail with the row's gameId and a from_column tag;
                                // null row data does nothing.
                                if (itemData != null) {
                                    int gameId = itemData.game.gameId;
                                    NGNavigation.jumpTo(PageRouterMapping.GAME_DETAIL,
                                            new BundleBuilder2().putInt("gameId", gameId).putString("from_column", "cnxh").create());
                                }
                            }
                        });

        this.list = (RecyclerView) contentView.findViewById(R.id.list);

        // Starts with an empty data list; this method adds only the header.
        this.adapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<ListItem>(), factory);
        this.list.setAdapter(adapter);
        this.list.setLayoutManager(new LinearLayoutManager(getContext()));


        final CleanRequest cleanRequest = (CleanRequest) getModel();
        // When idle, the request's cleaned size is shown with a percentage tip from its freed
        // memory. Otherwise, the stored last-clean size, defaulting to 0L, is shown with a fixed
        // message.
        if (ClearService.isIdle()) {
            cleanSize = cleanRequest.getCleanedSize();

            SmallHeadView smallHeadView = new SmallHeadView(list,
                    ByteSizeFormatter.formatSizeValue(getContext(), cleanSize),
                    ByteSizeFormatter.formatSizeUnit(getContext(), cleanSize),
                    buildCleanTip(cleanRequest.getFreedMemory(getContext())));

            this.adapter.addHeader(smallHeadView);
        } else {
            cleanSize = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_last_clean_rubbish_size", 0L);
            SmallHeadView smallHeadView = new SmallHeadView(list,
                    ByteSizeFormatter.formatSizeValue(getContext(), cleanSize),
                    ByteSizeFormatter.formatSizeUnit(getContext(), cleanSize),
                    getContext().getString(R.string.clean_no_need_to_clean));

            this.adapter.addHeader(smallHeadView);
        }

        return contentView;
    }

    @Override
    public void onVisibleChanged(final boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Runs on every change to visible, so the broadcast and overlay animation repeat each time
        // the page is shown again. The stored rubbish size is reset to 0 first. Then one bundle
        // carrying cleanSize goes under the same key through both IPCNotificationTransfer and
        // MsgBrokerFacade.
        if (isVisible) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_rubbish_size", 0);
            CleanRequest cleanRequest = (CleanRequest) getModel();
            Bundle bundle = new BundleBuilder2().putLong("garbage_clear_size", cleanSize).create();

            IPCNotificationTransfer.sendNotification("base_biz_shield_garbage_cleaned", bundle);
            MsgBrokerFacade.INSTANCE.sendMessage("base_biz_shield_garbage_cleaned", bundle);

            // Texts are filled before layoutResultViews measures them, and that must precede
            // startResultAnimation; zero or less goes straight to the list.
            if (cleanSize > 0) {
                resultMsgContainerBase.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                adviceMsgSize.setText(ByteSizeFormatter.formatSizeValue(getContext(), cleanSize));
                adviceMsgSizeSuffix.setText(ByteSizeFormatter.formatSizeUnit(getContext(), cleanSize));
                cleanResultTipTv.setText(buildCleanTip(cleanRequest.getFreedMemory(getContext())));
                layoutResultViews();
                startResultAnimation();
            } else {
                resultMsgContainerBase.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * An inner class, so its button can call launchMoneyShield on the enclosing page.
     */
    public class SmallHeadView extends ItemViewHolder<Object> {
        public String mJunkSize;
        public String mJunkSuffix;
        public String mTip;

        public TextView mGameBtn;
        public TextView mJunkSizeTv;
        public TextView mJunkSuffixTv;

        public TextView resultTipTv;


        public SmallHeadView(ViewGroup container, String junkSize, String junkSuffix, String tip) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.shield_clean_result_small_head, container, false));
            this.mJunkSize = junkSize;
            this.mJunkSuffix = junkSuffix;
            this.mTip = tip;

            // initView uses the text views assigned in onCreateView, so onCreateView must already
            // have run by this point.
            initView();
        }

        public void initView() {
            mJunkSizeTv.setText(mJunkSize);
            mJunkSuffixTv.setText(mJunkSuffix);
            resultTipTv.setText(mTip);
            mGameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMoneyShield();
                }
            });
        }

        @Override
        public void onCreateView(final View itemView) {
            mJunkSizeTv = (TextView) itemView.findViewById(R.id.advice_msg_size);
            mJunkSuffixTv = (TextView) itemView.findViewById(R.id.advice_msg_size_suffix);
            resultTipTv = (TextView) itemView.findViewById(R.id.clean_result_tip_tv);
            mGameBtn = (TextView) itemView.findViewById(R.id.game_btn);
        }
    }


    /**
     * Inflates R.layout.ng_sv_error_simple and binds no data or events of its own.
     */
    public class EmptyContentView extends ItemViewHolder<Object> {

        public EmptyContentView(final ViewGroup container) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.ng_sv_error_simple, container, false));
        }
    }

    /**
     * Shows the title, and shows the more view only when the data has a non-empty jumpUrl.
     */
    public static class TitleViewHolder extends ItemViewHolder<TitleItemData> {
        public TextView mTitleTextView;
        public LinearLayout mHeaderLayout;
        public TextView mTitleMoreView; // 更多view
        public TitleItemData mData;

        public TitleViewHolder(final View itemView) {
            super(itemView);
            this.mTitleTextView = (TextView) $(R.id.titleTextView);
            this.mHeaderLayout = (LinearLayout) $(R.id.headerLayout);
            mTitleMoreView = (TextView) $(R.id.titleMoreView);
        }

        /**
         * True when no data is bound yet or the bound data asks for decoration.
         */
        public boolean needItemDecoration() {
            if (mData == null || mData.showItemDecoration) {
                return true;
            }
            return false;
        }

        /**
         * Sets a 12dp top padding on the header layout and zero on the other sides.
         */
        public void setPadding() {
            int padding = DensityUtil2.dpToPx(getContext(), 12);
            mHeaderLayout.setPadding(0, padding, 0, 0);
        }

        @Override
        public TitleItemData getData() {
            return mData;
        }

        @Override
        public void onBindItemData(TitleItemData itemData) {
            // Data is stored in the base class and in mData, which getData returns.
            // TextUtils.isEmpty counts null as empty, so a null jumpUrl hides the more view.
            super.onBindItemData(itemData);
            super.setData(itemData);
            this.mData = itemData;
            this.mTitleTextView.setText(itemData.title);
            if (!TextUtils.isEmpty(itemData.jumpUrl)) {
                this.mTitleMoreView.setVisibility(View.VISIBLE);
            } else {
                this.mTitleMoreView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The constructor casts the item view directly, so the layout registered for type 10002 must
     * inflate to a HorizontalGameItemView.
     */
    public static class RecommendGameViewHolder extends BizLogItemViewHolder<GameItemData> {

        private HorizontalGameItemView horizontalGameItemView;
        private GameItemData mGameItemData;

        public RecommendGameViewHolder(View itemView) {
            super(itemView);
            horizontalGameItemView = (HorizontalGameItemView) itemView;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public void onBindItemData(final GameItemData itemData) {
            super.onBindItemData(itemData);
            mGameItemData = itemData;

            // Column tags handed to HorizontalGameItemView along with the game.
            Bundle bundle = new Bundle();
            bundle.putString("column_name", "yxtj");
            bundle.putString("column_element_name", "cnxh");

            horizontalGameItemView.setData(itemData.game, bundle);

            // Click tracking is set up only when a game is present. Scene and recommendation ids
            // come only from an AlgorithmGameDTO; otherwise they stay 0 and empty.
            if (itemData.game != null) {
                int sceneId = 0;
                String recId = "";
                if (itemData.game instanceof AlgorithmGameDTO) {
                    sceneId = ((AlgorithmGameDTO) itemData.game).getSceneId();
                    recId = ((AlgorithmGameDTO) itemData.game).getRecId();
                }
                MetaLogTracker.getInstance().createClickTracker(itemView, "rec")
                        .putParam("spmd", "guess")
                        .putParam("game_id", itemData.game.gameId)
                        .putParam("game_name", itemData.game.gameName) // 游戏名称
                        .putParam("position", getItemPosition())
                        .putParam("scene_id", sceneId) // 推荐场景标识
                        .putParam("recid", recId); // 推荐算法召回id
            }
        }

        @Override
        public void onBindItemEvent(final GameItemData itemData, final Object listener) {
            super.onBindItemEvent(itemData, listener);

            // The listener registered through withTypeAndListener is read once here. The position
            // comes from getAdapterPosition at click time rather than bind time, so it follows
            // later moves. A null listener makes the click a no-op.
            final ItemClickListener clickListener = (ItemClickListener) getListener();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, itemData, getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * An inner class so it can read the page's downloadRecord and adapter; downloadRecord must be
     * non-null when onCreateView runs.
     */
    public class InstallOrDownloadTipView extends ItemViewHolder<Object> {

        public InstallOrDownloadTipView(final ViewGroup container) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.shield_clean_result_tip_head, container, false));
        }

        /**
         * Returns a label only for downloadState 4 or 3; any other state gives an empty string.
         */
        private String getButtonTv() {
            if (downloadRecord.downloadState == 4) {
                return "重试";
            } else if (downloadRecord.downloadState == 3) {
                return "安装";
            }
            return "";
        }

        /**
         * The word inserted into the tip text, for the same two states, and empty otherwise.
         */
        private String getTipTv() {
            if (downloadRecord.downloadState == 4) {
                return "下载";
            } else if (downloadRecord.downloadState == 3) {
                return "安装";
            }
            return "";
        }

        @Override
        public void onCreateView(final View itemView) {
            super.onCreateView(itemView);
            TextView tv = (TextView) $(R.id.tip_tv);
            Context context = getContext();
            tv.setText(context.getString(R.string.clean_install_or_download_tip, downloadRecord.appName, getTipTv()));
            Button retryBtn = (Button) $(R.id.retry_button);
            retryBtn.setText(getButtonTv());
            // Clicking the button removes this header from the page's adapter.
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int downloadState = downloadRecord.downloadState;
                    adapter.removeHeader(InstallOrDownloadTipView.this);
                }
            });
        }
    }
}
