package app.constant;

public interface TabKeys {

    interface TabArgKeys {
        /**
         * Tab 参数名称，用于存储某个 Tab 标识的 key
         */
        String KEY_TAB_POSITION = "key_tab_position";

        /**
         * Tab Id
         */
        String TAB_UNIQUE_ID = "tab_unique_id";

    }

    interface TabIndex {

        /**
         * A fixed position, unlike TAB_UNIQUE_ID, so it does not follow any reordering of tabs.
         */
        int TAB_INDEX_LIVE = 2;
    }

    interface TabMessage {

        /**
         * 通用 Tab 消息：当前 Tab 点击消息通知
         */
        String NOTIFY_CURRENT_TAB_CLICK = "notify_current_tab_click";

        /**
         * 通用 Tab 消息：切换到指定位置的 Tab
         */
        String TAB_SWITCH_BY_INDEX = "tab_switch_by_index";
    }
}
