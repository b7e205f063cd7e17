/*
 * Builds a row of login-method icons that scrolls sideways, one icon per LoginType, inside an
 * inner LinearLayout that draws dividers between the icons. Items are added in order through
 * addItemByType, addDefaultItems or addItemView. Once folderNumFactor icons are shown, a folder
 * icon is inserted and each later icon starts hidden until the folder is tapped. Icon taps go to
 * the single ItemClickListener along with the LoginItem stored in the view's tag. Icons that
 * become visible are reported through LoginReporter, and the folder's appearance through
 * AccountPageReporter.
 */
package cn.brivovia.accountsdk.app.uikit.thirdparty;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.brivovia.accountsdk.R;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import java.util.HashMap;
import java.util.Map;

import account.stat.AccountPageReporter;
import account.stat.LoginReporter;

/**
 * 第三方登录选项的列表，内部把QQ、微信等点按钮组合在一起
 */
public class ThirdPartyLoginView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Number of icons shown before folding starts; used until setFolderNumFactor is called with a
     * positive value.
     */
    public static final int DEFAULT_NUM_OF_FOLDER_FACTOR = 3;
    /**
     * Count of icons added so far; it decides whether a new icon is shown, triggers the folder, or
     * is hidden.
     */
    private int itemCount = 0;
    private int folderNumFactor = DEFAULT_NUM_OF_FOLDER_FACTOR;

    /**
     * Icon views keyed by login type. The folder uses this map to reveal hidden icons, so only
     * views stored here can be expanded. Adding the same type twice replaces the entry, while the
     * earlier view stays in the row.
     */
    private final HashMap<LoginType, View> viewsByType = new HashMap<>(4);

    public ThirdPartyLoginView(Context context) {
        super(context);
        initContainer(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThirdPartyLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContainer(context);
    }

    public ThirdPartyLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer(context);
    }

    public ThirdPartyLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContainer(context);
    }

    /**
     * Each subclass fixes the icon, the type name string and the hint text for one login method.
     */
    public static class WechatLoginItem extends LoginItem {
        public WechatLoginItem() {
            super(R.drawable.ac_login_account_type_wechat, "wechat");
            tipText = "微信登陆更快捷哦";
        }
    }

    public static class QqLoginItem extends LoginItem {
        public QqLoginItem() {
            super(R.drawable.ac_login_account_type_qq, "qq");
            tipText = "QQ登陆更快捷哦";
        }
    }

    public static class TaobaoLoginItem extends LoginItem {
        public TaobaoLoginItem() {
            super(R.drawable.ac_login_account_type_taobao, "taobao_ucc_havana");
            tipText = "淘宝登陆更快捷哦";
        }
    }

    public static class AlipayLoginItem extends LoginItem {
        public AlipayLoginItem() {
            super(R.drawable.ac_login_account_type_alipay, "alipay");
            tipText = "支付宝登陆更快捷哦";
        }
    }

    public static class SinaLoginItem extends LoginItem {
        public SinaLoginItem() {
            super(R.drawable.ac_login_account_type_sina, "weibo");
            tipText = "新浪微博登陆更快捷哦";
        }
    }

    public static class PhoneLoginItem extends LoginItem {
        public PhoneLoginItem() {
            super(R.drawable.ac_login_account_type_sms, "phone");
            // The phone item carries no hint text.
            tipText = "";
        }
    }

    /**
     * Adds the expand icon at the current end of the row, sized and spaced like the login icons,
     * and reports its exposure once per call.
     */
    private void addFolderView() {
        int logoSize = getContext().getResources().getDimensionPixelSize(R.dimen.ac_third_party_icon_size);
        int logoMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ac_third_party_icon_margin);

        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ac_login_account_type_folder);
        logoDrawable.setBounds(0, 0, logoSize, logoSize);

        ImageView logoImage = new ImageView(getContext());
        logoImage.setImageDrawable(logoDrawable);
        logoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击了文件夹，需要将全部隐藏的入口打开
                v.setVisibility(GONE);
                // The folder has already hidden itself; each stored icon is now made visible, and
                // only those that were GONE before the tap are reported as newly shown, under
                // their LoginType name.
                for (Map.Entry<LoginType, View> entry : viewsByType.entrySet()) {
                    View value = entry.getValue();
                    if (value.getVisibility() == GONE) {
                        LoginReporter.reportThirdPartyLogin(true, entry.getKey().typeName());
                    }
                    value.setVisibility(VISIBLE);
                }
                // The listener is told only after the icons are shown, so it sees the expanded
                // row.
                if (getClickListener(ThirdPartyLoginView.this) != null) {
                    getClickListener(ThirdPartyLoginView.this).onFolderClick(v);
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(logoSize, logoSize);
        params.leftMargin = logoMargin;
        params.rightMargin = logoMargin;
        container.addView(logoImage, params);

        AccountPageReporter.reportThirdFolderExpose();
    }

    private LinearLayout container;

    private void initContainer(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Dividers are drawn only between children, so a single icon gets none.
        container.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.ac_login_login_type_divider));
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The inner row is the scroll view's only child, as HorizontalScrollView allows just one.
        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(container, fl_params);
    }

    /**
     * The icon resource must resolve to a drawable, since setBounds is called on the result
     * directly.
     */
    public void addItemView(@NonNull LoginItem loginItem, LoginType type) {
        int logoSize = getContext().getResources().getDimensionPixelSize(R.dimen.ac_third_party_icon_size);
        int logoMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ac_third_party_icon_margin);

        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), loginItem.iconRes);
        logoDrawable.setBounds(0, 0, logoSize, logoSize);

        ImageView logoImage = new ImageView(getContext());
        // The LoginItem is kept in the tag so onClick can hand it back to the listener.
        logoImage.setTag(loginItem);
        logoImage.setImageDrawable(logoDrawable);
        logoImage.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(logoSize, logoSize);
        params.leftMargin = logoMargin;
        params.rightMargin = logoMargin;

        // With the default factor 3, items 0, 1 and 2 are shown. Item 3 first adds the folder and
        // is then hidden, so the folder sits before it. Items 4 and later are hidden too.
        if (itemCount == folderNumFactor) {
            // 第一次折叠时，需要添加展开折叠的按钮
            addFolderView();
            // 添加首个折叠元素，初始化为隐藏状态
            logoImage.setVisibility(GONE);
        } else if (itemCount > folderNumFactor) {
            logoImage.setVisibility(GONE);
        } else {
            // Indices 0 and 1 are skipped, so with a factor of 5 only indices 2, 3 and 4 are
            // reported at this point.
            if (itemCount >= 2) {
                // 前两个入口不在此上报
                LoginReporter.reportThirdPartyLogin(true, type.typeName());
            }
            logoImage.setVisibility(VISIBLE);
        }
        // The icon is appended after any folder added above, so row order follows call order.
        container.addView(logoImage, params);
        viewsByType.put(type, logoImage);
        itemCount++;
    }


    /**
     * Types not listed here are ignored and add nothing.
     */
    public void addItemByType(LoginType type) {
        if (LoginType.QQ == type) {
            addItemView(new ThirdPartyLoginView.QqLoginItem(), type);
        } else if (LoginType.WECHAT == type) {
            addItemView(new ThirdPartyLoginView.WechatLoginItem(), type);
        } else if (LoginType.TAOBAO == type) {
            addItemView(new ThirdPartyLoginView.TaobaoLoginItem(), type);
        } else if (LoginType.ALIPAY == type) {
            addItemView(new ThirdPartyLoginView.AlipayLoginItem(), type);
        } else if (LoginType.SINA == type) {
            addItemView(new ThirdPartyLoginView.SinaLoginItem(), type);
        } else if (LoginType.PHONE == type) {
            addItemView(new ThirdPartyLoginView.PhoneLoginItem(), type);
        }
    }

    /**
     * On an empty view these take indices 0 and 1, which addItemView does not report.
     */
    public void addDefaultItems() {
        addItemView(new ThirdPartyLoginView.QqLoginItem(), LoginType.QQ);
        addItemView(new ThirdPartyLoginView.WechatLoginItem(), LoginType.WECHAT);
    }

    /**
     * Returns null for a type that was never added.
     */
    public View getItemView(LoginType type) {
        return viewsByType.get(type);
    }

    /**
     * 第三方登录方式点击事件的监听器
     */
    public interface ItemClickListener {

        /**
         * 列表项的点击事件
         *
         * @param view     列表项视图
         * @param loginItem 列表项实体
         */
        void onItemClick(View view, LoginItem loginItem);

        /**
         * 展开折叠项的点击事件
         *
         * @param view 折叠项的视图
         */
        void onFolderClick(View view);
    }

    /**
     * 点击事件接口
     */
    private ItemClickListener clickListener;

    /**
     * Only login icons use this listener; the folder icon has its own, so the tag here is the
     * LoginItem set in addItemView.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, (LoginItem) v.getTag());
        }
    }

    /**
     * Hands out the live map itself, typed as a raw HashMap.
     */
    public static HashMap getViewsByType(ThirdPartyLoginView thirdPartyLoginView) {
        return thirdPartyLoginView.viewsByType;
    }

    public static ItemClickListener getClickListener(ThirdPartyLoginView thirdPartyLoginView) {
        return thirdPartyLoginView.clickListener;
    }

    /**
     * Non-positive values are ignored. The factor is compared against itemCount on each add, so it
     * only affects icons added afterwards.
     */
    public void setFolderNumFactor(int folderNumFactor) {
        if (folderNumFactor > 0) {
            this.folderNumFactor = folderNumFactor;
        }
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type; icon taps reach this
     * listener through onClick.
     */
    public void setOnClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class LoginItem {
        @DrawableRes
        public final int iconRes;
        public final String typeName;
        /**
         * Hint text, empty unless a subclass sets it; the row itself does not read it.
         */
        public String tipText = "";

        public LoginItem(int iconRes, String typeName) {
            this.iconRes = iconRes;
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTipText() {
            return tipText;
        }
    }
}
