/*
 * Renders a three-button filter header (sort, size, content type) for a category game list and
 * turns popup choices into listener callbacks and event logs. setupCategoryButton must run after
 * inflation and before any setter or click, because it binds the three CheckedTextViews and builds
 * the sort option names. Each button click stores which filter is open in selectedIndex, builds a
 * list of OptionItem and calls showOptionPopup. The popup's item listener reads selectedIndex to
 * decide whether to change the sort order or write an option flag into the shared statementData
 * list. The public setters let the host restore the shown texts.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryStatementData;
import cn.brivovia.library.uikit.generic.NGRecyclerView;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

import ui.popup2.ListMenuPopup;
import ui2.DensityUtils;

public class CategoryDetailHeaderView extends LinearLayout {

    /**
     * Receives the header's changes: option changes pass the whole statement list, and sort
     * changes pass an order code of 1, 2 or 3 for the first, second or third sort option.
     */
    public interface StateChangeListener {

        void onOptionsChanged(CategoryDetailHeaderView view, List<CategoryStatementData.CategoryStatementItemData> statementDataList);

        void onSortChanged(CategoryDetailHeaderView view, int orderBy);
    }

    /**
     * One cell in the popup grid; sort cells fill in only the option name, while size and content
     * cells reuse the option objects from statementData.
     */
    public static class OptionItem {
        public boolean selected = false;
        public CategoryStatementData.CategoryStatementItemData.GameCategoryOption option = new CategoryStatementData.CategoryStatementItemData.GameCategoryOption();
    }

    private CheckedTextView sortTextView;
    private CheckedTextView contentTextView;
    private CheckedTextView sizeTextView;

    /**
     * Holds the most recently shown popup, so the item click and background click dismiss the one
     * that is open now.
     */
    private PopupWindow popupWindow;

    private StateChangeListener stateChangedListener;
    private String[] sortOptions;
    /**
     * Tells the shared popup listener which filter is open: -1 for sort, 0 for size (statementData
     * index 0), 1 for content (statementData index 1). Each button click sets it before the popup
     * opens.
     */
    private int selectedIndex = -1;
    /**
     * Index 0 holds the size filter and index 1 the content filter; the popup writes the chosen
     * flag into these items in place.
     */
    private List<CategoryStatementData.CategoryStatementItemData> statementData = new ArrayList<>();
    /**
     * Last chosen sort option text; compared with the clicked option so an unchanged choice
     * triggers no callback.
     */
    private String sortText;

    // 分类 Tag
    private String cateTag;

    public CategoryDetailHeaderView(Context context) {
        super(context);
        initView();
    }

    public CategoryDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryDetailHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only inflates the layout; the text view fields stay null until setupCategoryButton binds
     * them.
     */
    private void initView() {
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.category_detail_header, this, true);
    }

    /**
     * The popup shows the options in a three-column grid, anchored below the header's button line.
     * Every cell uses view type 0, so one holder layout serves all of them.
     */
    private void showOptionPopup(View anchorView, final List<OptionItem> options) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pop_categorys, null);

        NGRecyclerView recyclerView = root.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        MultiTypeHolderFactory<OptionItem> viewHolderFactory = new MultiTypeHolderFactory<>(new MultiTypeHolderFactory.ViewTypeConverter<OptionItem>() {
            @Override
            public int convert(List<OptionItem> payload, int position) {
                return 0;
            }
        });
        viewHolderFactory.withTypeAndListener(0, CategoryStateItemViewHolder.LAYOUT_ID, CategoryStateItemViewHolder.class, new CategoryStateItemViewHolder.OnItemClickListener2<OptionItem>() {

            @Override
            public void onItemClick(View itemView, OptionItem data, int adapterPosition) {
                // Sort branch: the chosen text comes from the clicked CheckBox itself, not from
                // data, and the order code follows its position in sortOptions.
                if (selectedIndex == -1) {
                    String selectedOption = ((CheckBox) itemView).getText().toString();
                    if (!TextUtils.equals(selectedOption, sortText)) {
                        sortText = selectedOption;
                        sortTextView.setText(sortText);
                        // sortText and the button label update even without a listener, but the
                        // checked style, the log and the callback happen only when a listener is
                        // set.
                        if (stateChangedListener != null) {
                            sortTextView.setSelected(false);
                            // The first (default) option leaves the button unchecked and in normal
                            // weight; the other two make it checked and bold.
                            if (TextUtils.equals(sortOptions[0], selectedOption)) {
                                sortTextView.setChecked(false);
                                BizLogBuilder.make("px_sizer").eventOfItemClick().setArgs("column_name", cateTag).setArgs("column_element_name", "mrpx")
                                        .commit();
                                stateChangedListener.onSortChanged(CategoryDetailHeaderView.this, 1);
                            } else if (TextUtils.equals(sortOptions[1], selectedOption)) {
                                sortTextView.setChecked(true);
                                BizLogBuilder.make("px_sizer").eventOfItemClick().setArgs("column_name", cateTag).setArgs("column_element_name", "zxsj")
                                        .commit();
                                stateChangedListener.onSortChanged(CategoryDetailHeaderView.this, 2);
                            } else if (TextUtils.equals(sortOptions[2], selectedOption)) {
                                sortTextView.setChecked(true);
                                BizLogBuilder.make("px_sizer").eventOfItemClick().setArgs("column_name", cateTag).setArgs("column_element_name", "pfzg")
                                        .commit();
                                stateChangedListener.onSortChanged(CategoryDetailHeaderView.this, 3);
                            }
                            final int sortTypeTextStyle = sortTextView.isChecked() ? Typeface.BOLD : Typeface.NORMAL;
                            sortTextView.setTypeface(Typeface.defaultFromStyle(sortTypeTextStyle));
                        }
                    }
                } else if (statementData.isEmpty() || statementData.size() < selectedIndex + 1 || TextUtils.equals(statementData.get(selectedIndex).optionFlag, data.option.getFlag())) {
                    // nothing to update
                } else {
                    // update options
                    statementData.get(selectedIndex).optionFlag = data.option.getFlag();
                    // The "all" entry carries an empty flag, so an empty flag shows the button
                    // unchecked and is logged as "all" instead of the flag.
                    if (selectedIndex == 0) {
                        // size text
                        sizeTextView.setSelected(false);
                        sizeTextView.setText(data.option.getName());
                        // set right text-box style. "all" if and only if the flag is empty.
                        sizeTextView.setChecked(!TextUtils.isEmpty(data.option.getFlag()));
                        final int textStyle = sizeTextView.isChecked() ? Typeface.BOLD : Typeface.NORMAL;
                        sizeTextView.setTypeface(Typeface.defaultFromStyle(textStyle));
                        if (!TextUtils.isEmpty(data.option.getFlag())) {
                            BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "bdx_sizer").setArgs("column_name", cateTag)
                                    .setArgs("column_element_name", data.option.getFlag())
                                    .commit();
                        } else {
                            BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "bdx_sizer").setArgs("column_name", cateTag)
                                    .setArgs("column_element_name", "all")
                                    .commit();
                        }
                    } else {
                        // content text
                        contentTextView.setSelected(false);
                        contentTextView.setText(data.option.getName());
                        // set right text-box style. "all" if and only if the flag is empty.
                        contentTextView.setChecked(!TextUtils.isEmpty(data.option.getFlag()));
                        final int textStyle = contentTextView.isChecked() ? Typeface.BOLD : Typeface.NORMAL;
                        contentTextView.setTypeface(Typeface.defaultFromStyle(textStyle));
                        if (!TextUtils.isEmpty(data.option.getFlag())) {
                            BizLogBuilder.make("lx_sizer").eventOfItemClick().setArgs("column_name", cateTag).setArgs("column_element_name", data.option.getFlag())
                                    .commit();
                        } else {
                            BizLogBuilder.make("lx_sizer").eventOfItemClick().setArgs("column_name", cateTag).setArgs("column_element_name", "all")
                                    .commit();
                        }
                    }

                    // Passes the whole list so the host can read the flags of both filters, not
                    // only the one that changed.
                    if (stateChangedListener != null) {
                        stateChangedListener.onOptionsChanged(CategoryDetailHeaderView.this, statementData);
                    }
                }
                // Every click closes the popup, including one that changed nothing.
                popupWindow.dismiss();
            }
        });

        RecyclerViewAdapter<OptionItem> adapter = new RecyclerViewAdapter(getContext(), options, viewHolderFactory);
        recyclerView.setAdapter(adapter);

        // The height runs from this header's bottom to the parent's bottom, plus 3 dp, and the Y
        // offset of -3 dp pulls the popup up by that same amount. For example, with parent height
        // 1000 px, header bottom 200 px and 3 dp = 9 px, the height is 809 px, so the popup covers
        // the area below the header. The parent must be a ViewGroup for the cast to hold.
        popupWindow = ListMenuPopup.buildAndShow(
                new ListMenuPopup.MenuBuilder()
                        .setContext(getContext())
                        .setAnchor(anchorView)
                        .setDropDown(true)
                        .setWidth(anchorView.getWidth())
                        .setHeight(((ViewGroup) getParent()).getHeight() - getBottom() + DensityUtils.dpToPx(getContext(), 3.0F))
                        .setAnimationStyle(0)
                        .setXOffset(0)
                        .setYOffset(DensityUtils.dpToPx(getContext(), -3.0F))
                        .setListener(new ListMenuPopup.MenuListener() {
                            // Left empty because the grid holder's click listener above handles
                            // the selections.
                            @Override
                            public void onItemSelected(int position, String name, View view) {
                            }

                            @Override
                            public void onDialogDismiss() {
                                // Clears the highlight that each button click set with
                                // setSelected(true), whichever button opened the popup.
                                sortTextView.setSelected(false);
                                sizeTextView.setSelected(false);
                                contentTextView.setSelected(false);
                            }
                        }),
                root);

        // clicking the popup's background dismisses it
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Logs a confirmed filter value: k1 carries the chosen text and pos the button position (1
     * sort, 2 content, 3 size).
     */
    private void logFilterSelectClick(String itemType, String itemName, String k1, int pos) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("cdynamic", "true")
                .setArgs("card_name", cateTag)
                .setArgs("sub_card_name", itemType)
                .setArgs("item_type", "筛选条件")
                .setArgs("item_name", itemName)
                .setArgs("btn_name", "筛选")
                .setArgs("ac_position", pos)
                .setArgs("k1", k1)
                .commit();
    }

    /**
     * Logs a tap that opens a filter popup; unlike the select log, it carries no chosen value.
     */
    private void logFilterItemClick(String itemType, String name, int position) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("cdynamic", "true")
                .setArgs("card_name", cateTag)
                .setArgs("sub_card_name", itemType)
                .setArgs("item_type", "筛选条件")
                .setArgs("item_name", name)
                .setArgs("ac_position", position)
                .commit();
    }

    /**
     * Posts the exposure log 600 ms later on this view's handler. cateTag is read when the
     * runnable runs, so a setCateTag call made within that delay is still picked up.
     */
    private void logFilterExposure(final String itemType, final String name, final int position) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                BizLogBuilder.make("show").eventOfItemExpro()
                        .setArgs("cdynamic", "true")
                        .setArgs("card_name", cateTag)
                        .setArgs("sub_card_name", itemType)
                        .setArgs("item_type", "筛选条件")
                        .setArgs("item_name", name)
                        .setArgs("ac_position", position)
                        .commit();
            }
        }, 600);
    }

    public String getContentText() {
        return contentTextView.getText().toString();
    }

    public String getSizeText() {
        return sizeTextView.getText().toString();
    }

    public String getSortText() {
        return sortTextView.getText().toString();
    }

    /**
     * Returns the same list the popup writes to, not a copy.
     */
    public List<CategoryStatementData.CategoryStatementItemData> getStatementData() {
        return statementData;
    }

    public void setCateTag(String cateTag) {
        this.cateTag = cateTag;
    }

    /**
     * Last values sent by logFilterSelectClick, used to skip repeat logs. They are not reset when
     * the "all" text is shown, so going from A to all and back to A logs A only once.
     */
    private String lastContentText;
    private String lastSizeText;
    private String lastSortText;

    /**
     * 设置类型过滤
     */
    public void setContentText(String typeText) {
        contentTextView.setText(typeText);
        // set right text-box style. not checked while the "all" text is shown.
        contentTextView.setChecked(!getContext().getString(R.string.all_type_text).equals(typeText));
        final int textStyle = contentTextView.isChecked() ? Typeface.BOLD : Typeface.NORMAL;
        contentTextView.setTypeface(Typeface.defaultFromStyle(textStyle));
        // Logs only a checked, changed value; for example setting "X" twice logs once, and setting
        // the all-types text logs nothing.
        if (contentTextView.isChecked()) {
            if (!typeText.equals(lastContentText)) {
                lastContentText = typeText;
                logFilterSelectClick("sxtj", "leixing", typeText, 2);
            }

        }
    }

    public void setOnStateChangedListener(StateChangeListener listener) {
        stateChangedListener = listener;
    }

    /**
     * 设置大小过滤
     */
    public void setSizeText(String sizeText) {
        sizeTextView.setText(sizeText);
        // set right text-box style. not checked while the "all" text is shown.
        sizeTextView.setChecked(!getContext().getString(R.string.all_size_text).equals(sizeText));
        final int textStyle = sizeTextView.isChecked() ? Typeface.BOLD : Typeface.NORMAL;
        sizeTextView.setTypeface(Typeface.defaultFromStyle(textStyle));
        if (sizeTextView.isChecked()) {
            if (!sizeText.equals(lastSizeText)) {
                lastSizeText = sizeText;
                logFilterSelectClick("sxtj", "daxiao", sizeText, 3);
            }
        }
    }

    /**
     * 设置排序过滤
     */
    public void setSortText(String sortText) {
        // Needs sortOptions from setupCategoryButton. A text that matches none of the three
        // options keeps the previous checked state and style.
        this.sortText = sortText;
        sortTextView.setText(sortText);
        if (sortOptions[0].equals(sortText)) {
            sortTextView.setChecked(false);
        } else if (sortOptions[1].equals(sortText)) {
            sortTextView.setChecked(true);
        } else if (sortOptions[2].equals(sortText)) {
            sortTextView.setChecked(true);
        }
        final int sortTypeTextStyle = sortTextView.isChecked() ? Typeface.BOLD : Typeface.NORMAL;
        sortTextView.setTypeface(Typeface.defaultFromStyle(sortTypeTextStyle));

        // Choosing the default first option leaves the button unchecked, so it is never logged
        // here.
        if (sortTextView.isChecked()) {
            if (!sortText.equals(lastSortText)) {
                lastSortText = sortText;
                logFilterSelectClick("sxtj", "paixu", sortText, 1);
            }
        }
    }

    /**
     * Stores the caller's list itself; later popup picks change the optionFlag of the caller's
     * items.
     */
    public void setStatementData(List<CategoryStatementData.CategoryStatementItemData> data) {
        statementData = data;
    }

    /**
     * Binds the three buttons and their clicks and schedules one exposure log per button. The
     * button line view is the anchor for every popup.
     */
    public void setupCategoryButton() {
        sortOptions = new String[]{
                getResources().getString(R.string.default_sort_text),
                getResources().getString(R.string.new_sort_text),
                getResources().getString(R.string.likemore_sort_text)
        };
        sortText = sortOptions[0];
        final View buttonLine = findViewById(R.id.category_header_button_line);

        // 排序选项按钮
        sortTextView = findViewById(R.id.sort_type);
        // The surrounding layout forwards its clicks to the text view, so the larger touch area
        // opens the same popup.
        findViewById(R.id.sort_type_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortTextView.callOnClick();
            }
        });
        sortTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks the sort popup, which the item listener handles by text instead of by
                // flag.
                selectedIndex = -1;
                v.setSelected(true);
                List<OptionItem> optionsList = new ArrayList<>(3);
                for (String option : sortOptions) {
                    OptionItem item = new OptionItem();
                    // Marks the option that equals the current sortText, so the popup shows the
                    // present choice.
                    item.selected = option.equals(sortText);
                    item.option.setName(option);
                    optionsList.add(item);
                }
                showOptionPopup(buttonLine, optionsList);
                logFilterItemClick("sxtj", "paixu", 1);
            }
        });
        logFilterExposure("sxtj", "paixu", 1);

        // 全部类型按钮
        contentTextView = findViewById(R.id.content_type);
        findViewById(R.id.content_type_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentTextView.callOnClick();
            }
        });
        contentTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                v.setSelected(true);
                boolean matched = false;

                List<OptionItem> optionsList;
                // Content uses statementData index 1, so the list needs at least two items;
                // otherwise only the "all" entry is shown.
                if (!statementData.isEmpty() && statementData.size() >= selectedIndex + 1) {
                    optionsList = new ArrayList<>(statementData.get(selectedIndex).getOptions().size() + 1);
                    for (CategoryStatementData.CategoryStatementItemData.GameCategoryOption option : statementData.get(selectedIndex).getOptions()) {
                        OptionItem item = new OptionItem();
                        item.option = option;
                        // An item is marked when its flag equals the stored optionFlag; matched
                        // records whether any option did.
                        item.selected = statementData.get(selectedIndex).optionFlag.equals(option.getFlag());
                        if (item.selected) {
                            matched = true;
                        }
                        optionsList.add(item);
                    }
                } else {
                    // init with one "all" option if empty
                    optionsList = new ArrayList<>(1);
                }
                // add all types
                OptionItem allItem = new OptionItem();
                allItem.option.setName(getContext().getString(R.string.all_type_text));
                // The empty flag is how the item listener recognizes "all", and the entry is
                // inserted at position 0 so it comes first in the grid. It is selected only when
                // no real option matched, for example when the stored flag is empty.
                allItem.option.setFlag("");
                allItem.selected = !matched;
                optionsList.add(0, allItem);

                // show options
                showOptionPopup(buttonLine, optionsList);
                logFilterItemClick("sxtj", "leixing", 2);
            }
        });
        logFilterExposure("sxtj", "leixing", 2);

        // 全部大小按钮
        sizeTextView = findViewById(R.id.size_type);
        findViewById(R.id.size_type_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeTextView.callOnClick();
            }
        });
        sizeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size uses statementData index 0, so one item is enough to list its options.
                selectedIndex = 0;
                v.setSelected(true);
                // new options
                boolean matched = false;

                List<OptionItem> optionsList;
                if (!statementData.isEmpty() && statementData.size() >= selectedIndex + 1) {
                    optionsList = new ArrayList<>(statementData.get(selectedIndex).getOptions().size() + 1);
                    for (CategoryStatementData.CategoryStatementItemData.GameCategoryOption option : statementData.get(selectedIndex).getOptions()) {
                        OptionItem item = new OptionItem();
                        item.option = option;

                        item.selected = statementData.get(selectedIndex).optionFlag.equals(option.getFlag());
                        if (item.selected) {
                            matched = true;
                        }
                        optionsList.add(item);
                    }
                } else {
                    // init with one "all" option if empty
                    optionsList = new ArrayList<>(1);
                }
                // add all sizes
                OptionItem allItem = new OptionItem();
                // Same "all" entry as for content, but with the all-sizes label, so setSizeText
                // and the popup agree on which text means unfiltered.
                allItem.option.setName(getContext().getString(R.string.all_size_text));
                allItem.option.setFlag("");
                allItem.selected = !matched;
                optionsList.add(0, allItem);

                // show options
                showOptionPopup(buttonLine, optionsList);
                logFilterItemClick("sxtj", "daxiao", 3);
            }
        });
        // Exposure logs for all three buttons are queued at setup, 600 ms later, regardless of
        // whether the user opens any popup.
        logFilterExposure("sxtj", "daxiao", 3);
    }

}
