/*
 * Keeps a process-wide, size-bounded history of visited page names, each optionally joined to a
 * sub-page as page-subPage. RalviTix2.trackPageView pushes pages, and RalviTixItem2 reads the list
 * to fill referrer fields. mergeTop and updateTop replace the latest entry when its page part
 * matches the new page. They hold the list's lock so the read-remove-push sequence is not
 * interleaved with another such call.
 */
package ralvitix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面的追踪器
 */
public class PageTracker {
    private static ArrayList<String> recentPages;
    private static volatile PageTracker instance = null;
    private BoundedList<String> pageStack = new BoundedList<>(5);
    private static final String SEPARATOR = "-";

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    public void push(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            pageStack.add(pageName);
        }
    }

    public void pushPair(String page, String subPage){
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(page)) {
            sb.append(page);
        }
        if (!TextUtils.isEmpty(subPage)) {
            // The separator is added only when both parts are present: (Home, Tab) gives Home-Tab,
            // (null, Tab) gives Tab, and two empty parts push nothing.
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(subPage);
        }
        if (sb.length() > 0) {
            push(sb.toString());
        }
    }
    public void mergeTop(String newPage, String newSubPage) {
        synchronized (pageStack) {
            int stackTop = pageStack.size() - 1;
            String top = pageStack.get(stackTop);
            if (top == null) {
                pushPair(newPage, newSubPage);
                return;
            }
            // The page part is the text before the first separator, so a page name that itself
            // contains '-' is compared only up to that point.
            if (top.contains(SEPARATOR)) {
                int index = top.indexOf(SEPARATOR);
                top = top.substring(0, index);
            }
            if (newPage == null) {
                return;
            }
            // Example: a top of Home-Tab1 with (Home, Tab2) becomes Home-Tab2, while (Cart, null)
            // pushes Cart on top instead.
            if (newPage.equals(top)) {
                pageStack.removeAt(stackTop);
                pushPair(top, newSubPage);
            } else {
                pushPair(newPage, newSubPage);
            }
        }
    }

    public String getTop() {
        return pageStack.get(pageStack.size() - 1);
    }

    public List<String> getPageList(){
        return pageStack.getRecent();
    }
    public String getPrevious(){
        return  pageStack.get(pageStack.size() -2);
    }

    public void updateTop(String newPage, String newSubPage) {
        synchronized (pageStack) {
            int stackTop = pageStack.size() - 1;
            String top = pageStack.get(stackTop);
            if (top == null) {
                return;
            }
            if (top.contains(SEPARATOR)) {
                int index = top.indexOf(SEPARATOR);
                top = top.substring(0, index);
            }
            if (newPage == null) {
                return;
            }
            // Unlike mergeTop, a differing page leaves the list unchanged.
            if (newPage.equals(top)) {
                pageStack.removeAt(stackTop);
                pushPair(top, newSubPage);
            }
        }
    }

}
