/*
 * Handles a search action that carries a direct-jump target. onSearchActionIntercept copies the
 * keyword and the DTO's jump value into a SearchInterveneInfo, and respSearchIntervene then
 * navigates to that URL and returns true to mark the action as handled. An empty URL returns false
 * before anything else happens. While the jump starts, the interceptor's own PageKey is registered
 * in PagePathManager and removed afterwards, and an exposure log is committed under the same page
 * name the TrackItem reports. When the keyword came from an outer entry, the host fragment is
 * first popped off the back stack through popTo.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.brivovia.gamemanager.modules.search.pojo.PasswordDirectDTO;
import cn.brivovia.gamemanager.modules.search.pojo.SearchInterveneInfo;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackObservable;

import app.activity.FrameworkManager;

import app.albedor.PageKey;
import app.albedor.PagePathManager;

import bundle.BundleBuilder;

import interceptor.SearchActionInterceptor;

import log.Logger;

/**
 * 搜索验密直达的拦截器
 */
public class SearchDirectInterceptor implements SearchActionInterceptor, TrackObservable {

    /**
     * 跳转该fragment
     */
    private boolean popTo(String fragmentName, boolean shouldPop, Bundle bundle) {
        // The host fragment is looked up in the current activity's support FragmentManager.
        // Without a current activity there is nothing to pop, so the method reports false.
        FragmentActivity activity = (FragmentActivity) FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentName);
        // True means a fragment with this tag was found and the pop or re-delivery ran without
        // throwing. A missing tag or an exception gives false.
        if (fragment != null) {
            try {
                // With shouldPop, POP_BACK_STACK_INCLUSIVE removes the named entry together with
                // every entry above it.
                if (shouldPop) {
                    /** 把{@param fragmentName}对应的fragment弹出栈 */
                    fragmentManager.popBackStack(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    // The bundle is delivered through onNewIntent before the stack is popped down
                    // to this entry, so the fragment already holds the new data when it is on top
                    // again. Flag 0 keeps the named entry itself on the stack.
                    fragment.onNewIntent(bundle);

                    /** 把{@param fragmentName}对应的fragment弹到栈顶 */
                    fragmentManager.popBackStack(fragmentName, 0);
                }
            } catch (Exception e) {
                // Any exception thrown by the FragmentManager calls is logged and turned into
                // false instead of being propagated to the search flow.
                Logger.error(e);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public TrackItem getTrackItem() {
        // This tracking name matches the setPage value used by the exposure log in
        // respSearchIntervene.
        return new TrackItem("search_url_zhida");
    }

    @Override
    public boolean onSearchActionIntercept(KeywordInfo keywordInfo, PasswordDirectDTO directDTO) {
        // Only the keyword and the DTO's jump value are copied, and respSearchIntervene reads
        // nothing else from the intervene info.
        SearchInterveneInfo interveneInfo = new SearchInterveneInfo();
        interveneInfo.setKeyWord(keywordInfo.getKeyword());
        interveneInfo.setRedirectUrl(directDTO.getJumpVal());
        return respSearchIntervene(keywordInfo, interveneInfo);
    }

    private boolean respSearchIntervene(KeywordInfo keywordInfo, SearchInterveneInfo interveneInfo) {
        String redirectUrl = interveneInfo.getRedirectUrl();
        // Without a redirect target there is nothing to intercept, so false is returned before any
        // page registration, logging or navigation.
        if (TextUtils.isEmpty(redirectUrl)) return false;
        // The interceptor registers itself as a page in PagePathManager while the log is committed
        // and the jump starts. removePage below undoes this after navigation is started.
        PageKey pageKey = new PageKey(this);
        PagePathManager.getInstance().addPage(pageKey);
        // The exposure log carries the keyword type, the keyword and the redirect URL, which is
        // stored under the key k9.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setPage("search_url_zhida")
                .setArgs("keyword_type", keywordInfo.getKeywordType())
                .setArgs("keyword", interveneInfo.getKeyWord())
                .setArgs("k9", interveneInfo.getRedirectUrl())
                .commit();
        // For keywords entered from outside, the host fragment named by getHostFragmentClass is
        // popped inclusively first. popTo's result is not checked, so the jump still happens if
        // that fragment is not found.
        if (keywordInfo.isFromOuterEnterDirect()) {
            popTo(keywordInfo.getHostFragmentClass(), true, null);
        }
        // Navigation gets an empty bundle, so everything about the target must be carried in the
        // URL itself.
        NGNavigation.jumpTo(redirectUrl, new BundleBuilder().create());
        PagePathManager.getInstance().removePage(pageKey);
        return true;
    }
}
