/*
 * Parses a token response JSON into a token string and a lifetime, and stamps the local time of
 * parsing so isExpired can tell whether that lifetime has passed.
 */
package app.oss.mcc;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回signature实体
 *
 */
public class ServiceToken {
    private String token;
    private long expiresIn;
    /**
     * 获取时间, 作为判断超时的基准, 单位毫秒
     */
    private long fetchTime;

    /**
     * Malformed JSON leaves token null and expiresIn 0. A missing key gives "" or 0 through
     * optString and optLong. In each of these cases fetchTime stays 0.
     */
    public ServiceToken(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.token = jsonObject.optString("token");
            this.expiresIn = jsonObject.optLong("expires");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(token) && expiresIn > 0) {
            this.fetchTime = System.currentTimeMillis();
        }
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        // Any token that failed parsing never got a fetchTime, so it always counts as expired.
        if (fetchTime <= 0 || expiresIn <= 0) {
            return true;
        }

        // The elapsed milliseconds are compared directly with expiresIn. For example, fetched at
        // 1000 with expiresIn 5000, the token is still valid at 6000 and expired at 6001.
        return System.currentTimeMillis() - fetchTime > expiresIn;
    }

    @Override
    public String toString() {
        return "ServToken{" +
                "mToken='" + token + '\'' +
                ", mExpires='" + expiresIn + '\'' +
                '}';
    }
}
