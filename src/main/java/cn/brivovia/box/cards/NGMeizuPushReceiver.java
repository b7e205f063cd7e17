package cn.brivovia.box.cards;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族推送
 */
public class NGMeizuPushReceiver extends MeizuPushReceiver {
}
