/*
 * Shows the general settings screen, with a toggle for personalized recommendations backed by
 * RecommendPersonalConfig and a row that routes to the privacy options page. initView loads the
 * stored switch into the toggle before it attaches the listener. When the user flips the toggle,
 * the new value is written back to the config and a notification is broadcast.
 */
package cn.brivovia.gamemanager.settings.genericsetting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import app.activity.FrameworkManager;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.anet.config.RecommendPersonalConfig;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;

/**
 * 通用设置页面
 */
public class CommonSettingsFragment extends BaseSubFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private long mUcid;
    private ScrollView mScrollView;
    private ToggleButton mTbRecommend;


    @Override
    public int getContentLayout() {
        return R.layout.settings_common;
    }

    @Override
    public void initView() {

        mScrollView = (ScrollView) findViewById(R.id.settingScrollViewID);
        mUcid = AccountHelper.getAccountManager().getUcid();

        // The stored value is applied before the listener is attached, so loading the screen is
        // never handled as a change.
        mTbRecommend = (ToggleButton)findViewById(R.id.tb_recommend_content);
        mTbRecommend.setChecked(RecommendPersonalConfig.getConfig().getRecommendPersonalSwitch());
        mTbRecommend.setOnCheckedChangeListener(this);

        findViewById(R.id.btn_privacy_options).setOnClickListener(this);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int vId = buttonView.getId();
        // only react to changes made by the user
        if (vId != R.id.tb_recommend_content || !buttonView.isPressed()) {
            return;
        }
        if (vId == R.id.tb_recommend_content) {
            // The config is written before the notification goes out, so code that reacts to
            // "recommend_status_change" by reading the config sees the new value. The notification
            // itself carries no payload.
            RecommendPersonalConfig.getConfig().setRecommendPersonalSwitch(isChecked);
            FrameworkManager.getInstance().getEnvironment().sendNotification("recommend_status_change", null);
        }
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.btn_privacy_options) {
             // Navigation goes through the page type registered in PageRouterMapping rather than
             // through a direct fragment reference.
             NGNavigation.jumpToPageType(PageRouterMapping.PRIVACY_OPTIONS);
        }
    }


    @Override
    public void setupHeaderBar(SubToolBar subToolBar) {
        // The base setup runs first, and this page's title and style calls are then applied on top
        // of it.
        super.setupHeaderBar(subToolBar);
        subToolBar.setTitle("通用设置");
        subToolBar.setWhite();
        subToolBar.setMessageGone();
    }

    @Override
    public String getPageName() {
        return "settings";
    }

}
