package com.r2.diablo.atlog;

import java.util.Map;

/**
 * What the app gives the log SDK: how stored logs are encrypted, the client fields of each log,
 * and the name of the current process (empty in the main one).
 */
public interface BizLogPattern {

    byte[] decryptLogData(byte[] value);

    byte[] encryptLogData(byte[] value);

    Map<String, String> getClientInfo();

    String getCurrentProcessName();
}
