/*
 * Offers a reservation prompt while a download is handled. prepare accepts a game only when it is
 * not yet reserved and its reserveTip has popup set to 1. execute shows a dialog built from the
 * tip's HTML content, with its links turned into colored clickable spans that open through
 * NGNavigation. Confirming reserves the game with the source tag download_tips.
 */
package cn.brivovia.download.fore.intercept;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.ui.touchspan.ColorClickSpan;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.reserve.core.GameReserveManager;

import download.handler.DownloadTaskHandler;

public class ReserveTipNode implements DownloadTaskHandler {


    @Override
    public boolean prepare(DownLoadItemDataWrapper wrapper, Bundle bundle) {
        return !GameReserveManager.getInstance().hasReserved(wrapper.getGameId()) && wrapper.getGame().reserveTip != null && wrapper.getGame().reserveTip.popup == 1;
    }

    /**
     * Parses the HTML in compact mode on Android N and later, and with the legacy parser on older
     * versions. It then swaps each URLSpan for a ColorClickSpan over the same range with the same
     * flags. Null input gives null.
     */
    private Spannable buildLinkedText(String textContent, int spanColor, ColorClickSpan.OnClickListener listener) {
        if (textContent == null) {
            return null;
        }
        Spanned fromHtml;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtml = Html.fromHtml(textContent, Html.FROM_HTML_MODE_COMPACT);
        } else {
            fromHtml = Html.fromHtml(textContent);
        }
        SpannableString spannable = new SpannableString(fromHtml);
        int length = spannable.length();
        URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
        for (Object obj : urlSpans) {
            URLSpan url = (URLSpan) obj;
            int spanStart = spannable.getSpanStart(url);
            int spanEnd = spannable.getSpanEnd(url);
            // A span with bad bounds is left as a plain URLSpan. For example, with length 10,
            // start 3 and end 12 the span is skipped because its end is past the length.
            if (isSpanOutOfRange(length, spanStart, spanEnd)) {
                continue;
            }
            int flags = spannable.getSpanFlags(url);
            // The old span is removed before the new one is set, so each link range ends up with a
            // single click handler.
            spannable.removeSpan(url);
            ColorClickSpan mySpan = new ColorClickSpan(url.getURL(), spanColor, listener);
            spannable.setSpan(mySpan, spanStart, spanEnd, flags);
        }
        return spannable;
    }

    private boolean isSpanOutOfRange(int length, int spanStart, int spanEnd) {
        return spanStart < 0 || spanEnd < 0 || spanEnd < spanStart || spanStart > length || spanEnd > length;
    }

    @Override
    public void execute(DownLoadItemDataWrapper wrapper, Bundle bundle) {
        Spannable text = buildLinkedText(wrapper.getGame().reserveTip.content, Color.parseColor("#F67B29"),  new ColorClickSpan.OnClickListener(){
            @Override
            public void onClick(String url) {
                NGNavigation.jumpTo(url, null);
            }
        });
        new CommonDialog.Builder()
                .setTitle("提示")
                .setMessage(text)
                .setCancelText("关闭")
                .setConfirmText("立即预约")
                .setListener(new CommonDialog.DialogListener() {

                    @Override
                    public void onDialogConfirm() {
                        // The download bundle is passed through to the reservation call. Cancel
                        // closes the dialog with no further action.
                        GameReserveUtil.reserveGame(wrapper.getGameId(), GameReserveUtil.buildReserveParams("download_tips"), bundle, null);
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                }).showOnCurrentActivity();
    }
}
