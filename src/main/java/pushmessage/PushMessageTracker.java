/*
 * Turns push-message lifecycle events (receive, display, dismiss, click, cancel, display failure,
 * handling, error and notification permission) into "msg_push" business log entries, each tagged
 * with a status value. Where a message map is given, the map is enriched by buildArgs. Messages
 * with a Taobao message id under k8 also report clicks and dismissals through TaobaoRegister.
 * reportPullUpClick logs a click for a launch URL whose pullUpFrom passes its filter, reading
 * message fields from the query parameters. All members are static and keep no state between
 * calls.
 */
package pushmessage;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.library.util.AppOpsUtils;

import com.r2.diablo.atlog.BizLogBuilder;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

import log.Logger2;
import org.json.JSONObject;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

/**
 * 数据表
 * 埋点类型	   参数名称	参数值
 * 系统消息接收  msg_receive	1.status=msg_receive	消息接收触发的埋点
 * 2.msg_id=消息id	消息id,唯一标示消息
 * 3.card_name=消息卡片类型	消息卡片类型
 * 4.其他业务传参信息	根据需求传递的业务信息
 * 消息处理成功	msg_handle	status=msg_handle	消息处理成功的埋点
 * 消息展示成功	msg_display	status=msg_display	消息展示成功的埋点
 * 消息展示取消	msg_display_cancel	status=msg_display_cancel	消息展示取消的埋点
 * 消息点击	msg_click	status=msg_click	消息点击触发的埋点
 * 用户点击取消	msg_cancel	status=msg_cancel	用户点击取消触发的埋点
 * 消息处理异常	msg_error	status=msg_error	消息处理异常的埋点
 * errMsg=异常信息
 * 消息展示失败	msg_display_fail	status=msg_display_fail	消息展示失败的埋点
 * 1.msgid=消息id
 * 2.card_name=消息卡片类型
 * 3.k6=失败原因
 * <p>
 * 异常枚举解释
 * 无权限	reason_no_permission
 * 次数达到上限	reason_reach_max_op
 * <p>
 * 点赞卡片消息展示超过限额
 * reason_reach_max_like
 * 开启通知权限	msg_enable_permission	status=msg_enable_permission	开启通知权限时的埋点
 * 1.k5 from_notification
 * 无通知权限	msg_no_permission	1.status = msg_no_permission
 * 2.k5 from_notification
 */
public class PushMessageTracker {
  /**
   * Short keys under which message fields travel, both in message maps and as URL query
   * parameters. The logs use the same keys.
   */
  public static final String MESSAGE_ID = "k1";
  public static final String MESSAGE_BIZ_TYPE = "k2";
  public static final String MESSAGE_SEND_TIME = "k3";
  public static final String MESSAGE_FROM = "k5";
  public static final String MESSAGE_REASON = "k6";
  public static final String TB_MESSAGE_ID = "k8";
  public static final String TB_MESSAGE_SOURCE = "k9";
  public static final String MESSAGE_MESSAGE_TYPE = "k7";
  public static final String PULL_UP_FROM = "pullUpFrom";
  private static final String SCHEME = "sampleapp";
  private static final String HOST = "web.sampleapp.example";
  private static final String SHARE_PATH = "share";
  private static final String SHARE_PREFIX = SCHEME + "://" + HOST + "/" + SHARE_PATH + "?";
  public static final String URL = "url";
  /**
   * Values seen under k5. onMessageDismiss and reportPullUpClick forward to TaobaoRegister only
   * for sources starting with from_box or from_push; a prefix match means a value such as
   * from_push_x also counts.
   */
  public static final String FROM_BOX = "from_box";
  public static final String FROM_IM = "from_im";
  public static final String FROM_INNER_MSG = "from_inner_msg";
  public static final String FROM_DESKTOP = "from_desktop";
  public static final String FROM_PUSH = "from_push";
  public static final String FROM_TOOL_BAR = "from_tool_bar";
  public static final String FROM_LOCK_SCREEN = "from_lock_screen";
  public static final String FROM_MB = "from_message_box";
  /**
   * Reason strings that match the k6 failure reasons in the class table.
   */
  public static final String REASON_REACH_MAX_LIKE = "reason_reach_max_like";
  public static final String REASON_REACH_MAX_OP = "reason_reach_max_op";
  public static final String REASON_NO_PERMISSION = "reason_no_permission";

