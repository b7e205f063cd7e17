/*
 * Acts as the single handler behind the more-menu. It hands menu binding to MoreMenuPopup, turns
 * item clicks into navigation plus an optional JS bridge event, and reloads items through their
 * reloadable host. It also fills red-point badge state from synchronous message-broker queries,
 * and maps menu types or resource names to drawable ids. The many action interfaces are
 * implemented with empty bodies or false results, so those menu actions do nothing here.
 * getInstance lazily builds one shared instance around the application context.
 */
package app.moremenu;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.activity.FrameworkManager;
import app.prefs2.SdkEnvironment;

import cn.brivovia.gamemanager.business.common.bridge.JsBridge;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uilib.adapter.title.model.MenuMore;
import cn.brivovia.library.util.JsonUtil;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.Environment;

import group.menu.ActionMenuHolder;
import group.menu.BrowserAction;
import group.menu.DeleteFriendAction;
import group.menu.DeletePostsAction;
import group.menu.EditAction;
import group.menu.FavoriteAction;
import group.menu.FollowAction;
import group.menu.ItemBinder;
import group.menu.ItemCollector;
import group.menu.JumpAction;
import group.menu.MenuBinder;
import group.menu.PinAction;
import group.menu.ReportAction;
import group.menu.SequenceAction;
import group.menu.ShareAction2;

import org.json.JSONObject;

public class MenuActionHandler implements ItemBinder, ItemCollector, MenuBinder, ShareAction2, FollowAction, FavoriteAction, BrowserAction, DeletePostsAction, JumpAction, SequenceAction, ReportAction, DeleteFriendAction, EditAction, PinAction {

    //----------------------- Instances-----------------------//

    private static MenuActionHandler instance;

    /**
     * Created on the first call using the application from SdkEnvironment. That application and
     * FrameworkManager's environment must already be available at that point. There is no locking
     * around the null check.
     */
    public static MenuActionHandler getInstance() {
        if (instance == null) {
            instance = new MenuActionHandler(SdkEnvironment.getInstance().getApplication());
        }
        return instance;
    }

    private Context context;
    private Environment environment;

    public MenuActionHandler(Context context) {
        this.context = context;
        this.environment = FrameworkManager.getInstance().getEnvironment();
    }

    @Override
    public void bindMenu(ActionMenuHolder holder) {
        MoreMenuPopup.prepareMenuSource(holder);
    }

    @Override
    public void bindItem(MenuItem item) {
        // Null items, and items without a reloadable host, are ignored entirely, even if they
        // carry params or a callback flag.
        if (item == null) {
            return;
        }
        if (item.reloadable == null) {
            return;
        }
        JSONObject params = item.params;
        // When params are present the click navigates first. The JS event below is dispatched
        // after navigation.
        if (params != null) {
            NGNavigation.jumpTo(params);
        }

        // Sends the item id as JSON, for example id 5 becomes {"id":5} under the "menu_item_click"
        // event.
        if (item.callback) {
            JSONObject jsonParams = new JSONObject();
            JsonUtil.put(jsonParams, "id", item.id);
            JsBridge.dispatchEvent("menu_item_click", jsonParams.toString());
        }
    }

    @Override
    public void collectItem(MenuItem item) {
        // Asks the item's bridge host to reload; items without a host are skipped silently.
        if (item != null && item.reloadable != null) {
            item.reloadable.reload();
        }
    }

    public void refreshDownloadRecord(MenuItem item) {
        // Blocks until the broker answers, and the returned bundle is used without a null check. A
        // missing "count" key reads as 0, which hides the badge.
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("download_biz_get_download_record");
        // Forces the numeric badge style regardless of what the item was built with.
        item.redPointType = MenuItem.RED_POINT_NUMBER;
        int count = bundle.getInt("count");
        item.redPointNumber = count;
        if (count > 0) {
            item.showRedPoint = true;
        } else {
            item.showRedPoint = false;
        }
    }

