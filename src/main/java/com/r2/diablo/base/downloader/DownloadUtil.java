package com.r2.diablo.base.downloader;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.uc.downloadlib.IUCDownloadManager;
import cn.uc.downloadlib.UCDownloadManager;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.IURLConnectionCreator;
import cn.uc.downloadlib.parameter.InitParam;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.data.DiablobaseData;
import com.r2.diablo.base.downloader.core.URLProxy;
import com.r2.diablo.base.downloader.utils.FileUtil;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.Logger2;

/**
 * 下载工具类
 */

public class DownloadUtil {

    /**
     * Http 协议
     */
    public static final String PROTOCOL_HTTP = "http";
    /**
     * Https 协议
     */
    public static final String PROTOCOL_HTTPS = "https";

    /**
     * 下载进度回调类
     */
    public interface OnProgressUpdateListener {
        /**
         * 进度更新
         *
         * @param position long
         * @param max      long
         */
        void onProgressUpdate(long position, long max);

        /**
         * 下载出错
         *
         * @param e 异常
         */
        void onError(Exception e);

        /**
         * 下载完成
         */
        void onComplete();
    }

    /**
     * check ip.
     */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"
                    + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

    /**
     * 下载文件到指定文件路径
     *
     * @param strUrl      String  下载文件的url地址
     * @param filePath    String  下载文件保存的地址
     * @param repeatTimes int 失败时重试次数
     * @param listener    OnProgressUpdateListener  下载进度更新
     * @return boolean  是否下载成功
     */
    public static boolean downloadFile(String strUrl, String filePath, int repeatTimes, OnProgressUpdateListener listener) {
        // Empty url or path fails without touching disk. A missing file is created first, and a
        // path naming a directory returns false.
        if (TextUtils.isEmpty(strUrl) || TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Logger2.error(e);
                    return false;
                }
            }
            if (file.isDirectory()) {
                return false;
            } else {
                return downloadFile(strUrl, file, repeatTimes, listener);
            }
        }
    }

    /**
     * The manager is a process-wide singleton and is only initialized while not running. The
     * urlProxy therefore takes effect on the first init only; later calls return the running
     * manager unchanged.
     */
    public static IUCDownloadManager getDownloader(URLProxy urlProxy) {
        IUCDownloadManager downloaderManager = UCDownloadManager.getInstance();
        if (downloaderManager.getManagerStatus() != Constant.ManagerStatus.MANAGER_RUNNING) {
            InitParam param = getInitParam(urlProxy);
            downloaderManager.init(
                    DiablobaseApp.getInstance().getApplicationContext(),
                    param);
        }
        return downloaderManager;
    }

    //url -> host name
    private static String getHostName(String url) {
        try {
            // Malformed URLs yield "", which callers still pass to resolveSingleIp.
            URL host = new URL(url);
            return host.getHost();
        } catch (MalformedURLException e) {
            Logger2.warn(e);
            return "";
        }
    }

    public static InitParam getInitParam(URLProxy urlProxy) {
        DiablobaseLocalStorage storage = DiablobaseApp.getInstance().get(DiablobaseLocalStorage.class);
        String instanceId = storage.getString("app_instance_id");
        String appVersion = storage.getString("app_version");
        InitParam initParam = new InitParam();
        initParam.mAppKey = "YOUR_APP_KEY";
        initParam.mAppName = instanceId;
        initParam.mAppVersion = appVersion;
        initParam.mPartnerId = "0";

        // Every connection the download library opens goes through here. The proxy may rewrite the
        // URL first, and any scheme other than http or https throws IllegalArgumentException.
        initParam.mUrlConnectionCreator = new IURLConnectionCreator() {
            @Override
            public URLConnection URLConnectionCreator(URL url) throws IOException {
                if (urlProxy != null) {
                    url = urlProxy.getURL(url);
                }
                String strProtocol = url.getProtocol();
                if (PROTOCOL_HTTP.equals(strProtocol)) {
                    return url.openConnection();
                } else if (PROTOCOL_HTTPS.equals(strProtocol)) {
                    return url.openConnection();
                } else {
                    throw new IllegalArgumentException("Unexpected protocol: " + strProtocol);
                }
            }
        };
        return initParam;
    }

    /**
     * check ip address.
     */
    private static boolean isIP(String ip) {
        if (TextUtils.isEmpty(ip) || ip.length() < 7 || ip.length() > 15) {
            return false;
        }

        Matcher m = IP_PATTERN.matcher(ip);
        // find() rather than matches(): a dotted quad anywhere in the string counts.
        return m.find();
    }

    /**
     * replace host with ip
     *
     * @param url url to rewrite
     * @param ip  ip address replacing the host
     * @return the rewritten url, or the original one if no replacement applies
     */
    private static String replaceHostUrlToIpUrl(String url, String ip) {
        // An empty ip or an unparsable url returns the url untouched.
        if (TextUtils.isEmpty(ip)) {
            return url;
        }
        URL urlParser;
        try {
            urlParser = new URL(url);
        } catch (MalformedURLException e) {
            Logger2.warn(e);
            return url;
        }

        String hostname = urlParser.getHost();
        // if url domain is ip address, no need do replace.
        if (!isIP(hostname)) {
            // Only the host occurrence after the scheme is swapped; copies in the path or query
            // stay as they are.
            int start = url.indexOf(hostname, url.indexOf("://") + 3);
            return url.substring(0, start) + ip + url.substring(start + hostname.length());
        } else {
            return url;
        }
    }

    /**
     * 下载文件
     *
     * @param strUrl     String  下载文件的url地址
     * @param fileSave   File    下载文件保存的到的本地文件
     * @param listener   OnProgressUpdateListener  下载进度更新
     * @return boolean  是否下载成功
     */
    public static boolean downloadFile(String strUrl, File fileSave, OnProgressUpdateListener listener) {
        // Passes 1, but the stream overload raises the attempt count to at least 2.
        return downloadFile(strUrl, fileSave, 1, listener);
    }

    /**
     * 下载文件
     *
     * @param strUrl      String  下载文件的url地址
     * @param fileSave    File    下载文件保存的到的本地文件
     * @param repeatTimes int 失败时重试次数
     * @param listener    OnProgressUpdateListener  下载进度更新
     * @return boolean  是否下载成功
     */
    public static boolean downloadFile(String strUrl, File fileSave, int repeatTimes, OnProgressUpdateListener listener) {
        try {
            // The stream is closed by the download loop, not here.
            FileOutputStream fos = new FileOutputStream(fileSave);
            return downloadFile(strUrl, fos, repeatTimes, listener);
        } catch (OutOfMemoryError oom) {
            Logger2.warn(oom);
            return false;
        } catch (Exception e) {
            Logger2.warn(e);
            return false;
        }
    }


    /**
     * 下载文件
     *
     * @param strUrl      String  下载文件的url地址
     * @param fileStream  OutputStream  下载文件保存的到的本地文件
     * @param repeatTimes int 失败时重试次数
     * @param listener    OnProgressUpdateListener  下载进度更新
     * @return boolean  是否下载成功
     */
    public static boolean downloadFile(String strUrl, OutputStream fileStream, int repeatTimes, OnProgressUpdateListener listener) {
        return downloadFile(strUrl, fileStream, repeatTimes, true, listener);
    }

    /**
     * 下载文件
     *
     * @param strUrl      String  下载文件的url地址
     * @param fileStream  OutputStream  下载文件保存的到的本地文件
     * @param repeatTimes int 失败时重试次数
     * @param enableDNS   boolean 是否使用DNS解析
     * @param listener    OnProgressUpdateListener  下载进度更新
     * @return boolean  是否下载成功
     */
    public static boolean downloadFile(String strUrl, OutputStream fileStream, int repeatTimes, boolean enableDNS, OnProgressUpdateListener listener) {

        // make sure repeat time is at least 2 times.
        repeatTimes = repeatTimes > 2 ? repeatTimes : 2;

        // switch to ip address url
        String originUrl = strUrl;
        String ipDomain = null;
        // When a lookup returns an IP, the host in strUrl is replaced by it, while originUrl keeps
        // the host name for the Host header and fallbacks.
        if (enableDNS) {
            ipDomain = DiablobaseApp
                    .getInstance()
                    .get(DiablobaseData.class)
                    .resolveSingleIp(DownloadUtil.getHostName(originUrl));
        }
        if (!TextUtils.isEmpty(ipDomain)) {
            strUrl = replaceHostUrlToIpUrl(originUrl, ipDomain);
        }

        // retry downloading when failed, but only while nothing has been written to the stream
        boolean written = false;
        for (int i = 0; i < repeatTimes; i++) {

            long ts1 = SystemClock.elapsedRealtime();
            HttpURLConnection con = null;
            InputStream is = null;
            try {
                URL url = new URL(strUrl);
                con = (HttpURLConnection) url.openConnection();
                // 3000 ms connect and read timeouts apply per attempt and per redirect hop.
                con.setConnectTimeout(3000);
                con.setReadTimeout(3000);
                con.setRequestMethod("GET");
                // The request goes to an IP, so the original host name is sent as Host for the
                // server to route it.
                if (isIP(url.getHost())) {
                    con.setRequestProperty("Host", DownloadUtil.getHostName(originUrl));
                }
                int responseCode = con.getResponseCode();

                // 跟随 301/302 跳转
                while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    originUrl = con.getHeaderField("Location");
                    con.disconnect();
                    URL urlnew = new URL(originUrl);
                    con = (HttpURLConnection) urlnew.openConnection();
                    con.setConnectTimeout(3000);
                    con.setReadTimeout(3000);
                    con.setRequestMethod("GET");
                    responseCode = con.getResponseCode();
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = con.getInputStream();
                    byte[] buffer = new byte[1024 * 8];
                    int read;
                    // -1 when the server sends no length, so listeners can receive max = -1.
                    long maxLen = con.getContentLength();
                    long currentLen = 0;
                    while ((read = is.read(buffer)) != -1) {
                        currentLen += read;
                        if (listener != null) {
                            // Progress is reported before the chunk is written.
                            listener.onProgressUpdate(currentLen, maxLen);
                        }
                        fileStream.write(buffer, 0, read);
                        written = true;
                    }
                    FileUtil.closeCloseable(fileStream);
                    if (listener != null) {
                        listener.onComplete();
                    }

                    return true;
                } else {
                    // A non-200 status counts as a failed attempt; onError is called with null,
                    // and only on the last attempt.
                    if (i == (repeatTimes - 1) && listener != null) {
                        listener.onError(null);
                    }
                }
            } catch (Exception e) {
                Logger2.warn(e);
                // Only after the first attempt throws, and only if the lookup comes back empty, is
                // the lookup repeated once and its IP used if one appears. Every other failure
                // makes the next attempt use originUrl directly.
                if (TextUtils.isEmpty(DiablobaseApp
                        .getInstance()
                        .get(DiablobaseData.class)
                        .resolveSingleIp(DownloadUtil.getHostName(originUrl))) && i == 0) {
                    // resolve again after the first failure and retry with the ip url if available
                    ipDomain = DiablobaseApp
                            .getInstance()
                            .get(DiablobaseData.class)
                            .resolveSingleIp(DownloadUtil.getHostName(originUrl));
                    strUrl = !TextUtils.isEmpty(ipDomain) ? replaceHostUrlToIpUrl(originUrl, ipDomain) : originUrl;
                    Logger2.info("after first retry, requestDnsIp = " + ipDomain);
                } else {
                    strUrl = originUrl;
                }

                if ((written || i == (repeatTimes - 1)) && listener != null) {
                    listener.onError(e);
                }
                if (written) {
                    // A retry would append a second copy after the partial data.
                    break;
                }
            } finally {
                FileUtil.closeCloseable(is);
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        // The caller's stream is closed once the download succeeds or all attempts fail, so it
        // cannot be reused once this method returns.
        FileUtil.closeCloseable(fileStream);
        return false;
    }

    /**
     * 下载文件
     *
     * @param strUrl      String  下载文件的url地址
     * @param filePath    String  下载文件保存到的本地的路径
     * @param repeatTimes int 失败时重试次数
     * @param enableDNS   boolean 是否使用DNS解析
     * @param listener    OnProgressUpdateListener  下载进度更新
     * @return boolean  是否下载成功
     */
    public static boolean downloadFile(String strUrl, String filePath, int repeatTimes, boolean enableDNS, OnProgressUpdateListener listener) {
        try {

            // Any exception or OutOfMemoryError while creating or opening the file returns false
            // instead of propagating.
            FileOutputStream fos = new FileOutputStream(FileUtil.createNewFile(filePath));
            return downloadFile(strUrl, fos, repeatTimes, enableDNS, listener);
        } catch (OutOfMemoryError oom) {
            Logger2.warn(oom);
            return false;
        } catch (Exception e) {
            Logger2.warn(e);
            return false;
        }
    }

}
