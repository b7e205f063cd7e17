package app;

import android.os.Build;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description  : CollectionUtils.</p>
 *
 */

public class CollectionUtils {

    /**
     * 将列表分割成 groupSize 组
     *
     * @param list      输入的列表
     * @param groupSize 组数
     * @param <T>       元素类型
     * @return 分组后的列表
     */
    public static <T> List<List<T>> splitList(List<T> list, int groupSize) {
        // groupSize is the number of groups, not their size, and earlier groups take the
        // remainder. For example, 10 items in 3 groups give sizes 4, 3, 3, and 2 items in 3 groups
        // give 1, 1, 0. A groupSize of 0 throws ArithmeticException. The groups are subList views
        // of the input list.
        List<List<T>> groupList = new ArrayList<>();
        int remaider = list.size() % groupSize;
        int number = list.size() / groupSize;
        int offset = 0;
        for (int i = 0; i < groupSize; i++) {
            List<T> value;
            if (remaider > 0) {
                value = list.subList(i * number + offset, (i + 1) * number + offset + 1);
                remaider--;
                offset++;
            } else {
                value = list.subList(i * number + offset, (i + 1) * number + offset);
            }
            groupList.add(value);
        }
        return groupList;
    }

    /**
     * 拿到集合的第一个元素
     *
     * @param collection 输入的集合
     * @param <T>        元素类型
     * @return 集合的第一个元素，否则如果集合为 NULL 或者为空返回 null
     */
    public static <T> T firstElement(Collection<T> collection) {
        if (isEmpty(collection)) {
            return null;
        }
        // Which element counts as first follows the collection's iteration order.
        return collection.iterator().next();
    }

    public static <T> T getFirst(Collection<T> collection) {
        return firstElement(collection);
    }

    /**
     * 创建高性能的 Map
     * <p/>
     * <p>
     * 如果运行在 Android Kitkat 以上版本则直接创建一个 L 类 {@link ArrayMap}
     * 否则使用兼容版本
     * </p>
     *
     * @param capacity 容量
     * @param <K>      Key 类型
     * @param <V>      Value 类型
     * @return Map 兼容版本
     */
    public static <K, V> Map<K, V> createMap(int capacity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // capacity is ignored on this branch.
            return new ArrayMap<>();
        }
        return new HashMap<>(capacity);
    }

    /**
     * 判断Collection是否为空
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 在安全的情况下，往 Map 中放入关键字
     *
     * @param map   表，为空时不处理
     * @param key   键，为空时不放入
     * @param value 值，为空时不放入
     */
    public static void putIfNotNull(Map<String, String> map, String key, String value) {
        // Any null among map, key or value makes this a no-op.
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

}
