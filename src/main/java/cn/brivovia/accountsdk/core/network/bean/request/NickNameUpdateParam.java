/*
 * Request bean for a nickname change, carrying the nickname, a scene type, a service ticket and an
 * action code.
 */
package cn.brivovia.accountsdk.core.network.bean.request;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

/**
 * 修改昵称信息的参数
 */
public class NickNameUpdateParam extends AbstractJsonBean {
    /**
     * Scene types: 0 when the player typed the nickname, 1 when a suggested one was chosen.
     */
    public static final int DEFAULT_NICKNAME_TYPE = 0;
    public static final int SUGGEST_NICKNAME_TYPE = 1;

    public static final int ACTION_USER = 2;
    public static final int ACTION_AUTO_FILL = 3;

    /**
     * 0-正常昵称设置(玩家输入的昵称) 1-推荐昵称设置(设置玩家选中的推荐昵称)
     */
    @Expose
    @SerializedName("sceneType")
    public int sceneType = DEFAULT_NICKNAME_TYPE;

    /**
     * 昵称
     */
    @Expose
    @SerializedName("nickName")
    public String nickName;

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
     * The ticket comes before the nickname here, unlike the avatar beans; neither sceneType nor
     * action is range-checked.
     */
    public NickNameUpdateParam(String serviceTicket, String nickName, int sceneType, int action) {
        this.serviceTicket = serviceTicket;
        this.nickName = nickName;
        this.sceneType = sceneType;
        this.action = action;
    }
}