  /**
   * PAGE_TYPE_BROWSER is a substring of PAGE_TYPE_BROWSER_PHA, so the contains check in
   * reportPullUpClick accepts either page type.
   */
  public static final String PAGE_TYPE_BROWSER = "browser";
  public static final String PAGE_TYPE_BROWSER_PHA = "browserPHA";

  /**
   * Copies the map, leaving the caller's map untouched, then adds item_name=msg_push and mirrors
   * k1 into msg_id and k5 into card_name. Example: {k1=42, k5=from_push} becomes {k1=42,
   * k5=from_push, item_name=msg_push, msg_id=42, card_name=from_push}. msg must be non-null,
   * because HashMap's copy constructor throws on null.
   */
  public static HashMap<String, String> buildArgs(Map<String, String> msg) {
    HashMap<String, String> map = new HashMap<>(msg);
    map.put("item_name", "msg_push");
    if (msg.containsKey(MESSAGE_ID)) {
      map.put("msg_id", msg.get(MESSAGE_ID));
    }
    if (msg.containsKey(MESSAGE_FROM)) {
      map.put("card_name", msg.get(MESSAGE_FROM));
    }
    return map;
  }

  /**
   * Only logs, with event_id 39999 and page app-push; no Taobao report is made on receipt.
   */
  public static void onMessageReceive(Map<String, String> map) {
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_receive")
      .setArgs(buildArgs(map))
      .put("page", "app-push")
      .commit();
  }

  public static void onMessageDisplay(Map<String, String> map) {
    BizLogBuilder.make("msg_push")
      .eventOfItemExpro()
      .setArgs("status", "msg_display")
      .setArgs(buildArgs(map))
      .put("page", "app-push")
      .commit();
  }

  public static void onMessageDismiss(Map<String, String> map) {
    // Fields are read raw, so any missing one becomes the text "null" in the joined tag below.
    String messageBizType = map.get(MESSAGE_BIZ_TYPE);
    String messageID = map.get(MESSAGE_ID);
    String messageMessageType = map.get(MESSAGE_MESSAGE_TYPE);
    String sendTime = map.get(MESSAGE_SEND_TIME);
    String messageFrom = map.get(MESSAGE_FROM);
    String tbMessageID = map.get(TB_MESSAGE_ID);
    boolean fromBox = !TextUtils.isEmpty(messageFrom) && (messageFrom.startsWith(FROM_BOX) || messageFrom.startsWith(FROM_PUSH));
    if (fromBox && !TextUtils.isEmpty(tbMessageID)) {
      // The tag joins five fields with '#'. Example: k1=42, k2=7, k3=1000, k5=from_push, k7=t give
      // "42#7#1000#from_push#t".
      TaobaoRegister.dismissMessage(SdkEnvironment.getInstance().getApplication(), tbMessageID, messageID + "#" + messageBizType + "#" + sendTime + "#" + messageFrom + "#" + messageMessageType);
    }
    // Logged as msg_display_cancel even when no Taobao dismissal was sent, and without a page
    // field.
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_display_cancel")
      .setArgs(buildArgs(map))
      .commit();
  }

  /**
   * Forwards to TaobaoRegister only when k8 is non-empty, with no source check and a shorter tag
   * of k5#k7, e.g. "from_push#t". Any event other than msg_click or msg_display_cancel does
   * nothing.
   */
  public static void reportMessageEvent(Map<String, String> map, String event) {
    String tbMessageID = map.get(TB_MESSAGE_ID);
    if (!TextUtils.isEmpty(tbMessageID)) {
      String messageFrom = map.get(MESSAGE_FROM);
      String messageMessageType = map.get(MESSAGE_MESSAGE_TYPE);
      Application app = SdkEnvironment.getInstance().getApplication();
      String fr = messageFrom + "#" + messageMessageType;
      if ("msg_click".equals(event)) {
        TaobaoRegister.clickMessage(app, tbMessageID, fr);
      } else if ("msg_display_cancel".equals(event)) {
        TaobaoRegister.dismissMessage(app, tbMessageID, fr);
      }
    }
  }

