/*
 * Runs an avatar picker list with two kinds of row. Slot 0 holds an uploaded or locally picked
 * image, and every later slot holds a preset avatar from the list given to setData. setData
 * rebuilds the list and chooses the first selection from the constructor's input avatar.
 * onBindViewHolder draws each row's checked state and wires its click to
 * onAvatarClickedByPosition, and getSelectAvatar reads the result. mAvatars and mSelectAvatarIndex
 * are the shared state. A click on slot 0 either selects it or asks the listener to open a local
 * picker, whose path comes back through updateLocalAvatar. Until setData runs the list is empty,
 * so it must run before rows are bound.
 */
package cn.brivovia.accountsdk.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import account.stat.LoginWebStat;
import app.data.TextTriple;
import app.logging2.Logger;
import cn.brivovia.accountsdk.app.viewholder.AvatarCustomViewHolder;
import cn.brivovia.accountsdk.app.viewholder.AvatarItemViewHolder;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像适配器
 */
public class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: 0 only for the first row and 1 for every other row.
     */
    public final int ITEM_TYPE_AVATAR_CUSTOM = 0;
    public final int ITEM_TYPE_AVATAR_ITEM = 1;

    /**
     * 这个集合的第0个元素是：自定义（上传）的头像
     */
    @NonNull
    private List<TextTriple> mAvatars = new ArrayList<>();
    /**
     * Url and thumbnail of the avatar passed to the constructor; setData compares the url with the
     * preset list to decide what slot 0 shows and which row starts selected.
     */
    private String mInputAvatarUrl = "";
    private String mInputAvatarThumbnailUrl = "";
    /**
     * 当前选中的头像索引
     */
    private int mSelectAvatarIndex;

    public AvatarAdapter(@Nullable TextTriple avatar, @Nullable LocalAvatarClickListener listener) {
        if (avatar != null) {
            mInputAvatarUrl = avatar.getFirst();
            mInputAvatarThumbnailUrl = avatar.getSecond();
        }
        mOnLocalAvatarClickListener = listener;
    }

    private LocalAvatarClickListener mOnLocalAvatarClickListener = null;

    /**
     * Click handling for every row. For a row above 0 it just moves the selection. For row 0 it
     * moves the selection only when slot 0 already holds an image and is not selected; otherwise
     * it asks the listener for a local image.
     */
    private void onAvatarClickedByPosition(int position) {
        // 非第0项，为默认头像，不管什么时候点击，总是选中切换
        // 当位置为0的时候，头像为空或已经选中0时，从本地选取头像，否则选中0
        if (position == 0) {
            boolean manualSelectFromFolder;
            if (TextUtils.isEmpty(mAvatars.get(0).getFirst())) {
                LoginWebStat.reportAvatarItemClick("none");
                // 当前第0项已经是空，也需要弹出图片选择框
                manualSelectFromFolder = true;
            } else {
                LoginWebStat.reportAvatarItemClick("upload");
                manualSelectFromFolder = false;
            }
            // Tapping the uploaded image while it is already selected reopens the picker instead
            // of doing nothing.
            if (!TextUtils.isEmpty(mAvatars.get(0).getFirst()) && mSelectAvatarIndex == 0) {
                // 选中从图库拿出的头像时，就让这个头像重新回到选图界面
                manualSelectFromFolder = true;
            }
            if (manualSelectFromFolder) {
                if (mOnLocalAvatarClickListener != null) {
                    // 通知UI层，去选择一个本地的图片进行显示
                    mOnLocalAvatarClickListener.onLocalAvatarClick();
                } else {
                    Logger.logDebug("\u9700\u8981\u8bbe\u7f6e\u9009\u62e9\u5934\u50cf\u7684listener");
                }
            } else {
                // 选中第0项的头像
                int oldSelectAvatarIndex = mSelectAvatarIndex;
                this.mSelectAvatarIndex = position;
                // Both the old and the new row are refreshed so the old one unchecks and the new
                // one checks; rebinding also reattaches their click listeners.
                notifyItemChanged(oldSelectAvatarIndex);
                notifyItemChanged(mSelectAvatarIndex);
            }
        } else {
            int oldSelectAvatarIndex = mSelectAvatarIndex;
            this.mSelectAvatarIndex = position;
            notifyItemChanged(oldSelectAvatarIndex);
            notifyItemChanged(mSelectAvatarIndex);
            LoginWebStat.reportAvatarItemClick("default");
        }
    }

    @Override
    public int getItemCount() {
        return mAvatars.size();
    }

    /**
     * Returns null when the list is empty or nothing is selected, for example after setData with
     * an empty input url and an empty source, which leaves the index at -1.
     */
    @Nullable
    public TextTriple getSelectAvatar() {
        if (CollectionUtils.isEmpty(mAvatars)) {
            return null;
        }
        if (mSelectAvatarIndex < 0 || mSelectAvatarIndex >= mAvatars.size()) {
            return null;
        }
        return mAvatars.get(mSelectAvatarIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position read here is captured by the click listener below, so a row's click reports
        // the position it had at its last bind.
        final int adapterPosition = holder.getAdapterPosition();
        int itemViewType = getItemViewType(adapterPosition);
        if (itemViewType == ITEM_TYPE_AVATAR_CUSTOM) {
            AvatarCustomViewHolder avatarCustomViewHolder = (AvatarCustomViewHolder) holder;
            // Row 0 shows mAvatars[0], the upload slot, with its own check and uncheck states
            // instead of the boolean used by preset rows.
            avatarCustomViewHolder.setData(mAvatars.get(0));
            avatarCustomViewHolder.setCustomAvatarState(mSelectAvatarIndex == adapterPosition
                    ? AvatarCustomViewHolder.STATE_CUSTOM_CHECK : AvatarCustomViewHolder.STATE_CUSTOM_UNCHECK);
        } else if (itemViewType == ITEM_TYPE_AVATAR_ITEM) {
            AvatarItemViewHolder avatarItemViewHolder = (AvatarItemViewHolder) holder;
            avatarItemViewHolder.setData(mAvatars.get(adapterPosition));
            avatarItemViewHolder.setAvatarState(mSelectAvatarIndex == adapterPosition);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClickedByPosition(adapterPosition);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_AVATAR_CUSTOM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(AvatarCustomViewHolder.RES_ID, parent, false);
            holder = new AvatarCustomViewHolder(itemView);
        } else if (viewType == ITEM_TYPE_AVATAR_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(AvatarItemViewHolder.RES_ID, parent, false);
            holder = new AvatarItemViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Rebuilds mAvatars as one upload slot followed by every source entry, so source index i lands
     * at adapter position i + 1. Example: with 3 presets where the second preset's url equals the
     * input url, localAvatarIndex becomes 2, slot 0 is blanked to "none", and row 2 starts
     * selected.
     */
    public void setData(@NonNull List<TextTriple> source) {
        int size = source.size();
        if (mAvatars == null) {
            mAvatars = new ArrayList<>();
        } else {
            mAvatars.clear();
        }
        // 0号为自定义（上传）头像
        TextTriple avatar = new TextTriple(mInputAvatarUrl, mInputAvatarThumbnailUrl, "upload");
        this.mAvatars.add(avatar);
        // 输入头像在列表中的索引，初始时为 -1，表示不在列表中
        int localAvatarIndex = -1;
        for (int i = 0; i < size; i++) {
            TextTriple src = source.get(i);
            // Only the first match counts; later entries with the same url are still added but not
            // selected.
            if (localAvatarIndex < 0 && TextUtils.equals(src.getFirst(), mInputAvatarUrl)) {
                // 相等的话，记录该位置
                localAvatarIndex = i + 1;
            }
            mAvatars.add(src);
        }
        // Input url not found among the presets. With input url "u" and 3 presets, slot 0 becomes
        // ("u", "u", "upload") and is selected. With an empty input url and 3 presets, row 1 is
        // selected. With both empty, the index stays -1.
        if (localAvatarIndex < 0) {
            // 在这里表示输入的头像不在列表中
            if (!TextUtils.isEmpty(mInputAvatarUrl) || size != 0) {
                if (!TextUtils.isEmpty(mInputAvatarUrl) && size > 0) {
                    // 不为空 且 后面有图片 , 0 作为回显头像
                    TextTriple triple0 = mAvatars.get(0);
                    triple0.setFirstAndSecond(mInputAvatarUrl, mInputAvatarUrl, "upload");
                    localAvatarIndex = 0;
                } else if (TextUtils.isEmpty(mInputAvatarUrl) || size != 0) {
                    // 没有输入头像，设为选中 1号头像
                    localAvatarIndex = 1;
                } else {
                    // 只有输入头像，0 作为回显头像
                    TextTriple triple0 = mAvatars.get(0);
                    triple0.setFirstAndSecond(mInputAvatarUrl, mInputAvatarUrl, "upload");
                    localAvatarIndex = 0;
                }
            }
        } else {
            // 输入头像就在列表中，清空 0 号并选中该头像
            TextTriple triple0 = mAvatars.get(0);
            triple0.setFirstAndSecond(null, null, "none");
        }
        // A full refresh is used because both the list contents and the selection change.
        mSelectAvatarIndex = localAvatarIndex;
        notifyDataSetChanged();
    }

    /**
     * 更新本地的来自文件夹的头像
     *
     * @param localAvatarSrc 选中的本地头像
     */
    public void updateLocalAvatar(@Nullable String localAvatarSrc) {
        // A null path, or a list not yet filled by setData, is ignored.
        if (localAvatarSrc == null || CollectionUtils.isEmpty(mAvatars)) {
            return;
        }
        // Slot 0 now holds the picked path as both its url and its thumbnail.
        mAvatars.get(0).setFirstAndSecond(localAvatarSrc, localAvatarSrc, "upload");
        if (mSelectAvatarIndex == 0) {
            notifyItemChanged(0);
        } else {
            // Slot 0 is now non-empty and not selected, so the click handler takes its select
            // branch, moving the check to row 0 and reporting "upload".
            onAvatarClickedByPosition(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_AVATAR_CUSTOM;
        }
        return ITEM_TYPE_AVATAR_ITEM;
    }

    /**
     * Implemented by the screen to open a local image picker; updateLocalAvatar is the adapter's
     * entry point for the picked path.
     */
    public interface LocalAvatarClickListener {
        void onLocalAvatarClick();
    }
}
