/*
 * Builds a full-width dropdown PopupWindow that lists actions chosen from an ActionMenuHolder, and
 * sends each tap to the matching handler on that holder before dismissing. The constructor
 * inflates the content view, then builds items or adopts a caller-supplied list; refreshAdapter
 * sorts that list and binds it to the ListView. Flags on the holder gate the default entries, and
 * every other entry appears only when the holder's matching handler field is non-null, which the
 * click dispatch relies on. DownloadRecordLoader on a worker and DownloadTipUpdater on the main
 * thread fill in the download entry's badge later.
 */
package app.moremenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uilib.adapter.title.BadgeView;
import cn.brivovia.library.uilib.adapter.title.model.MenuMore;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import account.login2.LoginCallback2;
import app.route.RouteRequest;
import app.util.BundleBuilder2;
import app.threads2.TaskExecutors;
import cn.brivovia.library.util.JsonUtil;
import group.menu.ActionMenuHolder;
import log.Logger2;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 类描述：更多菜单弹窗
 */
public class MoreMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Default title color, loaded from resources in the constructor; the adapter applies it to any
     * item whose tag is -1.
     */
    private int textColor = 0;
    /**
     * The adapter and onItemClick both index this list by position, so any change to it must be
     * followed by a sort and notify through refreshAdapter or the rows and clicks drift apart.
     */
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private ListView listView;
    /**
     * Supplies both the flags that gate the default entries and the handler objects that taps are
     * sent to; when null, only the four default entries can appear.
     */
    private ActionMenuHolder menuSource;
    /**
     * Created by the first refreshAdapter call; later calls only notify it, and DownloadTipUpdater
     * reaches it through getAdapter.
     */
    private MenuAdapter adapter;
    private Object payload;

    /**
     * Used to inflate layouts, resolve colors and strings, and construct badge views.
     */
    private Context context;

    /**
     * Favorites only for a logged-in account: if nobody is logged in it starts login and repeats
     * the request on success, while a cancelled or failed login does nothing. Both paths pass 0 as
     * the scene.
     */
    public static void addFavoriteWithLoginCheck(final ActionMenuHolder menuSource, final int type,
                                                 final String favoriteTypeName, final int dataId) {
        if (AccountHelper.getAccountManager().isLogin()) {
            sendFavoriteRequest(menuSource, 0, type, favoriteTypeName, dataId);
        } else {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("favorite"), new LoginCallback2() {

                @Override
                public void onLoginCancel() {
                }

                @Override
                public void onLoginFailed(String msg, int errorCode, String error) {
                }

                @Override
                public void onLoginSucceed() {
                    sendFavoriteRequest(menuSource, 0, type, favoriteTypeName, dataId);
                }

            });
        }
    }

    private static void sendFavoriteRequest(ActionMenuHolder menuSource, long scene, int type,
                                            String favoriteTypeName, int dataId) {
    }

    public static void prepareMenuSource(ActionMenuHolder menuSource) {
    }

    /**
     * Static accessor so DownloadTipUpdater, in the same package, can redraw the list after
     * changing the download item's badge.
     */
    public static MenuAdapter getAdapter(MoreMenuPopup menuPopup) {
        return menuPopup.adapter;
    }

    /**
     * Borrows the MESSAGE icon even though menuMore is STAR_MESSAGE; order takes the enum ordinal,
     * as in every factory method here.
     */
    public static MenuItem createStarMessageItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.STAR_MESSAGE;
        menuItem.title = "帖子动态";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(MenuMore.MESSAGE, false);
        menuItem.order = MenuMore.STAR_MESSAGE.ordinal();
        return menuItem;
    }

    /**
     * Reads the total unread count synchronously from the message broker, and a null reply counts
     * as 0. The badge is shown only for a positive count, and redPointType 2 makes the adapter
     * draw it as a number, so 120 unread displays as 99+.
     */
    public static MenuItem createMessageItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.MESSAGE;
        menuItem.title = "消息中心";

        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);

        // 数字红点
        menuItem.redPointType = 2;
        boolean showMessageNew = false;
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("bx_get_unread_count_set");
        int totalUnreadCount = 0;
        if (bundle != null) {
            totalUnreadCount = bundle.getInt("bx_total_unread_count", 0);
        }
        if (totalUnreadCount > 0) {
            showMessageNew = true;
        }
        menuItem.showRedPoint = showMessageNew;
        menuItem.redPointNumber = totalUnreadCount;
        menuItem.order = MenuMore.MESSAGE.ordinal();
        return menuItem;
    }

    /**
     * These factory methods share one pattern: a fixed title, the icon from MenuActionHandler in
     * its non-toggled form, and order set to the enum ordinal.
     */
    public static MenuItem createMyThreadItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.MY_THREAD;
        menuItem.title = "我的帖子";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);
        menuItem.order = MenuMore.MY_THREAD.ordinal();
        return menuItem;
    }

    public static MenuItem createLiveNoticeItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.LIVE_NOTICE;
        menuItem.title = "开播提醒";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);
        menuItem.order = MenuMore.LIVE_NOTICE.ordinal();
        return menuItem;
    }

    public static MenuItem createLiveConsumeItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.LIVE_CONSUME_SETTING;
        menuItem.title = "消费设置";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);
        menuItem.order = MenuMore.LIVE_CONSUME_SETTING.ordinal();
        return menuItem;
    }

    public static MenuItem createLiveBeAuthorItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.LIVE_BE_AUTHOR;
        menuItem.title = "我要当主播";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);
        menuItem.order = MenuMore.LIVE_BE_AUTHOR.ordinal();
        return menuItem;
    }

    public static MenuItem createLiveRechargeItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.LIVE_RECHARGE;
        menuItem.title = "充值";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);
        menuItem.order = MenuMore.LIVE_RECHARGE.ordinal();
        return menuItem;
    }

    /**
     * 创建分享选项
     */
    public static MenuItem createShareItem() {
        MenuItem menuItem = new MenuItem();
        menuItem.menuMore = MenuMore.SHARE;
        menuItem.title = "分享";
        menuItem.iconResId = MenuActionHandler.getInstance().getMenuIconRes(menuItem.menuMore, false);
        menuItem.order = MenuMore.SHARE.ordinal();
        return menuItem;
    }

    /**
     * Passes no list, so the popup builds its own entries from menuSource.
     */
    public MoreMenuPopup(Context context, ActionMenuHolder menuSource) {
        this(context, menuSource, null);
    }

    /**
     * A non-null items list is adopted by reference, not copied, so the later in-place sort and
     * any clear in bindMenuSource act on the caller's list. A null list keeps the empty internal
     * one, which makes initWindow build the defaults.
     */
    public MoreMenuPopup(Context context, final ActionMenuHolder groupBundleMenuSource,
                         final ArrayList<MenuItem> items) {
        super(context);
        this.context = context;
        this.menuSource = groupBundleMenuSource;

        Resources res = context.getResources();
        textColor = res.getColor(R.color.color_31);

        if (items != null) {
            this.items = items;
        }

        // Must run after context and menuSource are assigned, because building entries reads both.
        initWindow();
    }

    /**
     * Clears before rebuilding so entries from the previous source are not duplicated;
     * buildMenuItems then sorts and notifies the adapter that already exists. If a list was passed
     * to the constructor, that same list is emptied.
     */
    public void bindMenuSource(ActionMenuHolder menuSource) {
        this.menuSource = menuSource;
        items.clear();
        buildMenuItems();
    }

    private void initWindow() {
        // Focus and outside touch, together with the empty BitmapDrawable background, let a tap
        // outside the window close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // The content view has to exist first, because refreshAdapter attaches the adapter to
        // listView.
        initContentView();

        // An empty list means the caller supplied no items, so the defaults are built; otherwise
        // the supplied items are only sorted and bound.
        if (items == null || items.size() == 0) {
            buildMenuItems();
        } else {
            refreshAdapter();
        }
    }

    /**
     * Adds up to four default entries, each allowed when there is no source or when its own flag
     * on the source is set, then appends source-specific entries and sorts.
     */
    private void buildMenuItems() {
        final MenuActionHandler handler = MenuActionHandler.getInstance();

        //下载管理
        if (menuSource == null || menuSource.dismissible) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.DOWNLOAD_MANAGER;
            item.title = "下载更新";
            //设置下载管理data
            startDownloadRecordLoad(item);
            // The badge starts hidden. The loader's later main-thread update overwrites
            // redPointNumber with the fetched count and turns showRedPoint on only when that count
            // is positive and the tip was not clicked.
            item.showRedPoint = false;
            item.redPointNumber = 15;
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.DOWNLOAD_MANAGER.ordinal();
            items.add(item);
        }

        //游戏更新
        if (menuSource == null || menuSource.visible) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.GAME_UPGRATE;
            item.title = "游戏更新";
            // MenuActionHandler sets this entry's badge state; nothing here decides it.
            handler.refreshUpgradeCount(item);
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.GAME_UPGRATE.ordinal();
            items.add(item);
        }

        //意见反馈
        if (menuSource == null || menuSource.selected) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.FEEDBACK;
            item.title = "意见反馈";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.FEEDBACK.ordinal();
            items.add(item);
        }

        //设置
        if (menuSource == null || menuSource.loading) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.SETTING;
            item.title = "设置";
            // The badge state for the settings entry also comes from MenuActionHandler.
            handler.refreshNewVersionState(item);
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.SETTING.ordinal();
            items.add(item);
        }

        // Source-specific entries are appended after the defaults; the sort in refreshAdapter,
        // using MenuItem's own comparison, decides the final positions.
        addMenuItems();
        refreshAdapter();
    }

    private void addMenuItems() {

        final MenuActionHandler handler = MenuActionHandler.getInstance();

        // Without a source, only the default entries exist and none of the handler-backed cases in
        // onItemClick can be reached through built items.
        if (menuSource == null) {
            return;
        }

        if (menuSource.menuBinder != null) {
            items.add(createMessageItem());
        }

        if (menuSource.menuActionBinder != null) {
            items.add(createStarMessageItem());
        }

        //分享
        if (menuSource.shareMenu != null) {
            MenuItem menuItem = new MenuItem();
            menuItem.menuMore = MenuMore.SHARE;
            menuItem.title = "分享";
            menuItem.iconResId = handler.getMenuIconRes(menuItem.menuMore, false);
            menuItem.order = MenuMore.SHARE.ordinal();
            items.add(menuItem);
        }

        if (menuSource.followMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.FOLLOW;
            // The label is a snapshot of the follow state at build time; onItemClick reads the
            // state again, so the action matches the current state even if the label is stale.
            item.title = menuSource.followMenu.getFollowState() ? "取消关注" : "关注";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.FOLLOW.ordinal();
            items.add(item);
        }

        if (menuSource.followMenuSecondary != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.FOLLOW_FEED;
            item.title = menuSource.followMenuSecondary.getFollowState() ? "取消关注" : "关注TA";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.FOLLOW_FEED.ordinal();
            items.add(item);
        }


        if (menuSource.favoriteMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.FAVORITE;
            item.title = menuSource.favoriteMenu.getFavoriteState() ? "取消收藏" : "收藏";
            // The favorite state is passed to getMenuIconRes as well, so the icon reflects whether
            // the item is already favorited.
            item.iconResId = handler.getMenuIconRes(item.menuMore, menuSource.favoriteMenu.getFavoriteState());
            item.order = MenuMore.FAVORITE.ordinal();
            items.add(item);
        }

        if (menuSource.favoriteMenuSecondary != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.FAVORITE_FEED;
            item.title = menuSource.favoriteMenuSecondary.getFavoriteState() ? "取消收藏" : "收藏动态";
            item.iconResId = handler.getMenuIconRes(item.menuMore, menuSource.favoriteMenuSecondary.getFavoriteState());
            item.order = MenuMore.FAVORITE_FEED.ordinal();
            items.add(item);
        }

        // The refresh entry depends on itemCollector, which receives the tapped item when clicked.
        if (menuSource.itemCollector != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.REFRESH;
            item.title = "刷新";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.REFRESH.ordinal();
            items.add(item);
        }

        if (menuSource.browserMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.OPEN_BY_BROWSER;
            item.title = "用浏览器打开";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.OPEN_BY_BROWSER.ordinal();
            items.add(item);
        }

        if (menuSource.deletePostsMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.DELETE_POSTS;
            item.title = "删除";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.DELETE_POSTS.ordinal();
            items.add(item);
        }

        if (menuSource.reportMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.REPORT;
            item.title = "投诉";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.REPORT.ordinal();
            items.add(item);
        }

        if (menuSource.deleteFriendMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.DELETE_FRIEND;
            item.title = "删除好友";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.DELETE_FRIEND.ordinal();
            items.add(item);
        }

        // This entry and the next use fixed drawables and set no order, so their order keeps
        // whatever value a new MenuItem starts with.
        if (menuSource.businessCardMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.MY_GUILD_BUSINESS_CARD;
            item.title = "我的公会名片";
            item.iconResId = R.drawable.more_icon_admin;
            items.add(item);
        }

        if (menuSource.messageMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.MY_MESSAGES;
            item.title = "动态提醒";
            item.iconResId = R.drawable.icon_news;
            items.add(item);
        }

        // The provider decides which extra enum entries appear, and taps on them are sent back to
        // its onMenuItemClick.
        if (menuSource.menuMoreProvider != null) {
            addPublicAccountMenus();
        }


        // A non-null memberMenu adds four fixed guild entries, each dispatched to a memberMenu
        // method on click.
        if (menuSource.memberMenu != null) {
            addGuildMenus();
        }

        if (menuSource.editMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.EDIT_POSTS;
            item.title = "编辑";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.EDIT_POSTS.ordinal();
            items.add(item);
        }

        if (menuSource.jumpMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.JUMP_PAGE;
            item.title = "跳页";
            item.iconResId = handler.getMenuIconRes(item.menuMore, false);
            item.order = MenuMore.JUMP_PAGE.ordinal();
            items.add(item);
        }

        if (menuSource.sequenceMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.JUMP_SORT;
            // A true sequence state gives the first label and makes a click call desc(); false
            // gives the second label and asc().
            item.title = menuSource.sequenceMenu.getSequenceState() ? "倒序查看" : "正序查看";
            item.iconResId = handler.getMenuIconRes(item.menuMore, menuSource.sequenceMenu.getSequenceState());
            item.order = MenuMore.JUMP_SORT.ordinal();
            items.add(item);
        }

        if (menuSource.pinMenu != null) {
            final MenuItem item = new MenuItem();
            item.menuMore = MenuMore.PIN;
            // Label and icon follow isPinned at build time; the click handler reads isPinned again
            // to choose between unpin and pin.
            item.title = menuSource.pinMenu.isPinned() ? "取消置顶" : "置顶";
            item.iconResId = handler.getMenuIconRes(item.menuMore, menuSource.pinMenu.isPinned());
            item.order = MenuMore.PIN.ordinal();
            items.add(item);
        }
    }

    /**
     * Returns without adding anything when the provider gives a null array.
     */
    private void addPublicAccountMenus() {
        MenuMore[] menuItemEnums = menuSource.menuMoreProvider.getMenuItemEnums();
        if (menuItemEnums == null) {
            return;
        }
        for (MenuMore more : menuItemEnums) {
            MenuItem item = new MenuItem();
            item.menuMore = more;
            item.order = more.ordinal();
            // The item is added before its title is set, which works because the list holds the
            // same object. Only the enum values listed in the switch receive a title.
            items.add(item);
            switch (more) {
                case GROUP_MEMBER_REPORT:
                case GUILD_GROUP_MEMBER_REPORT:
                    item.title = "投诉";
                    break;
                case GUILD_REMOVE_MEMBER:
                    item.title = "驱逐出会";
                    // The resolved color stored in tag becomes this row's title color in the
                    // adapter, in place of textColor.
                    item.tag = ContextCompat.getColor(context, R.color.color_f0);
                    break;
                case UNSUBSCRIBE_PUBLIC_ACCOUNT:
                    item.title = context.getString(R.string.unsubscribe);
                    // Both public-account entries use fixed drawables rather than an icon from
                    // MenuActionHandler.
                    item.iconResId = R.drawable.unsubscribe_public_account;
                    break;
                case SHARE_PUBLIC_ACCOUNT:
                    item.title = context.getString(R.string.share_pa);
                    item.iconResId = R.drawable.more_icon_share;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds four guild-management entries in a fixed sequence, each ordered by its enum ordinal and
     * titled in the switch.
     */
    private void addGuildMenus() {
        for (MenuMore more : new MenuMore[]{
            MenuMore.GUILD_MESS_EXPULSION,
            MenuMore.GUILD_ENTER_OR_RETREAT_RECORD,
            MenuMore.GUILD_UNACTIVATED_MEMBER,
            MenuMore.GUILD_BLACKLIST,
        }) {
            MenuItem item = new MenuItem();
            item.menuMore = more;
            item.order = more.ordinal();
            items.add(item);
            switch (more) {
                case GUILD_MESS_EXPULSION:
                    item.title = "批量驱逐";
                    break;
                case GUILD_ENTER_OR_RETREAT_RECORD:
                    item.title = "入会/退会记录";
                    break;
                case GUILD_UNACTIVATED_MEMBER:
                    item.title = "未激活成员";
                    break;
                case GUILD_BLACKLIST:
                    item.title = "黑名单";
                    break;

            }
        }
    }

    private void refreshAdapter() {
        //排序
        Collections.sort(items);
        // The first call creates the adapter and attaches it to listView; later calls only notify
        // the existing one.
        if (adapter == null) {
            adapter = new MenuAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initContentView() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the popup's own width and height set below decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.title_more_menu_layout, null);

        // Tapping the mask area around the list closes the popup.
        view.findViewById(R.id.popWindow_mask_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSelf();
            }
        });
        listView = view.findViewById(R.id.menu_listview);
        listView.setOnItemClickListener(this);
        // Full screen width, with the height wrapping the list content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view);
    }

    /**
     * Per-row view references, stored as each row's tag so that recycled rows skip findViewById.
     */
    public static class MenuItemViewHolder2 {
        public ImageView icon;
        public TextView title;
        public TextView badgeText;
        public BadgeView badgeView;
        public View newPointIcon;
    }

    /**
     * A non-static inner class, so it reads the popup's items, context and textColor directly.
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions; rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder2 holder = null;
            View view = null;
            // A new row is inflated and its holder stored as the tag, while a recycled row reuses
            // both. Because rows are recycled, the code below resets icon visibility, text color
            // and both badge views for every item, or a previous item's state would show through.
            if (convertView == null) {
                holder = new MenuItemViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.item_icon_text, null);
                holder.icon = view.findViewById(R.id.icon);
                holder.title = view.findViewById(R.id.text);
                holder.badgeText = view.findViewById(R.id.text_badge);
                holder.badgeView = new BadgeView(context, holder.badgeText);
                holder.newPointIcon = view.findViewById(R.id.newPointIcon);

                view.setBackgroundResource(R.drawable.listview_item_bg_selector);

                view.setTag(holder);
            } else {
                holder = (MenuItemViewHolder2) convertView.getTag();
                view = convertView;
            }
            MenuItem item = items.get(position);
            if (item != null) {

                // An iconResId of -1 marks no icon and collapses the icon view.
                if (item.iconResId != -1) {
                    holder.icon.setImageResource(item.iconResId);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }

                // Titles are parsed as HTML, so markup inside a title is rendered rather than
                // shown as text.
                holder.title.setText(Html.fromHtml(item.title));

                // A tag of -1 selects textColor; any other value is applied as a color int, as
                // addPublicAccountMenus sets for GUILD_REMOVE_MEMBER.
                if (item.tag != -1) {
                    holder.title.setTextColor(item.tag);
                } else {
                    holder.title.setTextColor(textColor);
                }

                // redPointType selects the badge form: 1 shows the small new-dot, 2 a number, 3 a
                // badge carrying the icon_new drawable with no background; any other value hides
                // both.
                if (item.showRedPoint) {
                    switch (item.redPointType) {
                        //new标识
                        case 1: {
                            holder.newPointIcon.setVisibility(View.VISIBLE);
                            holder.badgeView.hide();
                        }
                        break;
                        //数字
                        case 2: {
                            // Number badges restore their background and clear any drawable that a
                            // type-3 badge may have left on this recycled view.
                            holder.badgeView.setBackgroundResource(R.drawable.ng_toolbar_more_icon_notification_point_bg);
                            holder.badgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            String number = null;
                            // Counts above 99 are capped: 150 displays as 99+, while 42 displays
                            // as 42.
                            if (item.redPointNumber > 99) {
                                number = "99+";
                            } else {
                                number = String.valueOf(item.redPointNumber);
                            }
                            holder.badgeView.setText(number);
                            holder.badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            holder.badgeView.setGravity(Gravity.CENTER);
                            holder.badgeView.setBadgePosition(BadgeView.POSITION_CENTER);

                            holder.newPointIcon.setVisibility(View.GONE);
                            holder.badgeView.show();
                        }
                        break;
                        //特定文字
                        case 3: {
                            holder.badgeView
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new, 0, 0, 0);
                            holder.badgeView.setGravity(Gravity.CENTER);
                            holder.badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
                            holder.badgeView.show();
                            // The background is cleared because a recycled view may still carry
                            // the number-badge background from type 2.
                            holder.badgeView.setBackgroundResource(0);
                            holder.newPointIcon.setVisibility(View.GONE);
                        }
                        break;
                        default:
                            holder.newPointIcon.setVisibility(View.GONE);
                            holder.badgeView.hide();
                            break;
                    }
                } else {
                    holder.newPointIcon.setVisibility(View.GONE);
                    holder.badgeView.hide();
                }
            }
            return view;
        }
    }

    /**
     * Called by showAsDropDown right after the window is shown.
     */
    public void onMenuShown() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped item by position in the sorted list, then calls the handler on
        // menuSource that matches menuMore. Entries are built only when that handler is non-null,
        // and each case relies on it.
        MenuItem item = items.get(position);
        switch (item.menuMore) {
            case GUILD_MESS_EXPULSION: {
                menuSource.memberMenu.massExpulsion();
            }
            break;
            case GUILD_ENTER_OR_RETREAT_RECORD: {
                menuSource.memberMenu.enterOrRetreatRecord();
            }
            break;
            case GUILD_UNACTIVATED_MEMBER: {
                menuSource.memberMenu.unactivatedMember();
            }
            break;
            case GUILD_BLACKLIST: {
                menuSource.memberMenu.blacklist();
            }
            break;
            // MY_THREAD entries are never built by buildMenuItems; they reach the list only
            // through createMyThreadItem and a caller-supplied list.
            case MY_THREAD: {
                menuSource.threadJumpMenu.jumpToMyThread();
            }
            break;
            case SHARE: {
                menuSource.shareMenu.share();
            }
            break;
            case DOWNLOAD_MANAGER: {
                //跳转下载管理
                final JSONObject bundle = new JSONObject();
                JsonUtil.put(bundle, "tabIndex", 1);
                PageRouterMapping.DOWNLOAD_MANAGER.jumpTo();
            }
            break;
            case GAME_UPGRATE: {
                //跳转游戏更新
                final JSONObject bundle = new JSONObject();
                JsonUtil.put(bundle, "tabIndex", 2);
                NGNavigation.jumpTo(bundle);
            }
            break;
            case MY_GUILD_BUSINESS_CARD: {
                menuSource.businessCardMenu.navigateToBusinessCardFragment();
            }
            break;
            case MY_MESSAGES: {
                menuSource.messageMenu.navigateToMyMessages();
                break;
            }
            case FEEDBACK: {
                //意见反馈
                PageRouterMapping.KEFU
                    .jumpTo(new BundleBuilder2().putString("uid", String.valueOf(AccountHelper.getAccountManager().getUcid())).create());
            }
            break;
            case SETTING: {
                //设置
                PageRouterMapping.SETTING.jumpTo();
            }
            break;
            case DELETE_POSTS: {
                menuSource.deletePostsMenu.deletePosts();
            }
            break;
            case JUMP_PAGE: {
                menuSource.jumpMenu.jump();
            }
            break;
            case JUMP_SORT: {
                // A true state calls desc() and a false state calls asc(), matching the label
                // chosen in addMenuItems.
                if (menuSource.sequenceMenu.getSequenceState()) {
                    menuSource.sequenceMenu.desc();
                } else {
                    menuSource.sequenceMenu.asc();
                }
            }
            break;
            case FAVORITE: {
                // The login check happens inside toggleFavorite, so the popup still closes while a
                // login is pending.
                toggleFavorite();
            }
            break;
            case FAVORITE_FEED: {
                toggleFavoriteFeed();
            }
            break;
            case FOLLOW: {
                if (menuSource.followMenu.getFollowState()) {
                    menuSource.followMenu.unFollow();
                } else {
                    menuSource.followMenu.addFollow();
                }
            }
            break;
            case FOLLOW_FEED: {
                if (menuSource.followMenuSecondary.getFollowState()) {
                    menuSource.followMenuSecondary.unFollow();
                } else {
                    menuSource.followMenuSecondary.addFollow();
                }
            }
            break;
            case REFRESH: {
                // The refresh action hands the tapped item itself to itemCollector.
                menuSource.itemCollector.collectItem(item);
            }
            break;
            case REPORT: {
                menuSource.reportMenu.reportFriend();
            }
            break;
            case DELETE_FRIEND: {
                menuSource.deleteFriendMenu.deleteFriend();
            }
            break;
            case OPEN_BY_BROWSER: {
                menuSource.browserMenu.openByBrowser();
            }
            break;
            case MESSAGE: {
                menuSource.menuBinder.bindMenu(menuSource);
                break;
            }
            case STAR_MESSAGE: {
                menuSource.menuActionBinder.bindMenu(menuSource);
                break;
            }
            case CUSTOM: {
                // CUSTOM entries are not built by this class either; the tapped item goes straight
                // to itemBinder.
                menuSource.itemBinder.bindItem(item);
                break;
            }
            case EDIT_POSTS: {
                menuSource.editMenu.onEdit();
                break;
            }
            case GROUP_MEMBER_REPORT:
            case GUILD_GROUP_MEMBER_REPORT:
            case GUILD_REMOVE_MEMBER:
            case UNSUBSCRIBE_PUBLIC_ACCOUNT:
            case SHARE_PUBLIC_ACCOUNT: {
                // Every provider-supplied entry is sent back to menuMoreProvider with its own enum
                // value.
                menuSource.menuMoreProvider.onMenuItemClick(item.menuMore);
            }
            break;
            case PIN: {
                // Chooses between unpin and pin from the current state, not from the label
                // captured at build time.
                if (menuSource.pinMenu.isPinned()) {
                    menuSource.pinMenu.unpin();
                } else {
                    menuSource.pinMenu.pin();
                }
            }
            default:
                break;
        }

        //关闭弹窗
        dismissSelf();
    }

    /**
     * Follows the same flow as toggleFavorite, but on favoriteMenuSecondary: a logged-in tap flips
     * the state, and a logged-out tap starts login and re-runs this method on success, when the
     * state is read again.
     */
    private String toggleFavoriteFeed() {
        boolean isLogin = AccountHelper.getAccountManager().isLogin();
        String buttonType = "btn_addfavorite";
        if (isLogin) {
            if (menuSource.favoriteMenuSecondary.getFavoriteState()) {
                menuSource.favoriteMenuSecondary.deleteFavorite();
                buttonType = "btn_delfavorite";
            } else {
                menuSource.favoriteMenuSecondary.addFavorite();
            }
        } else {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("favorite"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    toggleFavoriteFeed();
                }

                @Override
                public void onLoginFailed(String errMsg, int errorCode, String error) {
                }

                @Override
                public void onLoginCancel() {
                }
            });
        }

        return buttonType;
    }

    /**
     * Returns btn_delfavorite only when an existing favorite was removed; adding a favorite, or
     * starting a login, returns btn_addfavorite. The login callback re-enters this method, which
     * then finds the account logged in and toggles; cancel and failure leave the state unchanged.
     */
    private String toggleFavorite() {
        boolean isLogin = AccountHelper.getAccountManager().isLogin();
        String buttonType = "btn_addfavorite";
        if (isLogin) {
            if (menuSource.favoriteMenu.getFavoriteState()) {
                menuSource.favoriteMenu.deleteFavorite();
                buttonType = "btn_delfavorite";
            } else {
                menuSource.favoriteMenu.addFavorite();
            }
        } else {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("favorite"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    toggleFavorite();
                }

                @Override
                public void onLoginFailed(String errMsg, int errorCode, String error) {
                }

                @Override
                public void onLoginCancel() {
                }
            });
        }

        return buttonType;
    }

    private void dismissSelf() {
        // Any exception thrown by dismiss is logged rather than propagated, so closing after a
        // click or a mask tap cannot throw to the caller.
        try {
            dismiss();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Shows the window first, then runs the onMenuShown hook.
        super.showAsDropDown(anchor);
        onMenuShown();
    }

    /**
     * 加载下载记录
     */
    private void startDownloadRecordLoad(final MenuItem item) {

        // The loader does its broker and storage reads on the executor, then posts a
        // DownloadTipUpdater to the main thread, which sets this item's badge and notifies the
        // adapter.
        TaskExecutors.execute(new DownloadRecordLoader(this, item));
    }
}
