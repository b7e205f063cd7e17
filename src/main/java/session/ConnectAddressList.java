package session;

import java.util.List;

/**
 * The accounts of the old switch-login list that the host app still keeps, handed over once so that
 * the passport can migrate them into its own switch-account sessions.
 */
public class ConnectAddressList {

    private final List<Item> items;

    public ConnectAddressList(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    /** One old account: its service ticket and what the switch list shows of it. */
    public static class Item {
        private final String serviceTicket;
        private final String passportId;
        private final String localId;
        private final String nickName;
        private final String avatar;
        private final long lastLoginTime;

        public Item(String serviceTicket, String passportId, String localId, String nickName,
                    String avatar, long lastLoginTime) {
            this.serviceTicket = serviceTicket;
            this.passportId = passportId;
            this.localId = localId;
            this.nickName = nickName;
            this.avatar = avatar;
            this.lastLoginTime = lastLoginTime;
        }

        public String getServiceTicket() {
            return serviceTicket;
        }

        public String getPassportId() {
            return passportId;
        }

        public String getLocalId() {
            return localId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }
    }
}
