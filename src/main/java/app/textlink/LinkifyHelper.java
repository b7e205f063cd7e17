/*
 * Turns text into a Spannable with emoticon images and link spans of a caller-chosen TextLinkSpan
 * subclass, and shows that text in a TextView. setLinkedText shows the plain text at once, runs
 * linkify on a background executor and posts the result back to the main thread. The futures map,
 * keyed by the TextView's hash code, lets a newer call cancel the still-pending job for the same
 * view. The flags choose which kinds of span are added, and buildSpanMask turns them into the mask
 * that SpanLinkify takes.
 */
package app.textlink;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.emoticon.EmoticonUtils;
import cn.brivovia.library.emoticon.EmoticonType;
import cn.brivovia.library.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

import app.threads2.TaskExecutors;
import ui2.DensityUtils;

/**
 * 使用方法
 * 1.初始化,传入TextLinkSpan的子类,用来标识感兴趣的链接
 * 2.然后调用setLinkedText()即可
 * 3.处理子类点击事件
 */
public class LinkifyHelper {

    /**
     * Maps a TextView's hash code to its pending linkify job. An entry is removed when a newer
     * call replaces it or when the job's result is applied on the main thread.
     */
    private Map<Integer, Future> futures = new HashMap<>();

    public static final String KEY_REGEX_URL = "url";
    public static final String KEY_REGEX_EMAIL = "email";
    public static final String KEY_REGEX_PHONE = "phone";

    /**
     * This counter is consumed during static initialisation in declaration order, so the flags
     * below are 1, 2, 4, 8, 16, 32 and 64. Reordering the declarations changes their values.
     */
    private static int nextFlag = 0;

    /**
     * flag 类型定义
     */
    public static final int FLAG_EMOTIOIN_SPAN = 1 << (nextFlag++);
    public static final int FLAG_URL_SPAN = 1 << (nextFlag++);
    public static final int FLAG_URL_SPAN_FILTER_WHITE = 1 << (nextFlag++);
    public static final int FLAG_AT_SPAN = 1 << (nextFlag++);
    public static final int FLAG_PHONE_NUM_SPAN = 1 << (nextFlag++);
    public static final int FLAG_EMAIL_SPAN = 1 << (nextFlag++);
    public static final int FLAG_MAP_SPAN = 1 << (nextFlag++);
    /**
     * Adds up to 119 and leaves out FLAG_AT_SPAN, which buildSpanMask does not read either.
     */
    public static final int ALL = FLAG_URL_SPAN|FLAG_EMOTIOIN_SPAN|FLAG_URL_SPAN_FILTER_WHITE|FLAG_PHONE_NUM_SPAN|FLAG_EMAIL_SPAN|FLAG_MAP_SPAN;

    /**
     * The default is emoticons plus URLs with the white filter, that is 1|2|4 = 7.
     */
    private int flags = FLAG_EMOTIOIN_SPAN|FLAG_URL_SPAN|FLAG_URL_SPAN_FILTER_WHITE;
    private Class<? extends TextLinkSpan> spanClass;
    /**
     * One listener per helper, so the single LinkTouchListener and its pressed state are shared by
     * every TextView bound through this helper.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public LinkTouchListener linkListener = new LinkTouchListener();
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return linkListener.onTouch(v, event);
        }
    };

    public  LinkifyHelper(Class<? extends TextLinkSpan> spanClass){
        this.spanClass = spanClass;
    }

    /**
     * Exposes the three link patterns as their regex strings under the url, email and phone keys.
     */
    public static JSONObject getRegexJson() {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, KEY_REGEX_URL, LinkPatterns.WEB_URL.toString());
        JsonUtil.put(json, KEY_REGEX_EMAIL, LinkPatterns.EMAIL.toString());
        JsonUtil.put(json, KEY_REGEX_PHONE, LinkPatterns.PHONE.toString());
        return json;
    }

    // translates the flags into the link type mask used by SpanLinkify
    private int buildSpanMask(){
        // With the default flags 7, the URL bit gives 1 and the white-filter bit gives 0x10, so
        // the mask is 0x11. The emoticon flag has no mask bit because linkify handles it
        // separately.
        int spanMask = 0;
        if((flags& FLAG_URL_SPAN) != 0)
            spanMask |= 1;
        if((flags&FLAG_URL_SPAN_FILTER_WHITE) != 0)
            spanMask |= 0x10;
        if((flags&FLAG_EMAIL_SPAN) != 0)
            spanMask |= 2;
        if((flags&FLAG_PHONE_NUM_SPAN) != 0)
            spanMask |= 4;
        if((flags&FLAG_MAP_SPAN)!=0)
            spanMask |= 8;
        return spanMask;
    }

    public Spannable linkify(Context ctx, CharSequence text){
        // Null text gives a null result.
        if(text == null)
            return null;
        SpannableString s = SpannableString.valueOf(text);
        if((flags&FLAG_EMOTIOIN_SPAN) != 0){
            // Emoticons are drawn as 16 dp squares and are applied before the link spans are added
            // to the same SpannableString.
            int size = DensityUtils.dpToPx(ctx, 16.0F);
            EmoticonUtils.applyType(ctx, s, size, size, EmoticonType.ChatEmotion);
        }
        SpanLinkify.addLinks(s, buildSpanMask(), spanClass);
        return s;
    }

    public void setFlags(int flags){
        // Only future linkify calls see the new flags; text already shown is not re-linkified.
        if(flags != this.flags)
            this.flags = flags;
    }

    public void bindTouch(TextView tv){
        if(tv == null)
            return;
        tv.setOnTouchListener(touchListener);
    }

    public void setLinkedText(final TextView tv, CharSequence text) {
        if (tv == null) {
            return;
        }

        // Null or empty text is set directly and starts no background job.
        if (TextUtils.isEmpty(text)) {
            tv.setText(text);
            return;
        }

        final int key = tv.hashCode();
        Future oldFuture = futures.get(key);
        if (oldFuture != null) {
            // cancel(true) may interrupt a job that is already running; the entry is dropped so
            // the new job can take its place.
            oldFuture.cancel(true);
            futures.remove(key);
        }

        // The plain text is shown at once. The background job linkifies the same text and
        // swaps in the linked version on the main thread.
        tv.setText(text);
        // The plain text is captured by the background job.
        final CharSequence plainText = text;

        Future future = TaskExecutors.submitCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // linkify runs on the executor's thread, not on the main thread.
                final CharSequence linkedText = linkify(tv.getContext(), plainText);
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is removed on the main thread, just before the view's text is
                        // replaced with the linked version.
                        getFutures(LinkifyHelper.this).remove(key);
                        tv.setText(linkedText);
                    }
                });
                return null;
            }
        });

        // The future is stored only after submit returns; the job itself removes it later through
        // getFutures.
        futures.put(key, future);
        // The same shared listener that bindTouch installs is attached here.
        tv.setOnTouchListener(touchListener);
    }

    /**
     * Static accessor through which the posted runnable reaches the helper's futures map.
     */
    public static Map getFutures(LinkifyHelper linkifyUtils) {
        return linkifyUtils.futures;
    }
}
