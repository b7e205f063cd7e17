/*
 * Request bean carrying a Base64 avatar picture, a service ticket and an action code for an avatar
 * change.
 */
package cn.brivovia.accountsdk.core.network.bean.request;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

/**
 * 修改头像信息的参数
 */
public class AvatarUpdateParam extends AbstractJsonBean {

    public static final int DEFAULT_AVATAR_ID = -1;

    public static final int ACTION_USER = 2;

    public static final int ACTION_AUTO_FILL = 3;

    /**
     * 头像图片
     */
    @Expose
    @SerializedName("avatarPic")
    public String avatarPic;

    /**
     * serviceTicket
     */
    @Expose
    @SerializedName("serviceTicket")
    public String serviceTicket;

   /**
     * 本次操作是由 客户端用户主动操作，还是自动存储的业务导致，默认是 user 用户主动操作
     */
    @Expose
    @SerializedName("action")
    public int action = ACTION_USER;

    /**
     * The picture string is stored as given, and action replaces the ACTION_USER default; nothing
     * checks that it is 2 or 3.
     */
    public AvatarUpdateParam(String avatarPicBase64Str, String serviceTicket, int action) {
        this.avatarPic = avatarPicBase64Str;
        this.serviceTicket = serviceTicket;
        this.action = action;
    }
}
