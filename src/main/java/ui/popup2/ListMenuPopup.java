/*
 * Builds and shows PopupWindow menus attached to an anchor view. A MenuBuilder collects the
 * settings, and buildAndShow reads them and creates a focusable, outside-touchable window. It
 * fills the window with either a caller-supplied view or a RecyclerView list of strings, then
 * shows it below the anchor or at a computed screen position. Clicking an item notifies the
 * MenuListener and dismisses the window 50 ms later, and every dismissal calls onDialogDismiss.
 * showPopupMenu is a separate path that shows prebuilt view holders as header rows in a 113 dp
 * wide drop-down.
 */
package ui.popup2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.list.callback.ItemClickListener;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.library.uikit.R;
import cn.brivovia.library.uikit.generic.popup.MenuItemViewHolder;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;

import java.util.ArrayList;
import java.util.Arrays;

import ui2.DensityUtils;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import observable.DataList;
import item.ListItem;

public class ListMenuPopup {

    /**
     * Inflates the menu layout and binds the given adapter to its vertical RecyclerView; only
     * showPopupMenu calls it.
     */
    private static View createListView(Context context, final RecyclerViewAdapter<TypeItem> mAdapter) {
        View led = LayoutInflater.from(context).inflate(R.layout.layout_pop_list_menu, null);
        RecyclerView listView = led.findViewById(R.id.listView);
        // Item animations are turned off so rows appear without animating.
        listView.setItemAnimator(null);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(mAdapter);
        return led;
    }

