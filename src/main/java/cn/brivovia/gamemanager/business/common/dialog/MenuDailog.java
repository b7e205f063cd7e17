/*
 * Shows a modal list of text menu items in a RecyclerView, one row per string, with thin dividers
 * between rows. A Builder collects the items, the cancelable flag and a click listener, and show
 * builds the dialog from it. The inner adapter reports a tapped row's title and position to the
 * listener and then dismisses the dialog. The constructor reads the Builder only once.
 */
package cn.brivovia.gamemanager.business.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;

import dialog2.BaseDialog;

import app.activity.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

import drawable.ColorDividerDrawable;

public class MenuDailog extends BaseDialog {
    private RecyclerView recyclerView;
    private DialogInterface.OnClickListener clickListener;

    public MenuDailog(Context context, Builder builder) {
        super(context);
        // A null builder returns before any content view is set, which leaves the dialog empty.
        if (builder == null)
            return;
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        setContentView(R.layout.dialog_layout_menu);
        // One flag controls both back-key cancel and cancel on an outside touch.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The bounds make the divider as wide as the screen and 1 pixel tall, in color_ebebeb.
        Drawable divider = new ColorDividerDrawable(getContext().getResources().getColor(R.color.color_ebebeb), DensityUtil.getScreenWidth(getContext()), 1);
        divider.setBounds(0, 0, DensityUtil.getScreenWidth(getContext()), 1);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider, false, false));
        MenuDlgAdapter adapter = new MenuDlgAdapter(builder.items);
        adapter.setOnMenuItemClickListener(builder.listener);
        recyclerView.setAdapter(adapter);
    }

    public static class Builder {

        private CommonDialog.DialogListener dialog;
        private boolean cancelable;
        private OnMenuItemClickListener listener;

        /**
         * Starts as an empty list, and setItems ignores null, so the adapter never receives a null
         * list.
         */
        public List<String> items = new ArrayList<>();

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItems(List<String> items) {
            if (items != null)
                this.items = items;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void showOnCurrentActivity() {
            show(FrameworkManager.getInstance().getEnvironment().getCurrentActivity());
        }

        /**
         * Nothing is shown when there is no activity or it is already finishing.
         */
        public void show(Activity activity) {
            if (activity == null || activity.isFinishing())
                return;
            new MenuDailog(activity, this).show();
        }
    }

    public interface OnMenuItemClickListener {
        void onItemClick(String title, int position);
    }

    /**
     * An inner class rather than a static one, so a row click can dismiss the dialog that encloses
     * it.
     */
    public class MenuDlgAdapter extends RecyclerView.Adapter<MenuDlgAdapter.MenuVH> {
        private List<String> items;
        private OnMenuItemClickListener listener;

        public MenuDlgAdapter(@NonNull List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
            listener = l;
        }

        @Override
        public void onBindViewHolder(@NonNull MenuVH holder, final int position) {
            // title and position are captured at bind time, and the click listener reports those
            // values.
            final String title = items.get(position);
            holder.menuItem.setText(title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(title, position);
                    }
                    // The dialog is dismissed on every tap, whether or not a listener is set.
                    MenuDailog.this.dismiss();
                }
            });
        }

        @NonNull
        @Override
        public MenuVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_menu_item, parent, false);
            return new MenuVH(itemView);
        }

        public class MenuVH extends RecyclerView.ViewHolder {
            public TextView menuItem;

            public MenuVH(View itemView) {
                super(itemView);
                menuItem = itemView.findViewById(R.id.title);
            }
        }
    }
}
