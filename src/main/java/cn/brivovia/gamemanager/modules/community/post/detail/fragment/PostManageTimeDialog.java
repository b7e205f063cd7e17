/*
 * A slide-up picker for choosing a duration for pinning, featuring or banning, which reports the
 * choice through TimeSelectListener. The constructor loads the option labels from a string array
 * picked by type. onCreate sets the title, inflates one row per label and wires the confirm
 * button. Each TimeOptionItem row keeps the one current selection in the outer selectedItem field.
 * On confirm, the selected row's shown label is turned back into milliseconds by parseTimeToMillis
 * and passed on with the delete-all toggle, which is visible only for type 3.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.util.ToastUtils;

import dialog2.SlideUpDialog;

import java.util.ArrayList;
import java.util.List;

public class PostManageTimeDialog extends SlideUpDialog implements View.OnClickListener {

    private final TimeSelectListener listener;
    /**
     * Operation code. onCreate sets a title only for 0, 1 and 3, and any other value keeps the
     * layout's own title. Only 3 switches to the ban label array and shows the delete-all toggle.
     */
    private final int type;
    /**
     * Filled once in the constructor. Each label must match a case in parseTimeToMillis exactly,
     * or the listener receives 0.
     */
    private final String[] timeLabels;

    private static final int highlightColor = Color.parseColor("#f67b29");

    private static final int defaultTextColor = Color.parseColor("#FF333333");

    /**
     * Its on/off state is the view's own selected flag, with no separate boolean. Confirm reads it
     * for every type, even when its container is hidden, so it stays false unless the user taps
     * the visible ban container.
     */
    private View deleteAllCheckBox;

    private final List<TimeOptionItem> timeItems = new ArrayList<>();

    /**
     * Null until the user taps a row. While it is null, confirm only shows a toast and the dialog
     * stays open.
     */
    private TimeOptionItem selectedItem;

    public PostManageTimeDialog(Context context, int type, TimeSelectListener listener) {
        super(context);
        setMaskBackgroundColor(Color.parseColor("#4D000000"));

        this.listener = listener;
        this.type = type;

        timeLabels = context.getResources().getStringArray(type == 3 ? R.array.forum_authority_management_ban_item
                : R.array.forum_authority_management_time);
    }

    /**
     * Maps a shown label back to a duration by exact string match, spaces included. Example: "3
     * 个月" gives 86400000 * 90 = 7776000000 ms, "1 小时" gives 86400000 / 24 = 3600000 ms, and any
     * unmatched label returns 0.
     */
    private long parseTimeToMillis(String timeStr) {
        // Milliseconds in a day, 24 * 60 * 60 * 1000. It is a long, so 30 days (2592000000) does
        // not overflow int arithmetic.
        long ONE_DAY = 86400000;
        if ("1 天".equals(timeStr)) {
            return ONE_DAY;
        } else if ("3 天".equals(timeStr)) {
            return ONE_DAY * 3;
        } else if ("7 天".equals(timeStr)) {
            return ONE_DAY * 7;
        } else if ("30 天".equals(timeStr)) {
            return ONE_DAY * 30;
        } else if ("1 个月".equals(timeStr)) {
            return ONE_DAY * 30;
        } else if ("3 个月".equals(timeStr)) {
            return ONE_DAY * 90;
        } else if ("1 小时".equals(timeStr)) {
            return ONE_DAY / 24;
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (selectedItem == null) {
                ToastUtils.showShortMessage(getContext(), "请选择时间！");
            } else {
                // Dismisses before calling the listener, so the callback runs after the close has
                // been requested.
                dismiss();
                // The duration is parsed from the row's current TextView text, not from
                // timeLabels. The second argument is the checkbox view's selected state.
                listener.onTimeSelected(parseTimeToMillis(TimeOptionItem.getTimeText(selectedItem).getText().toString()), deleteAllCheckBox.isSelected());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_post_manage_time);
        mContent.setClickable(true);

        TextView titleView = findViewById(R.id.tv_title);
        switch (type) {
            case 0:
                titleView.setText("置顶时间");
                break;
            case 1:
                titleView.setText("精华时间");
                break;
            case 3:
                titleView.setText("禁言时间");
                break;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        LinearLayout timesContainer = findViewById(R.id.times_container);
        // Walks the labels backwards and inserts each row at index 0, so rows appear on screen in
        // array order while timeItems holds them in reverse.
        for (int i = timeLabels.length - 1; i >= 0; i--) {
            // Passes the container as parent with attachToRoot false so the row gets matching
            // layout params; the addView call below attaches it.
            View view = inflater.inflate(R.layout.dialog_post_manage_time_item, timesContainer, false);
            TimeOptionItem item = new TimeOptionItem(view, timeLabels[i]);
            timeItems.add(item);
            timesContainer.addView(view, 0);
        }

        View deleteAllCheckBoxContainer = findViewById(R.id.delete_all_container);
        deleteAllCheckBox = deleteAllCheckBoxContainer.findViewById(R.id.cb_forum_menu_delete_all);

        // Only bans offer delete-all. A tap anywhere on the container flips the checkbox's
        // selected state.
        if (type == 3) {
            deleteAllCheckBoxContainer.setVisibility(View.VISIBLE);
            deleteAllCheckBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAllCheckBox.setSelected(!deleteAllCheckBox.isSelected());
                }
            });
        } else {
            deleteAllCheckBoxContainer.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * These static accessors read or write the dialog's private state on the instance passed in.
     * TimeOptionItem uses them to share the single selection.
     */
    public static View getDeleteAllCheckBox(PostManageTimeDialog postManageTimeDialog) {
        return postManageTimeDialog.deleteAllCheckBox;
    }

    public static TimeOptionItem getSelectedItem(PostManageTimeDialog postManageTimeDialog) {
        return postManageTimeDialog.selectedItem;
    }

    public static TimeOptionItem setSelectedItem(PostManageTimeDialog postManageTimeDialog, TimeOptionItem timeOptionItem) {
        postManageTimeDialog.selectedItem = timeOptionItem;
        return timeOptionItem;
    }

    public static int getDefaultTextColor() {
        return defaultTextColor;
    }

    public static int getHighlightColor() {
        return highlightColor;
    }

    /**
     * One option row. It is an inner (non-static) class, so each row reaches its dialog through
     * PostManageTimeDialog.this.
     */
    public class TimeOptionItem implements View.OnClickListener {

        private final View itemView;
        private final TextView timeText;
        private final View selectedIcon;

        public TimeOptionItem(View itemView, String timeText) {
            this.itemView = itemView;
            this.timeText = itemView.findViewById(R.id.tv_time);
            this.selectedIcon = itemView.findViewById(R.id.iv_selected_icon);

            this.timeText.setText(timeText);
            itemView.setOnClickListener(this);

            // Every row starts with the default colour and its check icon hidden.
            deselect();
        }

        public static TextView getTimeText(TimeOptionItem timeOptionItem) {
            return timeOptionItem.timeText;
        }

        @Override
        public void onClick(View v) {
            select();
        }

        /**
         * Tapping the row that is already selected does nothing. Otherwise the previous row is
         * reset before this one is highlighted and stored, so at most one row looks selected.
         */
        public void select() {
            if (getSelectedItem(PostManageTimeDialog.this) == this) {
                return;
            }
            if (getSelectedItem(PostManageTimeDialog.this) != null) {
                getSelectedItem(PostManageTimeDialog.this).deselect();
            }
            selectedIcon.setVisibility(View.VISIBLE);
            timeText.setTextColor(getHighlightColor());

            setSelectedItem(PostManageTimeDialog.this, this);
        }

        /**
         * Changes only appearance and leaves selectedItem as it is. select stores the new row
         * right after calling it on the old one.
         */
        public void deselect() {
            selectedIcon.setVisibility(View.GONE);
            timeText.setTextColor(getDefaultTextColor());
        }
    }

    /**
     * time is in milliseconds and is 0 for an unmatched label. deleteAll is true only if the ban
     * toggle was switched on.
     */
    public interface TimeSelectListener {
        void onTimeSelected(long time, boolean deleteAll);
    }
}