  public static void onMessageClick(Map<String, String> map) {
    BizLogBuilder.make("msg_push")
      .eventOfItemClick()
      .setArgs("status", "msg_click")
      .setArgs(buildArgs(map))
      .put("page", "app-push")
      .commit();
    reportMessageEvent(map, "msg_click");
  }

  /**
   * Logged as msg_cancel, but forwarded to Taobao as a dismissal through the msg_display_cancel
   * event.
   */
  public static void onMessageCancel(Map<String, String> map) {
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_cancel")
      .setArgs(buildArgs(map))
      .put("page", "app-push")
      .commit();
    reportMessageEvent(map, "msg_display_cancel");
  }

  /**
   * The failure reason goes under k6, after the built args.
   */
  public static void onDisplayFail(Map<String, String> map, String error) {
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_display_fail")
      .setArgs(buildArgs(map))
      .setArgs(MESSAGE_REASON, error)
      .put("page", "app-push")
      .commit();
  }

  public static void onMessageHandle(Map<String, String> map) {
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_handle")
      .setArgs(buildArgs(map))
      .put("page", "app-push")
      .commit();
  }

  /**
   * 无通知权限时的埋点
   */
  public static void reportNoPermission() {
    // Takes no message map; k5 is fixed to from_notification and no page is set.
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_no_permission")
      .setArgs(MESSAGE_FROM, "from_notification")
      .commit();
  }

  /**
   * 开启通知权限成功的埋点
   */
  public static void reportPermissionEnabled() {
    // Logs only when notifications can be posted at call time; otherwise the call records nothing.
    boolean notifyEnabled = AppOpsUtils.canPostNotifications();
    if (notifyEnabled) {
      BizLogBuilder.make("msg_push")
        .put("event_id", 39999)
        .setArgs("status", "msg_enable_permission")
        .setArgs(MESSAGE_FROM, "from_notification")
        .commit();
    }

  }

  /**
   * 消息处理异常的埋点
   */
  public static void onMessageError(Map<String, String> map, String error) {
    BizLogBuilder.make("msg_push")
      .put("event_id", 39999)
      .setArgs("status", "msg_error")
      .setArgs(buildArgs(map))
      .setArgs("errMsg", error)
      .commit();
  }

  @Nullable
  public static Map<String, String> parseBizParams(String extParams) {
    if (TextUtils.isEmpty(extParams)) {
      return null;
    }
    try {
      JSONObject jsonObject = new JSONObject(extParams);
      Map<String, String> params = new HashMap<>();
      String contentId = jsonObject.optString("businessType");
      if (!TextUtils.isEmpty(contentId)) {
        params.put("c_type", contentId);
      }
      String pushWay = jsonObject.optString("pushWay");
      if (!TextUtils.isEmpty(pushWay)) {
        params.put(TB_MESSAGE_SOURCE, pushWay);
      }
      String sceneId = jsonObject.optString("sceneId");
      String zone = jsonObject.optString("positionType");
      String experimentId = jsonObject.optString("experimentId");
      String abtest_id = jsonObject.optString("abtestId");
      String item_id = jsonObject.optString("itemId");
      String item_type = jsonObject.optString("itemType");
      String game_id = jsonObject.optString("gameId");
      String game_name = jsonObject.optString("gameName");
      String showId = jsonObject.optString("showId");

      putIfNotEmpty(params, "is_fixed", zone);
      putIfNotEmpty(params, "sceneId", sceneId);
      putIfNotEmpty(params, "experiment_id", experimentId);
      putIfNotEmpty(params, "abtest_id", abtest_id);
      putIfNotEmpty(params, "item_id", item_id);
      putIfNotEmpty(params, "item_type", item_type);
      putIfNotEmpty(params, "game_id", game_id);
      putIfNotEmpty(params, "game_name", game_name);
      putIfNotEmpty(params, "show_id", showId);
      return params;
    } catch (Exception ex) {
      Logger2.error(ex);
    }
    return null;
  }

