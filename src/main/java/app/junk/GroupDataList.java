package app.junk;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of items shown as one list: the top-level groups always, the children of an expanded
 * item below it. A change is told to the listeners through notifyChanged.
 */
public class GroupDataList {

    /** Told of every change of the items, their checks or their expansion. */
    public interface ItemListListener {
        default void onDataChanged(GroupDataList list) {
        }

        default void onListChanged(GroupDataList list) {
        }
    }

    /** Gets every item of the tree, parents before their children. */
    public interface ScanListener {
        void onChildItem(ChildItem item);
    }

    /**
     * One row: a leaf with its own size and check, or a parent whose size is its children's and
     * which is checked when all of them are. A hidden item shows no checkbox.
     */
    public static class ChildItem {

        public boolean checked;
        public long size;
        public boolean hidden;

        private ChildItem parent;
        private List<ChildItem> children;
        private boolean expanded;

        public ChildItem getParent() {
            return parent;
        }

        /** The children, or null for a leaf. */
        public List<ChildItem> getList() {
            return children;
        }

        public synchronized void setChildren(List<? extends ChildItem> items) {
            children = new ArrayList<>();
            if (items != null) {
                for (ChildItem item : items) {
                    addItem(item);
                }
            }
        }

        public synchronized void addItem(ChildItem item) {
            if (item == null) {
                return;
            }
            if (children == null) {
                children = new ArrayList<>();
            }
            item.parent = this;
            children.add(item);
        }

        public synchronized ChildItem getChildAt(int index) {
            return children == null || index < 0 || index >= children.size() ? null : children.get(index);
        }

        public synchronized int getChildrenCount() {
            return children == null ? 0 : children.size();
        }

        public boolean isLeaf() {
            return children == null;
        }

        /** A parent without children, or a leaf of no size. */
        public synchronized boolean isEmpty() {
            return children == null ? size <= 0 : children.isEmpty();
        }

        public boolean isExanded() {
            return expanded;
        }

        public synchronized long getSize() {
            if (children == null) {
                return size;
            }
            long total = 0;
            for (ChildItem child : children) {
                total += child.getSize();
            }
            return total;
        }

        public synchronized boolean isChecked() {
            if (children == null || children.isEmpty()) {
                return checked;
            }
            for (ChildItem child : children) {
                if (!child.isChecked()) {
                    return false;
                }
            }
            return true;
        }

        /** Checks or unchecks the item and everything below it. */
        public synchronized void setChecked(boolean checked) {
            this.checked = checked;
            if (children != null) {
                for (ChildItem child : children) {
                    child.setChecked(checked);
                }
            }
        }

        synchronized List<ChildItem> childrenCopy() {
            return children == null ? new ArrayList<ChildItem>() : new ArrayList<>(children);
        }
    }

    private final List<ChildItem> groups = new ArrayList<>();
    private final List<ItemListListener> listeners = new ArrayList<>();

    protected synchronized void addGroup(ChildItem group) {
        groups.add(group);
    }

    /** The top-level groups. */
    public synchronized List<ChildItem> getGroupItems() {
        return new ArrayList<>(groups);
    }

    public synchronized ChildItem getGroup(int index) {
        return index < 0 || index >= groups.size() ? null : groups.get(index);
    }

    /** The rows shown now: every group that holds something, and the children of expanded items. */
    private List<ChildItem> visibleItems() {
        List<ChildItem> rows = new ArrayList<>();
        for (ChildItem group : getGroupItems()) {
            if (!group.isEmpty()) {
                addVisible(group, rows);
            }
        }
        return rows;
    }

    private static void addVisible(ChildItem item, List<ChildItem> rows) {
        rows.add(item);
        if (item.isExanded()) {
            for (ChildItem child : item.childrenCopy()) {
                addVisible(child, rows);
            }
        }
    }

    public int getItemCount() {
        return visibleItems().size();
    }

    public ChildItem getItem(int position) {
        List<ChildItem> rows = visibleItems();
        return position < 0 || position >= rows.size() ? null : rows.get(position);
    }

    /** The item at the given depth (0 = its group) above the row at position. */
    public ChildItem getItem(int depth, int position) {
        ChildItem item = getItem(position);
        if (item == null) {
            return null;
        }
        int itemDepth = getDepth(item);
        while (item != null && itemDepth > depth) {
            item = item.getParent();
            itemDepth--;
        }
        return item;
    }

    public int getChildCount(int position) {
        ChildItem item = getItem(position);
        return item == null ? 0 : item.getChildrenCount();
    }

    public static int getDepth(ChildItem item) {
        int depth = 0;
        for (ChildItem p = item.getParent(); p != null; p = p.getParent()) {
            depth++;
        }
        return depth;
    }

    public void toggleExpand(ChildItem item) {
        if (item == null) {
            return;
        }
        item.expanded = !item.expanded;
        notifyChanged();
    }

    /** Hands every item to the listener at once, parents before their children. */
    public void setScanListener(ScanListener listener) {
        if (listener == null) {
            return;
        }
        for (ChildItem group : getGroupItems()) {
            deliver(group, listener);
        }
    }

    private static void deliver(ChildItem item, ScanListener listener) {
        listener.onChildItem(item);
        for (ChildItem child : item.childrenCopy()) {
            deliver(child, listener);
        }
    }

    /** The leaves of the tree. */
    protected List<ChildItem> leaves() {
        List<ChildItem> result = new ArrayList<>();
        for (ChildItem group : getGroupItems()) {
            collectLeaves(group, result);
        }
        return result;
    }

    private static void collectLeaves(ChildItem item, List<ChildItem> result) {
        if (item.isLeaf()) {
            result.add(item);
            return;
        }
        for (ChildItem child : item.childrenCopy()) {
            collectLeaves(child, result);
        }
    }

    public synchronized void addListener(ItemListListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ItemListListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        List<ItemListListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ItemListListener listener : copy) {
            listener.onDataChanged(this);
            listener.onListChanged(this);
        }
    }
}
