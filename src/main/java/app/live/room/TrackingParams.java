/*
 * Carries tracking fields for a card and flattens them into a string map for reporting. A
 * TrackingParamsBuilder collects the fields and build copies its references into a new instance.
 * buildParamMap then writes the fixed keys, adds the room id when present, and merges extras last.
 */
package app.live.room;

import com.brivovia.cs.interact.open.platform.live.dto.LiveDTO;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import java.util.HashMap;
import java.util.Map;

public class TrackingParams {
    /**
     * Fields stay public and mutable after build, so they can still be changed before
     * buildParamMap is called.
     */
    public String acPage;
    public String acColumn;
    public String cardName;
    public LiveRoomDTO liveRoom;
    // 额外的参数补充
    public Map<String, String> extras;

    /**
     * The three base keys are always put, with null values when unset; live_id and k3 both get the
     * room info id as text, e.g. 42 gives "42" under each. Extras go in last, so an extra keyed
     * ac_page overrides the built value.
     */
    public HashMap<String, String> buildParamMap() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ac_page", acPage);
        paramMap.put("ac_column", acColumn);
        paramMap.put("card_name", cardName);
        // Both room id keys are left out when the room or its info is null.
        if (null != liveRoom) {
            LiveDTO info = liveRoom.info;
            if (null != info) {
                paramMap.put("live_id", String.valueOf(info.id));
                paramMap.put("k3", String.valueOf(liveRoom.info.id));
            }
        }
        if (null != extras) {
            paramMap.putAll(extras);
        }
        return paramMap;
    }

    private TrackingParams(TrackingParamsBuilder builder) {
        this.acPage = builder.acPage;
        this.acColumn = builder.acColumn;
        this.cardName = builder.cardName;
        this.liveRoom = builder.liveRoom;
        // The extras map is assigned, not copied, so this instance and the builder share it.
        this.extras = builder.extras;
    }


    /**
     * Fields start null; each setter returns the builder so calls chain, and build can be called
     * again to make separate instances from the same values.
     */
    public static final class TrackingParamsBuilder {
        private String acPage;
        private String acColumn;
        private String cardName;
        public LiveRoomDTO liveRoom;
        private Map<String, String> extras;

        public TrackingParams build() {
            return new TrackingParams(this);
        }

        public TrackingParamsBuilder setCardName(String cardName) {
            this.cardName = cardName;
            return this;
        }

        public TrackingParamsBuilder setAcColumn(String acColumn) {
            this.acColumn = acColumn;
            return this;
        }

        public TrackingParamsBuilder setLiveRoom(LiveRoomDTO liveRoom) {
            this.liveRoom = liveRoom;
            return this;
        }

        public TrackingParamsBuilder setAcPage(String acPage) {
            this.acPage = acPage;
            return this;
        }

        public TrackingParamsBuilder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }
    }
}
