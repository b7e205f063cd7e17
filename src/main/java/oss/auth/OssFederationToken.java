/*
 * Holds temporary OSS credentials, namely an access key, a secret key and a security token, with
 * an expiration in epoch seconds. One constructor takes the expiration as a number and stores it
 * unchanged. The other passes a UTC timestamp string through parseExpiration. toString prints
 * every field.
 */
package oss.auth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import oss.common.DebugConfig;

public class OssFederationToken {
    private String tempAk;
    private String tempSk;
    private String securityToken;
    /**
     * Seconds since the epoch, not milliseconds, as parseExpiration divides by 1000.
     */
    private long expiration;

    public OssFederationToken(String tempAk, String tempSk, String securityToken, long expiration) {
        this.setTempAk(tempAk);
        this.setTempSk(tempSk);
        this.setSecurityToken(securityToken);
        this.setExpiration(expiration);
    }

    public OssFederationToken(String tempAk, String tempSk, String securityToken, String expiration) {
        this.setTempAk(tempAk);
        this.setTempSk(tempSk);
        this.setSecurityToken(securityToken);
        this.parseExpiration(expiration);
    }

    public long getExpiration() {
        return this.expiration;
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    public String getTempAk() {
        return this.tempAk;
    }

    public String getTempSk() {
        return this.tempSk;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void parseExpiration(String expiration) {
        try {
            // The pattern has no fraction or zone; a trailing suffix such as "Z" is ignored
            // because parse(String) only needs the start of the text to match.
            SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss");
            // The text is read as UTC whatever the device zone; e.g. "1970-01-01T00:01:40" gives
            // 100000 ms, stored as 100.
            e.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.expiration = e.parse(expiration).getTime() / 1000L;
        } catch (ParseException ex) {
            // The stack trace is printed only when DebugConfig reports a debug build; the fallback
            // lifetime applies either way.
            if(DebugConfig.isDebug()) {
                ex.printStackTrace();
            }

            // Fall back to 30 seconds from now (in seconds)
            this.expiration = com.r2.diablo.arch.component.oss.sdk.common.utils.TimeUtils.currentTimeMillis() / 1000L + 30L;
        }

    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setTempAk(String tempAk) {
        this.tempAk = tempAk;
    }

    public void setTempSk(String tempSk) {
        this.tempSk = tempSk;
    }

    @Override
    public String toString() {
        return "OSSFederationToken [tempAk=" + this.tempAk + ", tempSk=" + this.tempSk + ", securityToken=" + this.securityToken + ", expiration=" + this.expiration + "]";
    }
}
