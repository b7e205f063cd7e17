/*
 * Lists beta tasks in a multi-type RecyclerView and keeps one countdown-timer map that item
 * holders fill when bound, so the adapter can cancel every running timer at once. updateTask swaps
 * in a changed task and refreshes only its row.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;

import game.betatask.BetaTaskItem;

import java.util.ArrayList;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class BetaTaskAdapter extends RecyclerViewAdapter<TypeItem> {

    /**
     * Keyed by int and filled by BetaTaskItemViewHolder.bindCountDownIfNeed; the adapter itself
     * only reads and cancels the timers.
     */
    private SparseArray<CountDownTimer> mCountDownMap = new SparseArray<>();
    public BetaTaskAdapter(@NonNull Context context, @NonNull ArrayList<TypeItem> dataWrapper, @NonNull MultiTypeViewHolderFactory<TypeItem> factory) {
        super(context, dataWrapper, factory);
    }

    /**
     * 取消所有倒计时
     */
    public void onClear(){
        if(mCountDownMap == null){
            return;
        }
        // Cancels each stored timer, but the entries themselves stay in the map.
        for (int i= mCountDownMap.size()-1 ;i>=0 ;i--){
            CountDownTimer countDownTimer = mCountDownMap.get(mCountDownMap.keyAt(i));
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
        }

    }

    /**
     * 更新任务状态
     * @param newItem
     */
    public void updateTask(BetaTaskItem newItem){
        // Scanning from the end, the first match found replaces that slot, so when several items
        // satisfy isSameTask, the last one in list order is updated. Every entry must be a
        // BetaTaskItem or the cast throws, and when nothing matches, no row is notified.
        int index = -1;
        for (int i= getDataList().size()-1;i>=0 ;i--){
            BetaTaskItem taskItem = (BetaTaskItem) getDataList().get(i).getEntry();
            if(taskItem.isSameTask(newItem)){
                getDataList().set(i,newItem);
                index = i;
                break;
            }
        }
        if(index > -1){
            notifyItemChanged(index);
        }

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // 加载时，判断是否需要绑定counDown
        if(holder instanceof BetaTaskItemViewHolder){
            BetaTaskItemViewHolder itemViewHolder = (BetaTaskItemViewHolder)holder;
            itemViewHolder.bindCountDownIfNeed(mCountDownMap,itemViewHolder.getData());
        }
    }
}
