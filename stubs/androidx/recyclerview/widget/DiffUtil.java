// Stand-in for androidx.recyclerview:recyclerview (DiffUtil): the result dispatches a whole-list change to the adapter.
package androidx.recyclerview.widget;

public class DiffUtil {
    private DiffUtil() {}

    public abstract static class Callback {
        public abstract int getOldListSize();
        public abstract int getNewListSize();
        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);
        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
        public Object getChangePayload(int oldItemPosition, int newItemPosition) { return null; }
    }

    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);
        public abstract boolean areContentsTheSame(T oldItem, T newItem);
        public Object getChangePayload(T oldItem, T newItem) { return null; }
    }

    public static DiffResult calculateDiff(Callback cb) { return calculateDiff(cb, true); }

    public static DiffResult calculateDiff(Callback cb, boolean detectMoves) {
        boolean same = cb.getOldListSize() == cb.getNewListSize();
        for (int i = 0; same && i < cb.getOldListSize(); i++) {
            same = cb.areItemsTheSame(i, i) && cb.areContentsTheSame(i, i);
        }
        return new DiffResult(same);
    }

    public static class DiffResult {
        private final boolean unchanged;
        DiffResult(boolean unchanged) { this.unchanged = unchanged; }
        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) { if (!unchanged) adapter.notifyDataSetChanged(); }
    }
}
