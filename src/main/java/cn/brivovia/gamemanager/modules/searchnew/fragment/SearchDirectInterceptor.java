/*
 * Intercepts a search action that carries a jump value and turns it into direct navigation.
 * onSearchActionIntercept copies the keyword and the jump value into a SearchInterveneInfo.
 * respSearchIntervene then treats an empty redirect URL as not handled. Otherwise it logs an
 * exposure event and, for searches entered from outside, pops the host fragment off the back
 * stack. It then navigates to the URL and returns true.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.activity.FrameworkManager;
import app.albedor.PageKey;
import app.albedor.PagePathManager;
import app.util.BundleBuilder2;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.PasswordDirectDTO;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchInterveneInfo;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackObservable;

import log.Logger2;

import intercept.SearchInterceptor;

public class SearchDirectInterceptor implements SearchInterceptor, TrackObservable {

    /**
     * Looks up the fragment in the current activity's support fragment manager by tag and uses the
     * same string as the back stack entry name. With including set, that entry and everything
     * above it are popped. Otherwise the fragment first receives args through onNewIntent and is
     * then popped back to, so it stays on top. Returns false when there is no activity, no
     * fragment with that tag, or the pop throws.
     */
    private boolean popTo(String popToTag, boolean including, Bundle args) {
        FragmentActivity activity = (FragmentActivity) FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        boolean success = false;
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(popToTag);
        if (fragment != null) {
            try {
                if (including) {
                    fragmentManager.popBackStack(popToTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    fragment.onNewIntent(args);
                    fragmentManager.popBackStack(popToTag, 0);
                }
                success = true;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return success;
    }

    /**
     * The boolean result reports whether the redirect was handled; an empty redirect URL yields
     * false before anything is logged or navigated.
     */
    private boolean respSearchIntervene(final KeywordInfo info, final SearchInterveneInfo searchInterveneInfo) {
        String jumpUrl = searchInterveneInfo.getRedirectUrl();
        if (TextUtils.isEmpty(jumpUrl)) {
            return false;
        }

        // The page key is registered only around the jump and removed right after it, so the page
        // path includes this interceptor while navigation starts.
        PageKey redirectKey = new PageKey(this);
        PagePathManager.getInstance().addPage(redirectKey);

        BizLogBuilder.make("show").eventOfItemExpro().setPage("search_url_zhida")
                .setArgs("keyword_type", info.getKeywordType())
                .setArgs("keyword", searchInterveneInfo.getKeyWord())
                .setArgs("k9", searchInterveneInfo.getRedirectUrl())
                .commit();
        // Args are null here because the inclusive pop never uses them.
        if (info.isFromOuterEnterDirect()) {
            popTo(info.getHostFragmentClass(), true, null);
        }
        NGNavigation.jumpTo(jumpUrl, new BundleBuilder2().create());
        PagePathManager.getInstance().removePage(redirectKey);
        return true;
    }

    @NonNull
    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("search_url_zhida");
    }

    @Override
    public boolean onSearchActionIntercept(KeywordInfo info, PasswordDirectDTO dto) {
        SearchInterveneInfo interveneInfo = new SearchInterveneInfo();
        interveneInfo.setKeyWord(info.getKeyword());
        interveneInfo.setRedirectUrl(dto.getJumpVal());
        return respSearchIntervene(info, interveneInfo);
    }
}
