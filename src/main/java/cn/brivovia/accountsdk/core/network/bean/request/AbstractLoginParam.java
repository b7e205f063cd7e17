/*
 * Login request base that adds the serialized datagram and from fields to the sandbox flag and
 * pullup info inherited from AbstractRnrpParam.
 */
package cn.brivovia.accountsdk.core.network.bean.request;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

public class AbstractLoginParam extends AbstractRnrpParam {

    @Expose
    @SerializedName("datagram")
    public String datagram = "hello datagram";

    /**
     * The only constructor always overwrites the "hello datagram" default, even with null.
     */
    public AbstractLoginParam(String from, String datagram) {
        this.from = from;
        this.datagram = datagram;
    }

    @Expose
    @SerializedName("from")
    public String from;

}
