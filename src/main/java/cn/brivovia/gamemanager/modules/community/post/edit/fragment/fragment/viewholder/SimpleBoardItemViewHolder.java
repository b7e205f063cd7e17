package cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.community.R;
import cn.gardero.hradapter.viewholder.ItemViewHolder;

/**
 * A board in the editor's board list: its name; a click hands the board to the callback.
 */
public class SimpleBoardItemViewHolder extends ItemViewHolder<BoardInfo> {

    public static final int ITEM_LAYOUT = R.layout.forum_edit_view_board_select;

    public interface BoardClickCallback {
        void onBoardClick(View view, BoardInfo boardInfo, int pos);
    }

    private TextView mTvName;

    public SimpleBoardItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        super.onCreateView(convertView);
        mTvName = convertView.findViewById(R.id.tv_board_name);
        // The row shows only the board; the layout's "more" entry belongs to the select view.
        View more = convertView.findViewById(R.id.btn_board_more);
        if (more != null) {
            more.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object listener = getListener();
                if (listener instanceof BoardClickCallback && getData() != null) {
                    ((BoardClickCallback) listener).onBoardClick(v, getData(), getItemPosition());
                }
            }
        });
    }

    @Override
    public void onBindItemData(BoardInfo data) {
        super.onBindItemData(data);
        mTvName.setText(data != null ? data.boardName : "");
    }
}
