/*
 * Groups integer error and state codes into nested annotation types that declare no elements and
 * serve only as constant holders. Most groups use their own thousand range.
 */
package app.codes;

public interface ErrorCode {

    @interface ConnectErrors {
        int CREATE_MQTT_CLIENT_FAIL = 1000;
        int CONNECT_FAIL = 1002;
        int SEND_FAIL = 1003;
        int SEND_TIME_OUT = 1004;
        int CONNECT_REFUSED = 1005;
    }

    @interface ConnectionStates {
        int STATE_UNAVAILABLE = 2000;
        int STATE_CONNECTING = 2001;
        int STATE_CONNECT_FAIL = 2002;
    }

    @interface ConnectorErrors {
        int FETCH_TOKEN_FAIL = 3000;
        int REJECT_BY_POLICY = 3001;
        int FETCH_CONNECTOR_FAIL = 3002;
        int WAIT_RSP_TIMEOUT = 3003;
    }

    @interface PacketErrors {
        int NULL_PACKET = 4000;
    }

    @interface TokenErrors {
        /**
         * This code falls outside the thousand-range scheme and differs from SERVER_DESTROY's
         * 5000, so compare against the exact value.
         */
        int INVALID_TOKEN = 5000004;
    }

    @interface ServerErrors {
        int SERVER_DESTROY = 5000;
    }

    @interface RequestErrors {
        int REQ_FAIL = 6000;
    }
}