  public static void reportPullUpClick(String urlStr) {
    // All filtering happens inside the runnable handed to TaskExecutors.execute, so even a null or
    // empty URL is dropped there rather than by the caller.
    TaskExecutors.execute(new Runnable() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(urlStr)) {
          return;
        }

        Uri url = Uri.parse(urlStr);
        String pullUpFrom = url.getQueryParameter("pullUpFrom");
        if (pullUpFrom == null) {
          return;
        }
        // Only a pullUpFrom that is exactly tzl or starts with tzl_tools is reported. For example,
        // tzl_tools_bar passes and tzl2 does not.
        if (!"tzl".equals(pullUpFrom) && !pullUpFrom.startsWith("tzl_tools")) {
          return;
        }
        // A share-page URL wraps the real target in its url parameter, and message fields are then
        // read from that inner URL. pullUpFrom was already taken from the outer URL, and an empty
        // url parameter keeps the outer one.
        if (urlStr.startsWith(PushMessageTracker.SHARE_PREFIX) && urlStr.contains(PushMessageTracker.PAGE_TYPE_BROWSER)) {
          // 拉起来源为分享页,且页面为分享页内置浏览器
          String realUrl = url.getQueryParameter("url"); // 真正URl scheme
          if (!TextUtils.isEmpty(realUrl)) {
            try {
              url = Uri.parse(realUrl);
            } catch (Throwable e) {
              Logger2.error(e);
            }
          }
        }
        String bizType = url.getQueryParameter(MESSAGE_BIZ_TYPE);//业务类型
        String msgId = url.getQueryParameter(MESSAGE_ID); // 消息id
        String messageType = url.getQueryParameter(MESSAGE_MESSAGE_TYPE); // 消息类型
        String sendTime = url.getQueryParameter(MESSAGE_SEND_TIME); // 发送时间
        String from = url.getQueryParameter(MESSAGE_FROM); // 消息发送来源 :from_push、from_im
        String tbMessageId = url.getQueryParameter(TB_MESSAGE_ID); //taobao message id
        String messageSource = url.getQueryParameter(TB_MESSAGE_SOURCE); //taobao message source
        String position = url.getQueryParameter("position"); // 位置

        String pullUpExts = url.getQueryParameter("pullUpExts"); // 拉起参数
        boolean fromBox = false; // 消息来源是消息盒子或系统推送
        // 没有来源参数时，以tzl_tools开头的pullUpFrom作为来源
        if (from == null && pullUpFrom.startsWith("tzl_tools")) {
          from = pullUpFrom;
        }
        if (!TextUtils.isEmpty(from) && (from.startsWith(PushMessageTracker.FROM_BOX) || from.startsWith(PushMessageTracker.FROM_PUSH))) {
          fromBox = true;
        }
        // Taobao gets the click only for a box or push source with a non-empty k8, using the same
        // five-field '#' tag as onMessageDismiss.
        if (fromBox && !TextUtils.isEmpty(tbMessageId)) {
          TaobaoRegister.clickMessage(SdkEnvironment.getInstance().getApplication(), tbMessageId, msgId + "#" + bizType + "#" + sendTime + "#" + from + "#" + messageType);
        }
        // The args come from query parameters rather than buildArgs, so msg_id and card_name are
        // set explicitly. parseBizParams returns null when pullUpExts is absent or not a JSON
        // object.
        BizLogBuilder.make("msg_push")
          .eventOfItemClick()
          .setArgs("status", "msg_click")
          .setArgs("card_name", from)
          .setArgs("msg_id", msgId)
          .setArgs(MESSAGE_ID, msgId)
          .setArgs(MESSAGE_BIZ_TYPE, bizType)
          .setArgs(MESSAGE_SEND_TIME, sendTime)
          .setArgs(MESSAGE_FROM, from)
          .setArgs(MESSAGE_MESSAGE_TYPE, messageType)
          .setArgs(TB_MESSAGE_ID, tbMessageId)
          .setArgs(TB_MESSAGE_SOURCE, messageSource)
          .setArgs("position", position)
          .setArgs(PushMessageTracker.parseBizParams(pullUpExts))
          .put("page", "app-push")
          .commit();
      }
    });
  }

  /**
   * Skips both null and empty values, so this method never stores an empty value.
   */
  public static void putIfNotEmpty(Map<String, String> params, String key, @Nullable String value) {
    if (!TextUtils.isEmpty(value)) {
      params.put(key, value);
    }
  }
}
