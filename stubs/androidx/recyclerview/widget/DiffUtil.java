// Stand-in for androidx.recyclerview.widget.DiffUtil: finds the items two lists share (a longest common subsequence
// by areItemsTheSame) and reports the rest as removals, insertions, and the shared ones whose contents differ as
// changes. Moves are reported as a removal and an insertion.
package androidx.recyclerview.widget;

public class DiffUtil {

    /** Too large a table: everything is reported replaced. */
    private static final long MAX_TABLE = 4_000_000L;

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

    }

    public static DiffResult calculateDiff(Callback cb) {
        int n = cb.getOldListSize();
        int m = cb.getNewListSize();
        int[] oldToNew = new int[n];
        java.util.Arrays.fill(oldToNew, RecyclerView.NO_POSITION);
        if ((long) n * m <= MAX_TABLE) {
            int[][] lcs = new int[n + 1][m + 1];
            for (int i = n - 1; i >= 0; i--) {
                for (int j = m - 1; j >= 0; j--) {
                    lcs[i][j] = cb.areItemsTheSame(i, j) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                }
            }
            int i = 0;
            int j = 0;
            while (i < n && j < m) {
                if (lcs[i][j] == lcs[i + 1][j + 1] + 1 && cb.areItemsTheSame(i, j)) {
                    oldToNew[i++] = j++;
                } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                    i++;
                } else {
                    j++;
                }
            }
        }
        // Contents are compared now, as the lists stand, not when the result is dispatched.
        boolean[] changed = new boolean[n];
        for (int i = 0; i < n; i++) {
            changed[i] = oldToNew[i] != RecyclerView.NO_POSITION && !cb.areContentsTheSame(i, oldToNew[i]);
        }
        return new DiffResult(oldToNew, changed, m);
    }

    public static class DiffResult {
        private final int[] mOldToNew;
        private final boolean[] mChanged;
        private final int mNewSize;

        DiffResult(int[] oldToNew, boolean[] changed, int newSize) {
            mOldToNew = oldToNew;
            mChanged = changed;
            mNewSize = newSize;
        }

        public int convertOldPositionToNew(int oldListPosition) {
            if (oldListPosition < 0 || oldListPosition >= mOldToNew.length) {
                throw new IndexOutOfBoundsException("Index out of bounds - passed position = " + oldListPosition
                        + ", old list size = " + mOldToNew.length);
            }
            return mOldToNew[oldListPosition];
        }

        public void dispatchUpdatesTo(final RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    adapter.notifyItemRangeInserted(position, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    adapter.notifyItemRangeRemoved(position, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    adapter.notifyItemMoved(fromPosition, toPosition);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    adapter.notifyItemRangeChanged(position, count, payload);
                }
            });
        }

        /** Reports from the end backwards, so each position is right at the time it is reported. */
        public void dispatchUpdatesTo(ListUpdateCallback callback) {
            int nextOld = mOldToNew.length;
            int nextNew = mNewSize;
            for (int x = mOldToNew.length; x >= -1; x--) {
                boolean matched = x >= 0 && x < mOldToNew.length && mOldToNew[x] != RecyclerView.NO_POSITION;
                if (!matched && x != -1) {
                    continue;
                }
                int y = x == -1 ? -1 : mOldToNew[x];
                int removed = nextOld - x - 1;
                int inserted = nextNew - y - 1;
                if (removed > 0) {
                    callback.onRemoved(x + 1, removed);
                }
                if (inserted > 0) {
                    callback.onInserted(x + 1, inserted);
                }
                if (x >= 0 && mChanged[x]) {
                    callback.onChanged(x, 1, null);
                }
                nextOld = x;
                nextNew = y;
            }
        }
    }
}