    /**
     * Types without a case return 0, matching MenuItem.MENU_DRAWABLE_NO_VALUE. Several types share
     * an icon, such as FAVORITE and FAVORITE_FEED. JUMP_SORT alone depends on the selected flag,
     * choosing the pressed variant when true. Switching on a null menuMore throws
     * NullPointerException.
     */
    public int getMenuIconRes(MenuMore menuMore, boolean selected) {
        int resId = 0;
        switch (menuMore) {
            case FAVORITE:
                resId = R.drawable.more_icon_mark;
                break;
            case FOLLOW:
                resId = R.drawable.more_icon_follow;
                break;
            case REFRESH:
                resId = R.drawable.more_icon_refresh;
                break;
            case SETTING:
                resId = R.drawable.more_icon_setting;
                break;
            case SHARE:
                resId = R.drawable.more_icon_share;
                break;
            case OPEN_BY_BROWSER:
                resId = R.drawable.more_icon_browser;
                break;
            case FEEDBACK:
                resId = R.drawable.more_icon_feedback;
                break;
            case DOWNLOAD_MANAGER:
                resId = R.drawable.more_icon_download;
                break;
            case MESSAGE:
                resId = R.drawable.more_icon_message;
                break;
            case GAME_UPGRATE:
                resId = R.drawable.more_icon_update;
                break;
            case FAVORITE_FEED:
                resId = R.drawable.more_icon_mark;
                break;
            case FOLLOW_FEED:
                resId = R.drawable.more_icon_follow;
                break;
            case DELETE_POSTS:
                resId = R.drawable.more_icon_delete;
                break;
            case MY_THREAD:
                resId = R.drawable.more_icon_post;
                break;
            case JUMP_PAGE:
                resId = R.drawable.more_icon_jump;
                break;
            case JUMP_SORT:
                if (selected) {
                    resId = R.drawable.more_icon_contrary_press;
                } else {
                    resId = R.drawable.more_icon_contrary;
                }
                break;
            case REPORT:
                resId = R.drawable.more_icon_report;
                break;
            case DELETE_FRIEND:
                resId = R.drawable.more_icon_delete;
                break;
            case EDIT_POSTS:
                resId = R.drawable.more_icon_edit;
                break;
            case PIN:
                resId = R.drawable.more_icon_top;
                break;
            default:
                break;
        }
        return resId;
    }

    public int getDrawableResId(@NonNull String resName) {
        Application application = SdkEnvironment.getInstance().getApplication();
        // Looks up a drawable by name in the application's own package; getIdentifier returns 0
        // when no such drawable exists.
        return application.getResources().getIdentifier(resName, "drawable", application.getPackageName());
    }

    public void refreshNewVersionState(MenuItem item) {
        item.redPointType = MenuItem.RED_POINT_NEW;
        // An empty reply leaves showRedPoint unchanged, although the badge type has already been
        // switched to the "new" style.
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_is_has_new_version");
        if (!bundle.isEmpty()) {
            item.showRedPoint = bundle.getBoolean("bool");
        }
    }

    public void refreshUpgradeCount(MenuItem item) {
        item.redPointType = MenuItem.RED_POINT_NUMBER;
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_get_upgrade_app_count");
        int upgradeCount = bundle.getInt("count");
        // For example, a count of 3 shows a numeric badge of 3, while 0 hides the badge and stores
        // 0.
        item.showRedPoint = upgradeCount > 0;
        item.redPointNumber = upgradeCount;
    }

    /**
     * The action-interface methods from here on have no body or return false.
     */
    @Override
    public void addFavorite() {

    }

    @Override
    public void deleteFavorite() {

    }

    @Override
    public boolean getFavoriteState() {
        return false;
    }

    @Override
    public boolean getFollowState() {
        return false;
    }

    @Override
    public boolean getSequenceState() {
        return false;
    }

    @Override
    public void addFollow() {

    }

    @Override
    public void deletePosts() {

    }

    @Override
    public void unFollow() {

    }

    @Override
    public void desc() {

    }

    @Override
    public void asc() {

    }

    @Override
    public void jump() {

    }

    @Override
    public void reportFriend() {

    }

    @Override
    public void deleteFriend() {

    }

    @Override
    public void onEdit() {

    }

    @Override
    public void pin() {
    }

    @Override
    public void unpin() {
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public void share() {

    }

    @Override
    public boolean couldOpenWithBrowser() {
        return false;
    }

    @Override
    public void openByBrowser() {

    }
}
