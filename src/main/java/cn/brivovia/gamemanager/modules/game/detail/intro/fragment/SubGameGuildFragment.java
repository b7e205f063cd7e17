/*
 * Shows a list of guilds that arrives as a JSON array in the "data" bundle argument, and opens a
 * guild's home page when a row is tapped. onInitView sets up the toolbar and parses the arguments
 * into dataList. It then builds a one-type adapter over that list and registers for
 * "guild_state_change" notifications. onNotify finds the guild named in a notification, updates
 * its join status in dataList and asks the adapter to redraw that row. The registration is undone
 * on both the toolbar back path and in onDestroy.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BundleBuilder2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GuildInfo;
import cn.brivovia.gamemanager.modules.game.detail.intro.viewholder.guilds.SubGameGuildInfosItemViewHolder;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import observable.DataList;
import ui.list.callback.ItemClickListener;

import app.keys2.BundleUtils2;

import java.util.ArrayList;
import java.util.List;

public class SubGameGuildFragment extends BaseBizRootViewFragment implements INotify {


    private RecyclerView mRecyclerView;
    /**
     * Starts as an empty list so there is a list even if parsing in onInitView throws; on success
     * onInitView replaces it with the parsed list.
     */
    private List<GuildInfo> dataList = new ArrayList<>();
    private RecyclerViewAdapter mAdapter;
    /**
     * Sets the toolbar title and back icon. The back listener's "tjgh" tag is the same value
     * getPageName returns.
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) $(R.id.tool_bar);
        toolBar.setSubMode("推荐公会");
        toolBar.setBackIconVisible(true);
        toolBar.setListener(new ToolBar.BackTagNavListener("tjgh") {
            @Override
            public void onBackClick() {
                exist();
            }

        });
    }
    /**
     * Leaves the page through the activity back press and stops listening for guild changes.
     * onDestroy also unregisters, so both ways out of the page stop notifications.
     */
    public void exist(){
        onActivityBackPressed();
        unregisterNotifications();
    }

    /**
     * Unregisters before the base teardown so this fragment is no longer a listener once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        unregisterNotifications();
        super.onDestroy();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(cn.brivovia.gamemanager.business.common.R.layout.uikit_sublist, container, false);
    }

    @Override
    public void onInitView() {
        initToolBar();
        Bundle bundle = getBundleArguments();
        String jsonData = bundle.getString("data");
        // Any parse exception is swallowed. dataList then keeps its previous value and the page
        // shows whatever that list holds instead of failing.
        try {
            dataList = JSON.parseArray(jsonData,GuildInfo.class);
        } catch (Exception e) {
        }
        mRecyclerView = (RecyclerView) $(cn.brivovia.gamemanager.business.common.R.id.recycler_view);
        MultiTypeHolderFactory factory = new MultiTypeHolderFactory<>();
        // View type 0 is the only type registered. A tap opens the guild home page with the row's
        // guildId, unboxed to a long.
        factory.withTypeAndListener(0, SubGameGuildInfosItemViewHolder.RES_ID_LANDSCAPE, SubGameGuildInfosItemViewHolder.class, new ItemClickListener<GuildInfo>() {
            @Override
            public void onItemClick(View itemView, DataList dataList, int position, GuildInfo data) {
                PageRouterMapping.GUILD_HOME.jumpTo(new BundleBuilder2().putLong("guildId", data.guildId.longValue()).create());
            }
        });
         mAdapter = new RecyclerViewAdapter(getContext(), dataList, factory);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off item animations, so the single-row refresh in onNotify redraws without the
        // default change animation.
        mRecyclerView.setItemAnimator(null);
        // Registered last: by the time a notification can arrive, mAdapter exists, and onNotify
        // calls it.
        registerNotifications();
    }
    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        String name = notification.name;
        // State 1 sets joinStatus to 1 and state 2 sets it to 0; any other state leaves it
        // unchanged. Example: guildId 42 at index 3 with state 2 sets that row's joinStatus to 0
        // and refreshes row 3.
        if (TextUtils.equals(name, "guild_state_change")) {
            Bundle bundle = notification.data;
            Long guildId = BundleUtils2.getLong(bundle, "guildId");
            int state = BundleUtils2.getInt(bundle, "state");
            // pos stays 0 when no guild matches, so row 0 is the row refreshed in that case.
            int pos = 0;
            for (int i = 0; i < dataList.size(); i++) {
                GuildInfo guilInfo = dataList.get(i);
                // Compares the Long ids with equals, which matches on value, not on boxed
                // identity.
                if (!guilInfo.guildId.equals(guildId)) {
                    continue;
                }
                if (state == 1) {
                    guilInfo.joinStatus = 1;
                } else if (state == 2) {
                    guilInfo.joinStatus = 0;
                }
                dataList.set(i, guilInfo);
                pos = i;
                break;
            }
            mAdapter.notifyRecyclerViewItemChanged(pos);
        }
    }

    /**
     * Registers this fragment under the same event name that onNotify checks.
     */
    public void registerNotifications() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("guild_state_change", this);
    }

    public void unregisterNotifications() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("guild_state_change", this);
    }


    @Override
    public String getPageName() {
        return "tjgh";
    }
}
