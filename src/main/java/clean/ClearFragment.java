/*
 * Builds the junk-clean list page, shows the selected and total junk sizes, and starts a clean
 * from the one-key button. createView fills its labels from the page's group list, cast to
 * CleanRequest, and onDataLoaded later attaches a ClearListAdapter and registers this page as the
 * list's listener, so onListChanged refreshes rows and the button label when checks change. A
 * button tap goes through onClick. Nothing selected shows a toast. A request with a sandbox game
 * first passes the confirmSandboxClean dialog unless its remind flag has been cleared. Otherwise
 * startClean hands the request to ClearService, stores the selected size and plays an 800 ms
 * animation that ends by switching to the result page.
 */
package clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.FrameworkManager;
import app.junk.CleanEvent;
import app.junk.CleanRequest;
import app.junk.GroupDataList;
import page.BaseCleanPage;
import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.moneyshield.R;
import cn.brivovia.moneyshield.service.ClearService;
import cn.brivovia.moneyshield.ui.clear.CleanerFrameLayout;
import cn.brivovia.sandbox.stat.SandboxClearStat;

import com.r2.diablo.atlog.BizLogBuilder;

public class ClearFragment extends BaseCleanPage implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        GroupDataList.ItemListListener {
    public static final int COLOR_SHIELD_START = Color.argb(0xff, 205, 109, 105);
    /**
     * Applied to both the advice background and the header colour when the view is created.
     */
    public static final int COLOR_SHIELD_END = Color.argb(0xff, 11, 200, 166);
    /**
     * Holds the list, the floating header view and the head message view; click handlers and the
     * result animation all reach the list through it.
     */
    private CleanerFrameLayout cleanerLayout;
    /**
     * Its label shows the selected size; startClean disables it, and onClick re-enables it only on
     * paths that do not start a clean.
     */
    private TextView clearOnKeyButton;
    private TextView clearTotalSizeView;
    /**
     * Null until onDataLoaded(true) builds it and again after onDataLoaded(false), which is why
     * onItemClick and onListChanged test it first.
     */
    private ClearListAdapter adapter;
    private View adviceBgView;
    private View adviceContainer;
    private TextView adviceTextView;
    private View clearOnKeyContainer;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.shield_clean_clear, container, false);

        cleanerLayout = (CleanerFrameLayout) contentView
                .findViewById(R.id.cleaner_list);
        cleanerLayout.getFloatView().setOnClickListener(this);
        cleanerLayout.getListView().setOnItemClickListener(this);
        cleanerLayout.getListView().setOnItemLongClickListener(this);

        clearOnKeyButton = (TextView) contentView
                .findViewById(R.id.clear_onkey);
        clearOnKeyButton.setOnClickListener(this);
        long onKeySize = ((CleanRequest) getGroupList()).getSelectedSize();
        clearOnKeyButton.setText(getPageContext().getString(R.string.clean_one_key_clear,
                ByteSizeFormatter.formatSize(getPageContext(), onKeySize)));

        clearOnKeyContainer = contentView
                .findViewById(R.id.clear_onkey_container);

        clearTotalSizeView = (TextView) contentView.findViewById(R.id.clear_msg_total_size);
        long totalSize = ((CleanRequest) (getGroupList())).getTotalSize();
        clearTotalSizeView.setText(getPageContext().getString(R.string.clean_total_rubbish_size, ByteSizeFormatter.formatSize(getPageContext(), totalSize)));

        adviceContainer = contentView.findViewById(R.id.advice_container);

        TextView sizeNumber = (TextView) contentView.findViewById(R.id.advice_msg_size);
        // The size is split into a number and a unit so the two parts can sit in separate views.
        sizeNumber.setText(ByteSizeFormatter.formatSizeValue(getPageContext(), onKeySize));

        TextView sizeSuffix = (TextView) contentView.findViewById(R.id.advice_msg_size_suffix);
        sizeSuffix.setText(ByteSizeFormatter.formatSizeUnit(getPageContext(), onKeySize));

        adviceTextView = (TextView) contentView.findViewById(R.id.advice_str);

        adviceBgView = contentView.findViewById(R.id.advice_bg);
        adviceBgView.setBackgroundColor(COLOR_SHIELD_END);

        setHeaderColor(COLOR_SHIELD_END);

        // Must run after clearTotalSizeView has its text, because the exposure log sends that text
        // as the button name.
        reportExposure();

        return contentView;
    }

    /**
     * Shows the confirmation dialog only while the stored remind flag is true, which is also its
     * default when the key has never been written.
     */
    private void confirmSandboxClean(final CleanRequest cleanRequest) {
        boolean shouldRemind = SdkEnvironment.getInstance().getKeyValueStorage().get("has_remind_clean_sandbox_tip", true);
        if (!shouldRemind) {
            startClean(cleanRequest);
            return;
        }

        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();

        CommonDialog.Builder.create()
                .setMessage("一键清理将卸载“免安装游戏”，是否确认清理？")
                .setCancelText("取消")
                .setConfirmText("清理")
                .setCancelable3(true)
                .setCheckBox("不再提示", false, Color.parseColor("#919499"), Color.parseColor("#919499"))
                .showWithListener(activity, new CommonDialog.CheckedConfirmListener() {
                    @Override
                    public void onDialogCancel() {
                        SandboxClearStat.Companion.statClearDialog(true, "close");
                    }

                    @Override
                    public void onDialogConfirm() {

                    }

                    // The clean runs from this checked-confirm callback rather than
                    // onDialogConfirm; a ticked checkbox stores false under the remind key, so
                    // later cleans skip the dialog.
                    @Override
                    public void onConfirmChecked(boolean isChecked) {
                        SandboxClearStat.Companion.statClearDialog(true, "confirm");

                        cleanJunk(ClearFragment.this, cleanRequest);
                        if (isChecked) {
                            SdkEnvironment.getInstance().getKeyValueStorage().put("has_remind_clean_sandbox_tip", false);
                        }
                    }
                });

        // Logged after the dialog is shown, with false as the first argument, while the cancel and
        // confirm logs above pass true.
        SandboxClearStat.Companion.statClearDialog(false, "");
    }

    /**
     * Disables the button for good on this page, then stores the selected size under the
     * last-clean key before the animation plays.
     */
    private void startClean(CleanRequest cleanRequest) {
        clearOnKeyButton.setEnabled(false);
        ClearService.requestClean(getPageContext(), cleanRequest);
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_last_clean_rubbish_size", cleanRequest.getSelectedSize());
        playResultAnimation();
    }

    /**
     * Turns the list page into a full-screen result view over 800 ms, then switches pages.
     * Example: with a 1920 px screen and a 600 px advice background, heightDelta is 1320; at
     * fraction 0.5 the background is 1260 px tall, the container is moved down by half of 176 dp
     * and scaled to 1.25, and the advice text and button area are at half opacity.
     */
    private void playResultAnimation() {
        // 隐藏待清理的垃圾大小显示
        clearTotalSizeView.setVisibility(View.GONE);
        // cleanerLayout绘制区域改为全屏
        RelativeLayout.LayoutParams cleanerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions lets the list area cover the whole screen while it
        // animates.
        cleanerLayout.setLayoutParams(cleanerLayoutParams);
        cleanerLayout.getHeadMsgView().setEnabled(false);

        // The head view's current offset is captured once and shrunk linearly to zero over the
        // animation.
        final float headMsgTranslationY = cleanerLayout.getHeadMsgView().getTranslationY();
        // advice_bg 高度变化动画
        int screenH = DensityUtil.getScreenHeight(getPageContext());
        final int bgHeight = adviceBgView.getHeight();
        final int heightDelta = screenH - bgHeight;
        final int translateDistance = DensityUtil2.dpToPx(getPageContext(), 176);

        // advice_container需要的动画
        adviceContainer.setPivotX(adviceContainer.getWidth() / 2);
        adviceContainer.setPivotY(0);

        // The 0 to 1 int values are never read; each frame uses getAnimatedFraction, which already
        // carries the accelerate-decelerate easing.
        ValueAnimator anim = ValueAnimator.ofInt(0, 1);
        anim.setDuration(800);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                getCleanerLayout(ClearFragment.this).getHeadMsgView()
                        .setTranslationY(headMsgTranslationY * (1 - value));
                getAdviceBgView(ClearFragment.this).getLayoutParams().height = (int) (bgHeight + heightDelta * value);
                getAdviceContainer(ClearFragment.this).setTranslationY((int) (translateDistance * value));


                getAdviceContainer(ClearFragment.this).setScaleX(1 + 0.5f * value);
                getAdviceContainer(ClearFragment.this).setScaleY(1 + 0.5f * value);
                getAdviceTextView(ClearFragment.this).setAlpha(1 - value);
                // Changing layoutParams.height alone does not re-measure the view, so a layout
                // pass is requested on every frame.
                getAdviceBgView(ClearFragment.this).requestLayout();
                getClearOnKeyContainer(ClearFragment.this).setAlpha(1 - value);


            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires only when the animation ends, so the page switch always follows the full
                // 800 ms.
                getPageManager().switchPage("module_tag_str_result", true);
            }
        });
        anim.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_onkey) {
            if (!isPageActive())
                return;
            // Disabled while the request is handled, to block a repeated tap. It stays disabled
            // once a clean starts, and is re-enabled on the other paths.
            v.setEnabled(false);
            CleanRequest request = (CleanRequest) getGroupList();
            if (request.getSelectedSize() == 0) {
                ToastUtils.showAppShortMessage(getPageContext().getString(R.string.clean_nothing_to_clean));
                v.setEnabled(true);
                return;
            }

            // The dialog can be cancelled, so the button is re-enabled at once; a confirmed clean
            // disables it again inside startClean.
            if (request.hasSandboxGame()) {
                confirmSandboxClean(request);
                v.setEnabled(true);
            } else {
                startClean(request);
            }

            // Logged on every path past the empty check, including the one that only opens the
            // dialog, with the total-size label as the button name.
            BizLogBuilder.make("click").eventOfItemClick().put("page", "ljql").setArgs("card_name", "clean_btn").setArgs("btn_name", clearTotalSizeView.getText().toString()).commit();
        } else if (v.getId() == R.id.float_frame) {
            // Only a ChildItem can be toggled; any other object in the floating header is ignored.
            Object item = cleanerLayout.getLevel0Data();
            if (item instanceof GroupDataList.ChildItem) {
                GroupDataList.ChildItem childItem = (GroupDataList.ChildItem) item;
                getGroupList().toggleExpand(childItem);
            }
        }
    }

    @Override
    public void onListChanged(GroupDataList grouplist) {
        BaseAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }

        if (getPageData() != null) {
            CleanRequest request = (CleanRequest) getGroupList();
            if (request.getItemCount() == 0) {
                return;
            }
            cleanerLayout.resetAndUpdate();
            clearOnKeyButton.setText(getPageContext().getString(R.string.clean_one_key_clear,
                    ByteSizeFormatter.formatSize(getPageContext(), request.getSelectedSize())));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (adapter == null) {
            return;
        }

        if (getPageData() != null) {
            if (parent instanceof ListView) {
                int headerCount = ((ListView) parent).getHeaderViewsCount();
                position -= headerCount;
            }
            if (position < 0) {
                return;
            }
            CleanEvent item = (CleanEvent) getGroupList()
                    .getItem(position);

            // Only rows with a child list or with type 0 expand or collapse; other rows do nothing
            // on tap.
            if (item.getList() != null || item.type == 0) {
                getGroupList().toggleExpand(item);

                //-- sandbox report --//
                if ("免安装游戏".equals(item.title)) {
                    SandboxClearStat.Companion.statClearExpandClick();
                }

                // Expanding changes which group sits at the top, so the floating header is
                // rebuilt.
                cleanerLayout.resetFloatView();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onDataLoaded(boolean bGeted) {
        ListView listView = cleanerLayout.getListView();
        if (bGeted) {
            getGroupList().addListener(this);

            long totalJunkSize = ((CleanRequest) getGroupList()).getSelectedSize();
            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_rubbish_size", totalJunkSize);

            adapter = new ClearListAdapter(getPageContext(), getGroupList());

            listView.setAdapter(adapter);
            cleanerLayout.slideInItems(null, null);

        } else {
            getGroupList().removeListener(this);
            adapter = null;
            listView.setAdapter(null);
        }

    }

    /**
     * Static bridge so the dialog's inner class can reach the private startClean.
     */
    public static void cleanJunk(ClearFragment fragment, CleanRequest request) {
        fragment.startClean(request);
    }

    /**
     * These static accessors let the animation's anonymous listener read the view fields set in
     * createView.
     */
    public static CleanerFrameLayout getCleanerLayout(ClearFragment fragment) {
        return fragment.cleanerLayout;
    }

    public static View getAdviceBgView(ClearFragment fragment) {
        return fragment.adviceBgView;
    }

    public static View getAdviceContainer(ClearFragment fragment) {
        return fragment.adviceContainer;
    }

    public static TextView getAdviceTextView(ClearFragment fragment) {
        return fragment.adviceTextView;
    }

    public static View getClearOnKeyContainer(ClearFragment fragment) {
        return fragment.clearOnKeyContainer;
    }

    /**
     * Logs the button exposure, then one exposure per top-level group whose title matches one of
     * the four known titles, with status 1 when checked and 0 when not; groups with any other
     * title log nothing.
     */
    private void reportExposure() {
        BizLogBuilder.make("show").eventOfItemExpro().put("page", "ljql").setArgs("card_name", "clean_btn").setArgs("btn_name", clearTotalSizeView.getText().toString()).commit();

        for (int index = 0; index < getGroupList().getGroupItems().size(); index++) {
            CleanEvent childItem = (CleanEvent) getGroupList().getGroupItems().get(index);
            switch (childItem.title) {
                case "缓存垃圾":
                    BizLogBuilder.make("show").eventOfItemExpro().put("page", "ljql").setArgs("card_name", "cache").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
                case "卸载残留":
                    BizLogBuilder.make("show").eventOfItemExpro().put("page", "ljql").setArgs("card_name", "uninstall").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
                case "内存加速":
                    BizLogBuilder.make("show").eventOfItemExpro().put("page", "ljql").setArgs("card_name", "memory").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
                case "安装包":
                    BizLogBuilder.make("show").eventOfItemExpro().put("page", "ljql").setArgs("card_name", "package").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
            }
        }
    }
}
