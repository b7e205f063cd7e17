/*
 * Request bean for choosing a system avatar by numeric id, with a service ticket and the same
 * action codes as AvatarUpdateParam.
 */
package cn.brivovia.accountsdk.core.network.bean.request;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;
import cn.brivovia.accountsdk.library.network.entity.json.AbstractJsonBean;

/**
 * 修改虚拟头像信息的参数(系统头像)
 */
public class AvatarUpdateParam2 extends AbstractJsonBean {

    public static final int ACTION_USER = 2;

    public static final int ACTION_AUTO_FILL = 3;

    /**
     * 头像id
     */
    @Expose
    @SerializedName("suggestAvatarId")
    public long suggestAvatarId;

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
     * sysAvatarId is stored under the JSON key suggestAvatarId; action overrides the ACTION_USER
     * default, and its value is not checked.
     */
    public AvatarUpdateParam2(long sysAvatarId, String serviceTicket, int action) {
        this.serviceTicket = serviceTicket;
        this.suggestAvatarId = sysAvatarId;
        this.action = action;
    }
}
