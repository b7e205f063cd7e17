/*
 * Holds the measurements of one network request and renders them in two report forms: toMap builds
 * the key/value map that StatisticsManager.flush uploads in batches, and toString produces one
 * backtick-separated line. Both use the same keys, such as t0 to t3 for the DNS, connect, send and
 * receive phases, and both run the host through formatHost and the path through stripLeadingSlash.
 * toMap leaves out host, cache_control, the error pair, step and the trace header when they are
 * empty, while toString always writes host, ip and cache_control.
 */
package network.stats;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class StatisticsEntry {
    public long timestamp;
    public String host;
    public String apiPath;
    public String step;

    /**
     * Only toString reports this; toMap has no ip key.
     */
    public String ip = "";
    public int networkType;//1 wifi 2 2g 3 3g 4 4g 9 其他

    //业务级别错误代码，根据不同的业务  每个appName
    public int clientCode;
    public int serverCode;//服务器code
    public int magaCode;//通用maga异常code
    public int channelType = 0;

    //耗时分布
    public long fetchTime = -1;
    public long responseTime;//耗时

    public int pageCount;
    public String message;//附加内容
    public String eagleEyeTraceId;//eagleyeTracid
    public  String traceId;
    public String errorCode;//错误code
    public String errorMsg;//错误message
    public long parseTime;//耗时
    public long dnsTime = 0;//t0
    public long connectTime = 0;//t1 连接
    public long sendTime = 0;//t2 发送， 从连接完成到第一个字节发送出去。
    public long receiveTime = 0;//t3接收，从服务器第一个字节开始，到最后一个字节接收完成的间隔, 获取资源存储耗时
    public int responseCode;//网络返回code，http状态
    public String cacheControl = "";//cache命中状态
    /**
     * Boxed Boolean that both report methods unbox, so it must not be set to null.
     */
    public Boolean cache = false;//cache命中状态
    public boolean success = false;//是否成功，业务请求成功为准。

    public StatisticsEntry() {

    }

    /**
     * SimpleDateFormat.format(Object) reads a Long as milliseconds since the epoch in the default
     * time zone, so 0 gives "1970-01-01 00:00:00" in UTC; a new formatter is built per call.
     */
    public String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(seconds);
    }

    // http:动态换为h1 https协议动态换为hs
    public String formatHost(String host) {
        if (host.startsWith("http:")) {
            return host.replace("http://", "").replace("/", "") + "`theme=h1";
        } else if (host.startsWith("https:")) {
            return host.replace("https://", "").replace("/", "") + "`theme=hs";
        }
        return host;
    }

    //去掉apipath开头的斜杠
    public String stripLeadingSlash(String apiPath) {
        // replaceFirst removes the first "/" anywhere in the string: "/user/info" becomes
        // "user/info" and "a/b" becomes "ab".
        return apiPath.replaceFirst("/", "");
    }

    /**
     * Builds a fresh map per call; numbers become decimal strings and booleans "1" or "0".
     * fetchTime starts at -1, so ft reads "-1" when it was never set, and msg and trace_id are put
     * even when null.
     */
    public HashMap<String, String> toMap() {

        HashMap<String, String> logObject = new HashMap<>();

        logObject.put("api", stripLeadingSlash(apiPath));//api
        logObject.put("channelType", String.valueOf(channelType));
        logObject.put("t0", String.valueOf(dnsTime));//t0
        logObject.put("t1", String.valueOf(connectTime));//t1
        logObject.put("t2", String.valueOf(sendTime));//t2
        logObject.put("t3", String.valueOf(receiveTime));//t3

        logObject.put("nt", String.valueOf(networkType));//网络类型
        logObject.put("success", success ? "1" : "0");//是否成功
        logObject.put("client_code", String.valueOf(clientCode));
        if (!TextUtils.isEmpty(host)) {
            logObject.put("host", formatHost(host));
        }
        // timestamp goes through formatTime, so it is read as epoch milliseconds.
        logObject.put("tm", formatTime(timestamp));//时间戳
        logObject.put("cache", cache ? "1" : "0");//cache命中状态
        if (!TextUtils.isEmpty(cacheControl)) {
            logObject.put("cache_control", cacheControl);
        }
        logObject.put("rc", String.valueOf(responseCode));//网络返回码
        logObject.put("server_code", String.valueOf(serverCode));//业务错误码
        logObject.put("maga_code", String.valueOf(magaCode));//maga错误码
        logObject.put("ft", String.valueOf(fetchTime));

        logObject.put("rs", String.valueOf(responseTime));//耗时

        logObject.put("ps", String.valueOf(parseTime));//解析数据耗时
        logObject.put("sdk", "1.1.6.16");//sdk版本
        logObject.put("msg", message);//附加信息
        logObject.put("trace_id", traceId);//traceId
        // error_msg is written only together with a non-empty error_code, even when errorMsg alone
        // is set.
        if (!TextUtils.isEmpty(errorCode)) {
            logObject.put("error_code", errorCode);//错误码
            logObject.put("error_msg", errorMsg);//错误信息
        }
        if (!TextUtils.isEmpty(step)) {
            logObject.put("step", step);
        }
        if(!TextUtils.isEmpty(eagleEyeTraceId)){
            logObject.put("eagleeye-traceId",eagleEyeTraceId);
        }
        return logObject;
    }

    @Override
    public String toString() {
        // Writes key=value pairs in a fixed order, separated by backticks, with ip added to the
        // fields toMap reports.
        StringBuilder messageBuilder = new StringBuilder();

        messageBuilder.append("api=" + stripLeadingSlash(apiPath));//api
        messageBuilder.append("channelType=" + "" + channelType);
        messageBuilder.append("`t0=" + dnsTime);//t0
        messageBuilder.append("`t1=" + connectTime);//t1
        messageBuilder.append("`t2=" + sendTime);//t2
        messageBuilder.append("`t3=" + receiveTime);//t3
        messageBuilder.append("`nt=" + networkType);//网络类型
        messageBuilder.append("`success=" + (success ? "1" : "0"));//是否成功
        messageBuilder.append("`client_code=" + clientCode);
        messageBuilder.append("`host=" + formatHost(host));
        messageBuilder.append("`tm=" + formatTime(timestamp));//时间戳
        messageBuilder.append("`ip=" + ip);
        messageBuilder.append("`cache=" + (cache ? "1" : "0"));//cache命中状态
        messageBuilder.append("`cache_control=" + cacheControl);
        messageBuilder.append("`rc=" + responseCode);//网络返回码
        messageBuilder.append("`server_code=" + serverCode);//业务错误码
        messageBuilder.append("`maga_code=" + magaCode);//maga异常错误码
        messageBuilder.append("`ft=" + fetchTime);//ftc耗时
        messageBuilder.append("`rs=" + responseTime);//耗时
        messageBuilder.append("`ps=" + parseTime);//解析数据耗时
        messageBuilder.append("`sdk=masox-v1.1.6.16");//sdk版本
        messageBuilder.append("`msg=" + message);//msg
        messageBuilder.append("`trace_id=" + traceId);//traceId
        if (!TextUtils.isEmpty(errorCode)) {
            messageBuilder.append("`error_code=" + errorCode);//error code
            messageBuilder.append("`error_msg=" + errorMsg);//error msg
        }
        if (!TextUtils.isEmpty(step)) {
            messageBuilder.append("`step=" + step);
        }
        if(!TextUtils.isEmpty(eagleEyeTraceId)){
            messageBuilder.append("`eagleeye-traceId=" + eagleEyeTraceId);
        }
        return messageBuilder.toString();

    }

}
