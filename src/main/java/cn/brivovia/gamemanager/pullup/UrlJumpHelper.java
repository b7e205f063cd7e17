/*
 * Checks and answers hfp jump requests for the local HTTP server. handleHfpUrl checks the raw
 * string's shape, then URL-decodes it and parses it into an HfpInfo guarded by a four-character
 * MD5 checksum. A valid request for group 1 and page type 16 gets the user's ucid and the app
 * channel, each run through M9Codec, plus a fixed version string. Every other case gets a failed
 * reply. Every reply is JSON, and only whitelisted origins get a CORS header.
 */
package cn.brivovia.gamemanager.pullup;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ucwrap.config.WebConfig;
import cn.brivovia.hybird.api.bridge.BrivoViaClientJSBridge;
import cn.brivovia.library.util.JsonUtil;

import app.channel.ChannelReader;
import app.prefs2.SdkEnvironment;
import hfp.HfpInfo;
import log.Logger2;
import security2.M9Codec;

import fi.iki.elonen.NanoHTTPD;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UrlJumpHelper {

    /**
     * Matches the head of a jump string: g, a group digit 1-9, b, a page type 10-99, m and an
     * action 10-99, as in g1b16m10.
     */
    private static final String URL_PATTERN = "g([1-9]b[1-9][0-9]m[1-9][0-9])";
    private static final String KEY_UCID = "ucid";
    private static final String KEY_CHID = "chid";
    private static final String KEY_VERSION_ID = "versionid";
    /**
     * The only page type buildJumpResponse answers with success.
     */
    private static final int TYPE_USER = 16;


    public static NanoHTTPD.Response handleHfpUrl(String url, String origin) {
        // The shape is checked on the string as received, while parsing uses the decoded form.
        if (!isValidJumpUrl(url)) {
            return buildResponse(false, " Invalid argument!", null, origin);
        } else {
            HfpInfo hfpInfo = parseJumpUrl(URLDecoder.decode(url));
            return buildJumpResponse(hfpInfo, origin);
        }
    }

    private static NanoHTTPD.Response buildJumpResponse(HfpInfo hfpInfo, String origin) {
        boolean result = false;
        String msg = " Invalid argument!";
        Object data = null;
        if (hfpInfo != null) {
            // A null HfpInfo (bad checksum) or any other group keeps the failed defaults above.
            if (hfpInfo.group == 1) {
                Logger2.debug("urlJump#" + hfpInfo.toString());
                if (hfpInfo.pageType == TYPE_USER) {
                    long ucid = AccountHelper.getAccountManager().getUcid();
                    // A ucid of 0 leaves data null.
                    if (ucid != 0) {
                        data = Long.toHexString(ucid);
                    }
                    String channel = ChannelReader.getChannelId(SdkEnvironment.getInstance().getApplication());
                    JSONObject jsonObject = new JSONObject();
                    String ucidCode = M9Codec.encodeSecureBase64WithFlags((String) data, 2);
                    String chCode = M9Codec.encodeSecureBase64WithFlags(channel, 2);
                    JsonUtil.putString(jsonObject, KEY_UCID, ucidCode);
                    JsonUtil.putString(jsonObject, KEY_CHID, chCode);
                    JsonUtil.putString(jsonObject, KEY_VERSION_ID, "8.1.4.0");
                    // The JSON object replaces the hex ucid, so the reply carries only the encoded
                    // values.
                    data = jsonObject;
                    msg = hfpInfo.getDescription();
                    result = true;
                }
            }
        }
        return buildResponse(result, msg, data, origin);
    }


    // Only pages of the app's own web hosts may read the answer, which carries the user's account and channel.
    private static NanoHTTPD.Response buildResponse(boolean result, String msg, Object data, String origin) {
        JSONObject callbackJson = BrivoViaClientJSBridge.genCallbackJson(result, msg, data);
        NanoHTTPD.Response response = new NanoHTTPD.Response(callbackJson.toString());
        Logger2.debug("SocketService response:" + callbackJson.toString());
        // Set on every reply, whether it succeeds or fails.
        response.addHeader("Content-Type", "application/json");
        if (origin != null && WebConfig.isValidateWhiteList(origin)) {
            response.addHeader("Access-Control-Allow-Origin", origin);
        }
        return response;
    }


    private static String md5String(String text) {
        // Null or empty text comes back unchanged. A failure yields null, which parseJumpUrl
        // treats as a checksum mismatch.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return md5Bytes(text.getBytes("utf-8"));
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return null;
    }

    private static String md5Bytes(byte[] data) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] dataDigest = messageDigest.digest();
            StringBuilder digest = new StringBuilder();
            for (int i = 0; i < dataDigest.length; i++) {
                // Bytes are written without zero padding, so 0x0a becomes "a" and the result can
                // be shorter than 32 characters. A sender's hash must follow the same rule.
                digest.append(Integer.toHexString(0xFF & dataDigest[i]));
            }
            return digest.toString();
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return null;
    }

    // The last four characters must match the start of the MD5 of the encoded rest.
    public static HfpInfo parseJumpUrl(String url) {
        // For g1b16m10 followed by four characters, those four must equal the first four hex
        // characters of md5String of the URL-encoded "g1b16m10".
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            HfpInfo hfpInfo = new HfpInfo();
            int length = url.length();
            hfpInfo.hash = url.substring(length - 4, length);
            String urlWithoutHash = url.substring(0, length - 4);
            String compare = md5String(URLEncoder.encode(urlWithoutHash));

            if (!TextUtils.isEmpty(compare) && (compare.indexOf(hfpInfo.hash) == 0)) {
                // Markers are found by their first occurrence. g1b16m10 gives group 1, page type
                // 16 and action type 10. With no p, the action runs to the end and path stays
                // unset.
                int gIndex = urlWithoutHash.indexOf('g');
                int bIndex = urlWithoutHash.indexOf('b');
                int mIndex = urlWithoutHash.indexOf('m');
                int pIndex = urlWithoutHash.indexOf('p');
                hfpInfo.group = Integer.valueOf(urlWithoutHash.substring(gIndex + 1, bIndex));
                hfpInfo.pageType = Integer.valueOf(urlWithoutHash.substring(bIndex + 1, mIndex));
                hfpInfo.actionType = Integer.valueOf(urlWithoutHash.substring(mIndex + 1, pIndex == -1 ? urlWithoutHash.length() : pIndex));
                if (pIndex != -1) {
                    hfpInfo.path = urlWithoutHash.substring(pIndex + 1);
                }
                return hfpInfo;
            }
        }
        return null;
    }

    public static boolean isValidJumpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The checked part ends at the first p when there is one. Otherwise the four-character
        // hash is cut off, so g1b16m10 plus its hash is checked as g1b16m10.
        int pIndex = url.indexOf("p");
        String domainPath = url.substring(0, pIndex == -1 ? url.length() - 4 : pIndex);
        return Pattern.compile(URL_PATTERN).matcher(domainPath).matches();
    }

}
