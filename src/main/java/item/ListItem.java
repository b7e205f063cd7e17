package item;

import com.r2.diablo.arch.component.hradapter.model.TypeEntry;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a list adapter: the value and the view type it is shown with. Two items are equal when
 * both the type and the value are, so a row can be found or removed by an item made afresh.
 */
public class ListItem<T> extends TypeEntry<T> {

    public ListItem(T entry, int itemType) {
        super(entry, itemType);
    }

    public static <T> ListItem<T> create(T entry, int itemType) {
        return new ListItem<>(entry, itemType);
    }

    public static <T> ListItem<T> of(T entry, int itemType) {
        return new ListItem<>(entry, itemType);
    }

    /**
     * One item per value, in order, all of the same type; a null list gives an empty one.
     */
    public static <T> List<ListItem<T>> toItemList(List<? extends T> entries, int itemType) {
        List<ListItem<T>> items = new ArrayList<>();
        if (entries != null) {
            for (T entry : entries) {
                items.add(new ListItem<T>(entry, itemType));
            }
        }
        return items;
    }

    public static <T> List<ListItem<T>> wrapItemList(List<? extends T> entries, int itemType) {
        return toItemList(entries, itemType);
    }

    public static <T> List<ListItem<T>> fromList(List<? extends T> entries, int itemType) {
        return toItemList(entries, itemType);
    }

    public static <T> List<ListItem<T>> createList(List<? extends T> entries, int itemType) {
        return toItemList(entries, itemType);
    }

    /**
     * Items of type 0.
     */
    public static <T> List<ListItem<T>> wrapList(List<? extends T> entries) {
        return toItemList(entries, 0);
    }

    /**
     * Items of type 0.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<ListItem> toListItems(List<?> entries) {
        List<ListItem> items = new ArrayList<>();
        if (entries != null) {
            for (Object entry : entries) {
                items.add(new ListItem(entry, 0));
            }
        }
        return items;
    }

    /**
     * Whether two rows show the same thing: the same type and equal values.
     */
    public static boolean isSameItem(TypeItem<?> a, TypeItem<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.getItemType() != b.getItemType()) {
            return false;
        }
        Object entry = a.getEntry();
        return entry == null ? b.getEntry() == null : entry.equals(b.getEntry());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListItem)) {
            return false;
        }
        return isSameItem(this, (ListItem<?>) o);
    }

    @Override
    public int hashCode() {
        Object entry = getEntry();
        return 31 * getItemType() + (entry == null ? 0 : entry.hashCode());
    }
}
