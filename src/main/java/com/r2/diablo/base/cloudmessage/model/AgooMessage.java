package com.r2.diablo.base.cloudmessage.model;

/**
 * One push message: its text, its id and source, and the module it is for with that module's
 * data (JSON).
 */
public class AgooMessage {

    public String message;
    public String tbMsgId;
    public String tbMsgSource;
    public String module;
    public String moduleData;

    @Override
    public String toString() {
        return "AgooMessage{tbMsgId=" + tbMsgId + ", tbMsgSource=" + tbMsgSource + ", module=" + module + "}";
    }
}
