/*
 * Acts as the central observer for tracking events. onChange passes each event to an internal
 * calculation hook, then to the optional reporter, then to one optional outside observer. init
 * must supply the application before startTrack, which registers an ActivityTracker built from the
 * settings; with no application, startTrack does nothing.
 */
package com.r2.diablo.sdk.tracker;

import android.app.Application;

import track.TrackEvent;
import track.TrackSettings;
import app.tracker.ActivityTracker;

public class TrackAgent implements TrackObserver{

    private Application mApplication;

    private TrackReporter mReporter;

    private TrackSettings mConfigure;

    private TrackObserver mOutTrackObserver;


    public TrackAgent() {
    }

    public void init(Application application, TrackSettings configure){
        mApplication = application;
        mConfigure = configure;
    }

    @Override
    public void onChange(TrackEvent event) {
        calculateTrackData(event);
        onTrackEvent(event);
        if(mOutTrackObserver != null){
            mOutTrackObserver.onChange(event);
        }
    }


    //对外提供接口，实现TrackObserver， 可以收到所有埋点回调
    public void registerTrackObserver(TrackObserver observer){
        // Holds only one outside observer: a new registration replaces the previous one, and
        // passing null stops forwarding.
        mOutTrackObserver = observer;
    }

    //用于计算跟踪数据，当前为空实现
    private void calculateTrackData(TrackEvent event){

    }

    //用于处理跟踪数据，例如上报等
    private void onTrackEvent(TrackEvent event){
        if(mReporter != null){
            mReporter.reportTrackEvent(event);
        }
    }

    public void setReporter(TrackReporter reporter){
        this.mReporter = reporter;
    }

    public void startTrack(){
        //开始监听页面生命周期
        if(mApplication != null) {
            ActivityTracker tracker = new ActivityTracker(mConfigure);
            // Each call registers a new tracker, so calling startTrack twice delivers lifecycle
            // callbacks to two trackers.
            mApplication.registerActivityLifecycleCallbacks(tracker);
        }
    }
}
