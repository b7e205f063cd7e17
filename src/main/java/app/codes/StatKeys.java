/*
 * Declares string keys for statistics reporting. Nested annotation types hold event names,
 * parameter keys and a channel key as compile-time constants. Most event names come in start, fail
 * and success triples, one triple per step.
 */
package app.codes;

public interface StatKeys {
    @interface EventNames {
        String UNKNOWN_CMD = "unknown_cmd";
        String RECEIVE_PUSH = "receive_push";
        String REGISTER_TOPIC = "register_topic";
        String UNREGISTER_TOPIC = "unregister_topic";
        String KICK_OFF = "kick_off";
        String DUPLICATE_TOKEN = "duplicate_token";
        String NET_DISCONNECT = "net_disconnect";
        String NET_CONNECT = "net_connect";
        String REJECT_POLICY = "reject_policy";
        String DELAY_CONNECT = "delay_connect";
        /**
         * User-initiated connect and disconnect have their own start events, separate from
         * CONNECT_START below.
         */
        String USER_CONNECT_START = "user_connect_start";
        String USER_DISCONNECT_START = "user_disconnect_start";
        String DESTROY = "destroy";


        // 发送相关事件
        String SEND_START = "send_start";
        String SEND_FAIL = "send_fail";
        String SEND_SUCCESS = "send_success";

        // 连接相关事件
        String CONNECT_START = "connect_start";
        String CONNECT_FAIL = "connect_fail";
        String CONNECT_SUCCESS = "connect_success";

        /**
         * The fetch steps have two sets of names: the plain ones here and the _NET_ variants
         * below, each with its own start, fail and success values.
         */
        String FETCH_TOKEN_START = "fetch_token_start";
        String FETCH_TOKEN_FAIL = "fetch_token_fail";
        String FETCH_TOKEN_SUCCESS = "fetch_token_success";

        String FETCH_CONNECTOR_START = "fetch_connector_start";
        String FETCH_CONNECTOR_FAIL = "fetch_connector_fail";
        String FETCH_CONNECTOR_SUCCESS = "fetch_connector_success";

        String FETCH_TOKEN_NET_START = "fetch_token_net_start";
        String FETCH_TOKEN_NET_FAIL = "fetch_token_net_fail";
        String FETCH_TOKEN_NET_SUCCESS = "fetch_token_net_success";

        String FETCH_CONNECTOR_NET_START = "fetch_connector_net_start";
        String FETCH_CONNECTOR_NET_FAIL = "fetch_connector_net_fail";
        String FETCH_CONNECTOR_NET_SUCCESS = "fetch_connector_net_success";

        String CONNECT_NET_START = "connect_net_start";
        String CONNECT_NET_FAIL = "connect_net_fail";
        String CONNECT_NET_SUCCESS = "connect_net_success";

    }

    @interface ParamKeys {
        /**
         * KEY_1 to KEY_9 are generic slots with the values k1 to k9, and nothing here gives any
         * slot a meaning.
         */
        String KEY_1 = "k1";
        String KEY_2 = "k2";
        String KEY_3 = "k3";
        String KEY_4 = "k4";
        String KEY_5 = "k5";
        String KEY_6 = "k6";
        String KEY_7 = "k7";
        String KEY_8 = "k8";
        String KEY_9 = "k9";
        String COUNT = "count";
        String CODE = "code";
        String MESSAGE = "message";
        /**
         * Only the two time keys carry the ac_ prefix, so the stored key is ac_time, not time.
         */
        String TIME = "ac_time";
        String COST_TIME = "ac_cost_time";
        String TRACE_ID = "trace_id";
    }


    @interface ChannelKeys {
        String UCC = "ucc";
    }
}
