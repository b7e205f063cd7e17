/*
 * Parses the JSON body of a cloud push message into flat fields and turns them into a stat map.
 * parse first picks which JSON text to read, then takes its module and moduleData.type. It fills
 * id, type, target, raw data and start time according to the module. BX reads a string-encoded
 * data field, IM fills nothing more, and any other module reads a data object. toStatMap flattens
 * the fields under k-numbered keys.
 */
package install;

import android.text.TextUtils;

import cn.brivovia.library.util.TimeUtils2;

import com.r2.diablo.base.cloudmessage.model.AgooMessage;

import java.util.HashMap;
import java.util.Map;

import log.Logger2;

import org.json.JSONObject;

public class PushMessage {

    /**
     * Every field stays null until parse fills it, and which fields get values depends on the
     * module branch taken.
     */
    public String module;
    public int msgType;
    public String type;
    public String msgId;
    public String startTime;
    public String rawData;
    public String tbMsgId;
    public String tbMsgSource;
    public String from;
    public String targetLocation;

    public static PushMessage parse(AgooMessage msg) {
        try {
            // A null AgooMessage ends in the outer catch and returns null. An empty message body
            // returns null without logging.
            if (!TextUtils.isEmpty(msg.message)) {
                PushMessage pushMessage = new PushMessage();

                String msgText = null;
                JSONObject jsonObject = new JSONObject(msg.message);
                msgText = jsonObject.optString(KEY_TEXT);
                // The proData override is best effort. If exts is absent or proData is not JSON,
                // the exception is logged as a warning and the text field is used unchanged.
                try {
                    JSONObject exts = jsonObject.optJSONObject(KEY_EXTS);
                    if (exts.has(KEY_PRO_DATA)) {
                        String proData = exts.optString(KEY_PRO_DATA);
                        if (!TextUtils.isEmpty(proData)) {
                            JSONObject proDataJo = new JSONObject(proData);
                            String module = proDataJo.optString(KEY_MODULE);
                            if (!TextUtils.isEmpty(module)) {
                                // Only a proData whose module is BX replaces the text; any other
                                // proData is ignored.
                                if ("BX".equals(module)) {
                                    msgText = proDataJo.toString();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.warn(e);
                }

                // A missing text field gives an empty string, which JSONObject rejects, so parse
                // returns null. A missing moduleData also ends in the outer catch and returns
                // null.
                JSONObject msgJo = new JSONObject(msgText);
                String module = msgJo.optString(KEY_MODULE);
                pushMessage.module = module;
                pushMessage.tbMsgId = msg.tbMsgId;
                pushMessage.tbMsgSource = msg.tbMsgSource;

                JSONObject billion = msgJo.optJSONObject(KEY_MODULE_DATA);
                pushMessage.type = billion.optString(KEY_TYPE);
                if ("BX".equals(module)) {
                    pushMessage.from = "from_box";
                    // Here data is a JSON string inside moduleData and is parsed a second time. A
                    // missing startTime reads as 0 and is stored as "0".
                    String data = billion.optString(KEY_DATA);
                    JSONObject dataJo = new JSONObject(data);
                    pushMessage.msgId = dataJo.optString("msgId");
                    pushMessage.targetLocation = dataJo.optString("targetLocation");
                    pushMessage.msgType = dataJo.optInt("msgType");
                    pushMessage.rawData = data;
                    pushMessage.startTime = String.valueOf(dataJo.optLong("startTime"));
                } else if ("IM".equals(module)) {
                    // ignore pushMessage msg: im

                } else { // push消息
                    // For example, a text of
                    // {"module":"X","moduleData":{"type":"t","data":{"id":"5"}}} gives from_push,
                    // msgId 5, msgType -1 and an empty targetLocation. If TimeUtils2 throws,
                    // startTime stays null.
                    pushMessage.from = "from_push";
                    JSONObject dataJo = billion.optJSONObject(KEY_DATA);
                    if (dataJo != null) {
                        pushMessage.msgId = dataJo.optString("id", "");
                        pushMessage.msgType = dataJo.optInt("subtype", -1);
                        pushMessage.targetLocation = dataJo.optString("targetLocation", "");
                        pushMessage.rawData = dataJo.toString();
                        try {
                            long startTime = TimeUtils2.parseServerTime(dataJo.optString("startTime"));
                            pushMessage.startTime = String.valueOf(startTime);
                        } catch (Throwable t) {
                        }
                    }
                }

                return pushMessage;
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }

        return null;
    }

    /**
     * Keys for the outer JSON levels read by parse; keys inside the data object are written
     * inline.
     */
    private static final String KEY_MODULE = "module";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_EXTS = "exts";
    private static final String KEY_PRO_DATA = "proData";
    private static final String KEY_MODULE_DATA = "moduleData";
    private static final String KEY_TEXT = "text";

    /**
     * A null field becomes the text null in k2, k3 and k5, and a null value under k1, k8 and k9.
     * k2 joins module and type directly, so BX and t give BXt. k5 joins from and the source with
     * an underscore.
     */
    public Map<String, String> toStatMap() {
        Map<String, String> statMap = new HashMap<>();
        statMap.put("k1", msgId);
        statMap.put("k2", String.format("%s%s", module, type));
        statMap.put("k3", String.valueOf(startTime));
        statMap.put("k5", String.format("%s_%s", from, tbMsgSource));
        statMap.put("k7", String.valueOf(msgType));
        statMap.put("k8", tbMsgId);
        statMap.put("k9", tbMsgSource);

        return statMap;
    }
}
