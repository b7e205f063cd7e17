/*
 * Adapter for the saved-login list. It renders a List<ListItem>, and each item's getItemType picks
 * the row layout: 0 is the title, 2 a phone account, 7 the footer. Row clicks go to an
 * ItemActionListener. A manage flag switches rows between login mode, where a tap reports the
 * item, and delete mode, where only the delete button acts. Each edit method changes mModels and
 * then sends the matching RecyclerView notification, so positions stay in step.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.switchaccount.viewholder.FooterViewHolder;
import cn.brivovia.accountsdk.app.fragment.switchaccount.viewholder.PhoneAccountViewHolder;
import cn.brivovia.accountsdk.app.fragment.switchaccount.viewholder.TitleViewHolder;

import listitem.AccountItem;
import listitem.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录历史记录 adapter
 */
public class SwitchAccountListAdapter extends RecyclerView.Adapter {

    /**
     * Load-more states. LoadMoreViewHolder handles NORMAL and LOADING; any other value, including
     * NONE, hides its loading indicator.
     */
    public static final int LOAD_MORE_NORMAL = 0;
    public static final int LOAD_MORE_LOADING = 1;
    public static final int LOAD_MORE_NONE = 2;
    private Context mContext;

    /**
     * The constructor and updateListModel store the caller's list itself, not a copy.
     */
    private List<ListItem> mModels = new ArrayList<>();

    private ItemActionListener onItemClickListener;

    private long mCurrentUcid = 0L;

    //加载更多的状态
    private Map<String, Integer> mLoadMoreStatus = new HashMap<>();

    /**
     * Click handlers read this flag when the click happens. Row appearance changes only after
     * notifyDataSetChanged rebinds the rows.
     */
    private boolean isManageStatus = false;

    /*List Item的元素点击回调*/
    public interface ItemActionListener {

        void onDeleteClick(AccountItem item);

        void onItemClick(View view, AccountItem item, int position);

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value is the view type, so onCreateViewHolder and onBindViewHolder
        // must handle the same numbers.
        return mModels.get(position).getItemType();
    }

    public SwitchAccountListAdapter(Context context, List<ListItem> list) {

        mContext = context;
        mModels = list;


    }

    public void toggleManageStatus(boolean manage) {
        isManageStatus = manage;
        notifyDataSetChanged();
    }

    /**
     * Replaces the load-more row at startInsertPos with the next page. For example, with the
     * placeholder at 5 and three new items, position 5 is removed and the items land at 5, 6 and
     * 7.
     */
    public synchronized void insertNextPage(String loadKey, int startInsertPos, List<ListItem> data) {

        mLoadMoreStatus.remove(loadKey);
        mModels.remove(startInsertPos);
        notifyItemRemoved(startInsertPos);

        mModels.addAll(startInsertPos, data);
        notifyItemRangeInserted(startInsertPos, data.size());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            //标题
            ((TitleViewHolder) holder).bindData(isManageStatus);
        } else if (type == 2) {
            final PhoneAccountViewHolder accountHolder = ((PhoneAccountViewHolder) holder);
            final AccountItem item = mModels.get(position).getAccountItem();
            accountHolder.bindData(item, isManageStatus);
            accountHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener == null) return;
                    // Taps on the row are ignored in manage mode; only the delete button responds
                    // then.
                    if(isManageStatus) return;
                    // The position is read at click time, because inserts or removals can shift
                    // the row after binding. NO_POSITION means the row currently has no position.
                    final int itemIndex = accountHolder.getAdapterPosition();
                    if(itemIndex == RecyclerView.NO_POSITION) return;
                    onItemClickListener.onItemClick(v, item, itemIndex);
                }
            });
            accountHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener == null) return;
                    if(!isManageStatus) return; //非删除状态
                    if(item.isCurrent) return; //当前账号
                    onItemClickListener.onDeleteClick(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                //标题
                holder = new TitleViewHolder(parent.getContext(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.account_switch_accounts_item_header, parent, false));
                break;
            case 2:
                //手机流水
                holder = new PhoneAccountViewHolder(parent.getContext(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.account_switch_accounts_item_phone_account, parent, false));
                break;
            case 7:
                //页脚
                holder = new FooterViewHolder(parent.getContext(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.account_switch_accounts_item_footer, parent, false));
                break;
        }
        return holder;
    }

    /**
     * @param start start index，first valid item position in model List for remove except title item
     * @param end   end index，last valid item position in model List for remove
     */
    public void removeItems(int start, int end) {
        // Removes from the end downward so lower indices stay valid; both bounds are inclusive.
        // For example, start 2 and end 4 removes 4, 3 and 2, then notifies a range of 3 from
        // position 2.
        for (int i = end; i >= start; i--) {
            mModels.remove(i);
        }
        notifyItemRangeRemoved(start, end - start + 1);
    }

    public AccountItem removePhoneCateAccounts(String deleteUid) {
        int i = 0;
        AccountItem resultItem = null;
        // Finds the first phone row whose uid matches; TextUtils.equals treats two nulls as equal.
        for (; i < mModels.size(); i++) {
            if (mModels.get(i).getItemType() == 2) {
                AccountItem item = mModels.get(i).getAccountItem();
                if(item != null && TextUtils.equals(deleteUid, item.uid)) {
                    resultItem = item;
                    break;
                }
            }
        }
        // If nothing matches, the list is unchanged and no notification is sent.
        if (resultItem == null) return null;
        mModels.remove(i);
        notifyItemRemoved(i);
        return resultItem;
    }


    public void setCurrentLoginedUcid(long ucid) {
        mCurrentUcid = ucid;
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        onItemClickListener = listener;
    }

    public void updateListModel(List<ListItem> models) {
        mModels = models;
        if (mModels != null) {
            notifyDataSetChanged();
        }
    }

    public void updateLoadMoreStatus(int status, int loadMorePos, String loadKey) {
        // NONE deletes the load-more row and forgets its key. Other states store the status under
        // the key and rebind only that row.
        if (status == LOAD_MORE_NONE) {
            mLoadMoreStatus.remove(loadKey);
            mModels.remove(loadMorePos);
            notifyItemRemoved(loadMorePos);
        } else {
            mLoadMoreStatus.put(loadKey, status);
            notifyItemChanged(loadMorePos);
        }
    }
}
