/*
 * Names of the tables, columns and database file that MessageDbHelper uses; apart from DB_NAME the
 * fields are static but not final, so reassigning one changes the SQL built afterwards.
 */
package message.persistence;

/**
 * 存储消息的数据库表的字段和结构定义
 */
public final class MessageTableSchema {

    public  static String unreadInfoTable  = "unread_info";
    public  static String messageListTable = "message_list";

    public  static String ucIdColumn       = "uc_id";
    public  static String disTypeColumn    = "dis_type";

    public  static String unReadCountColumn = "un_read_count";
    public  static String lastReadTimeColumn = "last_read_time";

    public  static String readStatusColumn = "read_status";

    public  static String msgIdColumn        = "msg_id";
    public  static String msgTimeColumn      = "msg_time";
    public  static String ext1Column         = "ext_1";
    public  static String ext2Column         = "ext_2";
    public  static String contentColumn      = "content";

    /**
     * Changing this points the helper at a different database file.
     */
    public  static final String DB_NAME = "brivovia_mc.db";

}
