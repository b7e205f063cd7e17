// Stand-in for the Slide remote-resource push SDK. There is no push server here: subscriptions are accepted and never
// called.
package com.taobao.slide.api;

public class SlideLoad {
    private static final SlideLoad INSTANCE = new SlideLoad();

    public static SlideLoad getInstance() {
        return INSTANCE;
    }

    public void subscribeByTag(String[] tags, SlideSubscriber subscriber) {
    }
}
