package app.textlink;

import android.text.Spannable;
import android.text.Spanned;
import android.webkit.WebView;

import com.r2.diablo.framework.windvane.UrlSecurityPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.Logger2;

/**
 * Puts a span of the given TextLinkSpan class, holding the link as its value, on each link found.
 * Mask bits: 1 web urls, 2 e-mail, 4 phone numbers, 8 map addresses; 0x10 keeps only the web urls
 * on the white list. A link that overlaps one found before is skipped.
 */
public class SpanLinkify {

    public static void addLinks(Spannable s, int mask, Class<? extends TextLinkSpan> spanClass) {
        if (s == null || spanClass == null) {
            return;
        }
        List<SpanData> links = new ArrayList<>();
        if ((mask & (1 | 0x10)) != 0) {
            Matcher m = LinkPatterns.WEB_URL.matcher(s);
            while (m.find()) {
                String url = m.group();
                if (!url.contains("://")) {
                    url = "http://" + url;
                }
                if ((mask & 0x10) == 0 || UrlSecurityPolicy.getInstance().isInWhiteList(url)) {
                    add(links, url, m.start(), m.end());
                }
            }
        }
        if ((mask & 2) != 0) {
            find(links, s, LinkPatterns.EMAIL, "mailto:");
        }
        if ((mask & 4) != 0) {
            find(links, s, LinkPatterns.PHONE, "tel:");
        }
        if ((mask & 8) != 0) {
            String rest = s.toString();
            int base = 0;
            String address;
            while ((address = WebView.findAddress(rest)) != null) {
                int start = rest.indexOf(address);
                if (start < 0) {
                    break;
                }
                add(links, "geo:0,0?q=" + address.replace(' ', '+'), base + start, base + start + address.length());
                base += start + address.length();
                rest = rest.substring(start + address.length());
            }
        }
        for (SpanData link : links) {
            try {
                TextLinkSpan span = spanClass.newInstance();
                span.setValue(link.text);
                s.setSpan(span, link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                Logger2.error(e);
                return;
            }
        }
    }

    private static void find(List<SpanData> links, CharSequence s, Pattern pattern, String scheme) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            add(links, scheme + m.group(), m.start(), m.end());
        }
    }

    private static void add(List<SpanData> links, String text, int start, int end) {
        for (SpanData link : links) {
            if (start < link.end && link.start < end) {
                return;
            }
        }
        SpanData data = new SpanData();
        data.text = text;
        data.start = start;
        data.end = end;
        links.add(data);
    }
}
