/*
 * Gives request beans JSON output: toJsonObject hands the subclass instance to BeanJsonConverter,
 * and toString prints that JSON.
 */
package cn.brivovia.accountsdk.library.network.entity.json;

import cn.brivovia.accountsdk.base.util.BeanJsonConverter;

import org.json.JSONObject;

public abstract class AbstractJsonBean {

    public static final String SERVICE_TICKET = "serviceTicket";


    public JSONObject toJsonObject() {
        return BeanJsonConverter.convertToJson(this);
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
