/*
 * Feeds the quick-login panel's RecyclerView from a list of TypedItem with two view types: account
 * rows (type 2) and a refresh footer (type 7). While binding, it reports each account and the
 * footer to LoginReporter once, tracked in exposedSet. The reports use the card type and game ID
 * from the PullupParam given to setPullupParams. Clicks go to the OnItemClickListener2. A
 * countdown text can be drawn on the first row when auto-login is on.
 */
package cn.brivovia.accountsdk.app.fragment.pullup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import listitem.AccountItem;
import app.adapter.TypedItem;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.app.fragment.pullup.viewholder.PullupAccountViewHolder;
import cn.brivovia.accountsdk.app.fragment.pullup.viewholder.PullupFooterViewHolder;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import account.stat.LoginReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * 一键登录面板的RecyclerView适配器
 *
 */
public class PullupListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<TypedItem> mModels = new ArrayList<>();
    private boolean mNeedAutoLogin = false;
    private OnItemClickListener2 onItemClickListener;
    /**
     * Countdown text for the first row, replaced by updateCountTick.
     */
    private String mTickStr = "";
    /**
     * Holds the first reporter builder string captured during binding; once it is non-empty it is
     * never rewritten.
     */
    private String autoLoginSt = "";
    /**
     * Holds the IDs of accounts already reported, plus the literal key "refresh" for the footer.
     * Entries are never removed, so each is reported at most once per adapter.
     */
    private Set<String> exposedSet = new HashSet<>();
    private PullupParam mPullupParams;

    public PullupListAdapter(Context context, List<TypedItem> models) {
        mContext = context;
        mModels = models;
    }

    /**
     * Without params the card type is empty. The UC login type maps to QUICK_LOGIN, and every
     * other value, including null, maps to LOGIN_THIRD_PARTY.
     */
    private String getCardType() {
        if (mPullupParams == null) {
            return "";
        }
        String loginType = mPullupParams.getLoginType();
        if (LoginType.UC.typeName().equals(loginType)) {
            return "QUICK_LOGIN";
        } else {
            return "LOGIN_THIRD_PARTY";
        }
    }

    /**
     * Returns 0 when params are not set yet; it is then reported as the string "0".
     */
    private int getGameId() {
        if (mPullupParams == null) {
            return 0;
        }
        return mPullupParams.getGameId();
    }

    public interface OnItemClickListener2 {
        /**
         * 用户点击
         *
         * @param view   view
         * @param entity 账号实体
         * @param index  位置
         */
        void onItemClicked(View view, AccountItem entity, int index);

        /**
         * item 长按
         *
         * @param view   view
         * @param entity 账号实体
         * @param index  位置
         */
        void onItemLongClick(View view, AccountItem entity, int index);

        /**
         * 刷新点击事件回调
         */
        void onReloadClick();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any other type leaves the holder null.
        switch (itemType) {
            case 2:
                viewHolder = new PullupAccountViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.account_pullup_accounts_item, viewGroup, false));
                break;
            case 7:
                viewHolder = new PullupFooterViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.account_pullup_accounts_footer, viewGroup, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public boolean ismNeedAutoLogin() {
        return mNeedAutoLogin;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                final PullupAccountViewHolder accountHolder = (PullupAccountViewHolder) holder;
                final AccountItem b = mModels.get(position).getData();
                accountHolder.bindData(b, false);
                // The tick text shows only on position 0, and only when auto-login was requested
                // through updateListModel.
                accountHolder.updateTickStr(position == 0 && mNeedAutoLogin, mTickStr);
                if (!exposedSet.contains(b.accountId)) {
                    // The lambda adds item_type from hasPlayed. It stores the builder text only
                    // while autoLoginSt is empty, so only the first reported account fills it.
                    LoginReporter.reportQuickLogin(true, getCardType(), String.valueOf(getGameId()), "switch", false, spmBuilder -> {
                        if (TextUtils.isEmpty(autoLoginSt)) {
                            spmBuilder.add("item_type", b.hasPlayed ? "已玩过" : "未玩过");
                            autoLoginSt = spmBuilder.toString();
                        }
                        return Unit.INSTANCE;
                    });
                    exposedSet.add(b.accountId);
                }
                accountHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener == null) {
                            return;
                        }
                        // The live adapter position is read at click time because the bound
                        // position can be stale. A value of -1 means the holder is no longer in
                        // the list, and the click is dropped.
                        int index = accountHolder.getAdapterPosition();
                        if (index == -1) {
                            return;
                        }
                        onItemClickListener.onItemClicked(v, b, index);
                    }
                });
                break;
            case 7:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener == null) {
                            return;
                        }
                        onItemClickListener.onReloadClick();
                    }
                });
                if (!exposedSet.contains("refresh")) {
                    LoginReporter.reportQuickLoginWithStatus(true, getCardType(), String.valueOf(getGameId()), "refresh", false);
                    exposedSet.add("refresh");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mModels.get(position).getType();
    }

    /**
     * Only row 0 is refreshed, since that is where the tick is drawn. With an empty or null list
     * the text is not stored at all.
     */
    public void updateCountTick(String tickText, String accountId) {
        if (mModels != null && mModels.size() > 0) {
            mTickStr = tickText;
            notifyItemChanged(0);
        }
    }

    /**
     * Replaces the whole list and redraws everything. exposedSet is kept, so accounts that were
     * already reported are not reported again.
     */
    public void updateListModel(List<TypedItem> list, boolean needAutoLogin) {
        mModels = list;
        mNeedAutoLogin = needAutoLogin;
        notifyDataSetChanged();
    }

    public void setPullupParams(PullupParam pullupParams) {
        mPullupParams = pullupParams;
    }
}
