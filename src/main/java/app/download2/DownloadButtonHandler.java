/*
 * Intercepts a download-button action described by a Bundle, choosing by the wrapped item's button
 * style whether to take over. intercept checks a remote switch first, then reads the
 * DownLoadItemDataWrapper stored under bundle_download_item_data_wrapper. For style 4 it logs a
 * tech event and navigates by itself, either to the game's button URL or, through openGameDetail,
 * to the game detail page. It returns true for styles 2, 3 and 4 and false otherwise.
 */
package app.download2;

import android.os.Bundle;
import android.text.TextUtils;

import app.configs.RemoteConfig;
import app.keys2.BundleUtils2;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import download.handler.BundleInterceptor;

/**
 * @Des  下载按钮拦截
 */

public class DownloadButtonHandler implements BundleInterceptor {

    /**
     * Builds the detail-page arguments: the game id, an explicit null from_column, ad position and
     * material ids only when the wrapper has ad data, and a game parcel built from the wrapper.
     */
    private void openGameDetail(final DownLoadItemDataWrapper wrapper) {
        final int gameId = wrapper.getGameId();
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putString("from_column", null);
        if (wrapper.getAdm() != null) {
            bundle.putInt("ad_position", wrapper.getAdmAdpId());
            bundle.putInt("ad_material", wrapper.getAdmAdmId());
        }
        bundle.putParcelable("game", DownLoadItemDataWrapper.buildGame(wrapper));

        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    @Override
    public boolean intercept(Bundle bundle, IResultListener listener) {
        // Defaults to TRUE, so a missing config key leaves the check on, while false skips every
        // branch and returns false.
        boolean isSecurityCheckEnable = RemoteConfig.getInstance()
                .getValueOrDefault("flex_security_download_enable", Boolean.TRUE);

        if (!isSecurityCheckEnable) {
            return false;
        }
        DownLoadItemDataWrapper wrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
        if (wrapper == null) {
            return false;
        }

        final int btnStyle = wrapper.getBtnStyle();

        // Styles 2 and 3 return true with no navigation or logging.
        if (btnStyle == 2 ||
                btnStyle == 3) {
            return true;
        }
        //mztc
        if (btnStyle == 4) {

            Bundle bun = bundle.getBundle("from_stat_info_bundle");
            // A null stat bundle or a missing flag counts as false and takes the else path to the
            // detail page.
            if (BundleUtils2.getBoolean(bun, "download_from_game_detail", false)) {
                //在详情页
                BizLogBuilder2
                        .makeTech("block_click")
                        .setArgs("column_name", "dbgn")
                        .setArgs("column_element_name", "mztc")
                        .commit();

                if (!TextUtils.isEmpty(wrapper.getGame().getBtnUrl())) {
                    NGNavigation.jumpTo(wrapper.getGame().getBtnUrl(), null);
                }
            } else {
                BizLogBuilder2
                        .makeTech("block_click")
                        .setArgs("column_name", "fzq")
                        .setArgs("column_element_name", "yd")
                        .commit();

                openGameDetail(wrapper);
            }
            return true;
        }
        return false;
    }
}
