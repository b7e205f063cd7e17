/*
 * Adapter for a RecyclerView of mixed rows, each an AccountListItem whose item type picks the row.
 * Type 1 binds a group's mobile value, type 2 binds an account, and type 5 is a load-more row
 * whose payload is a String key. The owner replaces the whole list with updateListModel and edits
 * it with insertNextPage, removeItems and updateLoadMoreStatus. mLoadMoreStatus keeps each
 * load-more row's status under that key and is read when the row is bound. Clicks on account and
 * load-more rows go to a single ItemClickListener.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.pullup.other.viewholder.LoadMoreViewHolder;
import cn.brivovia.accountsdk.app.fragment.pullup.other.viewholder.PhoneAccountViewHolder;
import cn.brivovia.accountsdk.app.fragment.pullup.other.viewholder.PhoneCateViewHolder;
import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;
import cn.brivovia.accountsdk.core.network.bean.response.GameSwitchHomeGroupDTO;

import item.AccountListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherAccountListAdapter extends RecyclerView.Adapter {
    private List<AccountListItem> mModels = new ArrayList<>();
    private long mCurrentUcid = 0;
    private ItemClickListener onItemClickListener;
    public static final int LOAD_MORE_NORMAL = 0;
    public static final int LOAD_MORE_LOADING = 1;
    public static final int LOAD_MORE_NONE = 2;
    /**
     * Holds the status for each load-more key, one of the LOAD_MORE_ constants. A key with no
     * entry is shown as LOAD_MORE_NORMAL.
     */
    private Map<String, Integer> mLoadMoreStatus = new HashMap<>();

    private Context mContext;

    public OtherAccountListAdapter(Context context, List<AccountListItem> models) {
        mContext = context;
        // The list is stored by reference, so the adapter's later inserts and removals change the
        // caller's list too.
        mModels = models;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item's type must be 1, 2 or 5 to get a holder, because onCreateViewHolder returns
        // null for any other type.
        return mModels.get(position).getItemType();
    }

    public synchronized void insertNextPage(String suffix, int positionForInserting, List<AccountListItem> models) {
        // Replaces the load-more row at positionForInserting with the new page. With that row at 4
        // and three new items, row 4 is removed, the items take 4 to 6, and later rows move down
        // by two. The key's status is cleared because its row is gone.
        mLoadMoreStatus.remove(suffix);

        mModels.remove(positionForInserting);
        notifyItemRemoved(positionForInserting);

        mModels.addAll(positionForInserting, models);

        notifyItemRangeInserted(positionForInserting, models.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                PhoneCateViewHolder cateViewHolder = (PhoneCateViewHolder) holder;
                cateViewHolder.bindData(((GameSwitchHomeGroupDTO) mModels.get(position).getItem()).getMobile());
                break;
            case 2:
                final PhoneAccountViewHolder phoneHolder = (PhoneAccountViewHolder) holder;
                final GameAccountInfoDTO accountInfo = (GameAccountInfoDTO)mModels.get(position).getItem();
                phoneHolder.bindData(accountInfo);
                phoneHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener == null) {
                            return;
                        }
                        // The position is read at click time rather than bind time because rows
                        // shift after inserts and removals. A value of -1 means the holder no
                        // longer has a position, so the click is ignored.
                        int adapterPosition = phoneHolder.getAdapterPosition();
                        if (adapterPosition == -1) {
                            return;
                        }
                        onItemClickListener.onAccountClick(v, accountInfo, adapterPosition);

                    }
                });
                break;
            case 5:
                final LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;

                final String accountKey = (String) mModels.get(position).getItem();
                // Uses LOAD_MORE_NORMAL when no status was stored for this key.
                int showStatus = mLoadMoreStatus.containsKey(accountKey) ? mLoadMoreStatus.get(accountKey) : LOAD_MORE_NORMAL;
                loadMoreHolder.bindData(showStatus);
                loadMoreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener == null) {
                            return;
                        }
                        int adapterPosition = loadMoreHolder.getAdapterPosition();
                        if (adapterPosition == -1) {
                            return;
                        }
                        onItemClickListener.onLoadMoreClick(v, accountKey, adapterPosition);

                    }
                });

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new PhoneCateViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.account_pullup_other_accounts_item_phone_cate, parent, false));
            case 2:
                return new PhoneAccountViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.account_pullup_other_accounts_item_phone_account, parent, false));
            case 5:
                return new LoadMoreViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.account_pullup_other_accounts_item_load_more, parent, false));
            default:
                return null;
        }
    }

    public void removeItems(int start, int end) {
        // Removes start through end inclusive, from the highest index down, so no removal shifts
        // an index still to be removed. For example, start 2 and end 4 removes 4, 3 and 2, then
        // notifies 3 rows.
        for (int pos = end; pos >= start; pos--) {
            mModels.remove(pos);
        }
        notifyItemRangeRemoved(start, end - start + 1);
    }

    public void setCurrentLoginedUcid(long currentUcid) {
        mCurrentUcid = currentUcid;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void updateListModel(List<AccountListItem> models) {
        mModels = models;
        // A null list is stored, but no refresh is sent.
        if(mModels!=null) {
            notifyDataSetChanged();
        }
    }

    public void updateLoadMoreStatus(int status, int pos, String suffix) {
        // LOAD_MORE_NONE drops the load-more row at pos and its stored status. Any other status is
        // stored, and the row at pos is rebound to show it.
        if (status == LOAD_MORE_NONE) {
            mLoadMoreStatus.remove(suffix);
            mModels.remove(pos);
            notifyItemRemoved(pos);
        } else {
            mLoadMoreStatus.put(suffix, status);
            notifyItemChanged(pos);
        }
    }

    public interface ItemClickListener {
        /**
         * suffix is the load-more row's String key, and position is its adapter position at the
         * moment of the click.
         */
        void onLoadMoreClick(View view, String suffix, int position);

        void onAccountClick(View view, GameAccountInfoDTO account, int position);
    }
}