    /**
     * Builds the string menu. A click reports position and items[position], then dismisses
     * popupWindow, so the window passed in must be the one that will host this view.
     */
    private static View buildMenuView(final String[] items, final String selectedContent, final Context context, final MenuListener listener, final PopupWindow popupWindow, @ColorInt int textColor, @ColorInt int selectedTextColor) {
        View ll = LayoutInflater.from(context).inflate(R.layout.layout_pop_list_menu, null);
        RecyclerView listView = ll.findViewById(R.id.listView);
        listView.setItemAnimator(null);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        // A single view type, 0, uses MenuItemViewHolder for every row.
        MultiTypeHolderFactory factory = new MultiTypeHolderFactory<>();
        // 注册 ViewHolder
        factory.withTypeAndListener(0, MenuItemViewHolder.RES_ID, MenuItemViewHolder.class, new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, DataList dataList, int position, String data) {
                // The listener may be null; the click still closes the menu.
                if (listener != null) listener.onItemSelected(position, items[position], view);
                // Dismissal is posted on the clicked view with a 50 ms delay instead of running
                // inline, so the listener call above always comes first.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });

        // Colors and the selected text are given to each holder as it is created, so every row has
        // them before it is bound.
        factory.withCreatedListener(new MultiTypeHolderFactory.HolderCreatedListener() {
            @Override
            public void onHolderCreated(int viewType, ItemViewHolder holder) {
                if (holder instanceof MenuItemViewHolder) {
                    MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;
                    viewHolder.setSelectedTextColor(selectedTextColor);
                    viewHolder.setTextColor(textColor);
                    viewHolder.setSelectContent(selectedContent);
                }
            }
        });
        RecyclerViewAdapter mAdapter = new RecyclerViewAdapter<>(context, factory);
        // Rows follow array order, so the click position indexes straight into items.
        mAdapter.setAll(ListItem.wrapList(Arrays.asList(items)));
        listView.setAdapter(mAdapter);
        return ll;
    }

    /**
     * The window gets the caller's width and a wrapping height. It is focusable and closes on
     * outside touches.
     */
    private static PopupWindow newPopupWindow(int width) {
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty ColorDrawable gives the window a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }

    /**
     * Same window, but the height wraps only when the caller passes WRAP_CONTENT, which is the
     * MenuBuilder default.
     */
    private static PopupWindow newPopupWindowWithHeight(int width, int height) {
        PopupWindow window = newPopupWindow(width);
        window.setHeight(height);
        return window;
    }

    /**
     * Shows nothing when viewHolders is null or empty.
     */
    public static void showPopupMenu(Context context, View anchor, ItemViewHolder<?>... viewHolders) {
        if (viewHolders == null || viewHolders.length == 0) {
            return;
        }

        // The width is fixed at 113 dp, converted to pixels for the current display.
        final PopupWindow popupWindow = newPopupWindow(DensityUtils.dp2px(context, 113.0F));

        // The adapter starts with no data items; the holders are added as headers, so they become
        // the visible rows.
        RecyclerViewAdapter mAdapter = new RecyclerViewAdapter<>(context, new ArrayList());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        };
        for (ItemViewHolder<?> holder : viewHolders) {
            // Each holder gets the same listener, which only dismisses the window after 50 ms and
            // reports no selection.
            holder.setListener(listener);
            mAdapter.addHeader(holder);
        }

        popupWindow.setContentView(createListView(context, mAdapter));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Returns null when there is no anchor, or when there are neither items nor a contentView;
     * otherwise it shows the window and returns it. A non-null contentView replaces the generated
     * list, so item clicks are not wired to the listener, but dismissal still reaches
     * onDialogDismiss.
     */
    public static PopupWindow buildAndShow(MenuBuilder builder, View contentView) {
        Context context = builder.getContext();
        String[] items = builder.getItems();
        View anchor = builder.getAnchor();
        int width = builder.getWidth();
        int height = builder.getHeight();
        int animationStyle = builder.getAnimationStyle();
        final String selectedContent = builder.getSelectedContent();
        final MenuListener listener = builder.getListener();
        boolean direction = builder.isDropDown();
        // A color of 0 counts as unset and falls back to a resource color, so fully transparent
        // black cannot be chosen through the builder.
        @ColorInt int textColor = builder.getTextColor() == 0 ? ContextCompat.getColor(builder.getContext(), R.color.comment_content_text_color) : builder.getTextColor();
        @ColorInt int selectedTextColor = builder.getSelectedTextColor() == 0 ? ContextCompat.getColor(builder.getContext(), R.color.comment_content_text_sel_color) : builder.getSelectedTextColor();
        int xOffset = builder.getXOffset();
        int yOffset = builder.getYOffset();
        // Because && binds tighter than ||, this reads as (no items and no contentView) or no
        // anchor.
        if ((items == null || items.length == 0) && contentView == null
                || anchor == null) {
            return null;
        }
        // The window is created before buildMenuView, because the item click handler needs a
        // reference to it in order to dismiss it.
        final PopupWindow popupWindow = newPopupWindowWithHeight(width, height);
        View contentViewCombine = null;
        if (contentView == null) {
            contentViewCombine = buildMenuView(items, selectedContent, context, listener, popupWindow, textColor, selectedTextColor);
        } else {
            contentViewCombine = contentView;
        }
        popupWindow.setContentView(contentViewCombine);

        // This runs on every dismissal, whether from an item click, an outside touch or the back
        // key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        }
        );

        // The builder default of -1 keeps the window's own animation; any value from 0 up is
        // applied.
        if (animationStyle >= 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // When dropDown is true, the window appears below the anchor, shifted by the offsets.
        if (direction) {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        } else {
            // Otherwise, x is the anchor's left edge plus 5 dp plus xOffset, and y is the screen
            // height minus (40 dp per item + 68 dp) plus yOffset. For example, with 3 items, a
            // 2000 px screen and density 3, 188 dp is 564 px, so y = 1436 + yOffset. A contentView
            // with null items subtracts only 68 dp.
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Menu height grows with the item count and is measured up from the screen bottom
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP,
                    location[0] + DensityUtil2.dp2px(context, 5.0F) + xOffset,
                    DensityUtil.getScreenHeight(context) - DensityUtil2.dp2px(context, (items == null ? 0 : items.length) * 40 + 10.0F + 42.0F + 6.0F + 10.0F) + yOffset);
        }
        // The window is returned so the caller can dismiss it later.
        return popupWindow;
    }

