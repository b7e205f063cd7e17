/*
 * Reads class-level annotations on a page object, documented as an activity or fragment, to find a
 * manually set SPMA value, a tracking page name, and whether the page is excluded. getPageName
 * tries four sources in order: the TrackObservable item name, the KeepAnnotation exclusion check,
 * the PageAnnotation value, and finally the simple class name. getAnnotation only sees annotations
 * retained at runtime.
 */
package track;

import android.text.TextUtils;

import com.r2.diablo.sdk.tracker.TrackObservable;

import keep.KeepAnnotation;
import track.annotation.PageAnnotation;
import track.annotation.SpmaAnnotation;

/**
 * 获取页面对应的节点
 */
public class TrackAnnotations {

    /**
     * 获取到注解的配置
     *
     * @param object Activity,Fragment
     */
    public static String getSpma(Object object) {
        // Null input and a class without SpmaAnnotation both give "" rather than null, so callers
        // test with TextUtils.isEmpty.
        if (object == null) return "";
        Class<?> cls = object.getClass();
        SpmaAnnotation ann = cls.getAnnotation(SpmaAnnotation.class);
        if (ann != null) return ann.value();
        return "";
    }

    /**
     * 根据配置获取到当前的页面名
     *
     * @param object Activity,Fragment
     */
    public static String getPageName(Object object) {

        // Unlike getSpma, object must not be null here. Objects that are not TrackObservable get
        // just their simple class name.
        String keyName = object.getClass().getSimpleName();
        if (object instanceof TrackObservable) {

            keyName = ((TrackObservable) object).getTrackItem().getItemName();

            // An excluded page returns "" even when it has an item name. TrackEvent's page
            // factories treat that as no event.
            if (isExcepted(object.getClass(), object)) return "";

            // Example: item name "" with @PageAnnotation("detail") gives "detail"; with neither
            // set, the simple class name is used.
            if (TextUtils.isEmpty(keyName)) {

                keyName = getAnnotatedName(object.getClass());
            }

            if (TextUtils.isEmpty(keyName)) {

                keyName = object.getClass().getSimpleName();
            }
            return keyName;
        }
        return keyName;
    }


    /**
     * 通过反射节点查找
     */
    private static String getAnnotatedName(Class<?> cls) {
        PageAnnotation pageAnnotation = cls.getAnnotation(PageAnnotation.class);
        if (pageAnnotation != null) {
            return pageAnnotation.value();
        }
        return "";
    }

    /**
     * 获取itemName
     */
    private static String getTrackItemName(Object object) {
        if (object instanceof TrackObservable) return ((TrackObservable) object).getTrackItem().getItemName();
        return "";
    }


    /**
     * 获取排除的页面名称
     */
    private static String[] getExceptPageNames(Class<?> cls) {
        KeepAnnotation pageAnnotation = cls.getAnnotation(KeepAnnotation.class);
        if (pageAnnotation != null) {

            return pageAnnotation.exceptPageNames();
        }
        return new String[0];
    }


    /**
     * 判断该对象是否被排除
     */
    public static boolean isExcepted(Class<?> cls, Object object) {

        // A class without KeepAnnotation is never excluded. With it, the object is excluded unless
        // its item name is listed in exceptPageNames. For example, with {"home"}, item name "home"
        // gives false and "list" gives true; an empty array excludes every object.
        if (!cls.isAnnotationPresent(KeepAnnotation.class)) {

            return false;
        }

        String curItemName = getTrackItemName(object);
        String[] exceptPageNames = getExceptPageNames(cls);

        for (String exceptPageName : exceptPageNames) {


            // TextUtils.equals accepts nulls, so a null item name matches only a null entry.
            if (TextUtils.equals(exceptPageName, curItemName)) {
                //直接放过
                return false;
            }
        }

        return true;
    }
}
