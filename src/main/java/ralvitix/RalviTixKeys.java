/*
 * Field names and fixed values shared by the logging classes. The AC_ names are the top-level JSON
 * keys of a RalviTixItem2 body.
 */
package ralvitix;

public class RalviTixKeys {
    public static final String AC_FROM1 = "ac_from1";
    public static final String AC_FROM2 = "ac_from2";
    public static final String AC_PARAM = "ac_param";
    public static final String CT_TECH = "tech_android";
    public static final String AC_CT = "ac_ct";
    public static final String AC_LT = "ac_lt";
    public static final String AC_LABEL = "ac_lb";
    public static final String AC_ACTION = "ac_action";
    public static final String AC_COUNT = "ac_count";
    public static final String AC_ORDERID = "ac_order_id";
    public static final String AC_ITEM = "ac_item";
    /**
     * This is the value markTiming stores under AC_LT. The key's presence, not this value, is what
     * makes an item a timing log with priority 2.
     */
    public static final String LT_PATH_MONITOR = "1";
    public static final String ACTION_PV = "pageview";
    public static final String AC_UUID = "uuid";
    public static final String AC_GROUPID = "ac_group_id";
    public static final String AC_TYPE = "ac_type";
    public static final String AC_ROM = "rom";
    public static final String AC_NETWORK = "network";
    /**
     * Separator appended after every key=value pair in RalviTixItem2.toString().
     */
    public static final String LOG_SEPARATOR = "`";


}