    /**
     * Packs the arguments into a MenuBuilder. Height, colors and animation keep the builder
     * defaults, and the created window is not returned.
     */
    public static void showMenuWithOffsets(Context context, String[] items,
                                           String selectedContent, View anchor,
                                           int xOffset, int yOffset,
                                           boolean direction, int width, MenuListener listener) {

        showMenuFromBuilder(new MenuBuilder().setContext(context).setItems(items).setSelectedContent(selectedContent).setAnchor(anchor).setDropDown(direction)
                .setWidth(width).setXOffset(xOffset)
                .setYOffset(yOffset)
                .setListener(listener));
    }

    /**
     * Same as showMenuWithOffsets, with both offsets set to 0.
     */
    public static void showMenu(Context context, String[] items, String selectedContent,
                                View anchor, boolean direction, int width, final MenuListener listener) {

        showMenuWithOffsets(context, items, selectedContent, anchor, 0, 0, direction, width, listener
        );
    }

    /**
     * Always passes a null contentView, so nothing is shown unless the builder has items and an
     * anchor.
     */
    public static void showMenuFromBuilder(MenuBuilder builder) {
        buildAndShow(builder, null);
    }

    /**
     * onItemSelected fires only from generated string lists, and it runs before the delayed
     * dismissal that triggers onDialogDismiss.
     */
    public static interface MenuListener {
        void onItemSelected(int position, String msg, View v);

        void onDialogDismiss();
    }

    /**
     * Mutable settings holder whose setters all return this for chaining. Unset fields keep their
     * defaults: width 0, height WRAP_CONTENT, offsets 0, colors 0, animationStyle -1 and dropDown
     * false.
     */
    public static class MenuBuilder {
        private Context context;
        private String[] items;

        private ItemViewHolder<?>[] holders;
        public int getTextColor() {
            return textColor;
        }

        private View anchor;
        private int width;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private String selectedContent;
        /**
         * false selects placement near the bottom of the screen through showAtLocation, instead of
         * a drop-down.
         */
        private boolean dropDown;
        private int xOffset;

        public int getYOffset() {
            return yOffset;
        }

        public int getXOffset() {
            return xOffset;
        }

        /**
         * 0 is treated as unset by buildAndShow.
         */
        @ColorInt
        private int textColor;
        @ColorInt
        private int selectedTextColor;

        public int getSelectedTextColor() {
            return selectedTextColor;
        }

        private int yOffset;

        public Context getContext() {
            return context;
        }

        public MenuBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public MenuBuilder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public MenuBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * -1 tells buildAndShow to leave the window's animation style untouched.
         */
        private int animationStyle = -1;

        public MenuBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public MenuBuilder setDropDown(boolean dropDown) {
            this.dropDown = dropDown;
            return this;
        }

        public MenuBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public MenuBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public MenuBuilder setHolders(ItemViewHolder<?>... holders) {
            this.holders = holders;
            return this;
        }

        public MenuBuilder setListener(MenuListener listener) {
            this.listener = listener;
            return this;
        }

        public MenuBuilder setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public MenuBuilder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public MenuBuilder setSelectedContent(String selectedContent) {
            this.selectedContent = selectedContent;
            return this;
        }

        public MenuBuilder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public MenuBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }


        /**
         * Returns the stored array itself, which the click handler later indexes by position.
         */
        public String[] getItems() {
            return items;
        }

        public View getAnchor() {
            return anchor;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getAnimationStyle() {
            return animationStyle;
        }

        /**
         * May stay null; buildAndShow and the click handler check for null before each callback.
         */
        private MenuListener listener;

        public String getSelectedContent() {
            return selectedContent;
        }

        public MenuListener getListener() {
            return listener;
        }

        /**
         * Chooses between showAsDropDown and showAtLocation in buildAndShow.
         */
        public boolean isDropDown() {
            return dropDown;
        }



    }
}
