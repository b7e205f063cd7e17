package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.brivovia.gamemanager.settings.about.AboutInfo;

/**
 * The entries of the about page, one text each: the entry's name, or its content when it has no
 * name.
 */
public class AboutAdapter extends BaseAdapter {

    private final Context context;
    private final List<AboutInfo> items;

    public AboutAdapter(Context context, List<AboutInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createView();
        AboutInfo info = (AboutInfo) getItem(position);
        view.setText(info == null ? "" : (info.name != null ? info.name : info.content));
        return view;
    }

    private TextView createView() {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return view;
    }
}
