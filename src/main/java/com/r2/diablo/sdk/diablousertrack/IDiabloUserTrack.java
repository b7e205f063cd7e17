package com.r2.diablo.sdk.diablousertrack;

import com.ut.mini.UTPageStatus;

import java.util.Map;

/**
 * 用户行为埋点：页面进出、事件记录、公共参数和发送策略
 */
public interface IDiabloUserTrack {

    boolean isUtInitialized();

    void setUtInitialized();

    void pageAppear(String pageName);

    void pageDisappear(DiabloUserTrack.PageEventBuilder builder);

    void record(DiabloUserTrack.EventBuilder eventBuilder);

    void setCommonParams(Map<String, String> commonParams);

    void updateCommonParams(Map<String, String> commonParams);

    void setEventSendStrategy(IEventSendStrategy strategy);

    void setIOnRecordCallback(IOnRecordCallback callback);

    void updatePageProperties(String pageName, Map<String, String> propMap);

    void updatePageStatus(Object page, UTPageStatus status);
}
