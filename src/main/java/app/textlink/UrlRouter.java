/*
 * Maps a URL to a navigation action for a post detail page or a game detail page. It returns null
 * when no pattern matches or the extracted id is not all digits. Matching runs on a lowercased
 * copy and the first matching branch decides; a branch that fails returns null without trying the
 * others.
 */
package app.textlink;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import com.r2.diablo.arch.component.navigation.Navigation;

public class UrlRouter {

    public static Navigation.Action resolveUrl(String url) {
        // A null url throws NullPointerException here.
        String lowerUrl = url.toLowerCase();
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        if (lowerUrl.contains("://bbs.9game.cn/thread-")) {
            // The id is the piece after the first hyphen, so ".../thread-123-1-1.html" yields
            // "123".
            String[] secs = lowerUrl.split("-");
            if (secs.length >= 2) {
                String tid = secs[1];
                if (TextUtils.isDigitsOnly(tid)) {
                    bundle.putString("tid", tid);
                    return PageRouterMapping.POST_DETAIL.toAction(bundle);
                }
            }
        }
        else if (lowerUrl.contains("mod=viewthread")) {
            // The tid is read from the query of the URL as given, not from the lowercased copy.
            String tid = uri.getQueryParameter("tid");
            if (tid != null && TextUtils.isDigitsOnly(tid)) {
                // Stored as a String under the same key, as in the thread- branch.
                // The digit string is kept as given, so no int range applies.
                bundle.putString("tid", tid);
                return PageRouterMapping.POST_DETAIL.toAction(bundle);
            }
        }
        else if(lowerUrl.contains("://a.9game.cn/game/detail_")){
            // ".../game/detail_456.html" gives "456.html", and splitting on a literal dot then
            // leaves "456".
            String[] secs = lowerUrl.split("_");
            if (secs.length > 1){
               String gameId = secs[1];
               secs = gameId.split("\\.");
                if(secs.length > 0 && TextUtils.isDigitsOnly(secs[0])){
                    gameId = secs[0];
                    bundle.putString("gameId",gameId);
                    return PageRouterMapping.GAME_DETAIL.toAction(bundle);
                }
            }
        }
        return null;
    }

}
