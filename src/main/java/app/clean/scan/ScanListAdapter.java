/*
 * Lists the model's groups, one row per group. Each row shows the group's title and, while the
 * group is incomplete, a progress tip instead of the complete icon. getView recycles rows through
 * a ViewHolder2 tag.
 */
package app.clean.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brivovia.moneyshield.R;

import app.junk.CleanEvent;
import app.junk.CleanRequest;

import java.util.List;

public class ScanListAdapter extends BaseAdapter {

    private Context context;

    private CleanRequest model;

    private LayoutInflater inflater;

    public ScanListAdapter(Context context, CleanRequest model) {
        this.context = context;
        this.model = model;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the live group list on every call, so the counts follow the model without any copying.
     */
    private List getItems() {
        return model.getGroups();
    }

    /**
     * Rows that are not CleanEvent get a null title, which TextView shows as empty.
     */
    private String getItemTitle(Object item) {
        if (item instanceof CleanEvent) {
            CleanEvent msg = (CleanEvent) item;
            return msg.title;
        }
        return null;
    }

    /**
     * A JunkGroup stays locked until its completed flag is set. Other rows are never locked.
     */
    private boolean isItemLocked(Object item) {
        if (item instanceof CleanRequest.JunkGroup) {
            return !((CleanRequest.JunkGroup)item).completed;
        }
        return false;
    }

    @Override
    public int getCount() {
        List items = getItems();
        // A null group list shows as no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // All ids are 0, so none are stable.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View row;

        // A new row is inflated only when none is recycled. Its looked-up views are kept in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            row = inflater.inflate(R.layout.shield_clean_scan_list_item, parent, false);

            holder.titleView = (TextView) row.findViewById(android.R.id.text1);
            holder.completeIconView = row.findViewById(R.id.clean_complete_tip_iv);
            holder.progressTipView = (TextView) row.findViewById(R.id.clean_ing_tip_tv);
            row.setTag(holder);

        } else {
            holder = (ViewHolder2) convertView.getTag();
            row = convertView;
        }

        Object item = getItem(position);
        holder.titleView.setText(getItemTitle(item));

        // 完成图标
        boolean locked = isItemLocked(item);
        // The two views swap so that exactly one is visible, and INVISIBLE keeps each one's space.
        holder.progressTipView.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        holder.completeIconView.setVisibility(locked ? View.INVISIBLE : View.VISIBLE);

        return row;
    }

    public class ViewHolder2 {
        public TextView titleView;

        public TextView progressTipView;
        public View completeIconView;
    }
}
