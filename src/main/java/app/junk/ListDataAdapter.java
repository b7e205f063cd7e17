package app.junk;

import android.widget.BaseAdapter;

/**
 * A list adapter over a GroupDataList's visible rows; a row's view type is its depth (0 to 2).
 */
public abstract class ListDataAdapter extends BaseAdapter {

    private final GroupDataList dataList;

    public ListDataAdapter(GroupDataList dataList) {
        this.dataList = dataList;
    }

    public GroupDataList getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        GroupDataList.ChildItem item = dataList == null ? null : dataList.getItem(position);
        return item == null ? 0 : Math.min(GroupDataList.getDepth(item), 2);
    }
}
