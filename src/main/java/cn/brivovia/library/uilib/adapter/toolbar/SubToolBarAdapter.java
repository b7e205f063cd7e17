/*
 * Gives toolbar listeners empty default bodies for most callbacks, so subclasses override only the
 * clicks they handle. The message click opens the message center page with the supplied bundle,
 * and the download manager click routes to the download manager page.
 */
package cn.brivovia.library.uilib.adapter.toolbar;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;

public abstract class SubToolBarAdapter implements SubToolBar.SubToolBarListener {

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onMessageClick(Bundle msgBundle) {
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, msgBundle);
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onOptionIconRightClick() {

    }

    @Override
    public void onOptionTextRightClick() {

    }

    @Override
    public void onSearchIconClick() {

    }

    @Override
    public void onShareIconClick() {

    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onDownloadMangerClick() {
        PageRouterMapping.DOWNLOAD_MANAGER.jumpTo();
    }
}
