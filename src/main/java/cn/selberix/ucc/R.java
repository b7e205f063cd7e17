package cn.selberix.ucc;

public final class R {
    private R() {}
    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0f001d;
        public static final int channel_already_close = 0x7f0f0022;
        public static final int channel_no_connect = 0x7f0f0023;
        public static final int channel_send_fail = 0x7f0f0024;
        public static final int channel_send_time_out = 0x7f0f0025;
        public static final int fetch_connector_fail = 0x7f0f003e;
        public static final int net_200_code = 0x7f0f00a7;
        public static final int null_packet = 0x7f0f00a8;
        public static final int null_token = 0x7f0f00a9;
        public static final int parse_key_state_fail = 0x7f0f00aa;
        public static final int service_destroy = 0x7f0f00ba;
        public static final int state_connect_fail = 0x7f0f00c8;
        public static final int state_connecting = 0x7f0f00c9;
        public static final int state_disconnecting = 0x7f0f00ca;
        public static final int state_unavailable = 0x7f0f00cb;
        public static final int wait_rsp_timeout = 0x7f0f02bc;
    }
}
