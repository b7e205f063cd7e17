// Stand-in for the Slide remote-resource push SDK: a subscriber, given the results by tag.
package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public abstract class SlideSubscriber {
    public abstract void a(Map<String, ResultDO> results);
}
