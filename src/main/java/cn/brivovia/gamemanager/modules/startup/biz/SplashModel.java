/*
 * Fetches splash configuration from the client service and keeps the raw response in key-value
 * storage under "pref_key_splash_data". It then uses message-broker messages to ask other
 * components to download or check the splash images. fetchSplashList compares each response with
 * the stored text. Unchanged data only triggers a check of the existing images, while changed data
 * with images triggers a download and is stored. Empty or imageless data clears the stored value.
 * fetchAppActiveParams forwards the outcome of another remote call to its caller unchanged.
 */
package cn.brivovia.gamemanager.modules.startup.biz;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.FileSizeUtil;
import app.prefs2.SdkEnvironment;
import log.Logger2;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.util.ArrayList;
import java.util.List;

public class SplashModel {

    /**
     * The URLs go into a Bundle under "list"; the message name asks the receiver to verify images
     * rather than fetch them all.
     */
    public static void checkSplashImages(ArrayList<String> urlList) {
        Bundle params = new Bundle();
        params.putStringArrayList("list", urlList);
        MsgBrokerFacade.INSTANCE.sendMessage("cn.brivovia.gamemanager.startup_check_splash_image", params);
    }

    public static void fetchAppActiveParams(DataCallback<APPActiveBean> dataCallback) {
        NGRequest.createMtop("mtop.brivovia.cscore.basic.getParams4AppActivate")
                .execute(new DataCallback<APPActiveBean>() {
                    @Override
                    public void onSuccess(APPActiveBean APPActiveBean) {
                        dataCallback.onSuccess(APPActiveBean);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        dataCallback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * The device resolution is sent as the "res" parameter. The failure callback does nothing, so
     * stored data stays as it was when the request fails.
     */
    public static void fetchSplashList(final Context context) {
        NGRequest.create()
                .setHost(NGHost.CLIENT_SERVICE)
                .setApiName("api/client.basic.getSplashList")
                .put("res", DensityUtil.getResolution(context))
                .execute(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (FileSizeUtil.isEmpty(data)) {
                            // 无配置广告数据，需要清空本地数据
                            SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_splash_data", "");
                            return;
                        }

                        // parse image urls
                        ArrayList<String> urlList = parseSplashImageUrls(data);
                        // judge whether data changed
                        String oldData = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_key_splash_data", "");
                        // The comparison is on raw text, so any change in the response string,
                        // even a reordering of fields, counts as new data.
                        if (data.equals(oldData)) {
                            // Data that matches storage but yields no URLs is left stored and
                            // triggers no message.
                            if (urlList != null) {
                                Logger2.debug("getSplashInfo checkDownloadImages = " + data);
                                checkSplashImages(urlList);
                            }
                            return;
                        }
                        if (urlList != null) {
                            Logger2.debug("getSplashInfo startDownloadImages = " + data);
                            // The response is stored right after the download message is sent, so
                            // a later identical response takes the check path above.
                            sendDownloadSplashImages(urlList);
                            SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_splash_data", data);
                        } else {
                            // 无配置广告数据，需要清空本地数据
                            SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_splash_data", "");
                        }

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * Returns null rather than an empty list when parsing gives no images, which includes a parse
     * failure before the list was built. URLs keep the config's order, and SplashUtil names saved
     * files by that list index. A missing "url" adds an empty string.
     */
    public static ArrayList<String> parseSplashImageUrls(String data) {
        // 解析数据
        SplashConfig splashConfig = SplashConfig.parse(data);

        // 判断图片链接数量
        List<SplashConfig.SplashImage> imageList = splashConfig.getImages();
        if (imageList == null || imageList.isEmpty()) {
            return null;
        }

        int count = imageList.size();
        ArrayList<String> urlList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            SplashConfig.SplashImage image = imageList.get(i);
            // 保存下载链接
            urlList.add(image.getUrl());
        }
        return urlList;
    }

    public static void sendDownloadSplashImages(ArrayList<String> urlList) {
        Bundle params = new Bundle();
        params.putStringArrayList("list", urlList);
        MsgBrokerFacade.INSTANCE.sendMessage("cn.brivovia.gamemanager.startup_download_splash_image", params);
    }
}
