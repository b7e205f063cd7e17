/*
 * Persists logout records as key/value pairs in one private SharedPreferences file, encrypting
 * each value with EnigmaCrypto on write and decrypting it on read. Every public method opens the
 * same preferences file through defaultPrefs. Writes use commit, so their boolean result reports
 * synchronously whether the change was stored.
 */
package app.logout;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.EnigmaCrypto;
import app.sdk.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogoutHistoryStore {

    private static final String PREF_NAME = "cn.uc.gamesdk.logout_history";

    private static SharedPreferences defaultPrefs() {
        return getPrefs(PREF_NAME);
    }

    private static SharedPreferences getPrefs(String prefName) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        return prefs;
    }

    public static List<LogoutRecord> getAllEntries(){
        Map<String,?> allValues = defaultPrefs().getAll();
        List<LogoutRecord> ret = new ArrayList<>();
        for (Map.Entry<String, ?> e : allValues.entrySet()) {
            // Every stored value must be a String; a value of any other type in this file would
            // throw ClassCastException here.
            String rawValue =(String) e.getValue();
            String values = EnigmaCrypto.decryptString(rawValue);
            LogoutRecord lr = new LogoutRecord(e.getKey(),values);
            ret.add(lr);
        }
        return ret;
    }

    public static String getEntryValue(String key){
        // A missing key yields the empty default, which is returned as is without being decrypted.
        String raw = defaultPrefs().getString(key,"");
        if(TextUtils.isEmpty(raw)){
            return "";
        }
        return  EnigmaCrypto.decryptString(raw);
    }

    /**
     * 移除指定的退出记录
     */
    public static boolean removeEntry(String key){
        return defaultPrefs().edit().remove(key).commit();
    }

    /**
     * 保存退出记录
     */
    public static boolean saveEntry(LogoutRecord record){
        if(record == null){
            return false;
        }
        // An empty value or key is rejected, so nothing is written and false is returned.
        if(TextUtils.isEmpty(record.getValue())){
            return false;
        }
        if(TextUtils.isEmpty(record.getKey())){
            return false;
        }
        String encryptedValue = EnigmaCrypto.encryptString(record.getValue());
        return defaultPrefs().edit().putString(record.getKey(), encryptedValue  ).commit();
    }


}
