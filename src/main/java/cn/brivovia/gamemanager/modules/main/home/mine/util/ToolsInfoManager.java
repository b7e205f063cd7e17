/*
 * Keeps the list of user services, held by one instance that is created on the first getInstance
 * call. Construction reads the key-value storage and starts an asynchronous fetch. A non-empty
 * response replaces the list, merges each item's stored click time into it and posts a change
 * notification so views can re-read. Readers split the list at index 8 into primary and extra
 * parts, and get four built-in entries while no list is held.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.util;

import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserServiceItem;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserServicesInfo;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ToolsInfoManager {
    /**
     * Holds the click times keyed by item code, read with a "0" default and written as decimal
     * text.
     */
    private IKeyValueStorage storage;
    /**
     * Null until the first non-empty response. Each response swaps in a new list object, so
     * sublists handed out earlier stay views of the old one.
     */
    private List<UserServiceItem> userServices;
    /**
     * Server stamp of the held list. 0 means nothing is stored yet, which turns off the same-data
     * check in refreshUserServices.
     */
    private long lastModifyTime;

    public static final String LAST_UPDATE_TIME_KEY = "key_userinfos_last_uodate_time";
    /**
     * Pairs of string resource and drawable resource, in display order, used only to build the
     * fallback items.
     */
    public static int[][] toolEntries = {
        {R.string.mine_tool_property, R.drawable.ng_me_property_icon},
        {R.string.mine_tool_broad, R.drawable.ng_me_cicle_icon},
        {R.string.mine_tool_game_gift,R.drawable.ng_me_gift_icon},
        {R.string.mine_tool_collect,R.drawable.ng_me_collect_icon}
    };

    /**
     * The fetch started here completes later, and until it does every read sees null services and
     * gets the defaults.
     */
    private ToolsInfoManager(){
        storage = SdkEnvironment.getInstance().getKeyValueStorage();
        refreshUserServices();
    }

    public static ToolsInfoManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is initialized, which the JVM does exactly
     * once even under concurrent first calls, so getInstance needs no lock.
     */
    public static class SingletonHolder{
        private static ToolsInfoManager INSTANCE = new ToolsInfoManager();

        private SingletonHolder() {}

        public static ToolsInfoManager getInstance(){
            return INSTANCE;
        }
    }

    /**
     * Builds fresh items on each call and sets only name and iconUrl, so lastClickTime and
     * effectType keep their defaults.
     */
    private List<UserServiceItem> buildDefaultServices(){
        List<UserServiceItem> result = new ArrayList<>();
        for (int i = 0; i < toolEntries.length; i++) {
            UserServiceItem item = new UserServiceItem();
            String name = FrameworkManager.getInstance().getEnvironment().getApplicationContext().getString(toolEntries[i][0]);
            item.name = name;
            item.iconUrl = ImageLoader.getResourceUrl(toolEntries[i][1]);
            result.add(item);
        }
        return result;
    }

    /**
     * Returns at most the first eight services: with 11 items it returns indexes 0 to 7, and with
     * 5 items it returns the list itself. With no list it returns the defaults, never null.
     */
    public List<UserServiceItem> getPrimaryServices(){
        if (userServices != null) {
            if (userServices.size() >= 8) {
                return userServices.subList(0, 8);
            } else {
                return userServices;
            }

        } else {
            return buildDefaultServices();
        }
    }

    public List<UserServiceItem> getServices(){
        return userServices;
    }

    /**
     * Returns the items after the first eight, so 11 items give indexes 8 to 10. It returns null
     * for eight or fewer.
     */
    public List<UserServiceItem> getExtraServices(){
        if (userServices != null && userServices.size() > 8) {
            return userServices.subList(8, userServices.size());
        }
        return null;
    }

    public boolean hasExtraServices(){
        return userServices != null && userServices.size() > 8;
    }

    /**
     * True when an item past index 7 has stored time 0 and a nonzero effectType.
     */
    public boolean hasUnclickedExtraService(){
        if (userServices != null) {
            if (userServices.size() > 8) {
                for (UserServiceItem item : userServices.subList(8, userServices.size())) {
                    if (item.lastClickTime == 0 && item.effectType != 0) {
                        return true;
                    }
                }

            } else {
                return false;
            }

        }
        return false;
    }

    public void refreshUserServices(){
        NGRequest request = new NGRequest("mtop.brivovia.cscore.userHome.listUserService");
		request.put("listUserServiceReq", "{}");
		NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<UserServicesInfo>() {
			@Override
			public void onSuccess(UserServicesInfo userServicesInfo) {
			    if (userServicesInfo != null && userServicesInfo.list != null
                        && userServicesInfo.list.size() != 0) {
                    // The response is dropped only when a list is held, its stamp is nonzero and
                    // equal to the new one, and List.equals finds the same items in the same
                    // order.
                    if ( (userServices != null) && (lastModifyTime !=0) && lastModifyTime == userServicesInfo.lastModifyTime
                        && userServices.equals(userServicesInfo.list)) {
                        Logger2.e("is the same data return");
                        return;
                    }
                    userServices = userServicesInfo.list;
                    // Click times live on the device, not in the response, so they are merged in
                    // before anyone is notified. An unset code reads as "0".
                    for (UserServiceItem item : userServices) {
                        String saveTime = readClickTime(item.code);
                        item.lastClickTime = Long.parseLong(saveTime);
                    }
                    lastModifyTime = userServicesInfo.lastModifyTime;
                    // Sent last, after the list and the stamp are both updated, so listeners that
                    // re-read see the new state.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(
                        Notification2.create("user_center_tools_data_change"));
                }

			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Logger2.e("onFailure " + errorMessage + errorCode);

			}
		});
    }

    public String readClickTime(String key){
        return storage.get(key, "0");
    }

    /**
     * Stores the decimal text of the time, the form refreshUserServices parses back with
     * Long.parseLong.
     */
    public void saveClickTime(String key, long time){
        storage.put(key, time + "");
    }
}
