package game.mine;

/**
 * Flutter 页面类型
 */
public class FlutterPageType {

    /**
     * 热门
     */
    public static final String FLUTTER_PAGE_TYPE_HOT = "hot";

    /**
     * 板块
     */
    public static final String FLUTTER_PAGE_TYPE_SECTION = "section";

    /**
     * 我的
     */
    public static final String FLUTTER_PAGE_TYPE_MY = "my";
}
