/*
 * String identifiers for share targets, shared as interface constants.
 */
package share.event;

public interface ShareChannel {
    String WECHAT_SESSION = "wechat";
    String WECHAT_TIMELINE = "wechat_timeline";
    String COPY_LINK = "copy_link";
    String QQ_FRIEND = "qq";
    String QQ_ZONE = "qzone";
    String MORE = "more";
    String SMS = "sms";
}
