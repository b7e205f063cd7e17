/*
 * Builds tracking events whose action, source and item key are fixed at construction. Duration,
 * TrackItem and visibility are set through setters that return this for chaining. Static factories
 * map item, activity, fragment and other object lifecycle moments to an action and source pair.
 * They take the key from TrackAnnotations or the TrackItem and attach the observable's TrackItem.
 * Several page factories return null when the object is not TrackObservable or its page name is
 * empty, so callers must check before dispatching.
 */
package track;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackObservable;

/**
 * 构建跟踪事件
 */

public class TrackEvent{

  /**
   * 事件类型
   */
  public static final String EVENT_SHOW = "show";
  public static final String EVENT_HIDE = "hide";
  public static final String EVENT_CLICK = "click";
  public static final String EVENT_EXIT = "exit";

  /**
   * 事件的来源
   */
  public static final String EVENT_FROM_ITEM = "item";
  public static final String EVENT_FROM_PAGE = "page";
  public static final String EVENT_FROM_CARD = "card";

  /**
   * 停留时间
   */
  public static final String EVENT_SHOW_TIME = "showtime";

  /**
   * 设置行为类型
   */
  public final String action;

  public final String source;

  public final String itemKey;

  /**
   * 停留时间
   */
  private long duration;

  /**
   * 外部埋点透传字段
   */

  private TrackItem trackItem;

  /**
   * 记录对应的事件是否曝光过
   */
  private boolean visible = false;

  /**
   * 通过注解手动获取传过来 SPMA 值
   */
  private static void attachManualSpma(Object keep, TrackItem item) {
    // MANUAL_SPMA is added only when the object's class carries a non-empty SpmaAnnotation. The
    // value is written into the TrackItem passed in.
    String spma = TrackAnnotations.getSpma(keep);
    if (!TextUtils.isEmpty(spma)) {
      item.putParam("MANUAL_SPMA", spma);
    }
  }

  public TrackEvent(String action, String source, String itemKey) {
    this.action = action;
    this.source = source;
    this.itemKey = itemKey;
  }

  /**
   * 分发点击事件,item曝光事件, 采集列表数据
   */
  public TrackEvent(String action, String source, TrackItem trackItem) {
    this.action = action;
    this.source = source;
    // trackItem must be non-null, because its item name becomes the key.
    this.itemKey = trackItem.getItemName();
    setTrackItem(trackItem);
  }


  public static TrackEvent onItemClick(TrackItem trackItem) {
    return new TrackEvent(EVENT_CLICK, EVENT_FROM_ITEM, trackItem);
  }


  /**
   * Yields the same click event from an item as onItemClick.
   */
  public static TrackEvent onFragmentItemClick(TrackItem trackItem, Fragment fragment) {
    return new TrackEvent(EVENT_CLICK, EVENT_FROM_ITEM, trackItem);

  }

  /**
   * The show event is keyed by the TrackItem's item name.
   */
  public static TrackEvent onItemShow(TrackItem trackItem, String keyName, Fragment fragment) {

    return new TrackEvent(EVENT_SHOW, EVENT_FROM_ITEM, trackItem);
  }


  /**
   * The hide event carries the time the item was shown.
   */
  public static TrackEvent onItemHide(TrackItem trackItem, long duration) {
    return new TrackEvent(EVENT_HIDE, EVENT_FROM_ITEM, trackItem).setDuration(duration);
  }


  /**
   * The key comes from getPageName and can be "" for an excluded activity; unlike onObjectHide,
   * that still produces an event. An activity that is not TrackObservable gets null.
   */
  public static TrackEvent onActivityExit(Activity activity, long duration) {
    String keyName = TrackAnnotations.getPageName(activity);
    if (activity instanceof TrackObservable) {
      TrackItem trackItem = ((TrackObservable) activity).getTrackItem();
      return new TrackEvent(EVENT_EXIT, EVENT_FROM_PAGE, keyName)
              .setTrackItem(trackItem).setDuration(duration);
    }
    return null;
  }


  @Nullable
  public static TrackEvent onObjectExit(Object object, long duration) {
    if (object instanceof TrackObservable) {
      TrackItem trackItem = ((TrackObservable) object).getTrackItem();
      // The key is the raw item name, so KeepAnnotation exclusion does not apply to exit events
      // built here.
      return new TrackEvent(EVENT_EXIT, EVENT_FROM_PAGE, trackItem.getItemName())
              .setDuration(duration).setTrackItem(trackItem);
    }
    return null;
  }


  @Nullable
  public static TrackEvent onObjectHide(Object object, long duration) {

    // An empty page name, from exclusion or from a missing name, means no hide event.
    String keyName = TrackAnnotations.getPageName(object);
    if (TextUtils.isEmpty(keyName)) {
      return null;
    }
    if (object instanceof TrackObservable) {
      TrackItem trackItem = ((TrackObservable) object).getTrackItem();
      return new TrackEvent(EVENT_HIDE, EVENT_FROM_PAGE, keyName)
              .setDuration(duration).setTrackItem(trackItem);
    }
    return null;
  }


  public static TrackEvent onActivityShow(Activity activity) {
    // The activity show key is always the simple class name and bypasses getPageName, so item
    // names and exclusions do not change it. Activities that are not TrackObservable still get an
    // event, just without a TrackItem.
    String keyName = activity.getClass().getSimpleName();
    if (activity instanceof TrackObservable) {
      TrackItem trackItem = ((TrackObservable) activity).getTrackItem();
      attachManualSpma(activity, trackItem);
      return new TrackEvent(EVENT_SHOW, EVENT_FROM_PAGE, keyName)
              .setTrackItem(trackItem);
    }

    return new TrackEvent(EVENT_SHOW, EVENT_FROM_PAGE, keyName);
  }


  /**
   * 分发 Fragment show 事件
   */
  @Nullable
  public static TrackEvent onFragmentShow(Fragment fragment) {
    // Excluded fragments give null. Fragments that are not TrackObservable still get a show event
    // keyed by their simple class name.
    String keyName = TrackAnnotations.getPageName(fragment);
    if (TextUtils.isEmpty(keyName)) {
      return null;
    }
    if (fragment instanceof TrackObservable) {

      TrackItem trackItem = ((TrackObservable) fragment).getTrackItem();
      attachManualSpma(fragment, trackItem);
      return new TrackEvent(EVENT_SHOW, EVENT_FROM_PAGE, keyName).setTrackItem(trackItem);
    }
    return new TrackEvent(EVENT_SHOW, EVENT_FROM_PAGE, keyName);
  }


  public long getDuration() {
    return duration;
  }


  /**
   * Returns the item given to the constructor or setTrackItem. It is null for key-only events that
   * never had setTrackItem called.
   */
  public TrackItem getTrackItem2() {
    return trackItem;
  }


  /**
   * visible starts false and changes only through setVisible.
   */
  public boolean isVisible() {
    return visible;
  }


  public TrackEvent setDuration(long duration) {
    this.duration = duration;
    return this;
  }


  public TrackEvent setVisible(boolean visible) {
    this.visible = visible;
    return this;
  }


  public TrackEvent setTrackItem(TrackItem trackItem) {
    this.trackItem = trackItem;
    return this;
  }

}
